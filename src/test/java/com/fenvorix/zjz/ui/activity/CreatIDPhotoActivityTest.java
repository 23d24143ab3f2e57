/*
 * Runs the ID-photo maker screen against a stub server. start writes a fresh test photo and opens
 * the screen with a spec and a free flag; the screen then fetches type and spec lists and a made
 * photo, and each result lands in externalCacheDir/cache_img.jpg. Tests change spec, background,
 * beauty and clothes, wait for that file's bytes to change, and then read the save intent's
 * extras. serve and the inline HttpServer replace zjz.server for one test with fixed replies; the
 * rule clears the property afterwards, and each such server is stopped in finally.
 */
package com.fenvorix.zjz.ui.activity;

import static com.fenvorix.zjz.LocalServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.FreeEvent;
import com.fenvorix.zjz.bean.TabContentBean;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatIDPhotoActivityTest {
    /**
     * One colour whose values are 1000132, which is 0x0F42C4; the first save expects bgColor
     * 0f42c4.
     */
    static final String COLORS = "[{\"start_color\":1000132,\"enc_color\":1000132,\"color_name\":\"深蓝\"}]";
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    /** A 300x400 JPEG: light background, a dark "person" in the middle. */
    static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 235, 235));
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.rgb(60, 40, 30));
        // The dark block spans x from 90 to 210 and runs from y 100 down to the bottom edge.
        canvas.drawRect(90, 100, 210, 400, paint);
        // Each call overwrites the same cache file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private CreatIDPhotoActivity start(TabContentBean spec, boolean isFree) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatIDPhotoActivity.class)
                .putExtra("image_path", photo()).putExtra("tab_content_bean", spec).putExtra("is_Free", isFree);
        return Robolectric.buildActivity(CreatIDPhotoActivity.class, intent).setup().get();
    }

    /** Points the app at a server whose type list and spec list give these bodies; other calls fail. */
    private static HttpServer serve(String typeList, String specList) throws Exception {
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Paths ending in allTypeList or specList get the given bodies; every other path gets
            // {"code":3}.
            byte[] body = (path.endsWith("allTypeList") ? typeList : path.endsWith("specList") ? specList : "{\"code\":3}")
                    .getBytes(StandardCharsets.UTF_8);
            // Length -1 sends headers with no body, so an empty string gives an empty reply; a
            // length of 0 would mean a chunked body instead.
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        // Replaces the rule's server address; the caller must stop the returned server.
        System.setProperty("zjz.server", "http://127.0.0.1:" + bad.getAddress().getPort());
        return bad;
    }

    private static String listBody(String data) {
        String json = "{\"success\":true,\"statusCode\":1,\"message\":\"ok\",\"data\":" + data + "}";
        // The envelope is returned Base64-encoded from its UTF-8 bytes, the form the list replies
        // take here.
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(CreatIDPhotoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Bitmap result(CreatIDPhotoActivity a) {
        byte[] bytes = read(new File(a.getExternalCacheDir() + "/cache_img.jpg"));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Waits for the next result: the cache image's bytes change. */
    private static void awaitNewResult(CreatIDPhotoActivity a, Runnable action) throws Exception {
        File file = new File(a.getExternalCacheDir() + "/cache_img.jpg");
        // This read does not catch errors, so a result file must already exist before the action
        // runs.
        byte[] before = java.nio.file.Files.readAllBytes(file.toPath());
        action.run();
        // read swallows errors, so a half-written or missing file only means the wait goes on.
        await(() -> file.exists() && !java.util.Arrays.equals(before, read(file)));
    }

    private static byte[] read(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static void click(View v) {
        v.performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createsPhotoChangesItAndSaves() throws Exception {
        CreatIDPhotoActivity a = start(new TabContentBean("1", "101", "一寸", 295, 413, 25, 35, 300, COLORS), true);
        // Waits until layout_loading is visible before reading the size labels and the result.
        await(() -> a.findViewById(R.id.layout_loading).getVisibility() == View.VISIBLE);
        assertEquals("295px", text(a, R.id.tv_photo_width_px));
        assertEquals("413px", text(a, R.id.tv_photo_height_px));
        assertEquals("25mm", text(a, R.id.tv_photo_width_mm));
        assertEquals("35mm", text(a, R.id.tv_photo_height_mm));
        // The result's height equals the spec's 413 px.
        assertEquals(413, result(a).getHeight());
        // The spec's first colour, as six hex digits.
        click(a.findViewById(R.id.btn_photo_save));
        assertEquals("0f42c4", new JSONObject(shadowOf(a).getNextStartedActivity().getStringExtra("request_bean")).getString("bgColor"));

        // Spec tab: the server's list of section "1"; the second row (二寸) becomes the spec.
        await(() -> {
            RecyclerView list = a.findViewById(R.id.size_list);
            return list != null && list.findViewHolderForAdapterPosition(1) != null;
        });
        RecyclerView list = a.findViewById(R.id.size_list);
        // awaitNewResult waits for cache_img.jpg to change, so the checks below read the remade
        // photo.
        awaitNewResult(a, () -> click(list.findViewHolderForAdapterPosition(1).itemView));
        assertEquals("413px", text(a, R.id.tv_photo_width_px));
        assertEquals(579, result(a).getHeight());

        // Background: the spec's colours; blue (0x438EDB) fills the background.
        click(a.findViewById(R.id.rb_beautify_smooth));
        RecyclerView colors = a.findViewById(R.id.color_list);
        awaitNewResult(a, () -> click(colors.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.color_box)));
        // A pixel 4 px from the right edge and 40 px down lies in the background, which must be
        // clearly blue.
        int corner = result(a).getPixel(result(a).getWidth() - 4, 40);
        assertTrue(Color.blue(corner) > Color.red(corner) + 60);

        // Beauty: the auto switch of "bright" turned off.
        click(a.findViewById(R.id.rb_beautify_bright));
        // The switch is set directly, without click's idle, and the wait does the idling. The
        // request later reports autoBright 0.
        awaitNewResult(a, () -> ((CompoundButton) a.findViewById(R.id.beauty_auto2)).setChecked(false));
        // Clothes: the first women's template.
        click(a.findViewById(R.id.rb_beautify_sharp));
        RecyclerView clothes = a.findViewById(R.id.clothes_list);
        // Row 1 of the clothes list gives clothesID applet_girl1 in the request.
        awaitNewResult(a, () -> click(clothes.findViewHolderForAdapterPosition(1).itemView));

        click(a.findViewById(R.id.btn_photo_save));
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // A save from this screen carries save_type 3, the free flag the screen was started with,
        // and the chosen spec's name.
        assertEquals(3, preview.getIntExtra("save_type", 0));
        assertTrue(preview.getBooleanExtra("is_Free", false));
        assertEquals("二寸", preview.getStringExtra("mSpeName"));
        assertTrue(new File(preview.getStringExtra("mEditPath")).isFile());
        JSONObject request = new JSONObject(preview.getStringExtra("request_bean"));
        assertEquals(413, request.getInt("pxWidth"));
        assertEquals("438edb", request.getString("bgColor"));
        assertEquals(0, request.getInt("autoBright"));
        assertEquals("applet_girl1", request.getString("clothesID"));
        assertEquals("", request.getString("base64"));

        // After a free save the next save is no longer free.
        EventBus.getDefault().post(new FreeEvent());
        click(a.findViewById(R.id.btn_photo_save));
        assertFalse(shadowOf(a).getNextStartedActivity().getBooleanExtra("is_Free", true));
    }

    @Test
    public void withoutSpecTheFirstListedSpecIsUsed() throws Exception {
        // With no spec and not free, the screen takes the first spec in the server's list, 一寸 at
        // 295 px.
        CreatIDPhotoActivity a = start(null, false);
        await(() -> a.findViewById(R.id.layout_loading).getVisibility() == View.VISIBLE);
        assertEquals("295px", text(a, R.id.tv_photo_width_px));
        click(a.findViewById(R.id.btn_photo_save));
        assertEquals("一寸", shadowOf(a).getNextStartedActivity().getStringExtra("mSpeName"));
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        // Spec id 999 at 5x5 px; the test expects the toast 照片尺寸有误 from the error reply.
        start(new TabContentBean("1", "999", "坏规格", 5, 5, 0, 0, 300, ""), false);
        await(() -> "照片尺寸有误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void errorWithoutMessageShowsGenericText() throws Exception {
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers {"code":3} with no message, so the screen falls back to 制作失败.
        bad.createContext("/", ex -> {
            byte[] body = "{\"code\":3}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        try {
            System.setProperty("zjz.server", "http://127.0.0.1:" + bad.getAddress().getPort());
            start(new TabContentBean("1", "101", "一寸", 295, 413, 25, 35, 300, ""), false);
            await(() -> "制作失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            bad.stop(0);
        }
    }

    /** An empty type-list body, then an empty spec-list body, each end in 加载失败. */
    @Test
    public void emptyListBodiesShowLoadFailed() throws Exception {
        // The first pass uses an empty type-list body. The second uses one type followed by an
        // empty spec-list body.
        for (String typeList : new String[]{"", listBody("[{\"id\":\"1\",\"typeName\":\"常用尺寸\"}]")}) {
            // Clearing toasts keeps the first pass's 加载失败 from satisfying the second wait.
            ShadowToast.reset();
            HttpServer bad = serve(typeList, "");
            try {
                start(new TabContentBean("1", "101", "一寸", 295, 413, 25, 35, 300, ""), false);
                await(() -> ShadowToast.showedToast("加载失败"));
            } finally {
                bad.stop(0);
            }
        }
    }

    @Test
    public void noTypesWithASpecSelectsNoTab() throws Exception {
        // An empty type array, while the intent still names a spec.
        HttpServer bad = serve(listBody("[]"), "");
        try {
            CreatIDPhotoActivity a = start(new TabContentBean("1", "101", "一寸", 295, 413, 25, 35, 300, ""), false);
            await(() -> a.findViewById(R.id.size_viewPager) != null
                    && ((ViewPager) a.findViewById(R.id.size_viewPager)).getAdapter() != null);
            // The spec's tab is chosen 100 ms after the list arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // With no types there are no pages, and choosing the spec's tab leaves the count at 0.
            assertEquals(0, ((ViewPager) a.findViewById(R.id.size_viewPager)).getAdapter().getCount());
        } finally {
            bad.stop(0);
        }
    }
}
