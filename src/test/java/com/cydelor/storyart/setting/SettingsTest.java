/*
 * Drives SettingActivity, LikeAppDialog, QAWebActivity and FeedbackActivity under Robolectric and
 * checks which activity or dialog each tap opens and what the screens show. A local ResourceServer
 * serving ../stubs/server/data is started for each test, and the web_host and feedback_host system
 * properties point web pages and the feedback upload at it. Taps go through Finger, and started
 * intents are read one at a time from the application shadow. Background work is awaited with
 * waitFor, which idles the main looper in small steps.
 */
package com.cydelor.storyart.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.Finger;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.setting.feedback.FeedbackActivity;
import com.cydelor.storyart.store.StoreActivity;
import com.cydelor.storyart.store.SubscribeActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import instagram.story.collage.maker.R;
import server.ResourceServer;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Settings, rating dialog, QA page and feedback as the app joins them; web pages and the feedback
 * POST go to the server stand-in (settings web_host and feedback_host).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ResourceServer server;

    @Before
    public void setUp() throws Exception {
        // StoryPreferences is process-wide: drop the preferences it cached in an earlier test's app.
        Field f = StoryPreferences.class.getDeclaredField("sharedPrefs");
        f.setAccessible(true);
        f.set(StoryPreferences.getInstance(), null);
        server = new ResourceServer(new File("../stubs/server/data"), 0);
        // Both hosts name the same server, which serves the pages and records the feedback POST
        // under getReceivedDir.
        System.setProperty("web_host", server.getHost());
        System.setProperty("feedback_host", server.getHost());
    }

    @After
    public void tearDown() {
        // The host properties are not cleared here; the next setUp overwrites them with its own
        // server's host.
        server.stop();
    }

    /** Runs posted and background work until the condition holds (5 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each of up to 500 rounds idles 10 ms of looper time and sleeps 10 ms of real time. The
        // sleep lets background threads progress, and the idle runs their main-thread callbacks.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Settings row n, scrolled onto the screen. */
    private static View row(SettingActivity a, int n) {
        RecyclerView rv = a.findViewById(R.id.setting_menu_recyclerview);
        // Scrolling to n and then idling makes the RecyclerView lay out a holder for that
        // position, so the lookup below finds an off-screen row.
        rv.scrollToPosition(n);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    /** Taps settings row n; returns the intent it started. */
    private Intent tapRow(SettingActivity a, int n) {
        Finger.tap(row(a, n));
        // getNextStartedActivity takes the oldest intent not yet read, so each tap's intent must
        // be read before the next tap or the results shift.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent i) {
        // This fails on an intent with no explicit component, so it is used only for rows that
        // start a named activity class.
        return i.getComponent().getClassName();
    }

    @Test
    public void eachRowActs() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Settings", ((TextView) a.findViewById(R.id.setting_title_view)).getText().toString());
        // The version shows once: on a phone in its own last row, so the footer label stays hidden.
        assertTrue(((TextView) row(a, 8)).getText().toString().startsWith(app.getString(R.string.setting_app_version)));
        assertFalse(a.findViewById(R.id.set_app_version).isShown());
        assertEquals(SubscribeActivity.class.getName(), target(tapRow(a, 0)));
        // Row 1 opens a dialog rather than an activity, and closing it keeps it from covering
        // later taps.
        tapRow(a, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.close_view));
        Intent share = tapRow(a, 2);
        // Row 2 starts a chooser that wraps the share intent, so the SEND action is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Row 3, the watermark switch, is skipped here and covered by its own test.
        assertEquals(FeedbackActivity.class.getName(), target(tapRow(a, 4)));
        Intent qa = tapRow(a, 5);
        assertEquals(QAWebActivity.class.getName(), target(qa));
        assertEquals(server.getHost() + "/instastory/questions/index.html", qa.getStringExtra("http"));
        // Row 6 carries its page URL as the intent data, unlike row 5, which passes it in the http
        // extra.
        assertEquals(server.getHost() + "/aboutus/src/fqa/fqa_en.html", tapRow(a, 6).getDataString());
        assertEquals(StoreActivity.class.getName(), target(tapRow(a, 7)));
        // Restore asks the billing stand-in, which owns nothing.
        waitFor(() -> a.billingReady);
        Finger.tap(a.findViewById(R.id.setting_subscribe_recovery_view));
        // restoreRequested turning false marks the restore round trip as over. The toast reports
        // success even though nothing is owned.
        waitFor(() -> !a.restoreRequested);
        assertEquals(app.getString(R.string.store_subscribe_restore_success), ShadowToast.getTextOfLatestToast());
        Finger.tap(a.findViewById(R.id.setting_back_view));
        assertTrue(a.isFinishing());
    }

    @Test
    public void watermarkForNonVipOpensSubscribeAndStaysOn() {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(SubscribeActivity.class.getName(), target(tapRow(c.get(), 3)));
        // The pause and resume imitate coming back from the subscribe screen before the preference
        // and the switch are checked.
        c.pause().resume();
        assertTrue(StoryPreferences.getInstance().isWatermarkSwitchOn());
        assertTrue(((SwitchButton) row(c.get(), 3).findViewById(R.id.setting_sb_md)).isChecked());
    }

    @Test
    public void rateDialogFiveStarsOpensStoreFewerAsksReasons() {
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling lets the dialog appear before it is fetched as the latest dialog.
        LikeAppDialog.show(a, false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        Finger.tap(d.findViewById(R.id.tv_rate_5_star));
        // Five stars starts a market URL for this app's package and dismisses the dialog.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(d.isShowing());

        // A new dialog is shown for the low-rating path, so d is fetched again.
        LikeAppDialog.show(a, false);
        shadowOf(Looper.getMainLooper()).idle();
        d = ShadowDialog.getLatestDialog();
        Finger.tap(d.findViewById(R.id.tv_rate_1_4_star));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_123_page).getVisibility());
        // Submitting with no reason picked only shows a hint toast.
        Finger.tap(d.findViewById(R.id.tv_page2_submit));
        assertEquals(app.getString(R.string.dialog_rate_page2_submit_no_choice_tips), ShadowToast.getTextOfLatestToast());
        // Once the second reason line is picked, the submit goes through and is logged under
        // StatOnEvent with feedback_name2 as 1 and feedback_name1 as 0.
        Finger.tap(d.findViewById(R.id.rl_line2));
        Finger.tap(d.findViewById(R.id.tv_page2_submit));
        assertTrue(ShadowLog.getLogsForTag("StatOnEvent").stream().anyMatch(l -> l.msg.contains("evaluate_dialog_submit_click")
                && l.msg.contains("\"feedback_name2\":\"1\"") && l.msg.contains("\"feedback_name1\":\"0\"")));
        assertFalse(d.isShowing());
    }

    private QAWebActivity openQa() {
        // The page URL goes in the http extra, the same extra that settings row 5 sets.
        Intent i = new Intent(app, QAWebActivity.class).putExtra("http", server.getHost() + "/instastory/questions/index.html");
        return Robolectric.buildActivity(QAWebActivity.class, i).setup().get();
    }

    @Test
    public void qaPageLoadsFromServer() throws Exception {
        QAWebActivity a = openQa();
        // With the network up, the error layout stays hidden and the web view loads the URL from
        // the extra.
        assertEquals(View.GONE, a.networkErrorLayout.getVisibility());
        String url = shadowOf(a.webView).getLastLoadedUrl();
        assertEquals(a.url, url);
        // The same URL is fetched directly to check that the server really returns the questions
        // page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), UTF_8).contains("Questions"));
        }
    }

    @Test
    public void qaOfflineShowsRetry() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be put back before the second retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network reads as offline, so the page opens on its error layout.
        shadowOf(cm).setActiveNetworkInfo(null);
        QAWebActivity a = openQa();
        assertEquals(View.VISIBLE, a.networkErrorLayout.getVisibility());
        assertEquals(View.GONE, a.loadingImage.getVisibility());
        Finger.tap(a.findViewById(R.id.about_network_error_retry));
        // A retry while still offline keeps the error layout.
        assertEquals(View.VISIBLE, a.networkErrorLayout.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        Finger.tap(a.findViewById(R.id.about_network_error_retry));
        // Once online, a retry hides the error and shows the loading image.
        assertEquals(View.GONE, a.networkErrorLayout.getVisibility());
        assertEquals(View.VISIBLE, a.loadingImage.getVisibility());
    }

    @Test
    public void feedbackWithBadEmailIsRefused() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The privacy link opens SettingWebActivity on the server's policy page, passed in the
        // http extra.
        Finger.tap(a.findViewById(R.id.tv_safe_info));
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingWebActivity.class.getName(), target(policy));
        assertEquals(server.getHost() + "/aboutus/src/policy.html", policy.getStringExtra("http"));

        ((EditText) a.findViewById(R.id.editText_email)).setText("someone@mail");
        ((EditText) a.findViewById(R.id.editText_description)).setText("It stops");
        Finger.tap(a.findViewById(R.id.sumbit));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.str_feedback_email_invalid_hint), shadowOf(d).getMessage().toString());
        // Nothing is sent: no success dialog follows the hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackWithImageReachesServer() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        File shot = new File(app.getFilesDir(), "shot.png");
        // The file only has to exist, so that the picked Uri points at real content for the
        // upload.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Finger.tap(a.findViewById(R.id.attach_image));
        // Tapping attach starts an ACTION_PICK for a result, which is answered here with the
        // file's Uri.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // Handling the result makes the first image slot visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_image1).getVisibility());

        ((EditText) a.findViewById(R.id.editText_email)).setText("someone@mail.com");
        ((EditText) a.findViewById(R.id.editText_description)).setText("It stops");
        Finger.tap(a.findViewById(R.id.sumbit));
        // The upload counts as done when the FeedbackServer tag logs onResponse200.
        waitFor(() -> ShadowLog.getLogsForTag("FeedbackServer").stream().anyMatch(l -> l.msg.equals("onResponse200")));
        // Exactly one file under getReceivedDir means one request was recorded.
        File[] got = server.getReceivedDir().listFiles();
        assertEquals(1, got.length);
        String body = new String(Files.readAllBytes(got[0].toPath()), UTF_8);
        // The multipart body must carry each named field, the image under its own file name, and
        // the package name and OS version fields.
        for (String part : new String[]{"name=\"email\"", "someone@mail.com", "name=\"description\"", "It stops",
                "name=\"feedbackImage\"; filename=\"shot.png\"", "name=\"packageName\"", app.getPackageName(), "name=\"osVersion\""}) {
            assertTrue(part, body.contains(part));
        }
    }
}
