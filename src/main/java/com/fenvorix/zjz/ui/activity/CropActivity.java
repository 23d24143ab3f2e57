/*
 * Crops the image named in the intent to the size held by the SizeBean extra and passes the result
 * on. initView loads the image into the CropFrameLayout. A tap on the crop button maps the
 * layout's cover rectangle from displayed-image coordinates to bitmap pixels and draws that
 * region, scaled, into a new bitmap of the target pixel size. That bitmap is written as a JPEG to
 * a fixed cache file, and CustomResultActivity opens with the SizeBean, the new path and the
 * original path.
 */
package com.fenvorix.zjz.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aries.ui.view.radius.RadiusTextView;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.SizeBean;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.weight.CropFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import toast.ToastUtils;

public class CropActivity extends BaseActivity implements View.OnClickListener {

    CropFrameLayout cropFrameLayout;
    RadiusTextView confirmButton;
    private SizeBean sizeBean;
    private String imagePath;

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_corp;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCrop) {
            cropImage();
        }
    }

    @Override
    protected void onDestroy() {
        // The crop layout owns this bitmap and it is recycled only here, so nothing may draw from
        // it after this point.
        if (cropFrameLayout != null && cropFrameLayout.getBitmap() != null) {
            cropFrameLayout.getBitmap().recycle();
        }
        super.onDestroy();
    }

    /**
     * Binds the views and loads the image to crop.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        cropFrameLayout = findViewById(R.id.clip_frame_layout);
        confirmButton = findViewById(R.id.btnCrop);
        confirmButton.setOnClickListener(this);
        imagePath = getIntent().getStringExtra("imagePath");
        sizeBean = getIntent().getParcelableExtra("SizeBean");
        // With no path there is nothing to crop, so the activity closes before the layout is given
        // an image.
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }
        cropFrameLayout.setImage(sizeBean, imagePath);
    }

    private void cropImage() {
        showLoading();
        Bitmap originalBitmap = cropFrameLayout.getBitmap();
        float cropX = cropFrameLayout.getCoverX();
        float cropY = cropFrameLayout.getCoverY();
        float cropWidth = cropFrameLayout.getCoverW();
        float cropHeight = cropFrameLayout.getCoverH();

        float originalWidth = originalBitmap.getWidth();
        float originalHeight = originalBitmap.getHeight();
        // Ratio of real bitmap pixels to the displayed image size; a 3000 px wide bitmap shown
        // 1000 wide gives scaleX 3.
        float scaleX = originalWidth / cropFrameLayout.getImageWidth();
        float scaleY = originalHeight / cropFrameLayout.getImageHeight();
        int outputWidth = sizeBean.getWidthPx();
        int outputHeight = sizeBean.getHeightPx();
        // Records in the SizeBean the cover position, the displayed image size and the zoom ratios
        // (displayed size divided by cover size) before it is passed on.
        sizeBean.setPosition((int) cropX, (int) cropY, cropFrameLayout.getImageWidth(), cropFrameLayout.getImageHeight(), cropFrameLayout.getImageWidth() / cropWidth,
                cropFrameLayout.getImageHeight() / cropHeight);

        Bitmap cuttedBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cuttedBitmap);
        Rect destRect = new Rect(0, 0, outputWidth, outputHeight);
        // Cover rectangle in bitmap pixels: with scaleX 3, cover x 100 and cover width 300, the
        // source spans 300 to 1200. drawBitmap stretches it to fill destRect whatever the aspect
        // of either.
        Rect sourceRect = new Rect((int) (cropX * scaleX), (int) (cropY * scaleY), (int) (cropX * scaleX + (int) (cropWidth * scaleX)), (int) (cropY * scaleY + (int) (cropHeight * scaleY)));
        canvas.drawBitmap(originalBitmap, sourceRect, destRect, null);
        saveCroppedBitmap(cuttedBitmap);
    }

    private void saveCroppedBitmap(Bitmap cuttedBitmap) {
        File file;
        try {
            // The name is fixed and any old file is deleted first, so each crop overwrites the
            // previous result at the same path.
            file = new File(getExternalCacheDir() + "/cache_cropimg.jpg");
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                e.getMessage();
            }
            // If the file could not be created, opening the stream throws and the outer catch
            // hides the loading dialog and shows a failure toast.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            cuttedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            // Recycled only after compress has written it out; the next screen loads the copy on
            // disk.
            cuttedBitmap.recycle();
            openActivity(CustomResultActivity.class,
                    new BundleBuilder()
                            .putParcelable("SizeBean", sizeBean)
                            .putString("imagePath", file.getAbsolutePath())
                            .putString("original_path", imagePath)
                            .build());
            dismissLoading();
        } catch (IOException e) {
            e.printStackTrace();
            dismissLoading();
            ToastUtils.show("图片裁剪失败");
        }
    }
}
