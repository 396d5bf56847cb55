/*
 * Hand-wired view binding for Tab2Frament. It stores the feed container in flFeed and gives seven
 * views click listeners that all forward to onClick. onClick tells them apart by view id. unbind
 * is empty, so the field and listeners stay attached.
 */
package picture.time.machine.album.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import time.machine.album.R;

public class Tab2Frament_ViewBinding implements Unbinder {


    /**
     * Every lookup throws if its id is missing from the layout, so a layout without any one of
     * these eight views fails at binding time.
     */
    public Tab2Frament_ViewBinding(final Tab2Frament target, View view) {

        // Only the feed container is kept as a field; the seven clickable views get listeners
        // only.
        target.flFeed = Utils.findRequiredViewAsType(view, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);

        // The debouncing listener collapses rapid repeated taps, so one tap gives one onClick and
        // one pending id.
        Utils.findRequiredView(view, R.id.qib_camera, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // iv1 to iv6 are wired the same way; onClick maps them to filter numbers 1 to 6.
        Utils.findRequiredView(view, R.id.iv1, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.iv2, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.iv3, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.iv4, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.iv5, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.iv6, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * Leaves the field and listeners in place.
     */
    @Override
    public void unbind() {
    }

}
