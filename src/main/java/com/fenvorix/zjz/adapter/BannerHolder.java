/*
 * Binds one page of an image banner. initView looks up the banner_image view once, and updateUI
 * then sets that page's Integer data as the view's drawable resource.
 */
package com.fenvorix.zjz.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.fenvorix.zjz.R;

/**
 * One banner page of banner_item_home: an image given by its drawable id.
 */
public class BannerHolder extends Holder<Integer> {
    private ImageView imageView;

    public BannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.banner_image);
    }

    @Override
    public void updateUI(Integer data) {
        imageView.setImageResource(data);
    }
}
