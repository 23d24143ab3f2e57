/*
 * Displays size specs as selectable rows, each showing a name and a width*height pixel label, and
 * reports taps to a listener. A row is highlighted when its spec id matches selectedSpecId or its
 * id matches selectedId. Because setSelectedId clears the spec-id match, the two setters are
 * alternative ways of choosing the highlighted row. Each setter redraws all rows only when its
 * value changes. A tap is forwarded only while clickable is true and a listener exists; otherwise
 * a toast message is shown.
 */
package com.fenvorix.zjz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.TabContentBean;

import java.util.List;

import toast.ToastUtils;

public class SizeListAdapter extends RecyclerView.Adapter {

    private List<TabContentBean> sizes;

    /**
     * Each holder captures this when it is created, so it must be set before the list first builds
     * its rows; holders made earlier keep the old value.
     */
    OnSizeClickListener listener;
    private Context context;
    /**
     * -1 means no match by spec id; the bind test checks for -1 before comparing.
     */
    private int selectedSpecId = -1;
    private String selectedId = "";
    /**
     * Read when a row is tapped, not when it is bound, so changing it takes effect without a
     * refresh.
     */
    private boolean clickable = true; // 是否可点击

    public SizeListAdapter(List<TabContentBean> sizes, Context context) {
        this.sizes = sizes;
        this.context = context;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Setting the same spec id again does nothing, which avoids a needless full redraw.
     */
    public void setSelectedSpecId(int selectedSpecId) {
        if(this.selectedSpecId != selectedSpecId) {
            this.selectedSpecId = selectedSpecId;
            notifyDataSetChanged();
        }

    }

    public void setSelectedId(String id) {
        if (!selectedId.equals(id)) {
            // Resets the spec-id match so that only the new id selects a row.
            selectedSpecId = -1;
            selectedId = id;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    public void setOnSizeClickListener(OnSizeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        SizeViewHolder viewHolder = (SizeViewHolder) holder;
        viewHolder.bind(sizes.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_size_list, parent, false);

        return new SizeViewHolder(view, listener);
    }

    public interface OnSizeClickListener {
        void onSizeClick(int index, TabContentBean data);
    }

    class SizeViewHolder extends RecyclerView.ViewHolder {

        OnSizeClickListener listener;
        LinearLayout container;
        TextView nameView;
        TextView sizeView;

        public SizeViewHolder(View itemView, OnSizeClickListener listener) {
            super(itemView);

            this.listener = listener;
            container = itemView.findViewById(R.id.item_container);
            nameView = itemView.findViewById(R.id.size_name);
            sizeView = itemView.findViewById(R.id.size_text);
        }

        private void onItemClicked(int index, TabContentBean data, View view) {

            if (null != listener && SizeListAdapter.this.clickable) {
                listener.onSizeClick(index, data);
            } else {
                // Shown for any tap that is not forwarded, including when no listener was ever
                // set.
                ToastUtils.show("无可编辑图片");
            }

        }

        void bind(TabContentBean tabContentBean, int index) {
            nameView.setText(tabContentBean.getSpecName());
            // Example: widthPx 295 and heightPx 413 are shown as 295*413px.
            sizeView.setText(tabContentBean.getWidthPx() + "*" + tabContentBean.getHeightPx() + "px");

            if ((selectedSpecId != -1 && selectedSpecId == tabContentBean.getSpecId()) || selectedId.equals(tabContentBean.getId())) {
                container.setBackgroundResource(R.drawable.size_item_selected);

                nameView.setTextColor(SizeListAdapter.this.context.getResources().getColor(R.color.size_text_selected));
                sizeView.setTextColor(SizeListAdapter.this.context.getResources().getColor(R.color.size_text_selected));
            } else {
                container.setBackgroundResource(R.drawable.size_item_normal);
                sizeView.setTextColor(SizeListAdapter.this.context.getResources().getColor(R.color.size_text_normal));
                nameView.setTextColor(SizeListAdapter.this.context.getResources().getColor(R.color.size_name_normal));
            }
            // Each bind replaces the click handler, so a tap passes the index and data from the
            // latest bind of this holder.
            itemView.setOnClickListener(view -> onItemClicked(index, tabContentBean, view));
        }
    }

}
