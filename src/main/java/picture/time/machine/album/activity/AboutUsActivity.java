/*
 * Shows the About screen: the top bar gets a title and a back button that calls onBackPressed, and
 * the version view gets a fixed text. Every view is fetched through findCachedViewById, which
 * keeps lookups in a lazily created map keyed by id.
 */
package picture.time.machine.album.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import picture.time.machine.album.ViewIds;
import picture.time.machine.album.base.BaseActivity;

import time.machine.album.R;

public final class AboutUsActivity extends BaseActivity {
    /**
     * Created on first lookup; int ids are boxed to Integer keys, and found views stay cached for
     * the activity's lifetime.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).setTitle("关于我们");
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener((View v) -> AboutUsActivity.this.onBackPressed());
        TextView textView = (TextView) findCachedViewById(ViewIds.tv_app_version);
        // Throws a NullPointerException naming tv_app_version if the layout lacks that view,
        // instead of failing later inside setText.
        Intrinsics.checkNotNullExpressionValue(textView, "tv_app_version");
        textView.setText("v1.1");
    }

    /**
     * Caches each found view by id; a missing view is looked up again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
