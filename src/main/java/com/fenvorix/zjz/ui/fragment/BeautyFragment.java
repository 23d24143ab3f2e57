/*
 * Wires four switch and slider pairs from the id tables, sets their start states and reports an
 * item whenever its switch flips or a slider drag ends. report always reads both controls of that
 * item, so every event carries its full state. Nothing is reported until setOnBeautyChangeListener
 * has been called.
 */
package com.fenvorix.zjz.ui.fragment;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseFragment;

/**
 * Beauty panel: four items (0 thin face, 1 smooth, 2 bright, 3 sharp), each with an auto switch
 * and a 0..10 slider. A change is reported as (type, auto 0|1, value). The start values are the
 * ones CreatIDPhotoActivity sends for a new spec.
 */
public class BeautyFragment extends BaseFragment {

    public interface OnBeautyChangeListener {
        void onBeautyChanged(int type, int auto, int value);
    }

    /**
     * Index i is the same beauty item in both id tables and both start tables, so the four arrays
     * must keep one order.
     */
    private static final int[] SWITCH_IDS = {R.id.beauty_auto0, R.id.beauty_auto1, R.id.beauty_auto2, R.id.beauty_auto3};
    private static final int[] SEEK_IDS = {R.id.beauty_seek0, R.id.beauty_seek1, R.id.beauty_seek2, R.id.beauty_seek3};
    private static final boolean[] START_AUTO = {false, true, true, false};
    /**
     * Start slider values on the 0..10 scale; items 1 and 2 start at the middle, 5.
     */
    private static final int[] START_VALUE = {0, 5, 5, 0};

    private final CompoundButton[] switches = new CompoundButton[4];
    private final SeekBar[] seekBars = new SeekBar[4];
    private OnBeautyChangeListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_beauty;
    }

    @Override
    protected void initView() {
        for (int i = 0; i < 4; i++) {
            // A per-item copy of i, so each listener reports its own item.
            final int type = i;
            switches[i] = rootView.findViewById(SWITCH_IDS[i]);
            seekBars[i] = rootView.findViewById(SEEK_IDS[i]);
            // Start values are set before the listeners below are attached, so setting them is
            // never reported.
            switches[i].setChecked(START_AUTO[i]);
            seekBars[i].setMax(10);
            seekBars[i].setProgress(START_VALUE[i]);
            switches[i].setOnCheckedChangeListener((button, checked) -> report(type));
            seekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Reports only when a drag ends, not on every progress step; a change made
                    // with setProgress from code is not reported.
                    report(type);
                }
            });
        }
    }

    private void report(int type) {
        if (listener != null) {
            // Auto goes out as 1 or 0: an item with auto on and its slider at 7 yields (type, 1,
            // 7).
            listener.onBeautyChanged(type, switches[type].isChecked() ? 1 : 0, seekBars[type].getProgress());
        }
    }

    public void setOnBeautyChangeListener(OnBeautyChangeListener listener) {
        this.listener = listener;
    }
}
