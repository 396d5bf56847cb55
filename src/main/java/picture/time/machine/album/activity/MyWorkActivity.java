/*
 * Shows the user's saved works as a three-column image grid. Storage permission is requested at
 * start; once granted, loadWorks reads images from the app's work folder into the adapter and
 * either shows an empty tip or hides the loading view. Tapping a cell opens the preview through a
 * result launcher. An OK result reloads the grid, as does returning from the system permission
 * page with permission granted.
 */
package picture.time.machine.album.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.utils.MediaUtils;
import com.doris.media.picker.widget.LoadingView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import picture.time.machine.album.App;
import picture.time.machine.album.ViewIds;
import picture.time.machine.album.ad.AdActivity;

import time.machine.album.R;

public final class MyWorkActivity extends AdActivity {
    private HashMap viewCache;

    /**
     * 作品适配器
     */
    private MyWorkAdapter mAdapter;

    /**
     * 加载作品
     */
    private void loadWorks() {
        // 第 2~4 个参数传默认值
        MediaUtils.loadImages(context, null, 0, 0, App.getInstance().getImgPath2(), new Function1<ArrayList<MediaModel>, Unit>() {
            @Override
            public Unit invoke(ArrayList<MediaModel> it) {
                // The result replaces the adapter's data in full, so a reload after a deletion
                // drops removed works.
                mAdapter.setList(it);
                if (it.isEmpty()) {
                    ((LoadingView) findViewCached(ViewIds.loadingView)).showTip("暂无作品");
                } else {
                    ((LoadingView) findViewCached(ViewIds.loadingView)).hide();
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_work;
    }

    @Override
    protected void initView() {
        // 初始化标题
        QMUITopBarLayout topBar = (QMUITopBarLayout) findViewCached(ViewIds.topBar);
        topBar.setTitle("我的作品");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        // 预览页返回成功结果时，重新加载作品
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), (result -> {
            // Registered during initView because the activity result API needs registration before
            // the activity starts; any result other than OK, such as leaving the preview without
            // deleting, leaves the grid as it is.
            if (result.getResultCode() == Activity.RESULT_OK) loadWorks();
        }));

        // 初始化作品列表
        mAdapter = new MyWorkAdapter();
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The current data is copied into a new list and sent with the tapped index, which the
            // preview uses as its start position.
            launcher.launch(PreviewWorkActivity.intentBuilder.buildIntent(context, new ArrayList<>(mAdapter.getData()), position));
        });
        RecyclerView recycler_work = (RecyclerView) findViewCached(ViewIds.recycler_work);
        recycler_work.setLayoutManager(new GridLayoutManager(context, 3));
        recycler_work.setAdapter(mAdapter);

        // 请求存储权限的事件
        LoadingView loadingView = (LoadingView) findViewCached(ViewIds.loadingView);
        loadingView.setPermissionBtnClickListener(v -> {
            // Opens XXPermissions' page for granting all-files access.
            XXPermissions.startPermissionActivity(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        });

        // 请求存储权限
        XXPermissions permissionRequest = XXPermissions.with(context);
        permissionRequest.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        permissionRequest.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Works load only when every requested permission was granted; a partial grant
                // shows the permission prompt, as a denial does.
                if (all) loadWorks();
                else loadingView.showPermission();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                loadingView.showPermission();
            }
        });

        // 初始化广告
        refreshAds((FrameLayout) findViewCached(ViewIds.bannerContainer), (ViewGroup) findViewById(R.id.bannerView2));
    }

    @Override
    protected void onSystemPermissionReturned() {
        super.onSystemPermissionReturned();
        // 已获得存储权限时，重新读取作品
        if (XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ((LoadingView) findViewCached(ViewIds.loadingView)).showLoading();
            // The loading state is shown first so the permission prompt is replaced while images
            // are read; if permission is still missing nothing changes.
            loadWorks();
        }
    }


    /**
     * Same lazy id-to-View cache as the other activities: a miss calls findViewById and stores the
     * result, and a stored null is looked up again.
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
     * Grid adapter that binds each MediaModel by loading its file path into the cell image with
     * Glide.
     */
    private static final class MyWorkAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<MediaModel, BaseViewHolder> {
        public MyWorkAdapter() {
            super(R.layout.item_my_work);
        }

        @Override
        protected void convert(BaseViewHolder holder, MediaModel item) {
            com.bumptech.glide.Glide.with(getContext())
                    .load(item.getPath())
                    .into((ImageView) holder.getView(R.id.iv_item));
        }
    }
}
