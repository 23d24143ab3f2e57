/*
 * Shows a row of home tabs, each with an icon from getSpecId and text from getSpecName, and
 * reports the tapped index to the listener. It keeps no selection state.
 */
package com.fenvorix.zjz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.TabContentBean;

import java.util.List;

public class HomeTabAdapter extends RecyclerView.Adapter<HomeTabAdapter.HomeTabViewHolder> {
    /**
     * Held by reference, with no setter or notify of its own.
     */
    private List<TabContentBean> items;
    private Context context;
    HomeTabClickListener listener;

    public HomeTabAdapter(List<TabContentBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    private void onItemClick(int index, View view) {
        if (listener != null) {
            // The listener field is read when the tap happens, so a listener set after the cells
            // exist still receives taps.
            listener.onTabSelected(index);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HomeTabViewHolder holder, int position) {
        // getSpecId is used directly as a drawable resource id.
        holder.icon.setImageResource(items.get(position).getSpecId());
        holder.title.setText(items.get(position).getSpecName());
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @NonNull
    @Override
    public HomeTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tabs, parent, false);
        return new HomeTabViewHolder(view);
    }

    public void setListener(HomeTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HomeTabViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout container;

        public HomeTabViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.home_tab_image);
            title = itemView.findViewById(R.id.home_tab_text);
            container = itemView.findViewById(R.id.tab_container);
        }
    }

    public interface HomeTabClickListener {
        void onTabSelected(int index);
    }
}
