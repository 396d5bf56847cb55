// Stand-in for the QMUI arch library's activity base (not served): back presses go through doOnBackPressed().
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public abstract class b extends AppCompatActivity {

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
