/*
 * Feeds a ViewPager with pages that each show one image resource. The constructor picks the images
 * by looking each given index up in the id array, and a page view is inflated when the pager asks
 * for it and removed when it is destroyed.
 */
package com.fenvorix.zjz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.fenvorix.zjz.R;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends PagerAdapter {
    private List<Integer> images;
    private Context context;

    /** One page for each index, showing the image id at that index. */
    public CourseAdapter(List<Integer> pageIndices, int[] pageImageIds, Context context) {
        // Example: indices [2, 0] with ids {a, b, c} give pages c then a; an index outside the
        // array throws ArrayIndexOutOfBoundsException here.
        this.images = new ArrayList<>();
        for (int index : pageIndices) {
            images.add(pageImageIds[index]);
        }
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a root, so it gets its layout params from the container in
        // addView.
        View page = View.inflate(context, R.layout.item_course, null);
        ((ImageView) page.findViewById(R.id.course_img)).setImageResource(images.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
