/*
 * Posts the caller's request bean, with the edited photo's Base64 added, to the id-photo server
 * and crops the whole-photo answer to the frame recorded in SizeBean. The first call, with preview
 * 1, shows the cropped bitmap. Save reruns the same request with preview 0 for VIPs and writes the
 * crop to the album. Decoding and cropping run on OkHttp's background thread, and only the
 * finished bitmap or a message is passed to the UI thread. A request that cannot be built closes
 * the screen before any call.
 */
package com.fenvorix.zjz.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.ShiliuBean;
import com.fenvorix.zjz.bean.SizeBean;
import com.fenvorix.zjz.utils.AlbumSaver;
import com.fenvorix.zjz.utils.Base64FileUtils;
import com.fenvorix.zjz.utils.ServerUrl;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import config.AppConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import toast.ToastUtils;

/**
 * EditAgainActivity's preview (extras SizeBean, request_bean, mEditPath, mSpeName): puts the Base64
 * of mEditPath into the request, asks the id-photo server, cuts the whole-photo result to the
 * SizeBean's cover position and size and shows it. Save is for VIPs (others go to VipActivity): it
 * asks again without the watermark (preview 0), cuts that result the same way and saves it to the
 * album.
 */
public class PreviewCropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Frame and output size used by cutToCover for both the preview and the saved photo.
     */
    private SizeBean sizeBean;
    /**
     * Built once in initView; makePhoto only changes its preview field between the show and save
     * calls.
     */
    private JSONObject request;
    private ImageView previewImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_crop;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sizeBean = getIntent().getParcelableExtra("SizeBean");
        String editPath = getIntent().getStringExtra("mEditPath");
        titleBar.setTitleMainText(getIntent().getStringExtra("mSpeName"));
        previewImage = findViewById(R.id.iv_preview);
        findViewById(R.id.save_button).setOnClickListener(this);
        try {
            // The catch below covers JSON errors and null pointers raised while building the
            // request; either ends the screen with a failure toast.
            request = new JSONObject(getIntent().getStringExtra("request_bean"));
            request.put("base64", Base64FileUtils.fileToBase64(editPath));
        } catch (JSONException | NullPointerException e) {
            ToastUtils.show("制作失败");
            finish();
            // The return keeps makePhoto from running on a request that was never built.
            return;
        }
        makePhoto(1);
    }

    @Override
    public void onClick(View v) {
        // No free-save flag is read here; only VIP status unlocks the clean photo.
        if (!AppConfig.getInstance().isVip()) {
            openActivity(VipActivity.class);
            return;
        }
        makePhoto(0);
    }

    /** preview 1 shows the watermarked cut, 0 saves the clean cut to the album. */
    private void makePhoto(int preview) {
        try {
            // The same request object is reused, so only preview differs between the show and save
            // calls.
            request.put("preview", preview);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        Request httpRequest = new Request.Builder()
                .url(ServerUrl.of("https://www.shiliuai.com/api/id_photo/v1"))
                .addHeader("APIKEY", "YOUR_API_KEY")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString()))
                .build();
        new OkHttpClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> {
                    hideLoading();
                    ToastUtils.show("网路链接有误");
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                Bitmap cut = null;
                // Default text for any failure the server does not explain, including parse and
                // decode errors.
                String message = "制作失败";
                try {
                    ShiliuBean bean = new Gson().fromJson(response.body().string(), ShiliuBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        byte[] bytes = Base64.decode(bean.getResult_base64(), Base64.DEFAULT);
                        // If the bytes do not decode, decodeByteArray returns null, cutToCover
                        // throws on it, and the catch leaves cut null.
                        cut = cutToCover(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), sizeBean);
                    } else if (bean != null && !TextUtils.isEmpty(bean.getMsg_cn())) {
                        // A non-zero code that carries a server message replaces the default text.
                        message = bean.getMsg_cn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = cut;
                final String failure = message;
                runOnUiThread(() -> {
                    hideLoading();
                    // A null bitmap always shows the failure text, whichever preview was asked
                    // for.
                    if (result == null) {
                        ToastUtils.show(failure);
                    } else if (preview == 1) {
                        previewImage.setImageBitmap(result);
                    } else {
                        // saveToAlbum's boolean result picks the success or the failure toast.
                        ToastUtils.show(AlbumSaver.saveToAlbum(PreviewCropActivity.this, result) ? "图片已保存到相册" : "保存失败");
                    }
                });
            }
        });
    }

    /**
     * The result is the whole photo as EditAgainActivity showed it (coverW x coverH on screen, the
     * frame at coverX, coverY and 1/proportion of the image in size). That frame's part of the result
     * is drawn at widthPx x heightPx.
     */
    static Bitmap cutToCover(Bitmap result, SizeBean size) {
        // Screen-to-result scale on each axis: a 1200x1600 result shown as 300x400 gives 4 on
        // both.
        float scaleX = (float) result.getWidth() / size.getCoverW();
        float scaleY = (float) result.getHeight() / size.getCoverH();
        // The frame's screen offset in result pixels: coverX 30 and coverY 40 at scale 4 become
        // left 120 and top 160.
        int left = Math.round(size.getCoverX() * scaleX);
        int top = Math.round(size.getCoverY() * scaleY);
        // The frame spans 1/proportion of the result on each axis: with proportion 2 that is
        // 600x800, so the source runs from 120,160 to 720,960.
        Rect source = new Rect(left, top, left + (int) Math.round(result.getWidth() / size.getProportionW()),
                top + (int) Math.round(result.getHeight() / size.getProportionH()));
        // A new bitmap at the spec's pixel size; drawBitmap scales the source rectangle into it,
        // so the output takes widthPx x heightPx whatever the source shape.
        Bitmap cut = Bitmap.createBitmap(size.getWidthPx(), size.getHeightPx(), Bitmap.Config.ARGB_8888);
        new Canvas(cut).drawBitmap(result, source, new Rect(0, 0, size.getWidthPx(), size.getHeightPx()), null);
        return cut;
    }
}
