/*
 * Shows each ColorBean as a gradient swatch built from its two color strings, using one view type
 * and no click handling.
 */
package com.fenvorix.zjz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.ColorBean;
import com.fenvorix.zjz.weight.GradientsView;

import java.util.ArrayList;
import java.util.List;

public class Color0Adapter extends RecyclerView.Adapter {
    List<ColorBean> colors = new ArrayList<>();

    public void setColors(List<ColorBean> colors) {
        // Keeps the caller's list by reference and does not notify, so the caller must refresh the
        // adapter after this call.
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder=(ColorViewHolder)holder;
        viewHolder.bind(colors.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color0, parent, false);
        return new ColorViewHolder(view);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        GradientsView gradientView;

        public ColorViewHolder(View view) {
            super(view);
            gradientView=view.findViewById(R.id.item_color0);
        }

        void bind(ColorBean colorBean,int position) {
                // The last argument is 1 only when getStart_color() equals exactly 0xffffff, so a
                // value that carries an alpha byte gives 0; the third argument is always false.
                gradientView.setGradient(colorBean.getSStart_color(), colorBean.getSEnc_color(), false, colorBean.getStart_color() == 0xffffff ? 1 : 0);
        }
    }
}
