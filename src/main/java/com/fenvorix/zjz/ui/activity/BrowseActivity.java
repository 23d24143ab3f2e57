/*
 * Receives the preview URLs through startActivity's extras and loads the big photo into the image
 * first. The radio group above the image then swaps between the print-sheet URL and the big photo,
 * reloading through Glide on each change. Only the two URL fields are kept as state; the listener
 * reads them whenever the checked option changes.
 */
package com.fenvorix.zjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;

/**
 * Shows a finished photo and its print sheet from their preview URLs; the switch above the image
 * picks which one is shown.
 */
public class BrowseActivity extends BaseActivity {
    private static final String IMAGE = "image";
    private static final String BIG_IMAGE_URL = "bigImageUrl";
    private static final String TYPOGRAPHY_IMAGE_URL = "typographyImageUrl";
    private static final String IS_CHANGE = "isChange";
    private static final String APP_KEY = "appKey";

    private String mBigImageUrl;
    private String mTypographyImageUrl;

    /**
     * Packs all five values as extras under the key constants above and starts the screen from the
     * given activity.
     */
    public static void startActivity(Activity activity, String image, String bigImageUrl, String typographyImageUrl,
                                     boolean isChange, String appKey) {
        Intent intent = new Intent(activity, BrowseActivity.class);
        intent.putExtra(IMAGE, image);
        intent.putExtra(BIG_IMAGE_URL, bigImageUrl);
        intent.putExtra(TYPOGRAPHY_IMAGE_URL, typographyImageUrl);
        intent.putExtra(IS_CHANGE, isChange);
        intent.putExtra(APP_KEY, appKey);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse;
    }

    @Override
    protected void initData() {
        // Both URLs are read once here and reused by every later switch change.
        mBigImageUrl = getIntent().getStringExtra(BIG_IMAGE_URL);
        mTypographyImageUrl = getIntent().getStringExtra(TYPOGRAPHY_IMAGE_URL);
    }

    @Override
    protected void initView() {
        ImageView image = findViewById(R.id.browse_image);
        RadioGroup group = findViewById(R.id.browse_switch);
        // Any checked id other than browse_print falls back to the big photo, so the switch only
        // ever chooses between the two URLs.
        group.setOnCheckedChangeListener((radioGroup, checkedId) ->
                Glide.with(this).load(checkedId == R.id.browse_print ? mTypographyImageUrl : mBigImageUrl).into(image));
        // The first load always shows the big photo, whichever option the layout has checked at
        // start.
        Glide.with(this).load(mBigImageUrl).into(image);
    }
}
