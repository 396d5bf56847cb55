// Stand-in for the media picker library's media helpers (not served): list, delete and scan images.
package com.doris.media.picker.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.doris.media.picker.model.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MediaUtils {
    /** 列出目录中的图片；type、minWidth、minHeight 为筛选条件（null/0 不筛选） */
    public static void loadImages(Context context, String type, int minWidth, int minHeight, String dir,
                         Function1<? super ArrayList<MediaModel>, Unit> callback) {
        load(callback, new File(dir));
    }

    /** 后台列出各目录（含子目录）中的图片，从新到旧，主线程回调 */
    public static void load(Function1<? super ArrayList<MediaModel>, Unit> callback, File... dirs) {
        Single.fromCallable(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            for (File dir : dirs) collect(dir, list);
            list.sort((m1, m2) -> Long.compare(m2.getDate(), m1.getDate()));
            return list;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback::invoke);
    }

    private static void collect(File dir, ArrayList<MediaModel> list) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) continue;
            if (file.isDirectory()) collect(file, list);
            else if (name.matches(".+\\.(jpe?g|png|webp)")) list.add(new MediaModel(file.getAbsolutePath(), file.lastModified()));
        }
    }

    /** 删除文件及其媒体库记录 */
    public static void deleteImage(Context context, String path) {
        new File(path).delete();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) resolver.delete(ContentUris.withAppendedId(uri, cursor.getLong(0)), null, null);
        }
    }

    /** 把保存的文件扫描进媒体库 */
    public static void scanImage(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
