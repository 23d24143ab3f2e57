package com.fenvorix.zjz.ui.fragment;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseFragment;

/**
 * The bottom bar with the single "开始处理" button; a click goes to the process listener.
 */
public class OneButtonFragment extends BaseFragment {

    public interface OnProcessClickListener {
        void onProcessClick();
    }

    private OnProcessClickListener processClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_button;
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.process_button).setOnClickListener(v -> {
            if (processClickListener != null) {
                processClickListener.onProcessClick();
            }
        });
    }

    public void setOnProcessClickListener(OnProcessClickListener listener) {
        this.processClickListener = listener;
    }
}
