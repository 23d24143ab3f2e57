/*
 * Draws a row of tabs from HeadTypeBean names and styles the tab at selectedPosition with a
 * visible indicator, black text and a larger size. A tap only reports its index, so the caller
 * must call setSelectedPosition to move the highlight.
 */
package com.fenvorix.zjz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusTextView;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.HeadTypeBean;

import java.util.List;

public class HeadTabAdapter extends RecyclerView.Adapter<HeadTabAdapter.TabViewHolder> {
    /**
     * Held by reference, and there is no setter, so changes to the caller's list appear only after
     * the caller triggers a redraw.
     */
    private List<HeadTypeBean> items;
    private Context context;
    /**
     * Starts at 0, so the first tab is highlighted before any selection is made.
     */
    private int selectedPosition=0;
    TabSelectListener listener;

    public HeadTabAdapter(List<HeadTypeBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Reports the tap without changing selectedPosition.
     */
    private void onItemClick(int index, View view){
        if(listener!=null){
            listener.onTabSelected(index);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.title.setText(items.get(position).getName());
        // INVISIBLE keeps the indicator's space, so tabs do not shift when the selection moves.
        holder.indicator.setVisibility(selectedPosition==position?View.VISIBLE:View.INVISIBLE);
        // The selected tab's title is black, the others grayDark.
        holder.title.setTextColor(selectedPosition==position?context.getResources().getColor(R.color.black):context.getResources().getColor(R.color.grayDark));
        // setTextSize(float) uses sp, so the selected tab is 16sp and the others are 15sp.
        holder.title.setTextSize(selectedPosition==position?16:15);
        // Rewired on every bind, so a recycled view reports the position it currently shows.
        holder.itemView.setOnClickListener(view -> onItemClick(position,view));
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_tab_indicator,parent,false);
       return new TabViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition=selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        RadiusTextView indicator;
        TextView title;
        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            indicator=itemView.findViewById(R.id.indicator);
            title=itemView.findViewById(R.id.header_tab_title);
        }
    }

    public interface TabSelectListener{
        void onTabSelected(int index);
    }
}
