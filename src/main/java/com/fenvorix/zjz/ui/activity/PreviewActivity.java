/*
 * Builds a JSON request from the caller's request bean plus the Base64 of the edited photo, then
 * posts it to the id-photo server with preview 1 to show a marked preview. Save repeats the post
 * with preview 0 when it is allowed. Both calls share requestJson, so the second only changes the
 * preview field. The answer is parsed and its Base64 result written to a cache file on OkHttp's
 * background thread, and onResult then shows it, saves it or reports failure on the UI thread.
 */
package com.fenvorix.zjz.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.FreeEvent;
import com.fenvorix.zjz.bean.ShiliuBean;
import com.fenvorix.zjz.utils.AlbumSaver;
import com.fenvorix.zjz.utils.Base64FileUtils;
import com.fenvorix.zjz.utils.ServerUrl;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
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
 * Shows the photo the id-photo server makes from "request_bean" with the Base64 of "mEditPath",
 * and the spec name "mSpeName". Save is allowed when "is_Free" is set or the user is VIP: it asks
 * again with preview=0 and saves the unmarked result to the album; a free save posts FreeEvent.
 * Otherwise Save opens VipActivity.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One request object for the whole screen; requestPhoto only overwrites its preview field
     * between calls.
     */
    private JSONObject requestJson;
    /**
     * True only while the caller's free save is unused; onResult clears it after the first
     * successful free save, so later saves need VIP.
     */
    private boolean isFree;
    private ImageView previewImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        isFree = getIntent().getBooleanExtra("is_Free", false);
        String specName = getIntent().getStringExtra("mSpeName");
        titleBar.setTitleMainText("预览");
        ((TextView) findViewById(R.id.tv_spec_name)).setText(specName);
        previewImage = findViewById(R.id.iv_preview);
        findViewById(R.id.save_button).setOnClickListener(this);
        try {
            String requestBean = getIntent().getStringExtra("request_bean");
            // A missing or empty bean starts from an empty object instead of failing the JSON
            // parse.
            requestJson = TextUtils.isEmpty(requestBean) ? new JSONObject() : new JSONObject(requestBean);
            requestJson.put("base64", Base64FileUtils.fileToBase64(getIntent().getStringExtra("mEditPath")));
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure leaves an empty request, and the preview call below still goes out
            // with it, so the server's answer decides what is shown.
            requestJson = new JSONObject();
        }
        // The marked preview is requested as soon as the screen is built.
        requestPhoto(1);
    }

    @Override
    public void onClick(View v) {
        // Free or VIP users get the unmarked photo; everyone else is sent to VipActivity and
        // nothing is requested.
        if (isFree || AppConfig.getInstance().isVip()) {
            requestPhoto(0);
        } else {
            openActivity(VipActivity.class);
        }
    }

    /** preview 1: the marked preview, shown; preview 0: the unmarked photo, saved to the album. */
    private void requestPhoto(int preview) {
        try {
            // Overwrites the flag in the shared request, so the save call reuses the same base64
            // and spec fields as the preview.
            requestJson.put("preview", preview);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson.toString());
        Request request = new Request.Builder()
                .url(ServerUrl.of("https://www.shiliuai.com/api/id_photo/v1"))
                .addHeader("Content-type", "application/json")
                .addHeader("APIKEY", "YOUR_API_KEY")
                .post(body)
                .build();
        // A new client per call; the callbacks arrive off the UI thread, so every view change
        // below goes through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> {
                    hideLoading();
                    ToastUtils.show("网路链接有误");
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String result = response.body().string();
                File file = null;
                ShiliuBean bean = null;
                try {
                    bean = new Gson().fromJson(result, ShiliuBean.class);
                    // Success is judged by the parsed bean's code, 0 meaning a result was made.
                    if (bean != null && bean.getCode() == 0) {
                        // Preview and save results use different cache names, so saving never
                        // overwrites the file the preview is showing.
                        file = saveResult(bean.getResult_base64(), preview == 1 ? "preview_img.jpg" : "save_img.jpg");
                    }
                } catch (Exception e) {
                    // Any parse, decode or write error leaves file null, which onResult reports as
                    // a failure.
                    e.printStackTrace();
                }
                final File resultFile = file;
                final ShiliuBean resultBean = bean;
                // The results are copied into finals so the lambda can capture them for the UI
                // thread.
                runOnUiThread(() -> onResult(preview, resultBean, resultFile));
            }
        });
    }

    private void onResult(int preview, ShiliuBean bean, File file) {
        hideLoading();
        // No file means failure: the server's Chinese message when it has one, otherwise a generic
        // text.
        if (file == null) {
            ToastUtils.show(bean == null || TextUtils.isEmpty(bean.getMsg_cn()) ? "制作失败" : bean.getMsg_cn());
        } else if (preview == 1) {
            // The time signature forces Glide to reload, since preview_img.jpg keeps the same path
            // on every request.
            Glide.with(this).load(file.getAbsolutePath())
                    .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                    .into(previewImage);
        } else if (AlbumSaver.saveFile(this, file, "image/jpeg")) {
            ToastUtils.show("图片已保存到相册");
            if (isFree) {
                // The free save is used up; the creating screen learns it through FreeEvent.
                isFree = false;
                EventBus.getDefault().post(new FreeEvent());
            }
        } else {
            ToastUtils.show("保存失败");
        }
    }

    /**
     * Decodes the server's Base64 and writes it to the external cache under the given name,
     * replacing any earlier file; the stream closes even if the write fails, and the IOException
     * goes to the caller.
     */
    private File saveResult(String base64Data, String name) throws IOException {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        File file = new File(getExternalCacheDir(), name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        }
        return file;
    }
}
