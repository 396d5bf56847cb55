/*
 * Shows a feedback form with three text fields whose views are injected by
 * FeedbackActivity_ViewBinding. The submit handler warns and stays open when all three fields are
 * blank; otherwise it shows a success toast and closes. The handler only checks the text and does
 * not pass it on.
 */
package picture.time.machine.album.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import picture.time.machine.album.ad.AdActivity;

import time.machine.album.R;

public class FeedbackActivity extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;


    @BindView(R.id.etContent)
    EditText etContent;

    @BindView(R.id.etContent1)
    EditText etContent1;

    @BindView(R.id.etContent2)
    EditText etContent2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        topBar.setTitle("问题反馈");
        topBar.addLeftBackImageButton().setOnClickListener(this::onTopBarBack);
    }

    /**
     * Back closes the screen with finish rather than going through onBackPressed.
     */
    private void onTopBarBack(View v) {
        finish();
    }

    /**
     * Declared with no ids; the binding class wires only btnSubmit to it, and the id check below
     * filters any other caller.
     */
    @OnClick
    public void onViewClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            String content = etContent1.getText().toString();
            String content2 = etContent.getText().toString();
            String contact = etContent2.getText().toString();
            // Rejects only when all three are blank after trim; e.g. contact "  " with the other
            // two empty is rejected, while any one non-blank field lets it submit.
            if (content.trim().isEmpty() && content2.trim().isEmpty() && contact.trim().isEmpty()) {
                Toast.makeText(activity, "未输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
