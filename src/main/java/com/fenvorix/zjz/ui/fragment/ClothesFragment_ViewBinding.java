package com.fenvorix.zjz.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvorix.zjz.R;

/**
 * Binds the ClothesFragment layout's list to the fragment and releases it again in unbind.
 */
public class ClothesFragment_ViewBinding implements Unbinder {
  private ClothesFragment target;

  @UiThread
  public ClothesFragment_ViewBinding(ClothesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClothesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
