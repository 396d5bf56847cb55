/*
 * File and folder helpers built on java.io.File. They copy a file in 1 KB chunks, create a folder,
 * delete a folder tree depth-first, delete one file, and build timestamped names with a five-digit
 * random suffix. Failures are reported as false or as a status string rather than as exceptions.
 */
package picture.time.machine.album.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * 文件夹操作工具类
 */

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 复制单个文件
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            File file = new File(oldPath);
            // A source that is missing, is a directory or cannot be read returns false before any
            // stream opens, so newPath is neither created nor truncated.
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                return false;
            }
            // try-with-resources closes both streams even when a read or write throws. The
            // exception is caught below and the method returns false, and a partial copy may
            // remain at newPath.
            try (FileInputStream inStream = new FileInputStream(oldPath); //读入原文件
                 FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024];
                int byteRead;
                // read returns -1 at end of file, and each pass writes only byteRead bytes, so the
                // last short chunk is not padded.
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteRead);
                }
                fs.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建文件夹
     * @param filePath 文件夹路径
     */
    public static String createFolder(String filePath) {
        boolean exist = false;
        File file = new File(filePath);
        // Returns a readable status message rather than a boolean; mkdirs also creates any missing
        // parent folders.
        if (!file.exists()) {
            exist = file.mkdirs(); // 创建文件夹
            return exist ? "创建文件夹成功" : "创建文件夹失败";
        } else {
            // If a regular file already has this name, mkdirs returns false because the path
            // exists, so this branch returns the failure message.
            if (file.isFile()) {
                exist = file.mkdirs(); // 创建文件夹
                return exist ? "创建文件夹成功" : "创建文件夹失败";
            } else {
                return "文件夹已存在，无需创建";
            }
        }
    }

    /**
     * 根据文件夹路径删除文件夹
     * @param path 文件夹路径
     */
    public static boolean deleteFolder2(String path) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        File dirFile = new File(path);
        if (dirFile.exists() && dirFile.isDirectory()) {
            boolean flag = true;
            // listFiles can return null, for example on an I/O error; then no child is removed,
            // and the final delete fails if the directory still has contents.
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                // Children are removed depth-first, and the loop stops at the first failure,
                // leaving the remaining entries and the directory in place.
                for ( File file : files ) {
                    if (file.isFile()) { // 删除子文件
                        flag = FileUtils.deleteFile(file.getAbsolutePath());
                        if (!flag) {
                            break;
                        }
                    } else if (file.isDirectory()) { // 删除子目录
                        flag = FileUtils.deleteFolder2(file.getAbsolutePath());
                        if (!flag) {
                            break;
                        }
                    }
                }
            }
            if (!flag) {
                return false;
            }
            // Only an empty directory can be deleted, so this succeeds only after every child was
            // removed.
            return dirFile.delete(); // 删除当前目录
        } else {
            logDebug("deleteFolder(): ", "删除目录失败, ", path, "不存在！");
            return false;
        }
    }

    /**
     * 删除单个文件
     * @param filePath 文件绝对路径
     * @return boolean 若文件路径为空或文件即不存在则为删除成功
     */
    public static boolean deleteFile(String filePath) {
        // A null or empty path counts as a successful delete, as does a path that does not exist.
        if (TextUtils.isEmpty(filePath)) { // 防止NPE问题
            return true;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * 生成时间文件名（格式：yyyyMMdd_HHmmss_?????）
     */
    public static String generateTimeFileName() {
        String fileFormat = "yyyyMMdd_HHmmss";
        return generateFileName(fileFormat);
    }

    /**
     * 生成文件夹名称
     * @param fileFormat 文件格式
     * @return 文件名称（eg:yyyyMMdd_?????）
     */
    public static String generateFileName(String fileFormat) {
        if (TextUtils.isEmpty(fileFormat)) {
            fileFormat = "yyyyMMdd";
        }

        String fileNameExt = new SimpleDateFormat(fileFormat, Locale.CHINA).format(Calendar.getInstance().getTime());
        // nextDouble is in [0, 1), so the product is in [0, 90000) and the result in 10000..99999;
        // 0.5 gives 45000 + 10000 = 55000.
        int random = (int) (new Random().nextDouble() * 90000.0) + 10000; // 生成五位数的随机数
        // Two names made in the same second differ only when their random numbers differ.
        return fileNameExt + "_" + random;
    }

    private static void logDebug(String... args) {
        StringBuilder logSb = new StringBuilder();
        if (args != null && args.length > 0) {
            for ( String string : args ) {
                logSb.append(string);
            }
        }
        Log.d(TAG, logSb.toString());
    }
}
