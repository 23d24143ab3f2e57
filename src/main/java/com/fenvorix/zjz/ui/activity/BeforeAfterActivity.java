/*
 * Shows a built-in before/after demo whose slider moves on its own, then sends a gallery image on
 * to PictureProcessingActivity. setupViews loads the two demo bitmaps and posts slideRunnable on
 * the main-thread handler, which re-posts itself until the slider reaches its limit. The action
 * button calls openPicker(0), and any tab other than index 1 starts ACTION_PICK with request code
 * 0. onActivityResult passes a successful request-0 result to handlePickedImage. That method
 * resolves a file path for compressImage, which compresses on a worker thread and opens the next
 * screen back on the UI thread.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.aries.ui.view.radius.RadiusTextView;
import com.talvinia.views.beforeafter.CustomBeforeAfter;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.utils.StorageUtil;
import com.fenvorix.zjz.utils.UriPathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public class BeforeAfterActivity extends BaseActivity {

    CustomBeforeAfter beforeAfterView;
    ImageView hintImage;
    FrameLayout container;
    RadiusTextView actionButton;
    /**
     * Both pixel sizes are filled in setupViews from 360dp and 34dp; the automatic slide stops at
     * sliderMaxPx minus twice sliderMarginPx.
     */
    private int sliderMaxPx = 0;
    private float sliderMarginPx = 0.0f;
    /**
     * Pixels moved so far; each tick adds slideStep (5) and then waits slideDelayMs (10ms) before
     * the next one.
     */
    private float slideProgress = 0.0f;
    private float slideStep = 5.0f;
    private long slideDelayMs = 10L;
    private Handler handler = new Handler(Looper.getMainLooper());
    // Moves the slider step by step to its end, then lets the user drag it.
    private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // If either reference is missing, the tick ends without re-posting itself.
            if (BeforeAfterActivity.this.beforeAfterView != null && BeforeAfterActivity.this.handler != null) {
                // Example: if the conversions give 1080 and 102 px, the limit is 876, so progress
                // runs 0, 5, ... 875 and then 880, which is 176 ticks of about 10ms each before
                // dragging is turned on.
                if (BeforeAfterActivity.this.slideProgress < sliderMaxPx - (sliderMarginPx * 2.0f)) {
                    BeforeAfterActivity.this.slideProgress += BeforeAfterActivity.this.slideStep;
                    // The view is given the fixed step on every tick, not the running total held
                    // in slideProgress.
                    BeforeAfterActivity.this.beforeAfterView.setBeforeAfterSliderX(BeforeAfterActivity.this.slideStep);
                    BeforeAfterActivity.this.handler.postDelayed(this, BeforeAfterActivity.this.slideDelayMs);
                    return;
                }
                BeforeAfterActivity.this.beforeAfterView.setMoveEnabled(true);
                // Removing callbacks clears any copy still queued, so no further tick follows.
                BeforeAfterActivity.this.handler.removeCallbacks(this);
            }
        }
    };
    private void handlePickedImage(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            showToast("选择图片失败");
            return;
        }

        try {
            String imagePath = uri.toString();
            if (imagePath.startsWith("content://")) {
                imagePath = UriPathUtil.getPath(this, Uri.parse(imagePath));
            }

            if (!TextUtils.isEmpty(imagePath)) {
                compressImage(imagePath);
            } else {
                showToast("图片获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片获取失败");
        }
    }

    /**
     * Runs Luban on a new thread. The ignoreBy value is in kilobytes, so Luban leaves images under
     * about 3MB uncompressed.
     */
    private void compressImage(final String imagePath) {
        new Thread() {
            @Override
            public void run() {
                List<String> imagePaths = new ArrayList<>();
                imagePaths.add(imagePath);
                List<File> compressedImages = new ArrayList<>();

                try {
                    compressedImages.addAll(Luban.with(context)
                        .load(imagePaths)
                        .ignoreBy(3 * 1024)
                        .get());
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    // The finally block opens the result even after an IOException; with an empty
                    // list, openResult falls back to the original path.
                    runOnUiThread(() -> openResult(imagePath, compressedImages));
                }
            }

            // Uses the first compressed file when Luban returned one, otherwise imagePath, and
            // passes it with the literal 4 and the fixed remaining arguments.
            private void openResult(String imagePath, List<File> compressedImages) {
                String resultPath = imagePath;
                if (!compressedImages.isEmpty()) {
                    resultPath = compressedImages.get(0).getAbsolutePath();
                }
                PictureProcessingActivity.launch(
                    BeforeAfterActivity.this,
                    4,
                    resultPath,
                    null,
                    0,
                    0,
                    ""
                );
            }
        }.start();
    }

    /**
     * Stops with a toast when StorageUtil reports no SD card; otherwise it calls openPicker with
     * 0, the request code that onActivityResult accepts.
     */
    private void startPickImage() {
        if (!StorageUtil.isSdCardAvailable()) {
            showToast("SD卡不可用，请检查");
            return;
        }
        openPicker(0);
    }

    private void onPickClick(View view) {
        startPickImage();
    }

    @Override
    protected void onTabSelected(int index) {
        super.onTabSelected(index);
        // Index 1 opens the camera screen with a null tab_content_bean. Every other index starts
        // the system image picker with request code 0, so its result takes the same path as the
        // action button.
        if(index==1){
            navigateTo(CameraZjzActivity.class,new BundleBuilder().putParcelable("tab_content_bean", null).build());
        }else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void initTitle() {
        SpecAnalytics.setTitle("照片修复");
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_before_after;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 0) {
            handlePickedImage(data);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstance) {
        beforeAfterView = findViewById(R.id.before_after_view);
        hintImage = findViewById(R.id.image_left_hand);
        container = findViewById(R.id.container1);
        actionButton = findViewById(R.id.button_photo_repair);
        sliderMaxPx = DensityUtils.dp2px(360f);
        sliderMarginPx = DensityUtils.dp2px(34f);
        this.beforeAfterView.setBeforeImage(BitmapFactory.decodeResource(getResources(), R.drawable.repair_demo_before));
        this.beforeAfterView.setAfterImage(BitmapFactory.decodeResource(getResources(), R.drawable.repair_demo_after));
        // The drag limit is the maximum minus one margin, while the automatic slide stops at the
        // maximum minus two margins.
        this.beforeAfterView.setDistanceMax((int) (sliderMaxPx - sliderMarginPx));
        this.hintImage.setImageResource(R.mipmap.icon_hand_hint);
        // Progress is reset before the first tick is posted, which runs slideDelayMs after setup.
        this.slideProgress = 0.0f;
        handler.postDelayed(slideRunnable,slideDelayMs);
        actionButton.setOnClickListener(this::onPickClick);
    }
}
