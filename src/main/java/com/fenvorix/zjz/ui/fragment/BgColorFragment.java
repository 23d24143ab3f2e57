/*
 * Keeps one ColorAdapter and feeds it either a given colour list or, when that list is null or
 * empty, the adapter's own palette chosen through three category buttons. Colours, start position
 * and the has-image flag come from arguments, but setColors may replace the colours before or
 * after the view exists. Picks go to the registered listener, and a CanClickEvent(true) turns the
 * adapter's has-image state on.
 */
package com.fenvorix.zjz.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.ColorAdapter;
import com.fenvorix.zjz.base.BaseFragment;
import com.fenvorix.zjz.bean.ColorBean;
import com.fenvorix.zjz.event.CanClickEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * Background colour panel: the ColorAdapter palette in its three categories, or the spec's own
 * colour list when one is given. A pick is reported as (colour, position). Clicks work once the
 * screen has an image: created with the flag, or after CanClickEvent(true).
 */
public class BgColorFragment extends BaseFragment {

    public interface ColorSelectListener {
        void onColorSelected(ColorBean color, int position);
    }

    /**
     * Made with the fragment, so events and listeners can reach it before the view is built.
     */
    private final ColorAdapter adapter = new ColorAdapter();
    private ColorSelectListener listener;
    /**
     * Null or empty means palette mode with the category bar shown.
     */
    private ArrayList<ColorBean> colors;
    private RadioGroup categoryBar;

    /**
     * hasImage false means the adapter starts with has-image off until a CanClickEvent(true)
     * arrives.
     */
    public static BgColorFragment newInstance(ArrayList<ColorBean> colors, int position, boolean hasImage) {
        BgColorFragment fragment = new BgColorFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("COLORS", colors);
        args.putInt("POSITION", position);
        args.putBoolean("HAS_IMAGE", hasImage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bg_color;
    }

    @Override
    protected void initView() {
        int position = 0;
        if (getArguments() != null) {
            // A list given through setColors before the view was built wins over the arguments.
            if (colors == null) {
                colors = getArguments().getParcelableArrayList("COLORS");
            }
            position = getArguments().getInt("POSITION", 0);
            // The flag from the arguments; later events can only turn it on, never off.
            adapter.setHasImage(getArguments().getBoolean("HAS_IMAGE", false));
        }
        categoryBar = rootView.findViewById(R.id.color_category_bar);
        // The category buttons only switch the adapter's palette, and they are hidden while a
        // given list is shown.
        rootView.findViewById(R.id.color_category0).setOnClickListener(v -> adapter.setCategory(0));
        rootView.findViewById(R.id.color_category1).setOnClickListener(v -> adapter.setCategory(1));
        rootView.findViewById(R.id.color_category2).setOnClickListener(v -> adapter.setCategory(2));
        RecyclerView list = rootView.findViewById(R.id.color_list);
        // The adapter reports (position, colour); the listener receives them the other way round,
        // and a pick with no listener set is dropped.
        adapter.setListener((pos, color) -> {
            if (listener != null) {
                listener.onColorSelected(color, pos);
            }
        });
        list.setAdapter(adapter);
        showColors();
        // Selection is applied after the list is filled, so the position indexes the list now
        // shown.
        adapter.selectValue(position);
    }

    /** Shows the given colours; null goes back to the palette. */
    public void setColors(ArrayList<ColorBean> colors) {
        this.colors = colors;
        // While rootView is null the list is only stored; initView shows it later because colors
        // is already set.
        if (rootView != null) {
            showColors();
        }
    }

    private void showColors() {
        if (colors != null && !colors.isEmpty()) {
            // A copy: the adapter refills the list it holds when a category is chosen.
            adapter.setColors(new ArrayList<>(colors));
            adapter.notifyDataSetChanged();
            categoryBar.setVisibility(View.GONE);
        } else {
            // Empties the adapter's list before setCategory(0) fills it with the first palette
            // category, and the bar is checked to match.
            adapter.setColors(new ArrayList<>());
            adapter.setCategory(0);
            categoryBar.check(R.id.color_category0);
            categoryBar.setVisibility(View.VISIBLE);
        }
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Subscribe
    public void onCanClickEvent(CanClickEvent event) {
        // A false event is ignored, so clicks stay enabled once they are on.
        if (event.isCanClick()) {
            adapter.setHasImage(true);
        }
    }
}
