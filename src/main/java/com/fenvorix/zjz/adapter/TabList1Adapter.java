/*
 * Shows a list of tab names with one position highlighted, using the item_tab_list1 layout, and
 * reports taps on the other tabs to a listener. The selection lives only in selectedPosition,
 * which changes only through setSelectedPosition. A tap does not change it, so the listener has to
 * call setSelectedPosition to move the highlight. Tapping the tab that is already selected is
 * ignored.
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
import com.fenvorix.zjz.bean.TabNameBean;

import java.util.ArrayList;
import java.util.List;

public class TabList1Adapter extends RecyclerView.Adapter {

    private List<TabNameBean> items = new ArrayList<>();
    List<TabNameBean> tabs;
    private Context context;

    /**
     * Passed to each holder when it is created, so it should be set before the rows are first
     * built; holders made earlier keep the old value.
     */
    TabList1ClickListener listener;

    /**
     * -1 means no tab is selected, so every row starts in the normal style.
     */
    private int selectedPosition = -1;

    public TabList1Adapter(List<TabNameBean> tabs, Context context) {
        this.tabs = tabs;
        this.context = context;
    }

    /**
     * Redraws all rows only when the position actually changes.
     */
    public void setSelectedPosition(int position) {
        if(this.selectedPosition != position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }

    }

    public void setOnTabClickListener(TabList1ClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return tabs.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TabList1ViewHolder viewHolder = (TabList1ViewHolder) holder;
        viewHolder.bind(tabs.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_list1, parent, false);
        return new TabList1ViewHolder(view, listener);
    }

    class TabList1ViewHolder extends RecyclerView.ViewHolder {

        TabList1ClickListener listener;
        LinearLayout container;
        TextView nameView;

        public TabList1ViewHolder(View itemView, TabList1ClickListener listener) {
            super(itemView);

            this.listener = listener;
            container = itemView.findViewById(R.id.item_container);
            nameView = itemView.findViewById(R.id.size_name);
        }

        private void onItemClicked(int index, TabNameBean data, View view) {
            // The tap is compared against the current selection. With selectedPosition 1, tapping
            // row 1 does nothing and tapping row 3 calls the listener with 3.
            if (null != listener && selectedPosition != index) {
                listener.onTabClick(index, data);
            }
        }

        void bind(TabNameBean tabName, int position) {

            nameView.setText(tabName.getTypeName());
            // The selected row gets white text on the selected background; the other rows get the
            // header color on the normal background.
            if (selectedPosition == position) {
                container.setBackgroundResource(R.drawable.tab_item_selected);
                nameView.setTextColor(TabList1Adapter.this.context.getResources().getColor(R.color.white));
            } else {
                container.setBackgroundResource(R.drawable.tab_item_normal);
                nameView.setTextColor(TabList1Adapter.this.context.getResources().getColor(R.color.text_header));
            }
            // Registered again on each bind, so the captured position is the one from this
            // holder's latest bind.
            itemView.setOnClickListener(view -> onItemClicked(position, tabName, view));
        }
    }

    public interface TabList1ClickListener {
        void onTabClick(int position, TabNameBean data);
    }


}
