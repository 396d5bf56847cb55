/*
 * Drives MainActivity through Robolectric and checks three things: bottom tabs switch ViewPager
 * pages and icons while a banner is added, the settings switch and rows, and the start-up ad rule
 * in front of the camera button. The ad settings are static fields that outlive a test, and
 * ButterKnife's click flag is static too, so each test sets both before it builds the activity.
 * Before each bound click the test runs the looper for 10 ms so the posted re-enable message has
 * run. shows compares bitmap pixels, and tapAndExpectCamera returns the latest dialog so that
 * callers can compare dialogs across taps by identity.
 */
package picture.time.machine.album;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import picture.time.machine.album.activity.AboutUsActivity;
import picture.time.machine.album.activity.CameraActivity;
import picture.time.machine.album.activity.FeedbackActivity;
import picture.time.machine.album.activity.MainActivity;
import picture.time.machine.album.activity.MyWorkActivity;
import picture.time.machine.album.activity.PrivacyActivity;
import picture.time.machine.album.ad.AdActivity;
import picture.time.machine.album.ad.AdConfig;
import picture.time.machine.album.ad.AdSdkHelper;

import time.machine.album.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    // Main screen: the bottom buttons switch the three pages (and their icons); the banner ad shows.
    @Test
    public void tabsSwitchPagesAndBannerShows() {
        // These static fields keep values from earlier tests, so the banner case sets them before
        // the activity reads them.
        AdConfig.adsPaused = false;
        AdConfig.adMode = 1;
        AdConfig.setBannerCodeId("947000004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout banner = main.findViewById(R.id.bannerContainer);
        // The banner is added after background work, so waitFor runs the looper until exactly one
        // child is present.
        assertTrue(TestSupport.waitFor(() -> banner.getChildCount() == 1));
        ViewPager pager = main.findViewById(R.id.pager);
        // Each row holds a button id, the page index it should select and its selected icon;
        // because the order ends on tab1, tab5 must then show its normal icon.
        int[][] tabs = {{R.id.tab2, 1, R.mipmap.tab2_sel}, {R.id.tab5, 2, R.mipmap.tab5_sel}, {R.id.tab1, 0, R.mipmap.tab1_sel}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            assertEquals(tab[1], pager.getCurrentItem());
            assertTrue(shows(main.findViewById(tab[0]), tab[2]));
        }
        assertTrue(shows(main.findViewById(R.id.tab5), R.mipmap.tab5_nor));
    }

    // Settings: the personalised-ads switch flips icon, stored flag and toast, and persists; the rows start their screens.
    @Test
    public void settingsSwitchPersistsAndRowsOpenScreens() throws Exception {
        TestSupport.enableClicks();
        AdConfig.adsPaused = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab5).performClick();
        ImageView notice = main.findViewById(R.id.qib_user_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(shows(notice, R.mipmap.icon_set_notice_open));
        // The switch starts open, so one click closes it; the stored flag is read back through
        // AdSdkHelper.
        notice.performClick();
        assertFalse(AdSdkHelper.isAdNoticeOpen());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(notice, R.mipmap.icon_set_notice_close));
        // A second, fresh activity still shows the closed icon, so the state was stored, not only
        // held in the first view.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView notice2 = again.findViewById(R.id.qib_user_notice);
        assertTrue(shows(notice2, R.mipmap.icon_set_notice_close));
        TestSupport.idle(10);
        notice2.performClick();
        assertTrue(AdSdkHelper.isAdNoticeOpen());
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(notice2, R.mipmap.icon_set_notice_open));
        // Each row holds a clicked view, the activity it should start and the expected "type"
        // extra; -1 matches getIntExtra's default when no extra is present.
        Object[][] rows = {{R.id.myWork, MyWorkActivity.class, -1}, {R.id.aboutUs, AboutUsActivity.class, -1},
                {R.id.feedback, FeedbackActivity.class, -1}, {R.id.policy, PrivacyActivity.class, 1},
                {R.id.layoutPrivacy, PrivacyActivity.class, 0}};
        for (Object[] row : rows) {
            TestSupport.idle(10);
            again.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[2], started.getIntExtra("type", -1));
        }
        // The final idle turns clicks back on for the tests that follow.
        TestSupport.idle(10);
    }

    // Start-up ad rule, through the camera tab: paused => at once; first ad => placeholder, then one start after it
    // closes; within the interval => at once; interval passed => placeholder again.
    @Test
    public void startupAdGatesTheCameraTab() throws Exception {
        TestSupport.enableClicks();
        // With ads paused, the first tap must open the camera at once with no dialog.
        AdConfig.adsPaused = true;
        AdConfig.adMode = 1;
        AdConfig.setInterstitialCodeId("947000003");
        AdActivity.initialAdAllowed = true;
        AdActivity.adIntervalMillis = 60000;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View camera = main.findViewById(R.id.qib_camera);
        tapAndExpectCamera(camera, false);
        // The plain camera button opens the camera without a look (-1, the "original" marker).
        assertEquals(-1, main.getSharedPreferences("sp_camear", 0).getInt("camera_filter", 0));
        // With ads unpaused and no ad shown yet, the next tap must show the placeholder first.
        AdConfig.adsPaused = false;
        Dialog ad = tapAndExpectCamera(camera, true);
        // That tap falls within the 60000 ms interval, so no new dialog is made and
        // getLatestDialog still returns the earlier, closed one.
        assertSame(ad, tapAndExpectCamera(camera, false));
        // A last show time of 0 puts the interval in the past, so a new placeholder dialog
        // appears.
        AdActivity.lastAdShowTime = 0;
        assertNotSame(ad, tapAndExpectCamera(camera, true));
        TestSupport.idle(10);
    }

    // Taps; with an ad, nothing starts until the placeholder closes; then the camera screen starts exactly once.
    private static Dialog tapAndExpectCamera(View camera, boolean ad) {
        // The idle before the click lets the debounce reset run; the idle after it lets a posted
        // dialog show.
        TestSupport.idle(10);
        camera.performClick();
        TestSupport.idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no ad expected, the latest dialog may be null or an earlier one that has already
        // closed.
        assertEquals(ad, dialog != null && dialog.isShowing());
        if (ad) {
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
            // 4000 ms of looper time lets the placeholder close, which starts the camera.
            TestSupport.idle(4000);
            assertFalse(dialog.isShowing());
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        // A second read returning null proves that the camera was started only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return dialog;
    }

    /**
     * Both the shown drawable and the resource must be BitmapDrawables, or the casts throw.
     */
    private static boolean shows(View view, int mipmap) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) view.getContext().getDrawable(mipmap)).getBitmap());
    }
}
