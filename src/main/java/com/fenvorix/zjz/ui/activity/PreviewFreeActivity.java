/*
 * Picks the image path from resultFile in the request bean, falling back to the mEditPath extra,
 * and shows that file. Save copies the same file to the album, with no VIP check and no server
 * call.
 */
package com.fenvorix.zjz.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.utils.AlbumSaver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import toast.ToastUtils;

/**
 * Shows an already finished local image and saves it to the album for free. Extras (from
 * ChangeBgActivity and CustomResultActivity): "request_bean" (JSON holding "resultFile"),
 * "mEditPath" (the same file) and "mSpeName" (the title).
 */
public class PreviewFreeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in initView and used both for showing and for every save.
     */
    private String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_free;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The default path, kept when the bean is empty, cannot be parsed, or has no resultFile.
        imagePath = getIntent().getStringExtra("mEditPath");
        String requestBean = getIntent().getStringExtra("request_bean");
        if (!TextUtils.isEmpty(requestBean)) {
            try {
                // optString hands back imagePath itself when resultFile is absent, so the earlier
                // value survives.
                imagePath = new JSONObject(requestBean).optString("resultFile", imagePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        titleBar.setTitleMainText(getIntent().getStringExtra("mSpeName"));
        ImageView previewImage = findViewById(R.id.iv_preview);
        // The callers reuse one cache file name, so a time signature keeps Glide from showing an
        // earlier image.
        Glide.with(this)
                .load(imagePath)
                .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                .into(previewImage);
        findViewById(R.id.save_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty path skips the saver and shows the failure toast; each tap saves again, with no
        // limit.
        if (!TextUtils.isEmpty(imagePath) && AlbumSaver.saveFile(this, new File(imagePath), "image/jpeg")) {
            ToastUtils.show("图片已保存到相册");
        } else {
            ToastUtils.show("保存失败");
        }
    }
}
