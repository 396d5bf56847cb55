package picture.time.machine.album.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import time.machine.album.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Binds the fields by view id; the field names in the strings appear in errors when a view is
   * missing or has the wrong type.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View view) {
    target.topBar = c.c(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.etContent = c.c(view, R.id.etContent, "field 'etContent'", EditText.class);
    target.etContent1 = c.c(view, R.id.etContent1, "field 'etContent1'", EditText.class);
    target.etContent2 = c.c(view, R.id.etContent2, "field 'etContent2'", EditText.class);
    // Only the submit button is wired; onViewClick still checks the id.
    c.b(view, R.id.btnSubmit, "method 'onViewClick'").setOnClickListener(new b() {
      public void a(View view) {
        target.onViewClick(view);
      }
    });
  }
}
