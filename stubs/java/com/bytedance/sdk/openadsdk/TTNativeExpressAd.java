// Stand-in for the Pangle ad SDK (not served): a banner or feed placeholder that a tap removes.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {

    private final View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        view = AdPlaceholder.create(context, v -> ((ViewGroup) v.getParent()).removeView(v));
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(
                slot.expressWidth > 0 ? (int) (slot.expressWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                slot.expressHeight > 0 ? (int) (slot.expressHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getExpressAdView() {
        return view;
    }
}
