/*
 * Shows photo specs in a RecyclerView, one item_home row per TabContentBean, and passes row taps
 * to an optional listener. The adapter keeps the caller's list by reference. Callers change it
 * through getData and must then call a notify method so the rows are bound again. Each bind
 * installs a fresh click handler that carries that row's bean.
 */
package com.fenvorix.zjz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.TabContentBean;

import java.util.List;

/**
 * Spec rows: the spec name and its pixel size. The adapter shows the list it was given, which
 * callers refill in place (getData) and then notify.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private final List<TabContentBean> data;
    private OnItemClickListener listener;

    public HomeAdapter(List<TabContentBean> data) {
        this.data = data;
    }

    public List<TabContentBean> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        TabContentBean bean = data.get(position);
        holder.nameView.setText(bean.getSpecName());
        // The size is shown as width*height: for example, 295 and 413 become "295*413px".
        holder.sizeView.setText(bean.getWidthPx() + "*" + bean.getHeightPx() + "px");
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still receives taps, and
            // a null listener makes taps do nothing.
            if (listener != null) {
                listener.onItemClick(position, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the two TextViews, looked up once per created row, so that binding does not search the
     * view tree again.
     */
    static class HomeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView sizeView;

        HomeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.size_name);
            sizeView = itemView.findViewById(R.id.size_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TabContentBean bean);
    }
}
