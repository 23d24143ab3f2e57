/*
 * Shows orders in a two-column grid, each cell with a spec name and an image loaded through Glide.
 * The image is the result value when one is present and otherwise the source image. Each cell's
 * height is set once in its holder's constructor from the screen width, to keep a 170:228 ratio.
 */
package com.fenvorix.zjz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.RequestBean;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.utils.ScreenUtils;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    /**
     * Held by reference, and the order is looked up again at tap time, so the list must not shrink
     * without a redraw.
     */
    private List<RequestBean> orders;
    private Context context;
    OrderClickListener listener;

    public OrderListAdapter(List<RequestBean> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    private void onItemClick(int index, View view) {
        if (listener != null) {
            // Fetches the order by the position captured at bind time and passes it along with its
            // index.
            listener.onOrderSelected(index, orders.get(index));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // Prefer the result image, fall back to the source image
        if(!TextUtils.isEmpty(orders.get(position).getResultBase64())&&!"null".equals(orders.get(position).getResultBase64())){
                // A result equal to the string "null" counts as missing; DiskCacheStrategy.NONE
                // keeps these images out of Glide's disk cache, so each load goes back to the
                // source.
                Glide.with(context).load(orders.get(position).getResultBase64()).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.image);
        }else{
            Glide.with(context).load(orders.get(position).getSourceImg()).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.image);
        }
        holder.title.setText(orders.get(position).getSpecName());
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_grid, parent, false);
        return new OrderViewHolder(view);
    }

    public void setListener(OrderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        ImageView image;
        TextView title;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            container=itemView.findViewById(R.id.container);
            image=itemView.findViewById(R.id.order_image);
            title=itemView.findViewById(R.id.order_title);
            // Two columns; height keeps a 170:228 aspect ratio
            int screenW=ScreenUtils.getScreenWidth(context);
            // Example: a 1080 px screen at density 3 gives (1080 - 108) / 2 = 486 px width, and
            // the height is 486 * 228 / 170 = 651 px after integer division.
            int itemWidth=(screenW- DensityUtils.dp2px(36.0F))/2;
            // A width of zero or less leaves the cell at its layout height.
            if(itemWidth>0){
                // Multiplying before dividing keeps integer division from truncating the ratio too
                // early.
                int itemHeight=itemWidth*228/170;
                // The cast requires the container's parent to be a LinearLayout; any other parent
                // would throw ClassCastException here.
                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) container.getLayoutParams();
                params.height=itemHeight;
                container.setLayoutParams(params);
            }
        }
    }

    public interface OrderClickListener {
        void onOrderSelected(int index, RequestBean order);
    }
}
