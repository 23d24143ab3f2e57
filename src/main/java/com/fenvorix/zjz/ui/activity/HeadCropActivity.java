/*
 * Lets the user position a crop frame over the image named by the path extra, then cuts the
 * covered region out of the full-resolution bitmap and returns it. cropBitmap maps the frame's
 * cover rectangle from the coordinates cropFrame reports to bitmap pixels and copies that region
 * into a new bitmap. saveCroppedBitmap writes it as a JPEG to a fixed cache file, sets result code
 * 1112 with the path under img_path, and finishes. The confirm button and the title bar's right
 * text both trigger the same crop.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aries.ui.view.radius.RadiusTextView;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.weight.HeadCropFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import toast.ToastUtils;

public class HeadCropActivity extends BaseActivity{

    HeadCropFrameLayout cropFrame;
    RadiusTextView confirmButton;

    private String imagePath;

    private void cropBitmap() {
        Bitmap originalBitmap = cropFrame.getBitmap();

        float cropX = cropFrame.getCoverX();
        float cropY = cropFrame.getCoverY();
        float cropWidth = cropFrame.getCoverW();
        float cropHeight = cropFrame.getCoverH();

        float bitmapWidth = originalBitmap.getWidth();
        float bitmapHeight = originalBitmap.getHeight();
        // Scale converts from the image size cropFrame reports to bitmap pixels. A 2000-pixel-wide
        // bitmap reported as 500 wide gives scaleX 4, so a cover at x 50 with width 300 reads
        // source columns 200 to 1400.
        float scaleX = bitmapWidth / cropFrame.getImageWidth();
        float scaleY = bitmapHeight / cropFrame.getImageHeight();

        int targetWidth = (int) (cropWidth * scaleX);
        int targetHeight = (int) (cropHeight * scaleY);

        Bitmap croppedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        // Source and destination rectangles are the same size, so the region is copied without
        // resampling.
        new Canvas(croppedBitmap).drawBitmap(
                originalBitmap,
                new Rect(
                        (int) (cropX * scaleX),
                        (int) (cropY * scaleY),
                        (int) (cropX * scaleX + targetWidth),
                        (int) (cropY * scaleY + targetHeight)
                ),
                new Rect(0, 0, targetWidth, targetHeight),
                null
        );

        saveCroppedBitmap(croppedBitmap);
    }

    private void initViews() {
        cropFrame = findViewById(R.id.head_crop_layout);
        confirmButton = findViewById(R.id.head_crop_confirm);
    }

    private void onConfirmClick(View v) {
        cropBitmap();
    }

    private void onCropClick(View v) {
        cropBitmap();
    }

    private void saveCroppedBitmap(Bitmap bitmap) {
        try {
            File cacheFile = new File(context.getExternalCacheDir() + "/cache_img.jpg");
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                e.getMessage();
            }

            FileOutputStream fos = new FileOutputStream(cacheFile);
            // Writes at quality 100. The cropped bitmap is recycled after writing because only the
            // file path is handed back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            bitmap.recycle();

            Intent resultIntent = new Intent();
            resultIntent.putExtra("img_path", cacheFile.getAbsolutePath());
            setResult(1112, resultIntent);
            finish();

        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("图片裁剪失败");
        }
    }

    @Override
    protected void initListener() {
        titleBar.setOnRightTextClickListener(this::onCropClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_head_crop;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();

        imagePath = getIntent().getStringExtra("path");
        // Without a path there is nothing to load, so the screen closes before touching cropFrame.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.show("图片地址有误");
            finish();
            return;
        }

        cropFrame.loadImage(imagePath);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected void onDestroy() {
        // Releases the source bitmap held by cropFrame when the screen is destroyed.
        if (cropFrame != null && cropFrame.getBitmap() != null) {
            cropFrame.getBitmap().recycle();
        }
        super.onDestroy();
    }
}
