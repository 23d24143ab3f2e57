/*
 * Fills Main1Activity's pager and bottom-tab fields with views found by id under a root view, and
 * clears both fields again in unbind.
 */
package com.fenvorix.zjz.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.weight.NoTouchViewPager;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class Main1Activity_ViewBinding implements Unbinder {
  private Main1Activity target;

  @UiThread
  public Main1Activity_ViewBinding(Main1Activity target) {
    // With no root given, the lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Main1Activity_ViewBinding(Main1Activity target, View source) {
    this.target = target;

    // A "required" lookup throws if the id is absent or the view has another type, and the quoted
    // field name appears in that message.
    target.mainPager = Utils.findRequiredViewAsType(source, R.id.main_pager, "field 'mainPager'", NoTouchViewPager.class);
    target.mainBottomTab = Utils.findRequiredViewAsType(source, R.id.main_bottom_tab, "field 'mainBottomTab'", PageNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main1Activity target = this.target;
    // unbind can succeed only once, because target is nulled after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainPager = null;
    target.mainBottomTab = null;
  }
}
