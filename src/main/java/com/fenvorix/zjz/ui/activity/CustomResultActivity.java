/*
 * Shows the cropped photo with its pixel and millimetre size and offers two ways on. readIntent
 * takes the result path, the SizeBean and the original image path. initView loads the result and,
 * on the first layout pass, resizes the preview and thumbnail to the photo's aspect ratio. One
 * button packs the size and result path into JSON and opens PreviewFreeActivity. The other opens
 * EditAgainActivity with the SizeBean and the original path.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.SizeBean;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.weight.vertical_text.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomResultActivity extends BaseActivity implements View.OnClickListener {


    ImageView previewImage;
    ImageView thumbnailImage;
    ImageView cornerImage;
    VerticalTextView heightPxText;
    VerticalTextView heightMmText;
    TextView widthPxText;
    TextView widthMmText;
    RelativeLayout previewContainer;
    RelativeLayout imageContainer;
    private String resultPath;
    private SizeBean sizeBean;
    private String originalPath;
    /**
     * Reused across clicks; each put replaces the same keys, so repeated taps send the latest
     * values.
     */
    private JSONObject resultJson = new JSONObject();

    public CustomResultActivity() {
    }

    /**
     * INVISIBLE rather than GONE keeps the views' space, so the layout does not shift when they
     * appear.
     */
    private void setResultVisible(boolean visible) {
        this.imageContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        this.widthPxText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        this.widthMmText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindViews() {
        this.imageContainer = this.findViewById(R.id.ll_image);
        this.previewImage = this.findViewById(R.id.iv_preview);
        this.thumbnailImage = this.findViewById(R.id.iv_thumbnail);
        this.cornerImage = this.findViewById(R.id.iv_corner);
        this.heightPxText = this.findViewById(R.id.tv_height_px);
        this.heightMmText = this.findViewById(R.id.tv_height_mm);
        this.widthPxText = this.findViewById(R.id.tv_width_px);
        this.widthMmText = this.findViewById(R.id.tv_width_mm);
        this.previewContainer = this.findViewById(R.id.rl_preview);
        this.findViewById(R.id.btnMade).setOnClickListener(this);
        this.findViewById(R.id.btnChange).setOnClickListener(this);
    }

    /**
     * Without a SizeBean nothing is set, and the labels keep their layout text.
     */
    private void showSize() {
        if (this.sizeBean != null) {
            this.setResultVisible(true);
            this.widthPxText.setText(sizeBean.getWidthPx() + "px");
            this.heightPxText.setText(sizeBean.getHeightPx() + "px");
            this.widthMmText.setText(sizeBean.getWidthMm() + "mm");
            this.heightMmText.setText(sizeBean.getHeightMm() + "mm");
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void readIntent() {
        super.readIntent();
        // FLAG_SECURE stops the window content from showing in screenshots and on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        this.resultPath = getIntent().getStringExtra("imagePath");
        this.sizeBean = getIntent().getParcelableExtra("SizeBean");
        this.originalPath = getIntent().getStringExtra("original_path");
        // An empty result path closes the activity, as there is no image to show.
        if (TextUtils.isEmpty(this.resultPath)) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnMade) {
            try {
                // Without a SizeBean the JSON carries only the result file.
                if (sizeBean != null) {
                    resultJson.put("pxWidth",sizeBean.getWidthPx());
                    resultJson.put("pxHeight",sizeBean.getHeightPx());
                    resultJson.put("mmWidth",sizeBean.getWidthMm());
                    resultJson.put("mmHeight",sizeBean.getHeightMm());
                }
                resultJson.put("resultFile",resultPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(this, PreviewFreeActivity.class);
            // Passes a save type of 1, the JSON text, the result path as the edit path and a fixed
            // size name.
            intent.putExtra("save_type",1);
            intent.putExtra("request_bean", resultJson.toString());
            intent.putExtra("mEditPath", resultPath);
            intent.putExtra("mSpeName", "自定义尺寸");
            startActivity(intent);

        } else if (id == R.id.btnChange) {
            // Goes back to editing from the original image, not the cropped one, and keeps the
            // chosen size.
            openActivity(EditAgainActivity.class,
                    new BundleBuilder()
                            .putParcelable("SizeBean", sizeBean)
                            .putString("path", originalPath).build()
            );
        }
    }

    /**
     * Binds the views, sizes the preview to the photo's aspect ratio and loads the result image.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        bindViews();
        setResultVisible(false);
        previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sizing runs only once, on the first layout, when the
                // container has real dimensions.
                CustomResultActivity.this.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Without a SizeBean the preview keeps its layout size.
                if (CustomResultActivity.this.sizeBean == null) {
                    return;
                }
                // The space left after fixed dp margins is fitted by width first. With 600 x 900
                // available and a 295 x 413 px size, the height is 413 * 600 / 295 = 840, which
                // fits, so the preview is 600 x 840.
                int width = CustomResultActivity.this.previewContainer.getWidth() - DensityUtils.dp2px(73.0F);
                int height = CustomResultActivity.this.previewContainer.getHeight() - DensityUtils.dp2px(42.0F);
                int scaledHeight = CustomResultActivity.this.sizeBean.getHeightPx() * width / CustomResultActivity.this.sizeBean.getWidthPx();
                // Too tall for the space, so the height is kept and the width is scaled down from
                // it instead.
                if (scaledHeight > height) {
                    width = CustomResultActivity.this.sizeBean.getWidthPx() * height / CustomResultActivity.this.sizeBean.getHeightPx();
                } else {
                    height = scaledHeight;
                }

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) CustomResultActivity.this.previewImage.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                CustomResultActivity.this.previewImage.setLayoutParams(layoutParams);
                layoutParams = (ConstraintLayout.LayoutParams) CustomResultActivity.this.thumbnailImage.getLayoutParams();
                layoutParams.width = width;
                // The thumbnail has the preview's width and a third of its height, 280 in the
                // example above.
                layoutParams.height = height / 3;
                CustomResultActivity.this.thumbnailImage.setLayoutParams(layoutParams);

            }
        });
        setResultVisible(true);
        showSize();
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_default)
                .error(R.drawable.pic_default)
                .signature(new ObjectKey(System.currentTimeMillis()));
        Glide.with(this)
                .load(resultPath)
                .apply(options)
                .into(previewImage);
    }
}
