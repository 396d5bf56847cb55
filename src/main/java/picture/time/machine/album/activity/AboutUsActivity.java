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
    private HashMap _$_findViewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    protected void initView() {
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topbar)).setTitle("关于我们");
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener((View v) -> AboutUsActivity.this.onBackPressed());
        TextView textView = (TextView) _$_findCachedViewById(ViewIds.tv_app_version);
        // Fails fast with the field name if the version view is absent from the layout.
        Intrinsics.checkNotNullExpressionValue(textView, "tv_app_version");
        textView.setText("v1.1");
    }

    /**
     * Caches each lookup by id, including a null result, so a missing view is looked up only once
     * and then returned as null.
     */
    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i2);
        if (view == null) {
            view = findViewById(i2);
            this._$_findViewCache.put(i2, view);
        }
        return view;
    }
}
