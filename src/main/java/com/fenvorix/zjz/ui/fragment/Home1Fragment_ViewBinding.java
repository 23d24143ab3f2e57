/*
 * Binds Home1Fragment's views and click handlers in the way ButterKnife does at runtime. The
 * constructor finds each required view in the inflated layout, assigns it to the fragment's
 * fields, and routes clicks on the five tiles to onViewClicked. unbind reverses this by setting
 * the fragment's fields to null and removing the listeners. The constructor must run before the
 * fragment uses its bound fields, and unbind may be called only once.
 */
package com.fenvorix.zjz.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.fenvorix.zjz.R;

public class Home1Fragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks bindings that have already been released.
   */
  private Home1Fragment target;

  /**
   * Tile views kept only so that unbind can detach their click listeners.
   */
  private View flCommonSizeView;
  private View flPassportVisaView;
  private View flExaminationView;
  private View flDocumentsView;
  private View moreSizeView;

  @UiThread
  public Home1Fragment_ViewBinding(final Home1Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and uses the description text
    // in the error message.
    view = Utils.findRequiredView(source, R.id.fl_common_size, "field 'flCommonSize' and method 'onViewClicked'");
    target.flCommonSize = Utils.castView(view, R.id.fl_common_size, "field 'flCommonSize'", FrameLayout.class);
    flCommonSizeView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_passport_visa, "field 'flPassportVisa' and method 'onViewClicked'");
    target.flPassportVisa = Utils.castView(view, R.id.fl_passport_visa, "field 'flPassportVisa'", FrameLayout.class);
    flPassportVisaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_Examination, "field 'flExamination' and method 'onViewClicked'");
    target.flExamination = Utils.castView(view, R.id.fl_Examination, "field 'flExamination'", FrameLayout.class);
    flExaminationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_documents, "field 'flDocuments' and method 'onViewClicked'");
    target.flDocuments = Utils.castView(view, R.id.fl_documents, "field 'flDocuments'", FrameLayout.class);
    flDocumentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerSize = Utils.findRequiredViewAsType(source, R.id.recycler_size, "field 'recyclerSize'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ConvenientBanner.class);
    // fl_more_size has no field in the fragment; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.fl_more_size, "method 'onViewClicked'");
    moreSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Home1Fragment target = this.target;
    // A second unbind call fails right away instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flCommonSize = null;
    target.flPassportVisa = null;
    target.flExamination = null;
    target.flDocuments = null;
    target.recyclerSize = null;
    target.banner = null;

    // Detaching the listeners stops the views from keeping the fragment alive through the
    // anonymous listener objects.
    flCommonSizeView.setOnClickListener(null);
    flCommonSizeView = null;
    flPassportVisaView.setOnClickListener(null);
    flPassportVisaView = null;
    flExaminationView.setOnClickListener(null);
    flExaminationView = null;
    flDocumentsView.setOnClickListener(null);
    flDocumentsView = null;
    moreSizeView.setOnClickListener(null);
    moreSizeView = null;
  }
}
