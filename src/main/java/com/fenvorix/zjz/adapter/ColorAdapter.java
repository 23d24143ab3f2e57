/*
 * Runs a color picker whose palette is rebuilt in code by setCategory for categories 0, 1 and 2,
 * and it remembers a selected index for each category in selections. Taps are refused with a toast
 * until setHasImage(true) has been called. A tap highlights the cell, resets the saved index of
 * every category to 0, stores the new index for the current category and then tells the listener.
 * Each palette begins with an entry named "null", which keeps its show icon even when it is
 * selected.
 */
package com.fenvorix.zjz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.ColorBean;

import java.util.ArrayList;

import toast.ToastUtils;

public class ColorAdapter extends RecyclerView.Adapter {
    /**
     * Index into colors of the highlighted entry; bind compares each position with it.
     */
    private int selectedIndex=0;
    ColorSelectListener listener;
    /**
     * Used as an index into selections by selectValue and by taps, so it must be 0, 1 or 2 by the
     * time either one runs.
     */
    private int category = 0;
    /**
     * Stays false until setHasImage(true) is called, and while it is false every tap is refused.
     */
    private boolean hasImage = false;
    // Selected index remembered per category
    private int[] selections = {0, 0, 0};
    ArrayList<ColorBean> colors = new ArrayList<>();
    public void setHasImage(boolean state){
        hasImage=state;
    }
    public void selectValue(int value){
        // Does nothing when value is already selected; otherwise it records value for the current
        // category and redraws.
        if(selectedIndex!=value){
            selections[category]=value;
            selectedIndex=value;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    // Fills the palette of the given category; other values leave the list as it is
    public void setCategory(int category) {
        // The category is stored even when it matches no case, and the list and the selected index
        // are then left as they were.
        this.category = category;
        switch (category) {
            case 1:
                selectedIndex=selections[1];
                colors.clear();
                // Category 1 has seven entries and restores the index that was saved for it.
                colors.add(new ColorBean(0, "null", 0, R.drawable.color_null, 0));
                colors.add(new ColorBean(0x87E3CD, "green", 0x87E3CD, R.drawable.caozuoqu, R.drawable.cao_xz));
                colors.add(new ColorBean(0xD1E6A6, "cyan", 0xD1E6A6, R.drawable.caolv, R.drawable.caolv_xz));
                colors.add(new ColorBean(0xFFDE95, "yellow", 0xFFDE95, R.drawable.huangse, R.drawable.huang_xz));
                colors.add(new ColorBean(0xFA887A, "red2", 0xFA887A, R.drawable.juhong, R.drawable.ju_xz));
                colors.add(new ColorBean(0xCCABDB, "purple", 0xCCABDB, R.drawable.tian, R.drawable.tian_xz));
                colors.add(new ColorBean(0xADDFF7, "cyan1", 0xADDFF7, R.drawable.qcsahi, R.drawable.qcs_xz));
                break;
            case 2:
                selectedIndex=selections[2];
                colors.clear();
                colors.add(new ColorBean(0, "null", 0, R.drawable.color_null, 0));
                // Category 2 also has seven entries, each with a different first and third color.
                colors.add(new ColorBean(0x5E6574, "1", 0x4D5462, R.drawable.cao10, R.drawable.cao11));
                colors.add(new ColorBean(0x9D7F62, "2", 0x5E4E3E, R.drawable.caolv11, R.drawable.caolv12));
                colors.add(new ColorBean(0x526850, "3", 0x364434, R.drawable.chen10, R.drawable.chen11));
                colors.add(new ColorBean(0xDB5476, "4", 0xA22E4C, R.drawable.lan10, R.drawable.lan11));
                colors.add(new ColorBean(0xDCB44E, "5", 0xA78426, R.drawable.lan12, R.drawable.lan13));
                colors.add(new ColorBean(0x836F88, "6", 0x634769, R.drawable.lan14, R.drawable.lan15));
                break;
            case 0:
                // Category 0 has eight entries, and its last one is named "all".
                selectedIndex=selections[0];
                colors.clear();
                colors.add(new ColorBean(0, "null", 0, R.drawable.color_null, 0));
                colors.add(new ColorBean(0xFF0000, "red", 0xFF0000, R.drawable.hong9, R.drawable.hong8));
                colors.add(new ColorBean(0x438EDB, "blue", 0x438EDB, R.drawable.lan1, R.drawable.lan));
                colors.add(new ColorBean(0xCCE9FC, "blue3", 0x66B5F2, R.drawable.lan6, R.drawable.lan7));
                colors.add(new ColorBean(0xFFFFFF, "white", 0xFFFFFF, R.drawable.shaibai1, R.drawable.shaibai));
                colors.add(new ColorBean(0xD72A1D, "red1", 0xD72A1D, R.drawable.hong111, R.drawable.hong11));
                colors.add(new ColorBean(0x1A75CF, "blue4", 0x1A75CF, R.drawable.lan4, R.drawable.lan5));
                colors.add(new ColorBean(0, "all", 0, R.drawable.qkall1, R.drawable.qkall));
        }
        // The list is redrawn for any category, even when no case matched.
        notifyDataSetChanged();
    }

    public void setColors(ArrayList<ColorBean> colors) {
        // setCategory clears and refills whichever list is held here, so a list passed in is
        // modified by the next setCategory call.
        this.colors = colors;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         ((ColorItemViewHolder)holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        // The listener is captured when the holder is created, so setListener must come first.
        return new ColorItemViewHolder(view,listener);
    }

    class ColorItemViewHolder extends RecyclerView.ViewHolder {
        ColorSelectListener listener;
        ImageView selectIconView;
        ImageView showIconView;
        View clickArea;

        public ColorItemViewHolder(View view, ColorSelectListener listener) {
            super(view);
            this.listener = listener;
            selectIconView = view.findViewById(R.id.color_select_icon);
            showIconView = view.findViewById(R.id.color_show_icon);
            clickArea=view.findViewById(R.id.color_box);
        }

        private void onItemClick(int position, View view) {
            // The image check runs first, so with hasImage false the highlight never moves even
            // when a listener is set.
            if(!hasImage){
                ToastUtils.show("请先选择图片");
                return;
            }
            // With no listener a tap changes nothing, not even the highlight.
            if (listener != null) {
                selectedIndex=position;
                // Clearing every category keeps at most one non-zero selection; with {3,0,0},
                // tapping index 4 in category 2 gives {0,0,4}, and returning to category 0 then
                // selects its "null" entry.
                for(int i=0;i<3;i++){
                    selections[i]=0;
                }
                selections[category]=selectedIndex;
                // The redraw is requested before the listener runs, so the highlight already
                // reflects the tap when the listener is called.
                notifyDataSetChanged();
                listener.onColorSelected(position, colors.get(position));
            }
        }

        public void bind(int index) {
            if (selectedIndex == index) {
                // A selected "null" entry keeps its show icon instead of swapping to the select
                // icon.
                if("null".equals(colors.get(index).getColor_name())){
                    selectIconView.setVisibility(View.INVISIBLE);
                    showIconView.setVisibility(View.VISIBLE);
                }else{
                    selectIconView.setVisibility(View.VISIBLE);
                    showIconView.setVisibility(View.INVISIBLE);
                }
            } else {
                selectIconView.setVisibility(View.INVISIBLE);
                showIconView.setVisibility(View.VISIBLE);
            }
            // A select icon of 0 or less is not applied, so the view keeps whatever image it held
            // before.
            if (colors.get(index).getSelectIcon() > 0) {
                selectIconView.setImageResource(colors.get(index).getSelectIcon());
            }
            showIconView.setImageResource(colors.get(index).getShowIcon());
            clickArea.setOnClickListener(view -> onItemClick(index, view));
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(int pos, ColorBean color);
    }
}
