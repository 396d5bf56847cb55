/*
 * Shows a non-cancelable consent dialog with two clickable policy links, unless consent is already
 * stored in the privacy preferences. Agreeing stores the flag, dismisses the dialog and calls
 * onPositiveClick. Declining only dismisses it and calls onNegtiveClick, so the dialog appears
 * again on the next call.
 */
package picture.time.machine.album.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import picture.time.machine.album.activity.PrivacyActivity;
import picture.time.machine.album.util.PreferenceHelper;

import time.machine.album.R;

/**
 * 首次启动的隐私政策同意弹窗，同意后保存，之后不再弹出。
 */
public class PrivacyDialog {

    private static final String KEY_AGREED = "privacy_agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * @return 是否弹出了对话框；已同意过返回 false
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        PreferenceHelper prefs = new PreferenceHelper(activity, "privacy");
        // When consent is already stored, no dialog appears and no listener method is called, so
        // the caller must continue on its own when false is returned.
        if (prefs.getBoolean2(KEY_AGREED, false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_privacy);
        // Not cancelable, so neither Back nor a touch outside can close it; only the two buttons
        // do.
        dialog.setCancelable(false);

        String text = "欢迎使用本应用！我们非常重视您的个人信息和隐私保护。使用前请仔细阅读《隐私政策》和《用户协议》，"
                + "点击“同意”即表示您已阅读并同意上述条款。";
        SpannableString content = new SpannableString(text);
        addLink(content, text, "《隐私政策》", 0);
        addLink(content, text, "《用户协议》", 1);
        TextView tvContent = dialog.findViewById(R.id.tv_privacy_content);
        tvContent.setText(content);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the two titles stay
        // plain text.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.btn_privacy_agree).setOnClickListener(v -> {
            // Stored before the callback, so a listener that calls showPrivacy again gets false.
            prefs.putBoolean2(KEY_AGREED, true);
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.btn_privacy_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }

    // 点击链接打开 PrivacyActivity：0 隐私政策，1 用户协议
    private static void addLink(SpannableString content, String text, String link, int type) {
        // indexOf finds the first occurrence, and the span covers the whole title including its
        // book-title brackets.
        int start = text.indexOf(link);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(widget.getContext(), type);
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
