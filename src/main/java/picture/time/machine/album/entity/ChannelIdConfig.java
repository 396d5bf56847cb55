/*
 * Turns the app's build channel, read from the channel string resource, into a numeric channel id
 * through a fixed table.
 */
package picture.time.machine.album.entity;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import picture.time.machine.album.App;

import time.machine.album.R;

public final class ChannelIdConfig {
    public static final ChannelIdConfig INSTANCE;
    private static final HashMap<String, Integer> values;

    static {
        INSTANCE = new ChannelIdConfig();
        // Keys must match the channel resource text exactly; nine channels are listed.
        values = MapsKt.hashMapOf(TuplesKt.to("huawei", 8), TuplesKt.to("vivo", 9), TuplesKt.to("xiaomi", 11), TuplesKt.to("oppo", 12), TuplesKt.to("tecent", 13), TuplesKt.to("wandoujia", 14), TuplesKt.to("three", 15), TuplesKt.to("baidu", 16), TuplesKt.to("meizu", 17));
    }

    private ChannelIdConfig() {
    }

    /**
     * Returns null when the channel string has no entry in the table. Callers unboxing the result
     * must handle that.
     */
    public static final Integer getValue() {
        return values.get(App.getInstance().getString(R.string.channel));
    }
}
