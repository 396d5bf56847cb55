/*
 * Sets up the RxHttp client at app start: an OkHttpClient with a file-backed cookie store and
 * 10-second timeouts, debug logging, and an on-disk response cache in the external cache
 * directory. Requests go to the network first and read the cache only when the network fails, and
 * the "time" parameter is left out of cache keys.
 */
package picture.time.machine.album.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class RxHttpInitializer {

    // 类加载时预先创建一个默认的 OkHttpClient
    static {
        new OkHttpClient.Builder().build();
    }

    public static void initRxHttp(Application app) {
        // If getExternalCacheDir returns null, File(null, child) treats the name as a relative
        // path.
        File cookieDir = new File(app.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder()
                //自动管理Cookie
                .cookieJar(new CookieStore(cookieDir))
                //设置连接超时时间为10s
                .connectTimeout(10, TimeUnit.SECONDS)
                //设置读取数据超时时间为10s
                .readTimeout(10, TimeUnit.SECONDS)
                //设置写入数据超时时间为10s
                .writeTimeout(10, TimeUnit.SECONDS);
        RxHttp.init(okClientBuilder.build());
        RxHttp.setDebug(true, true);
        //缓存配置
        RxHttpPlugins.setCache(new File(app.getExternalCacheDir(), "RxHttpCache"), 100 * 1000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Requests that differ only in their "time" parameter share one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }

}
