// Stand-in for the QMUI arch library's activity base (not served): back presses go through doOnBackPressed(); the
// activity is registered with QMUI's skin manager while started, which tints the top bar's icons.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.skin.QMUISkinManager;

/**
 * Plain activity here, without QMUI's swipe-back gesture.
 */
public abstract class QMUIActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        QMUISkinManager.defaultInstance(this).register(this);
    }

    @Override
    protected void onStop() {
        QMUISkinManager.defaultInstance(this).unRegister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * 返回键处理，子类可重写；默认正常返回
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
