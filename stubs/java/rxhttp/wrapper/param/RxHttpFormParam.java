// Stand-in for RxHttp's generated form-request class (not served): OkHttp form POST, Gson parsing, RxJava 3 Observable.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import rxhttp.RxHttpPlugins;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Collects non-null form fields in order and, once subscribed, posts them on the IO scheduler.
 */
public class RxHttpFormParam {

    private final String url;
    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    /**
     * 添加表单字段，值为 null 时忽略
     */
    public RxHttpFormParam add(String key, Object value) {
        if (value != null) {
            keys.add(key);
            values.add(String.valueOf(value));
        }
        return this;
    }

    /**
     * 在 IO 线程执行请求并把 JSON 解析成 cls；非 2xx 或 JSON 错误都算失败
     */
    public <T> Observable<T> asClass(Class<T> cls) {
        return Observable.<T>fromCallable(() -> {
            File cache = RxHttpPlugins.cacheFile(url, keys, values);
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < keys.size(); i++) form.add(keys.get(i), values.get(i));
            RxHttp.log("--> POST " + url + " " + keys + " " + values);
            int code;
            String body;
            try (Response res = RxHttp.client().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                code = res.code();
                body = res.body().string();
            } catch (IOException e) {
                // 网络失败：有缓存时用上次成功的结果
                if (cache == null || !cache.exists()) throw e;
                RxHttp.log("<-- " + e + ", read cache " + url);
                return new Gson().fromJson(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8), cls);
            }
            RxHttp.log("<-- " + code + " " + url + "\n" + body);
            // Non-2xx responses raise a plain IOException here, whereas RxHttp throws
            // HttpStatusCodeException, an IOException subclass.
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " " + url);
            T result = new Gson().fromJson(body, cls);
            if (cache != null) RxHttpPlugins.save(cache, body);
            return result;
        }).subscribeOn(Schedulers.io());
    }
}
