/*
 * Lets the user open the media picker from one of eight home-screen buttons, but only after a
 * startup ad has run. A tap stores the button's view id in selectedId and shows the ad.
 * onAdComplete then posts a launch of the picker registered in onAttach, and the picker result
 * starts PsActivity with the chosen file's path and that same id. selectedId is the state shared
 * by these three steps, and getCachedView memoizes view lookups until onDestroyView clears them.
 */
package picture.time.machine.album.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import picture.time.machine.album.ViewIds;
import picture.time.machine.album.activity.PsActivity;
import picture.time.machine.album.ad.AdFragment;

import time.machine.album.R;

public final class HomeFragment extends AdFragment {
    /**
     * -1 until a tap, and again once the picker has answered, so only a tapped button opens the
     * picker.
     */
    private int selectedId = -1;
    /**
     * Null until onAttach has run, so a launch can only happen once the fragment is attached.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;

    /**
     * Shows only the ad. The picker waits for onAdComplete, so the ad always comes first.
     */
    private final void handleItemSelected() {
        showStartupAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // One listener serves all eight buttons. The clicked view's id tells them apart and is
        // later handed to PsActivity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selectedId = view.getId();
                handleItemSelected();
            }
        };
        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.qibCamera1)).setOnClickListener(onClickListener);
        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.qibCamera2)).setOnClickListener(onClickListener);
        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.qibCamera3)).setOnClickListener(onClickListener);
        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.qibCamera4)).setOnClickListener(onClickListener);
        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.qibCamera5)).setOnClickListener(onClickListener);
        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.qibCamera6)).setOnClickListener(onClickListener);
        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.qibCamera7)).setOnClickListener(onClickListener);
        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.qibCamera8)).setOnClickListener(onClickListener);
        // The feed ad sits in flFeed, the same view that onAdComplete posts the picker launch on.
        FrameLayout feedLayout = (FrameLayout)this.getCachedView(ViewIds.flFeed);
        showNativeAd(feedLayout);
    }


    @Override
    protected void onAdComplete() {
        // The parent's ad handling runs first. The launch is then posted to flFeed's queue, so it
        // runs on the main thread after this callback returns.
        super.onAdComplete();
        ((FrameLayout) this.getCachedView(ViewIds.flFeed)).post(new Runnable() {
            @Override
            public final void run() {
                // Launches only when a tap is waiting for the picker.
                if (selectedId != -1) {

                        // The picker page uses opaque black as its background.
                        pickerLauncher.launch((new MediaPickerParameter()).pageColor(Color.BLACK).statusThemeDark());

                }
            }
        });


    }

    /**
     * Raw map from boxed view id to View. It is created on first lookup and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * The first call for an id searches the fragment's view tree and stores the hit, and later
     * calls read the map. If findViewById returns null, that null is stored, and the next call
     * searches again because get returns null.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Before the view exists or after it is destroyed, getView is null. The method then
            // returns null without caching anything.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // AndroidX requires this registration before the fragment is created, and onAttach runs
        // early enough.
        ActivityResultLauncher<MediaPickerParameter> launcher = this.registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult result) {
                // Cancelling the picker leaves isPicker false, and no activity is started.
                if (result.isPicker()) {
                    // Example: tapping qibCamera3 stores that id, and picking a photo starts
                    // PsActivity with the photo's path and the qibCamera3 id.
                    PsActivity.Companion.start(HomeFragment.this.context, result.getFirstPath(), selectedId);
                }
                // Reset on both pick and cancel, so a later ad completion does not reopen the
                // picker.
                selectedId = -1;

            }
        });
        // Throws if registration returned null, so pickerLauncher is never set to null here.
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul\u2026)\n            }\n        }");
        this.pickerLauncher = launcher;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped after the view is destroyed, so a recreated view never gets views from the old
        // tree.
        this.clearViewCache();
    }
}
