/*
 * Pages through a list of works one image at a time and lets the user delete the one on screen.
 * The list and start index arrive as Intent extras written by IntentBuilder, and an absent or
 * empty list closes the screen at once. Previous and next step by one page. Each deletion removes
 * the file, drops the item and sets an OK result so the caller reloads.
 */
package picture.time.machine.album.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.utils.MediaUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

import picture.time.machine.album.ViewIds;
import picture.time.machine.album.ad.AdActivity;

import time.machine.album.R;

public final class PreviewWorkActivity extends AdActivity {
    private HashMap viewCache;

    /**
     * 作品预览适配器
     */
    private PreviewAdapter mAdapter;

    /**
     * 作品预览滑动管理器
     */
    private LinearLayoutManager mLayoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_work;
    }

    @Override
    protected void initView() {
        // 获取预览的作品列表
        ArrayList<MediaModel> pathList = getIntent().getParcelableArrayListExtra("Path");
        // Returning right after finish skips all setup, so no views or listeners are built for a
        // missing list.
        if (pathList == null || pathList.isEmpty()) {
            finish();
            return;
        }

        // 获取预览起始位置
        int type = getIntent().getIntExtra("Type", 0);

        // 初始化标题
        QMUITopBarLayout topBar = (QMUITopBarLayout) findViewCached(ViewIds.topBar);
        topBar.setTitle("我的作品");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.ic_work_delete, R.id.top_bar_right_image).setOnClickListener(v -> {
            com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(context);
            builder.setMessage("确定删除当前作品吗？");
            builder.addAction("取消", DismissDialogListener.INSTANCE);
            builder.addAction("确定", (dialog, index) -> {
                dialog.dismiss();
                // 删除当前预览的作品
                int position = mLayoutManager.findFirstVisibleItemPosition();
                // The item comes from the first visible position, which with one snapped page on
                // screen is the image being viewed; the file is deleted before the row is removed.
                MediaUtils.deleteImage(context, mAdapter.getItem(position).getPath());
                mAdapter.removeAt(position);
                // OK is set on every deletion, so the grid screen reloads from storage once this
                // screen closes.
                setResult(Activity.RESULT_OK);

                if (mAdapter.getData().isEmpty()) {
                    // Deleting the last item closes the preview, since nothing is left to show.
                    finish();
                }
            });
            builder.show();
        });

        // 初始化预览列表
        mAdapter = new PreviewAdapter(pathList);
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        RecyclerView recycler_work = (RecyclerView) findViewCached(ViewIds.recycler_work);
        recycler_work.setLayoutManager(mLayoutManager);
        recycler_work.setAdapter(mAdapter);

        // 支持分页式预览
        new PagerSnapHelper().attachToRecyclerView(recycler_work);

        // 滑动到指定位置
        if (type > 0 && type < pathList.size()) {
            // Index 0 is already the first page, and an index at or past the list size is ignored;
            // e.g. type 2 with 5 items starts on the third image.
            recycler_work.scrollToPosition(type);
        }

        // 上一张图片
        ((QMUIAlphaImageButton) findViewCached(ViewIds.previousButton)).setOnClickListener(v -> {
            int position = mLayoutManager.findFirstVisibleItemPosition();
            // Stops at the first image: from position 0 nothing happens.
            if (position > 0) recycler_work.smoothScrollToPosition(position - 1);
        });

        // 下一张图片
        ((QMUIAlphaImageButton) findViewCached(ViewIds.nextButton)).setOnClickListener(v -> {
            int position = mLayoutManager.findFirstVisibleItemPosition();
            // Stops at the last image; with 4 items, position 3 does not move.
            if (position < pathList.size() - 1) recycler_work.smoothScrollToPosition(position + 1);
        });

        // 初始化广告
        refreshAds((FrameLayout) findViewCached(ViewIds.bannerContainer), (ViewGroup) findViewById(R.id.bannerView2));
    }

    /**
     * Lazy id-to-View cache: a miss calls findViewById and stores the result; a stored null is
     * looked up again.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Adapter over the list taken from the Intent, loading each path into the page image with
     * Glide.
     */
    private static final class PreviewAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<MediaModel, BaseViewHolder> {
        public PreviewAdapter(ArrayList<MediaModel> data) {
            super(R.layout.item_preview_work, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MediaModel item) {
            com.bumptech.glide.Glide.with(getContext())
                    .load(item.getPath())
                    .into((ImageView) holder.getView(R.id.pv_item));
        }
    }

    public static final class IntentBuilder {
        private IntentBuilder() {
        }

        public Intent buildIntent(Context context, ArrayList<MediaModel> path, int type) {
            Intent intent = new Intent(context, PreviewWorkActivity.class);
            // The keys "Path" and "Type" must match the ones initView reads; otherwise the preview
            // closes, or starts at the first image.
            intent.putParcelableArrayListExtra("Path", path);
            intent.putExtra("Type", type);
            return intent;
        }
    }

    /**
     * Single shared builder; the private constructor leaves this as the only instance.
     */
    public static final IntentBuilder intentBuilder = new IntentBuilder();
}
