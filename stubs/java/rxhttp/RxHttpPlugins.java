// Stand-in for RxHttp's plugin settings (not served): the disk cache of form requests.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rxhttp.wrapper.cahce.CacheMode;
import okio.ByteString;

public final class RxHttpPlugins {

    private static File dir;
    private static long maxSize;
    private static CacheMode mode = CacheMode.ONLY_NETWORK;
    private static final Set<String> excluded = new HashSet<>();

    public static void setCache(File cacheDir, long size, CacheMode cacheMode) {
        dir = cacheDir;
        maxSize = size;
        mode = cacheMode;
    }

    /**
     * 不参与缓存 key 的参数名
     */
    public static void setExcludeCacheKeys(String... keys) {
        excluded.clear();
        excluded.addAll(Arrays.asList(keys));
    }

    /**
     * 请求对应的缓存文件（url + 表单字段，去掉排除的 key）；不用缓存时为 null
     */
    public static File cacheFile(String url, List<String> keys, List<String> values) {
        // Unlike RxHttp, every mode but REQUEST_NETWORK_FAILED_READ_CACHE disables caching here.
        if (mode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE || dir == null) return null;
        StringBuilder sb = new StringBuilder(url);
        for (int i = 0; i < keys.size(); i++) {
            if (!excluded.contains(keys.get(i))) sb.append('&').append(keys.get(i)).append('=').append(values.get(i));
        }
        return new File(dir, ByteString.encodeUtf8(sb.toString()).md5().hex());
    }

    /**
     * 写入缓存，超出 maxSize 时删掉最旧的文件
     */
    public static synchronized void save(File file, String body) throws IOException {
        dir.mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        File[] files = dir.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (File f : files) {
            if ((total += f.length()) > maxSize) f.delete();
        }
    }
}
