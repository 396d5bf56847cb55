// Stand-in for the media picker library (not served): the picker screen, a grid of the images in the public Pictures and DCIM folders.
package com.doris.media.picker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.utils.MediaUtils;
import com.doris.media.picker.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;

public class MediaPickerActivity extends AppCompatActivity {
    public static final String EXTRA_PARAMETER = "parameter";
    public static final String EXTRA_PATH = "path";
    private final List<MediaModel> images = new ArrayList<>();
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaPickerParameter parameter = (MediaPickerParameter) getIntent().getSerializableExtra(EXTRA_PARAMETER);
        if (parameter == null) parameter = new MediaPickerParameter();
        if (parameter.isStatusDark()) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(parameter.getPageColor());
        RecyclerView recycler = new RecyclerView(this);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new ImageAdapter();
        recycler.setAdapter(adapter);
        LoadingView loadingView = new LoadingView(this);
        root.addView(recycler);
        root.addView(loadingView);
        setContentView(root);
        MediaUtils.load(list -> {
            images.addAll(list);
            adapter.notifyDataSetChanged();
            if (list.isEmpty()) loadingView.showTip("暂无图片");
            else loadingView.hide();
            return Unit.INSTANCE;
        }, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    }

    /** 按 inSampleSize 缩小解码缩略图 */
    private static Bitmap decodeThumb(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / 2 / sample >= size && options.outHeight / 2 / sample >= size) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(2, 2, 2, 2);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            String path = images.get(position).getPath();
            imageView.setTag(path);
            imageView.setImageBitmap(null);
            // 后台解码，回到主线程时该格仍显示同一张才设置
            Maybe.fromCallable(() -> decodeThumb(path, cellSize)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        if (path.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                    });
            imageView.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
