/*
 * Lists specification name/value pairs and treats the first row as a header. The list comes from
 * setItems, and each row is bound by reading its position from that list.
 */
package com.fenvorix.zjz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.SpeDesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格说明适配器
 */
public class SpeDesAdapter extends RecyclerView.Adapter<SpeDesAdapter.SpeDesViewHolder> {
    /**
     * Starts empty so that getItemCount works before setItems is called.
     */
    private List<SpeDesBean> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull SpeDesViewHolder holder, int position) {

        holder.bind(position);
    }

    @NonNull
    @Override
    public SpeDesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spe_des, parent, false);

        // The holder does not keep the callback argument.
        return new SpeDesViewHolder(view, null);
    }

    /**
     * Keeps the passed list itself and triggers no refresh on its own.
     */
    public void setItems(List<SpeDesBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SpeDesViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, valueView;
        View divider;

        public SpeDesViewHolder(@NonNull View itemView, SpeDesCallback callback) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            valueView = itemView.findViewById(R.id.spe_des_value);
            // Despite the field name, this is the row's root view.
            divider = itemView.findViewById(R.id.item_root);
        }

        public void bind(int index) {
            // The root view is disabled for row 0 and enabled for every later row.
            divider.setEnabled(index != 0);
            // Row 0 uses the header text color; all other rows use the row color.
            nameView.setTextColor(nameView.getContext().getResources().getColor(index == 0 ? R.color.text_header : R.color.text_row));
            nameView.setText(items.get(index).getName());
            valueView.setText(items.get(index).getValue());
        }
    }

    public interface SpeDesCallback {
    }

}
