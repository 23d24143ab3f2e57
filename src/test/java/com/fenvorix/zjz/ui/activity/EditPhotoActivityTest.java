/*
 * Drives EditPhotoActivity in its three tool modes, chosen by the mToolType extra 0, 1 and 2,
 * against the server from LocalServerRule. A test picks a photo through the album Intent that
 * pick() answers, taps a list item, waits with waitFor() for the server's result in cache_img.jpg,
 * then checks its pixels and the PreviewActivity Intent started by the confirm button. Every
 * screen built through start() is recorded in STARTED and destroyed after the test.
 * EditAgainActivityTest reuses waitFor.
 */
package com.fenvorix.zjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 换底色 / 换尺寸 / 换大小 tool screen, started with its mToolType extra. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EditPhotoActivityTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();
    /** Screens of the test, destroyed after it so that none stays subscribed to the app's EventBus. */
    static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @Before
    public void setUp() {
        // Marks external storage as mounted so that getExternalCacheDir(), where the result file
        // is written, is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Destroying runs the teardown of every screen, including ones the test left open.
        STARTED.forEach(ActivityController::destroy);
        STARTED.clear();
    }

    /** A 300x400 light-grey photo with a dark figure from the middle down. */
    static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(225, 225, 225));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(40, 30, 30));
        // Both canvases draw into the same bitmap; the figure covers x 100–200 from y 150 to the
        // bottom.
        new Canvas(bitmap).drawRect(100, 150, 200, 400, paint);
        // The name differs from CustomActivityTest's photo.jpg, so the two drawings never
        // overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each sleeping 50 ms of real time so background threads can progress,
        // then running main-looper work due within 100 ms. That is about 10 s of real time before
        // the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the pick button and answers the album request with the file. */
    static void pick(Activity activity, int button, File file) {
        activity.findViewById(button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Delivers RESULT_OK with a file Uri to the activity's onActivityResult, the way the album
        // would answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    static void tapListItem(Activity activity, int list, int position, int target) {
        settle();
        // target 0 clicks the row itself; any other value is the id of a view inside that row.
        View item = ((RecyclerView) activity.findViewById(list)).getChildAt(position);
        (target == 0 ? item : item.findViewById(target)).performClick();
        settle();
    }

    private static EditPhotoActivity start(int toolType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class).putExtra("mToolType", toolType);
        return start(EditPhotoActivity.class, intent);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // Added before setup(), so the controller is in the list even if setup() throws. Unlike
        // CustomActivityTest.start, the Intent is used as given and must already name the class.
        STARTED.add(controller);
        T activity = controller.setup().get();
        settle();
        return activity;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void backgroundModeSendsTheColourAndConfirmOpensPreview() throws Exception {
        EditPhotoActivity edit = start(0);
        File result = new File(edit.getExternalCacheDir(), "cache_img.jpg");
        // Removed so that waitFor only passes on a result made during this test.
        result.delete();
        pick(edit, R.id.uploadPick, photo());
        // The tip layout is hidden once a photo has been chosen.
        assertEquals(View.GONE, edit.findViewById(R.id.tipLayout).getVisibility());

        // Position 2 of the first palette is blue 438EDB; the panel only takes clicks after the pick.
        tapListItem(edit, R.id.color_list, 2, R.id.color_box);
        waitFor(result::exists);
        Bitmap shown = BitmapFactory.decodeFile(result.getPath());
        assertEquals(300, shown.getWidth());
        int corner = shown.getPixel(4, 4);
        // 438EDB has red 0x43 = 67 and blue 0xDB = 219, so the corner's blue leads red by well
        // over 60.
        assertTrue(Color.blue(corner) > Color.red(corner) + 60);
        ImageView preview = edit.findViewById(R.id.previewImage);
        waitFor(() -> preview.getDrawable() != null);

        edit.findViewById(R.id.confirmButton).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        // save_type 1 goes with the background mode, and 2 with the size mode below.
        assertEquals(1, next.getIntExtra("save_type", 0));
        assertEquals("换底色", next.getStringExtra("mSpeName"));
        assertTrue(new File(next.getStringExtra("mEditPath")).isFile());
        JSONObject request = new JSONObject(next.getStringExtra("request_bean"));
        assertEquals("438edb", request.getString("bgColor"));
        assertEquals(1, request.getInt("changeBg"));
        assertEquals("", request.getString("base64"));
    }

    @Test
    public void sizeModeSendsThePickedSpec() throws Exception {
        EditPhotoActivity edit = start(1);
        File result = new File(edit.getExternalCacheDir(), "cache_img.jpg");
        result.delete();
        // The spec list is filled after setup, so the test polls until it exists and shows rows
        // before it picks a photo.
        waitFor(() -> edit.findViewById(R.id.size_list) != null
                && ((RecyclerView) edit.findViewById(R.id.size_list)).getChildCount() > 0);
        pick(edit, R.id.uploadPick, photo());
        // The first spec of the first tab: 一寸, 25x35 mm at 300 dpi.
        tapListItem(edit, R.id.size_list, 0, 0);
        waitFor(result::exists);
        Bitmap shown = BitmapFactory.decodeFile(result.getPath());
        // 25 and 35 mm at 300 dpi: 25 × 300 / 25.4 ≈ 295.3 and 35 × 300 / 25.4 ≈ 413.4, which
        // gives 295x413.
        assertEquals(295, shown.getWidth());
        assertEquals(413, shown.getHeight());
        // The photo, the spec list and 确定 share the screen.
        View confirm = edit.findViewById(R.id.confirmButton);
        int[] at = new int[2];
        confirm.getLocationInWindow(at);
        assertTrue(edit.findViewById(R.id.previewImage).getHeight() > 0);
        // The button's bottom must lie within the root view, so the button is not pushed off the
        // screen.
        assertTrue(at[1] + confirm.getHeight() <= confirm.getRootView().getHeight());

        confirm.performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("save_type", 0));
        assertEquals("一寸", next.getStringExtra("mSpeName"));
        JSONObject request = new JSONObject(next.getStringExtra("request_bean"));
        assertEquals(25, request.getInt("mmWidth"));
        assertEquals(413, request.getInt("pxHeight"));
        assertEquals(0, request.getInt("changeBg"));

        // The next spec (二寸, 35x49 mm) is made at its own size, not at the pixels confirm added.
        result.delete();
        tapListItem(edit, R.id.size_list, 1, 0);
        waitFor(result::exists);
        // 49 × 300 / 25.4 ≈ 578.7, so the result is 579 px high.
        assertEquals(579, BitmapFactory.decodeFile(result.getPath()).getHeight());
    }

    @Test
    public void fileSizeModeShowsTheSlider() {
        EditPhotoActivity edit = start(2);
        SeekBar slider = edit.findViewById(R.id.size_seek);
        // isShown() is true only when the slider and all of its parents are visible.
        assertTrue(slider.isShown());
    }

    @Test
    public void withoutExtrasTheScreenCloses() {
        EditPhotoActivity edit = start(EditPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class));
        // No mToolType extra is given, so the screen finishes during setup.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void confirmWithNothingChosenToastsAndStartsNothing() throws Exception {
        EditPhotoActivity edit = start(0);
        // First refusal: no photo has been chosen yet.
        edit.findViewById(R.id.confirmButton).performClick();
        assertEquals("请先选择要编辑的图片", toast());
        pick(edit, R.id.uploadPick, photo());
        // Second refusal: a photo is chosen, but no background colour.
        edit.findViewById(R.id.confirmButton).performClick();
        assertEquals("请选择切换的背景色", toast());
        // Neither click started a screen.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        // The same unreachable-address setup as in EditAgainActivityTest; the colour tap then
        // sends the first request.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("zjz.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        EditPhotoActivity edit = start(0);
        pick(edit, R.id.uploadPick, photo());
        tapListItem(edit, R.id.color_list, 2, R.id.color_box);
        waitFor(() -> "网路链接有误".equals(toast()));
    }
}
