// Stand-in for the Umeng analytics SDK's UMConfigure (the served jar fails bytecode verification under Robolectric):
// keeps the app key and channel it is given; nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static String appKey;
    static String channel;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    /**
     * Stores and logs only; Umeng's init starts data collection.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        preInit(context, appKey, channel);
        Log.i("UMConfigure", "analytics initialised for channel " + channel);
    }
}
