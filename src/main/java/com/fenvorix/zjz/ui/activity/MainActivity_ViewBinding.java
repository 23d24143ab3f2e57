/*
 * Fills MainActivity's seven bound view fields by looking up each id under a root view, checking
 * each view's type. unbind then sets all of them back to null, and it can succeed only once per
 * binding.
 */
package com.fenvorix.zjz.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.weight.tab.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, the views are searched for under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing or the view is of another class, naming the
    // field in the message. A layout change that drops any of these seven ids therefore fails here
    // rather than later at the first use of the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toVip = Utils.findRequiredViewAsType(source, R.id.toVip, "field 'toVip'", ImageView.class);
    target.toUserCenter = Utils.findRequiredViewAsType(source, R.id.toUserCenter, "field 'toUserCenter'", ImageView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    target.homeTab = Utils.findRequiredViewAsType(source, R.id.homeTab, "field 'homeTab'", TabLayout.class);
    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.homeViewPager, "field 'homeViewPager'", ViewPager.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared on the local copy of target, since this.target is already null at
    // this point.
    target.tvTitle = null;
    target.toVip = null;
    target.toUserCenter = null;
    target.mBanner = null;
    target.homeTab = null;
    target.homeViewPager = null;
    target.tvSearch = null;
  }
}
