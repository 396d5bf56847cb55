/*
 * Sets up the process-wide Application: onCreate stores this object as a static singleton, then
 * starts the HTTP client, the LitePal database, the MagicParams context and an analytics
 * pre-initialization. getInstance returns null until onCreate has run. Each path helper builds a
 * directory path, asks FileUtils to create it, logs the path with what createFolder returns, and
 * returns the path whatever that result was.
 */
package picture.time.machine.album;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import com.zero.magicshow.common.utils.MagicParams;

import org.litepal.LitePal;
import time.machine.album.R;

import picture.time.machine.album.ad.AdConfig;
import picture.time.machine.album.util.FileUtils;
import picture.time.machine.album.util.RxHttpInitializer;

@SuppressLint("SdCardPath")
public class App extends android.app.Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    private static final String TAG = App.class.getSimpleName();

    /**
     * Joins the parts with no separator; a null or empty array logs an empty message.
     */
    private void logDebug(String... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null && msgs.length > 0) {
            for (String msg : msgs) {
                sb.append(msg);
            }
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * 缓存Temp目录
     */
    public String getCacheTempPath2() {
        // Reads the static instance, which is null before onCreate, so calling this earlier
        // throws; the path sits under the app's internal data directory.
        String path = "/data/data/" + instance.getPackageName() + "/cache/temp";
        logDebug("getCacheTempPath(): ", path, FileUtils.createFolder(path));
        return path;
    }

    /**
     * 获取公共图片目录路径
     */
    public String getImgPath2() {
        // The public Pictures directory plus the app name from resources; the path is returned
        // even if createFolder reports a failure.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/"
                + getText(R.string.app_name);
        logDebug("getImgPath(): ", path, FileUtils.createFolder(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance and the path helpers can be used from here on.
        instance = this;
        RxHttpInitializer.initRxHttp(this);

        // 数据库
        LitePal.initialize(this);

        MagicParams.context = this;

        // 获取友盟AppKey
        String appKey = AdConfig.umengKey;
        // Only a pre-initialization; the full analytics init with the same key and channel happens
        // later in LauncherActivity.initUmeng.
        UMConfigure.preInit(this, appKey, getString(time.machine.album.R.string.channel));
    }
}
