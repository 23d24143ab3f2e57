/*
 * Covers Main1Activity as launched from the home screen: the agreement dialog and its two protocol
 * links, confirming or declining the agreement, the home and mine tabs, and the Back key sequence.
 * The local server answers the protocol pages. Acceptance persists across launches, so each test
 * reads ShadowDialog.getLatestDialog() to learn whether the dialog was shown again. asset() is
 * shared with the other launcher tests.
 */
package com.fenvorix.zjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.weight.AgreementDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The launcher: agreement, home and mine tabs, Back key. */
@RunWith(RobolectricTestRunner.class)
public class Main1ActivityTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    /**
     * The MAIN action and LAUNCHER category make the intent look like a start from the home
     * screen.
     */
    private static Main1Activity launch() {
        return Robolectric.buildActivity(Main1Activity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Sends Back straight to onKeyDown and then idles the looper, so posted work such as the toast
     * or a page change runs before the caller asserts.
     */
    private static void back(Main1Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole asset as
     * one string.
     */
    static String asset(String name) throws Exception {
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication()
                .getAssets().open(name)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Clicks the link-th ClickableSpan and checks the started intent's title and protocol URL. It
     * then fetches that URL from the local server expecting 200, and builds WebActivity from the
     * same intent to check that its WebView loaded exactly that URL.
     */
    private void assertLinkOpensServerPage(Main1Activity a, TextView text, int link, String title) throws Exception {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[link].onClick(text);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(title, intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "/appManage/app/article/u/protocolInfo?protocolId="));
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
        }
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void launchShowsAgreementThenHomeAndMineTabs() throws Exception {
        Main1Activity a = launch();
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.agreement_tv);
        // Span 0 and span 1 of the agreement text are the two protocol links, in that order.
        assertLinkOpensServerPage(a, text, 0, "服务协议");
        assertLinkOpensServerPage(a, text, 1, "隐私政策");
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertFalse(dialog.isShowing());

        RecyclerView list = a.findViewById(R.id.recycler_size);
        // After confirming, the home list holds as many rows as section "1" of data1.json.
        assertEquals(new JSONObject(asset("data1.json")).getJSONArray("1").length(), list.getAdapter().getItemCount());
        ViewPager pager = a.findViewById(R.id.main_pager);
        ((android.view.ViewGroup) a.findViewById(R.id.main_bottom_tab)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("未登录", ((TextView) a.findViewById(R.id.mine_user)).getText().toString());

        // Back first returns the pager from page 1 to page 0, then shows the exit toast, and only
        // the third press finishes the activity.
        back(a);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(a.isFinishing());
        back(a);
        assertEquals("再按一次将退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void acceptedAgreementIsNotAskedAgain() {
        launch();
        // Confirming stores acceptance. reset() clears the recorded dialogs, so a null latest
        // dialog after the second launch means none was shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void declinedAgreementClosesAndAsksAgain() {
        Main1Activity a = launch();
        // Exit finishes the activity and closes the dialog without storing acceptance, so the next
        // launch shows it again.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_tv).performClick();
        assertTrue(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backAfterTwoSecondsAsksAgain() throws InterruptedException {
        Main1Activity a = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        back(a);
        ShadowToast.reset();
        // Sleeps 2100 ms of real time instead of advancing the looper, so the second press falls
        // outside the two-second window the test is named for and only toasts again.
        Thread.sleep(2100);
        back(a);
        assertEquals("再按一次将退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
