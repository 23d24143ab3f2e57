/*
 * Lists membership plans, each showing a name, the current price and a struck-through original
 * price, and highlights one selected row. The selection starts at the first row and is set from
 * outside through setSelectedPosition. A tap on a row only reports the plan's price and position
 * to the listener; it does not move the highlight itself.
 */
package com.fenvorix.zjz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.VIPType;
import com.fenvorix.zjz.utils.SpanUtils;

import java.util.List;

public class VIPItemAdapter extends RecyclerView.Adapter {
    List<VIPType> items;

    Context context;

    VIPItemClickListener listener;

    /**
     * Defaults to 0, so the first plan is shown as selected before any call to
     * setSelectedPosition.
     */
    private int selectedPosition = 0;

    public VIPItemAdapter(List<VIPType> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Sends the plan's price string, not the plan object, together with its position.
     */
    private void onItemClicked(VIPType data, int index, View v) {
        listener.onItemSelected(data.getPrice(), index);
    }

    public void setOnItemClickListener(VIPItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Always redraws every row, even when the position is unchanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        VIPType info = items.get(position);

        // Null entries are skipped without binding.
        if (null == info) return;
        VIPItemViewHolder viewHolder = (VIPItemViewHolder) holder;
        viewHolder.nameView.setText(info.getName());
        // Builds one styled text: a bold ¥ sign at font size 12 followed by the bold price at size
        // 20.
        viewHolder.priceView.setText(new SpanUtils().append("¥").setFontSize(12, true).setBold()
                .append(info.getPrice()).setFontSize(20, true).setBold().create());
        // With getOldPrice returning 68, the text reads 原价68元.
        viewHolder.oldPriceView.setText("原价" + info.getOldPrice() + "元");

        // setFlags replaces all paint flags with strike-through alone, which clears anti-aliasing.
        // The next line turns anti-aliasing back on, so these two calls must stay in this order.
        viewHolder.oldPriceView.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG
        );

        viewHolder.oldPriceView.getPaint().setAntiAlias(true);// 抗锯齿
        // The selected row gets its own background, price color and tag image; the other rows get
        // the normal ones.
        if (selectedPosition == position) {
            viewHolder.root.setBackgroundResource(R.drawable.vip_item_selected);
            viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.vip_price_selected));
            viewHolder.tagView.setBackgroundResource(R.mipmap.vip_tag_selected);
        } else {
            viewHolder.root.setBackgroundResource(R.drawable.vip_item_normal);
            viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tagView.setBackgroundResource(R.mipmap.vip_tag_normal);
        }
        viewHolder.root.setOnClickListener(v -> onItemClicked(info, position, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip, parent, false);
        return new VIPItemViewHolder(view);
    }

    static class VIPItemViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView nameView, priceView, oldPriceView, tagView;

        public VIPItemViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.item_root);
            nameView = itemView.findViewById(R.id.item_name);
            priceView = itemView.findViewById(R.id.vip_price);
            oldPriceView = itemView.findViewById(R.id.vip_old_price);
            tagView = itemView.findViewById(R.id.vip_tag);
        }
    }

    public interface VIPItemClickListener {
        void onItemSelected(String price, int position);
    }


}
