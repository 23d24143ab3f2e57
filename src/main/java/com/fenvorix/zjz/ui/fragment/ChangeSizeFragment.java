package com.fenvorix.zjz.ui.fragment;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseFragment;

/**
 * File-size panel: a slider for a size in [min, max] KB; the chosen value is reported when the
 * slider is let go.
 */
public class ChangeSizeFragment extends BaseFragment {

    public interface SizeSelectListener {
        void onSizeSelected(int kb);
    }

    private SizeSelectListener listener;
    private int min = 10;
    private int max = 500;

    public static ChangeSizeFragment newInstance(int min, int max) {
        ChangeSizeFragment fragment = new ChangeSizeFragment();
        Bundle args = new Bundle();
        args.putInt("MIN", min);
        args.putInt("MAX", max);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_size;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            min = getArguments().getInt("MIN", min);
            max = Math.max(min, getArguments().getInt("MAX", max));
        }
        TextView valueText = rootView.findViewById(R.id.size_value);
        ((TextView) rootView.findViewById(R.id.size_min)).setText(min + "KB");
        ((TextView) rootView.findViewById(R.id.size_max)).setText(max + "KB");
        SeekBar seekBar = rootView.findViewById(R.id.size_seek);
        seekBar.setMax(max - min);
        valueText.setText(min + "KB");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueText.setText((min + progress) + "KB");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onSizeSelected(min + bar.getProgress());
                }
            }
        });
    }

    public void setSizeSelectListener(SizeSelectListener listener) {
        this.listener = listener;
    }
}
