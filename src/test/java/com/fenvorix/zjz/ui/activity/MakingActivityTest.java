/*
 * Runs the making screen against the local server's retouch and clothes endpoints, then follows it
 * into BrowseActivity. setUp draws a grey 300 by 400 image with a brown oval and saves it as
 * face.jpg. firstResult() posts that image to /api/cut_check_pic for the ResultBean the screen is
 * launched with. start() launches MakingActivity through its own start method and keeps the
 * controller so tearDown destroys it. corner(), assertColor() and shown() wait for the bitmaps
 * Glide sets and compare their pixels.
 */
package com.fenvorix.zjz.ui.activity;

import static com.fenvorix.zjz.LocalServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.MyApplication;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.MakingJsonBean;
import com.fenvorix.zjz.bean.ResultBean;
import com.fenvorix.zjz.bean.SkinResponse;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.util.ImageUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The making screen against the local retouch/clothes server, and BrowseActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakingActivityTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();
    /**
     * Absolute path of face.jpg, rewritten before each test and passed to every launch.
     */
    private String photo;
    /**
     * Controller of the making screen, or null when a test never launched it.
     */
    private ActivityController<MakingActivity> making;

    @Before
    public void setUp() throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(230, 230, 230));
        Paint p = new Paint();
        p.setColor(Color.rgb(120, 80, 60));
        // The oval reaches the bottom edge but leaves the top-left corner grey, so corner() reads
        // background only.
        c.drawOval(90, 80, 210, 400, p);
        File f = new File(MyApplication.getInstance().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo = f.getAbsolutePath();
    }

    @After
    public void tearDown() {
        if (making != null) {
            making.destroy();
        }
    }

    /** The first result, as the screen before this one gets it: cut_check_pic for spec 101. */
    private ResultBean firstResult() throws Exception {
        // The body is the Gson JSON of a MakingJsonBean carrying the photo in Base64, spec 101 and
        // the making app key.
        String json = new Gson().toJson(new MakingJsonBean(ImageUtil.imageToBase64(photo), 101, MyApplication.APP_KEY_MAKING, 1, 2));
        Request request = new Request.Builder().url(server.baseUrl() + "/api/cut_check_pic")
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(r.body().string(), SkinResponse.class).getResult();
        }
    }

    private MakingActivity start(int specId, ResultBean result) {
        // A bare host activity only serves to capture the intent MakingActivity.start sends.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MakingActivity.start(host, new TabContentBean(specId, "一寸"), result, photo);
        making = Robolectric.buildActivity(MakingActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return making.get();
    }

    /** The colour of the shown bitmap's top-left corner, once Glide has set it. */
    static int corner(ImageView view) throws InterruptedException {
        // Glide sets the drawable asynchronously, so await polls until a BitmapDrawable is
        // present; pixel (2, 2) lies inside the background corner.
        await(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2);
    }

    static void assertColor(int expected, int actual) {
        // Compares the three low bytes one at a time and allows each to differ by under 16, so
        // JPEG noise passes; alpha is not checked. For example, 0x438EDB against 0x418FDD differs
        // by 2, 1 and 2 and passes.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 16);
        }
    }

    static Bitmap shown(ImageView view, Drawable before) throws InterruptedException {
        // Waits for a bitmap other than before, so a call made after a change sees the new image
        // rather than the old one.
        await(() -> view.getDrawable() instanceof BitmapDrawable && view.getDrawable() != before);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void backgroundsRetouchAndForwardToBrowse() throws Exception {
        ResultBean first = firstResult();
        MakingActivity a = start(101, first);
        assertColor(0x438EDB, corner(a.ivImg));

        // A red background shows a red corner and makes index 2 of the watermarked URL list the
        // big image.
        a.rbRed.performClick();
        Drawable blue = a.ivImg.getDrawable();
        assertColor(Color.RED, shown(a.ivImg, blue).getPixel(2, 2));
        assertEquals(first.getImg_wm_url_list().get(2), a.mBigImageUrl);

        // Progress 4 shows as level 4. The skin button replaces mImgList entry 2 once the server
        // answers, and white then shows entry 1.
        a.seekBar.setProgress(4);
        assertEquals("4级", a.maxLevel.getText().toString());
        a.btnSkin.performClick();
        await(() -> !a.mImgList.get(2).equals(first.getImg_wm_url_list().get(2)));
        a.rbWhite.performClick();
        assertEquals(a.mImgList.get(1), a.mBigImageUrl);

        a.ivForward.performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        // Forward sends mFileList entry 1, which differs from the first result's file name, so the
        // retouched file reaches BrowseActivity along with the making key.
        assertEquals(a.mFileList.get(1), browse.getStringExtra("image"));
        assertNotEquals(first.getFile_name().get(1), browse.getStringExtra("image"));
        assertEquals(MyApplication.APP_KEY_MAKING, browse.getStringExtra("appKey"));
        BrowseActivity b = Robolectric.buildActivity(BrowseActivity.class, browse).setup().get();
        ImageView image = b.findViewById(R.id.browse_image);
        Bitmap photoShown = shown(image, null);
        // The print button swaps the portrait photo for a sheet wider than it is tall.
        b.findViewById(R.id.browse_print).performClick();
        Bitmap sheet = shown(image, image.getDrawable());
        assertTrue(photoShown.getHeight() > photoShown.getWidth());
        assertTrue(sheet.getWidth() > sheet.getHeight());

        a.ivBack.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuShowsOnePanel() throws Exception {
        MakingActivity a = start(101, firstResult());
        // Each menu button shows its own panel and hides the one shown before.
        a.rbSkinCare.performClick();
        assertEquals(View.GONE, a.replaceView.getVisibility());
        assertEquals(View.VISIBLE, a.skinView.getVisibility());
        a.rbClothes.performClick();
        assertEquals(View.GONE, a.skinView.getVisibility());
        assertEquals(View.VISIBLE, a.clothesView.getVisibility());
        a.rbReplaceBg.performClick();
        assertEquals(View.VISIBLE, a.replaceView.getVisibility());
        assertEquals(View.GONE, a.clothesView.getVisibility());
    }

    @Test
    public void clothesPickSendsClothesChangeAndHeaderTheRetouch() throws Exception {
        MakingActivity a = start(101, firstResult());
        a.rbClothes.performClick();
        // Moves to page 2 and idles so the ViewPager lays out its pages. The page with eight items
        // is taken as the list, since ViewPager children are not kept in page order.
        a.mViewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView men = (RecyclerView) a.mViewPager.getChildAt(a.mViewPager.getChildCount() - 1);
        for (int i = 0; i < a.mViewPager.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) a.mViewPager.getChildAt(i);
            if (page.getAdapter().getItemCount() == 8) men = page;
        }
        assertEquals(8, men.getAdapter().getItemCount());
        // Picking item 2 marks it selected and sets isChange. Image 0 then becomes the big image,
        // and forward sends the tailoring key.
        men.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(men.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.method_container).isSelected());
        await(() -> a.isChange);
        assertEquals(a.mImgList.get(0), a.mBigImageUrl);
        a.ivForward.performClick();
        assertEquals(MyApplication.APP_KEY_TAILORING, shadowOf(a).getNextStartedActivity().getStringExtra("appKey"));

        String clothed = a.mImgList.get(0);
        // select_button0 on item 0 clears the clothes change: isChange returns to false, image 0
        // is replaced and item 2 loses its selection.
        men.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_button0).performClick();
        await(() -> !a.isChange);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotEquals(clothed, a.mImgList.get(0));
        assertTrue(!men.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.method_container).isSelected());
    }

    @Test
    public void serverErrorCodeShowsItsError() throws Exception {
        // Spec 999 makes the server answer the skin request with an error code, whose message
        // becomes the toast.
        MakingActivity a = start(999, firstResult());
        a.btnSkin.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("规格不存在", ShadowToast.getTextOfLatestToast());
    }
}
