/*
 * Shows a pair of buttons that act as a two-way switch. A tap reports its side to the registered
 * ButtonSelectListener, then swaps backgrounds and text colors so the tapped button takes the
 * highlighted style.
 */
package com.fenvorix.zjz.ui.fragment;

import android.view.View;

import com.aries.ui.view.radius.RadiusTextView;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseFragment;

public class TwoButtonFragment extends BaseFragment {

    RadiusTextView leftButton;
    RadiusTextView rightButton;
    public interface ButtonSelectListener {
        void onLeftSelected();
        void onRightSelected();
    }

    ButtonSelectListener selectListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_two_button;
    }

    @Override
    protected void initView() {
        leftButton = rootView.findViewById(R.id.left_tv);
        rightButton = rootView.findViewById(R.id.right_tv);

        leftButton.setOnClickListener(this::onLeftClick);
        rightButton.setOnClickListener(this::onRightClick);

    }

    public void setSelectListener(ButtonSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onLeftClick(View v) {
        // With no listener set, a tap does nothing, not even the style swap.
        if (selectListener!=null) {
            selectListener.onLeftSelected();
            // 切换按钮样式
            rightButton.setBackgroundResource(R.drawable.right_shape);
            leftButton.setBackgroundResource(R.drawable.left_shape_slate_blue);
            leftButton.setTextColor(getResources().getColor(R.color.white));
            rightButton.setTextColor(getResources().getColor(R.color.color_33));
        }
    }

    private void onRightClick(View v) {
        if (selectListener!=null) {
            selectListener.onRightSelected();
            // 切换按钮样式
            leftButton.setBackgroundResource(R.drawable.right_shape);
            rightButton.setBackgroundResource(R.drawable.left_shape_slate_blue);
            rightButton.setTextColor(getResources().getColor(R.color.white));
            leftButton.setTextColor(getResources().getColor(R.color.color_33));
        }
    }



}
