// Stand-in for RxHttp's generated entry class (not served): keeps the OkHttp client, logging, and starts form POSTs.
package rxhttp.wrapper.param;

import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import picture.time.machine.album.entity.ApiConfig;

/**
 * Keeps one shared OkHttpClient, which client() creates lazily if init was never called, plus
 * debug flags that log() checks before printing through Log.d.
 */
public class RxHttp {

    private static OkHttpClient client;
    private static boolean debug;
    private static boolean segment;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * 打开请求日志；segmentPrint 为 true 时长日志分段打印
     */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
        segment = segmentPrint;
    }

    /**
     * 表单 POST；相对地址按 ApiConfig.baseUrl 解析
     */
    public static RxHttpFormParam postForm(String url, Object... args) {
        if (args.length > 0) url = String.format(url, args);
        return new RxHttpFormParam(HttpUrl.get(ApiConfig.baseUrl).resolve(url).toString());
    }

    static OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    static void log(String msg) {
        if (!debug) return;
        int step = segment ? 3000 : Math.max(1, msg.length());
        for (int i = 0; i < msg.length(); i += step) {
            Log.d("RxHttp", msg.substring(i, Math.min(msg.length(), i + step)));
        }
    }
}
