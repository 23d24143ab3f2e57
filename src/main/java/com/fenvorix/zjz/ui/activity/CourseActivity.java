/*
 * Shows a swipeable four-page guide with a row of dots that tracks the current page, plus a button
 * that leads to the camera screen. initPage builds the page index list, hands it and the image ids
 * to CourseAdapter, then adds the dots and the page listener. The button checks the camera and SD
 * card, then requests permission with code 1, which onPermissionGranted turns into opening
 * CameraZjzActivity.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.CourseAdapter;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.utils.CameraUtil;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity implements View.OnClickListener {

    ViewPager viewPager;
    LinearLayout indicatorLayout;

    private CourseAdapter pagerAdapter;
    /**
     * One dot per entry of pageImageIds, in the same order, so a page index can address its dot
     * directly.
     */
    private List<ImageView> indicatorViews = new ArrayList<>();
    /**
     * Holds 0..3, one entry per image id; its size is the modulus used when mapping a selected
     * position to a dot.
     */
    private List<Integer> pageIndices = new ArrayList<>();

    private int[] pageImageIds = {R.mipmap.course_page1, R.mipmap.course_page2, R.mipmap.course_page3, R.mipmap.course_page4};

    @Override
    protected int getLayoutId() {
        return R.layout.activty_course;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zjz:
                checkCameraAndCapture();
                break;
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.viewpager);
        indicatorLayout = findViewById(R.id.ll_points);
        findViewById(R.id.zjz).setOnClickListener(this);

        if (pageIndices == null) {
            pageIndices = new ArrayList<>();
        }
        for (int i = 0; i < pageImageIds.length; i++) {
            pageIndices.add(i);
        }

        pagerAdapter = new CourseAdapter(pageIndices, pageImageIds, this);
        viewPager.setAdapter(pagerAdapter);

        addPageIndicators();
        setupPageChangeListener();
    }

    private void checkCameraAndCapture() {
        // Camera availability is checked before storage, so a missing camera shows its own message
        // even when the SD card is also unavailable.
        if (!CameraUtil.isCameraAvailable(context)) {
            showToast("相机未就绪，请检查");
        } else if (!StorageUtil.isSdCardAvailable()) {
            showToast("SD卡不可用，请检查");
        } else {
            requestPermission(1);
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        if (requestCode == 1) {
            openActivity(CameraZjzActivity.class, new BundleBuilder().putSerializable("tab_content_bean", null).build());
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * The first dot starts selected to match the pager's initial page; the 6 dp side padding
     * spaces the dots apart.
     */
    private void addPageIndicators() {
        for (int i = 0; i < pageImageIds.length; i++) {
            ImageView indicator = new ImageView(this);
            if (i == 0) {
                indicator.setImageResource(R.drawable.course_dot_selected);
            } else {
                indicator.setImageResource(R.drawable.course_dot_normal);
            }
            indicator.setPadding(DensityUtils.dp2px(6.0F), 0, DensityUtils.dp2px(6.0F), 0);
            indicatorViews.add(indicator);
            indicatorLayout.addView(indicator);
        }
    }

    private void setupPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is wrapped by the list size, so with four pages position 5 would
                // light dot 1; every dot is reset on each change so only one stays selected.
                int pageIndex = position % pageIndices.size();
                for (int i = 0; i < pageImageIds.length; i++) {
                    if (pageIndex == i) {
                        indicatorViews.get(i).setImageResource(R.drawable.course_dot_selected);
                    } else {
                        indicatorViews.get(i).setImageResource(R.drawable.course_dot_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
