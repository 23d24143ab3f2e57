/*
 * Drives the avatar maker under Robolectric, with LocalServerRule serving the template types and
 * images. Every activity goes through start(), which records its controller in started so that
 * tearDown closes each one after the test. page() finds a tab's grid among the HeadTabFragment
 * instances by their "index" argument, and mark() reports which grid position shows the selection
 * mark. The main test runs in order: tabs load, a template click without a photo, the upload
 * entries, a picked photo, the crop screen, the crop result, then template and tab selection. The
 * other tests cover a one-type response, recreation, the order of save checks and a refused
 * connection.
 */
package com.fenvorix.zjz.ui.activity;

import static com.fenvorix.zjz.LocalServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.login_mobile.LoginByPhoneActivity;
import com.fenvorix.zjz.ui.fragment.HeadTabFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import config.AppConfig;

/** The avatar maker against the local server: template tabs, upload and crop, overlay, save gates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadImgActivityTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();
    /**
     * Controllers of every activity started in the current test, in start order;
     * pagesRestoredAfterRecreationStillTurn reads index 0 to recreate the first one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // Runs pause, stop and destroy on each controller, so no activity from one test is left
        // running into the next.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // instance is laid out and ready for clicks.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    private HeadImgActivity start() {
        return start(HeadImgActivity.class, null);
    }

    /**
     * Returns null while no fragment with that index is attached, which the await conditions rely
     * on as the tabs load.
     */
    private static RecyclerView page(HeadImgActivity a, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HeadTabFragment && f.getArguments().getInt("index") == index) {
                return (RecyclerView) f.getView();
            }
        }
        return null;
    }

    /**
     * Idles the main looper first so pending binds and mark updates run before the scan. Only
     * children that are laid out are checked, and -1 means none of them shows the mark.
     */
    private static int mark(RecyclerView grid) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.head_select_mark).getVisibility() == View.VISIBLE) {
                return grid.getChildAdapterPosition(grid.getChildAt(i));
            }
        }
        return -1;
    }

    @Test
    public void typesBecomeTabsAndACroppedPhotoTakesATemplate() throws Exception {
        HeadImgActivity a = start();
        // Waits until both tab pages exist, the first has laid-out children and the second has
        // items, so the local server's types have become exactly two tabs.
        await(() -> page(a, 1) != null && page(a, 0).getChildCount() > 0 && page(a, 1).getAdapter().getItemCount() > 0);
        assertEquals(2, a.tabRecycler.getAdapter().getItemCount());
        assertEquals(2, a.viewPager.getAdapter().getCount());
        RecyclerView grid = page(a, 0);

        // Clicking a template before any photo is uploaded only shows a toast and leaves no
        // position marked.
        grid.getChildAt(1).performClick();
        assertEquals("无可编辑图片", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, mark(grid));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ViewGroup bar = a.findViewById(R.id.titleBar);
        // The tip area and the title bar's last child each open a dialog as an upload entry. Each
        // dialog is dismissed so the next getLatestDialog call sees a new one.
        for (View upload : new View[]{a.tipLayout, bar.getChildAt(bar.getChildCount() - 1)}) {
            upload.performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        a.uploadButton.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser starts an ACTION_PICK intent for a result, which is read back from
        // the shadow.
        chooser.getListView().performItemClick(null, 0, 0);
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a 400 by 300 red JPEG into the cache directory, and its file Uri becomes the pick
        // result.
        File photo = new File(a.getCacheDir(), "photo.jpg");
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            src.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pick result makes the screen start HeadCropActivity with request code 1113 and
        // change the upload button text.
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult toCrop = sa.getNextStartedActivityForResult();
        assertEquals(HeadCropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        assertEquals(1113, toCrop.requestCode);
        assertEquals("重新上传", a.uploadButton.getText().toString());

        HeadCropActivity crop = start(HeadCropActivity.class, toCrop.intent);
        // Runs 600 ms of posted main-looper work on the crop screen before the frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Robolectric draws no frames: draw one, as the screen would, so the cover becomes its square.
        View frame = crop.findViewById(R.id.head_crop_layout);
        frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        crop.findViewById(R.id.head_crop_confirm).performClick();
        assertEquals(1112, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        // With inJustDecodeBounds only the size is decoded; the crop output must be non-empty and
        // square, e.g. 300 by 300.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getStringExtra("img_path"), size);
        assertTrue(size.outWidth > 0 && size.outWidth == size.outHeight);

        // Sends the crop result back under result code 1112. The tip hides at once, while the head
        // image is set asynchronously, hence the await.
        sa.receiveResult(toCrop.intent, 1112, cropped);
        assertEquals(View.GONE, a.tipLayout.getVisibility());
        await(() -> a.headImage.getDrawable() != null);

        // With a photo present, the same template now gets the mark and the template image loads.
        grid.getChildAt(1).performClick();
        assertEquals(1, mark(grid));
        await(() -> a.templateImage.getDrawable() != null);

        // Clicking the second tab moves the pager to page 1, whose grid has no mark. Returning to
        // page 0 shows that the earlier selection was kept.
        a.tabRecycler.getChildAt(1).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals(-1, mark(page(a, 1)));
        a.viewPager.setCurrentItem(0);
        assertEquals(1, mark(grid));
    }

    @Test
    public void oneHeadTypeStillBecomesATab() throws Exception {
        // The single-type JSON is sent Base64 encoded.
        byte[] body = Base64.getEncoder().encode("{\"success\":true,\"statusCode\":1,\"data\":[{\"id\":\"1\",\"name\":\"头像框\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, and every path answers with the same body.
        HttpServer one = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        one.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        one.start();
        try {
            // The zjz.server property points the app at this server before the activity starts.
            // stop(0) in finally frees the port even when an assertion fails.
            System.setProperty("zjz.server", "http://127.0.0.1:" + one.getAddress().getPort());
            HeadImgActivity a = start();
            await(() -> page(a, 0) != null);
            assertEquals(1, a.tabRecycler.getAdapter().getItemCount());
            assertEquals(1, a.viewPager.getAdapter().getCount());
        } finally {
            one.stop(0);
        }
    }

    @Test
    public void pagesRestoredAfterRecreationStillTurn() throws Exception {
        HeadImgActivity before = start();
        await(() -> page(before, 1) != null);
        // recreate() destroys and rebuilds the activity inside the same controller, so the new
        // instance is read back from it before its restored pager is turned.
        started.get(0).recreate();
        HeadImgActivity a = (HeadImgActivity) started.get(0).get();
        await(() -> a.viewPager.getAdapter() != null);
        a.viewPager.setCurrentItem(1);
        assertEquals(1, a.viewPager.getCurrentItem());
    }

    @Test
    public void saveAsksForSignInThenVipThenSavesTheAvatar() throws Exception {
        // The save checks run in order: with no user id, save opens LoginByPhoneActivity; with a
        // user id but no VIP, it opens VipActivity; with VIP, it shows a dialog.
        HeadImgActivity a = start();
        View save = a.findViewById(R.id.save_button);
        save.performClick();
        assertEquals(LoginByPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        AppConfig.getInstance().setUserId("13800138000");
        save.performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        AppConfig.getInstance().setVip(true);
        save.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After 2100 ms of looper time the saved toast has been shown and the dialog is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorShowsItsToast() throws Exception {
        // The socket is closed as soon as its free port is read, so nothing listens there and the
        // type request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("zjz.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        HeadImgActivity a = start();
        await(() -> "网络链接有误".equals(ShadowToast.getTextOfLatestToast()));
        // After the network error toast, the tab adapter stays empty.
        assertEquals(0, a.tabRecycler.getAdapter().getItemCount());
    }
}

