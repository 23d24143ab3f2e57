/*
 * Lists avatar images loaded by URL through Glide and puts a check mark on the cell at
 * selectedPosition. A tap only reports its index and item to the listener, so the caller must call
 * setSelectedPosition to move the mark.
 */
package com.fenvorix.zjz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.HeadDataBean;

import java.util.ArrayList;
import java.util.List;

public class HeadListAdapter extends RecyclerView.Adapter<HeadListAdapter.HeadViewHolder> {
    /**
     * Owned by the adapter, and setItems copies the caller's contents into it, so later changes to
     * the caller's list are not shown.
     */
    private List<HeadDataBean> items = new ArrayList<>();
    private Context context;
    HeadSelectListener listener;
    /**
     * -1 means no cell shows the check mark.
     */
    private int selectedPosition=-1;
    /**
     * Created once from the first parent and reused for every later cell.
     */
    private LayoutInflater inflater;
    public HeadListAdapter(Context context) {
        this.context = context;
    }

    private void onItemClick(int index, HeadDataBean item, View view){
        if(listener!=null){
            listener.onItemSelected(index,item);
        }
    }

    public void setItems(List<HeadDataBean> items) {
        this.items.clear();
        this.items.addAll(items);
        // Redraws every cell, which also reapplies the check mark to whichever index is now at
        // selectedPosition.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HeadViewHolder holder, int position) {
        HeadDataBean item = items.get(position);
        String imgUrl=item.getHeandImg();
        // Glide is tied to the adapter's context rather than to the cell view.
        Glide.with(context).load(imgUrl).into(holder.image);
        // GONE removes the mark from the layout entirely instead of leaving an empty space.
        holder.checkMark.setVisibility(selectedPosition==position? View.VISIBLE:View.GONE);
        // The index is the position at bind time, which stays right because every change goes
        // through notifyDataSetChanged.
        holder.itemView.setOnClickListener(view -> onItemClick(position,item,view));
    }

    @NonNull
    @Override
    public HeadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(inflater==null){
            inflater=LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_account_head_dialog, parent, false);
        return new HeadViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition=selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(HeadSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        ImageView checkMark;
        ImageView image;

        HeadViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.head_image);
            checkMark=itemView.findViewById(R.id.head_select_mark);
        }
    }

    public interface HeadSelectListener{
        void onItemSelected(int index,HeadDataBean head);
    }
}
