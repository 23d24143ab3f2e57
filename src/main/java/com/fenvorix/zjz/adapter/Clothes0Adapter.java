/*
 * Shows clothing items in a RecyclerView behind one extra add-button cell at adapter position 0,
 * so every clothing cell is bound to items.get(position - 1). Item clicks report that shifted data
 * index and the item, and the add cell reports onAddClicked. The highlight is driven by
 * selectedPosition, which is compared with the data index rather than the adapter position. The
 * listener is handed to each view holder when it is created, so setListener must be called before
 * the list first lays out its cells.
 */
package com.fenvorix.zjz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class Clothes0Adapter extends RecyclerView.Adapter {
    ClothesClickListener listener;
    List<ItemBean> items = new ArrayList<>();
    /**
     * Holds a data index, with -1 meaning no cell is highlighted; selectedPosition 2 highlights
     * the cell at adapter position 3.
     */
    private int selectedPosition=-1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every cell is what clears the highlight from the cell that had it before.
        notifyDataSetChanged();
    }

    public void setItems(List<ItemBean> items) {
        // Keeps the caller's list by reference and does not notify, so the caller must refresh the
        // adapter after replacing or changing it.
        this.items = items;
    }

    public void setListener(ClothesClickListener listener) {
        // Only view holders created after this call get the listener, because each holder keeps
        // the one it was built with.
        this.listener = listener;
    }

    // One extra item at position 0 holds the add button
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // Type 0 uses the add-button layout, which is why onBindViewHolder skips it.
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add-button cell has nothing to bind, because its click handler is wired once in its
        // constructor.
        if (getItemViewType(position) == 1) {
            ClothesViewHolder clothesViewHolder=(ClothesViewHolder)holder;
            // Shifts past the add cell, so adapter position 3 binds items.get(2) with index 2.
            clothesViewHolder.bind(items.get(position - 1), position - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clothes0_footer, parent, false);
            return new FooterViewHolder(view,listener);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clothes0, parent, false);
            return new ClothesViewHolder(view,listener);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        View button;
        ClothesClickListener listener;
        public FooterViewHolder(View view, ClothesClickListener clothesClickListener) {
            super(view);
            listener=clothesClickListener;
            button =  view.findViewById(R.id.select_button0);
            button.setOnClickListener(v -> onButtonClick(clothesClickListener, v));
        }

        /**
         * With no listener a tap on the add button does nothing.
         */
        private static void onButtonClick(ClothesClickListener clothesClickListener, View view) {
            if (clothesClickListener != null) {
                clothesClickListener.onAddClicked();
            }
        }
    }

    class ClothesViewHolder extends RecyclerView.ViewHolder {
        ClothesClickListener listener;
        View container;
        TextView title;
        ImageView icon;

        public ClothesViewHolder(View view, ClothesClickListener listener) {
            super(view);
            this.listener=listener;
            container = view.findViewById(R.id.method_container);
            title = view.findViewById(R.id.method_title);
            icon = view.findViewById(R.id.method_icon);
        }
        private void onItemClick(int position, ItemBean item, View view) {
            if(listener!=null) {
                listener.onItemClicked(position, item);
            }
        }

        /**
         * Loads either a drawable or a URL image, sets the highlight, and rewires the click on
         * every bind so a recycled view reports the item it shows now.
         */
        void bind(ItemBean item, int position) {
            title.setText(item.getTitle());
            // Items without a drawable icon show the image at their URL.
            if (item.getIcon() != 0) {
                icon.setImageResource(item.getIcon());
            } else {
                Glide.with(icon).load(item.getUrl()).into(icon);
            }
            // Both the container and the title get the selected state so that their selector
            // drawables and colors change together.
            if(selectedPosition==position){
                container.setSelected(true);
                title.setSelected(true);
            }else{
                container.setSelected(false);
                title.setSelected(false);
            }
            itemView.setOnClickListener(view -> onItemClick(position, item, view));
        }
    }

    public interface ClothesClickListener {
        void onItemClicked(int pos, ItemBean item);
        void onAddClicked();
    }
}
