package picture.time.machine.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import picture.time.machine.album.activity.AboutUsActivity;
import picture.time.machine.album.activity.FeedbackActivity;
import picture.time.machine.album.activity.PrivacyActivity;

import time.machine.album.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the feedback, policy and about pages; native graphics mode lets views draw
 * real pixels for the about-page check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoPagesTest {

    // Feedback with all fields blank shows a tip and stays; with one field filled it is submitted and closes.
    @Test
    public void feedbackNeedsSomeTextThenCloses() throws Exception {
        TestSupport.enableClicks();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int[] fields = {R.id.etContent, R.id.etContent1, R.id.etContent2};
        // Two spaces, not an empty string: whitespace-only fields must count as no input.
        for (int id : fields) ((EditText) feedback.findViewById(id)).setText("  ");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // Lets the main looper run so the next click is not dropped as following the first.
        TestSupport.idle(10);
        ((EditText) feedback.findViewById(R.id.etContent2)).setText("qq 10001");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // Runs the looper after the last click so the click flag is not left set for later tests.
        TestSupport.idle(10);
    }

    // Policy pages (type 0 privacy, 1 agreement) load the server's page; with the server down or a non-200
    // answer, the channel's asset page; when a page has loaded, its setCompany/textModify are called.
    @Test
    public void policyPagesFromServerElseAssets() throws Exception {
        String privacy = "file:///android_asset/privacy_policy_xiaomi.html", agreement = "file:///android_asset/user_agreement.html";
        // server down first: no answer is cached yet (RxHttp reads its cache when the network fails)
        assertEquals(privacy, open(0));
        assertEquals(agreement, open(1));
        // The inner key is filled per run: with "11" the server pages are expected, with "8" the
        // asset pages.
        String policies = "{'configs':{},'policies':{'time.machine.album':{'%1$s':{'pageUrl':'pages/p.html'}},"
                + "'time.machine.album.UserRule':{'%1$s':{'pageUrl':'pages/a.html'}}}}";
        // Single quotes keep the literal readable; they are swapped for double quotes to make
        // valid JSON.
        HttpServer server = TestSupport.startConfigServer(String.format(policies, "11").replace('\'', '"'));
        try {
            String base = System.getProperty("album.baseUrl");
            // A server page URL is the base URL followed by the pageUrl, e.g. base +
            // "pages/p.html".
            assertEquals(base + "pages/p.html", open(0));
            assertEquals(base + "pages/a.html", open(1));
        } finally {
            server.stop(0);
        }
        server = TestSupport.startConfigServer(String.format(policies, "8").replace('\'', '"'));
        try {
            assertEquals(privacy, open(0));
            assertEquals(agreement, open(1));
        } finally {
            server.stop(0);
        }
        for (String page : new String[]{privacy, agreement}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(page.substring(22))) {
                String html = new String(in.readAllBytes(), "UTF-8");
                assertTrue(html.contains("setCompany") && html.contains("textModify"));
            }
        }
    }

    // About us shows the version, under a top bar whose back arrow stands out from the bar.
    @Test
    public void aboutUsShowsVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("v1.1", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        // The whole window is drawn into a bitmap so real pixels under the back button can be
        // read.
        View root = about.getWindow().getDecorView(), back = about.findViewById(R.id.qmui_topbar_item_left_back);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The pixel at the button's top-left corner is taken as the bar colour.
        int bar = screen.getPixel(at[0], at[1]), arrow = 0;
        for (int x = at[0]; x < at[0] + back.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + back.getHeight(); y++) {
                // A pixel counts as arrow when its red channel differs from the bar's by more than
                // 100.
                if (Math.abs(Color.red(screen.getPixel(x, y)) - Color.red(bar)) > 100) arrow++;
            }
        }
        assertTrue("arrow pixels " + arrow, arrow > 20);
    }

    // ButterKnife drops a click that follows another before the main looper runs; a test that ended right after a
    // click leaves that flag set for the next tests.
    // Opens the policy page of the type and returns the URL its WebView loaded, after checking the page's calls.
    private static String open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type);
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        WebView view = page.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        // The URL is only chosen after the config request returns, so the test polls until one has
        // loaded.
        assertTrue(TestSupport.waitFor(() -> web.getLastLoadedUrl() != null));
        // ShadowWebView loads nothing, so onPageFinished is called by hand to trigger the page's
        // JavaScript calls.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        assertEquals("textModify('时光相册')", web.getLastEvaluatedJavascript());
        return web.getLastLoadedUrl();
    }
}
