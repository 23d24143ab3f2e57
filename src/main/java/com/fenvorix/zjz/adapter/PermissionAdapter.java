/*
 * Shows a list of permission entries in a RecyclerView, each row with a name, a note and an icon,
 * using the item_permission layout. Callers pass a list to setPermissions. It copies the entries
 * into the adapter's own list, skips one permission that should not be shown, and refreshes every
 * row. Binding then reads that internal copy by position.
 */
package com.fenvorix.zjz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.PermissionInfo;

import java.util.ArrayList;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

    /**
     * The adapter's own copy of what is displayed, changed only inside setPermissions; adding to
     * or removing from the caller's list afterwards does not change the rows.
     */
    private final ArrayList<PermissionInfo> permissions = new ArrayList<>();

    public void setPermissions(ArrayList<PermissionInfo> permissions) {

        // Clearing first means a null or empty argument leaves an empty list, so the refresh below
        // shows no rows.
        this.permissions.clear();
        if (null != permissions && permissions.size() > 0) {
            for (int i = 0; i < permissions.size(); i++) {
                PermissionInfo permission = permissions.get(i);

                // 部分权限不用展示，这里过滤掉
                if ("android.permission.READ_MEDIA_VISUAL_USER_SELECTED".equals(permission.getPermission()))
                    continue;

                this.permissions.add(permission);
            }
        }

        // A full refresh is used because the whole content may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        PermissionInfo permission = permissions.get(position);

        holder.nameView.setText(permission.getName());
        holder.memoView.setText(permission.getMemo());
        holder.iconView.setImageResource(permission.getIcon());

    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission, parent, false);

        return new PermissionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    static class PermissionViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView memoView;
        ImageView iconView;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            memoView = itemView.findViewById(R.id.permission_memo);
            iconView = itemView.findViewById(R.id.permission_icon);
        }
    }
}
