/*
 * RecyclerView adapter that renders each app's label, icon and blacklist checkbox from the list it
 * holds, which setItems replaces wholesale. A tap on a row toggles the checkbox and reports the
 * change through BlacklistListener according to the app's current selected state; a long press
 * shows the package name. The holder's lookups index into the same items list, so that list must
 * match what is on screen.
 */
package com.kizitonwose.grammarchecker.blacklist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;
import com.kizitonwose.grammarchecker.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter {

    private List<AppInfo> items = new ArrayList<>();
    private BlacklistListener listener;

    public BlacklistAdapter(List<AppInfo> items, BlacklistListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * The checkbox mirrors isSelected, so a rebind after the presenter changes an app's state
     * refreshes the box.
     */
    public void bindViewHolder(BlacklistViewHolder holder, int position) {
        AppInfo item = items.get(position);
        holder.nameView.setText(item.getLabel());
        holder.iconView.setImageDrawable(item.getIcon());
        holder.checkBox.setChecked(item.isSelected());
    }

    public BlacklistViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blacklist_list_item, parent, false);
        return new BlacklistViewHolder(itemView);
    }

    /**
     * The list is kept by reference and every row is rebound; the presenter later mutates and
     * re-sends this same list.
     */
    void setItems(List<AppInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BlacklistViewHolder) holder, position);
    }


    class BlacklistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView nameView;
        ImageView iconView;
        CheckBox checkBox;

        private BlacklistViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.appName);
            iconView = (ImageView) itemView.findViewById(R.id.appIcon);
            checkBox = (CheckBox) itemView.findViewById(R.id.blacklisted);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // performClick flips the box at once; the decision below reads the app's selected
            // flag, still the old state, so a selected app is unblacklisted and an unselected one
            // is blacklisted.
            checkBox.performClick();
            AppInfo app = items.get(getAdapterPosition());
            if(app.isSelected()){
                listener.onUnblacklisted(app);
            } else {
                listener.onBlacklisted(app);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click and thus no toggle follows it.
            UiUtils.showToast(v.getContext(), items.get(getAdapterPosition()).getPackageName());
            return true;
        }
    }

    interface BlacklistListener {
        void onBlacklisted(AppInfo app);

        void onUnblacklisted(AppInfo app);
    }
}
