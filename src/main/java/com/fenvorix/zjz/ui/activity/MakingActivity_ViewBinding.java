/*
 * Looks up every view that MakingActivity marks with @BindView under a root view and stores each
 * in its field, then clears those fields on unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Utils.findRequiredViewAsType fails with an exception naming
 * the field when a view is missing or of the wrong type. btnSkin is kept as a plain View because
 * its field is declared as View. The binder works once: after unbind the target is gone and a
 * second call throws.
 */
package com.fenvorix.zjz.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.weight.NoScrollViewPager;
import com.fenvorix.zjz.weight.tab.TabLayout;

public class MakingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which marks this binder as used up.
   */
  private MakingActivity target;

  @UiThread
  public MakingActivity_ViewBinding(MakingActivity target) {
    // Binds against the whole window, so the layout must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakingActivity_ViewBinding(MakingActivity target, View source) {
    this.target = target;

    // Each lookup goes by id under source and must match the field's declared type; the quoted
    // text names the field in the error when the lookup fails.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.ivImg, "field 'ivImg'", ImageView.class);
    target.rbBlue = Utils.findRequiredViewAsType(source, R.id.rbBlue, "field 'rbBlue'", RadioButton.class);
    target.rbWhite = Utils.findRequiredViewAsType(source, R.id.rbWhite, "field 'rbWhite'", RadioButton.class);
    target.rbRed = Utils.findRequiredViewAsType(source, R.id.rbRed, "field 'rbRed'", RadioButton.class);
    target.rbBlueBlack = Utils.findRequiredViewAsType(source, R.id.rbBlueBlack, "field 'rbBlueBlack'", RadioButton.class);
    target.rbBlack = Utils.findRequiredViewAsType(source, R.id.rbBlack, "field 'rbBlack'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.rbReplaceBg = Utils.findRequiredViewAsType(source, R.id.rbReplaceBg, "field 'rbReplaceBg'", RadioButton.class);
    target.rbSkinCare = Utils.findRequiredViewAsType(source, R.id.rbSkinCare, "field 'rbSkinCare'", RadioButton.class);
    target.rbClothes = Utils.findRequiredViewAsType(source, R.id.rbClothes, "field 'rbClothes'", RadioButton.class);
    target.rgMenu = Utils.findRequiredViewAsType(source, R.id.rgMenu, "field 'rgMenu'", RadioGroup.class);
    target.ivForward = Utils.findRequiredViewAsType(source, R.id.ivForward, "field 'ivForward'", ImageView.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", LinearLayout.class);
    target.replaceView = Utils.findRequiredViewAsType(source, R.id.replaceView, "field 'replaceView'", FrameLayout.class);
    target.skinView = Utils.findRequiredViewAsType(source, R.id.skinView, "field 'skinView'", FrameLayout.class);
    // The field names differ from the ids here, so renaming either one means changing this line
    // too.
    target.mTab = Utils.findRequiredViewAsType(source, R.id.clothesTab, "field 'mTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.clothesPager, "field 'mViewPager'", NoScrollViewPager.class);
    target.clothesView = Utils.findRequiredViewAsType(source, R.id.clothesView, "field 'clothesView'", FrameLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.maxLevel = Utils.findRequiredViewAsType(source, R.id.maxLevel, "field 'maxLevel'", TextView.class);
    target.btnSkin = Utils.findRequiredView(source, R.id.btnSkin, "field 'btnSkin'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MakingActivity target = this.target;
    // A second unbind finds target null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binder no longer holds the activity.
    this.target = null;

    // Nulls every bound field so the activity no longer refers to its views; anything that reads
    // these fields afterwards gets null.
    target.ivImg = null;
    target.rbBlue = null;
    target.rbWhite = null;
    target.rbRed = null;
    target.rbBlueBlack = null;
    target.rbBlack = null;
    target.radioGroup = null;
    target.ivBack = null;
    target.rbReplaceBg = null;
    target.rbSkinCare = null;
    target.rbClothes = null;
    target.rgMenu = null;
    target.ivForward = null;
    target.bottomView = null;
    target.replaceView = null;
    target.skinView = null;
    target.mTab = null;
    target.mViewPager = null;
    target.clothesView = null;
    target.seekBar = null;
    target.maxLevel = null;
    target.btnSkin = null;
  }
}
