/*
 * Shows one tool icon per drawable id and reports the tapped index to the listener. The icon ids
 * are fixed when the adapter is built.
 */
package com.fenvorix.zjz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;

import java.util.List;

public class HomeToolsAdapter extends RecyclerView.Adapter<HomeToolsAdapter.HomeToolViewHolder> {
    /**
     * Each value is a drawable resource id, and their order sets both the cell order and the index
     * reported on a tap.
     */
    private List<Integer> icons;
    private Context context;
    HomeToolClickListener listener;
    public HomeToolsAdapter(List<Integer> icons, Context context) {
        this.icons = icons;
        this.context = context;
    }

    private void onItemClick(int index, View view) {
        if (listener != null) {
            // The field is read at tap time, so setListener works even after the cells are bound.
            listener.onToolSelected(index);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HomeToolViewHolder holder, int position) {
        holder.icon.setImageResource(icons.get(position));
        // Rewired on every bind, so a recycled view reports the position it currently shows.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @NonNull
    @Override
    public HomeToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tools, parent, false);
        return new HomeToolViewHolder(view);
    }

    public void setListener(HomeToolClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    class HomeToolViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        LinearLayout container;

        public HomeToolViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.home_tool_image);
            container = itemView.findViewById(R.id.tab_container);
        }
    }

    public interface HomeToolClickListener {
        void onToolSelected(int index);
    }
}
