/*
 * Shows the correction screen's header actions as a RecyclerView whose rows can be dragged and
 * swiped, each row named by a string such as "close", "copy", "replace" or "error". The
 * constructor attaches an ItemTouchHelper driven by SwipeDragCallback. That callback calls back
 * into onItemMove and onItemDismiss, which swap or remove entries in the shared items list and
 * notify the view. Binding uses each item string to choose which icon or the error counter is
 * visible and which ids the views carry. When a drag or swipe selects a holder, its onItemSelected
 * recolours the other rows and then highlights itself.
 */
package com.kizitonwose.grammarchecker.adapter.header;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.adapter.header.touch.DragStartListener;
import com.kizitonwose.grammarchecker.adapter.header.touch.ItemSelectionCallback;
import com.kizitonwose.grammarchecker.adapter.header.touch.ItemTouchAdapter;
import com.kizitonwose.grammarchecker.adapter.header.touch.SwipeDragCallback;

import java.util.Collections;
import java.util.List;

public class HeaderAdapter extends RecyclerView.Adapter
        implements ItemTouchAdapter, DragStartListener {

    private final Context context;
    /**
     * Changed in place by onItemMove and onItemDismiss. Because it is the caller's list object,
     * the caller sees the new order or removal.
     */
    private final List<String> items;
    /**
     * A number held as text. The counter shows it as is, and onItemSelected parses it with
     * Integer.parseInt, which throws NumberFormatException for non-integer text.
     */
    private final String errorCount;
    private final android.support.v7.widget.helper.ItemTouchHelper touchHelper;
    /**
     * Lets onItemSelected reach the holders of the other rows.
     */
    private RecyclerView recyclerView;

    public HeaderAdapter(Context context, RecyclerView recyclerView, List<String> items, String errorCount) {
        this.context = context;
        this.items = items;
        this.errorCount = errorCount;
        this.recyclerView = recyclerView;

        // The helper is attached here, so dragging and swiping work as soon as the adapter exists.
        // startDrag reuses the same helper.
        android.support.v7.widget.helper.ItemTouchHelper.Callback callback = new SwipeDragCallback(this);
        touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    // Number of header items
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Creates a holder for a header item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    // Binds the header item at the given position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HeaderViewHolder) holder, position);
    }

    public void bindViewHolder(final HeaderViewHolder holder, int position) {
        Context context = holder.errorCounterView.getContext();

        String itemType = items.get(position);
        // Ids by which the correction screen and its showcase find the actions and the counter.
        holder.itemView.setId(itemType.equals("close") ? R.id.close : itemType.equals("copy") ? R.id.copy : itemType.equals("replace") ? R.id.replace : View.NO_ID);
        holder.errorCounterView.setId(itemType.equals("error") ? R.id.errorCounter : View.NO_ID);

        // Stays 0 when the item string matches none of the cases.
        int src = 0;
        if (itemType.equals("error")) {
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.copyIconView.setVisibility(View.INVISIBLE);
            holder.errorCounterView.setVisibility(View.VISIBLE);
        } else {
            // Both ImageViews receive the same drawable, and visibility decides which one shows.
            // For example, "copy" shows copyIconView and hides iconView.
            holder.errorCounterView.setVisibility(View.INVISIBLE);
            switch (itemType) {
                case "replace":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.copyIconView.setVisibility(View.INVISIBLE);
                    src = R.drawable.ic_open_in_app;
                    break;
                case "copy":
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.copyIconView.setVisibility(View.VISIBLE);
                    src = R.drawable.ic_content_copy;
                    break;
                case "close":
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.copyIconView.setVisibility(View.INVISIBLE);
                    src = R.drawable.ic_chevron_double_down;
                    break;
            }
            holder.iconView.setImageResource(src);
            holder.copyIconView.setImageResource(src);
        }

        // Set the error counter value
        holder.errorCounterView.setText(errorCount);
    }

    public HeaderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottom_dialog_corrction_draggable_header_item, parent, false);
        return new HeaderViewHolder(itemView);
    }

    /**
     * Item ViewHolder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements ItemSelectionCallback {
        private final TextView errorCounterView;
        private final ImageView iconView;
        private final ImageView copyIconView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            errorCounterView = (TextView) itemView.findViewById(R.id.errorCounter);
            iconView = (ImageView) itemView.findViewById(R.id.iconView);
            copyIconView = (ImageView) itemView.findViewById(R.id.iconViewCopy);
        }

        @Override
        public void onItemSelected() {
            // Walks adapter positions 0 up to getChildCount() minus one. For example, 4 items with
            // 4 children covers every row.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                HeaderViewHolder holder = (HeaderViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.header_bg_color));
                holder.iconView.setColorFilter(Color.WHITE);
                holder.copyIconView.setColorFilter(Color.WHITE);

                // Uses red for a count above zero and white otherwise. For example, "3" gives red
                // and "0" gives white.
                if (Integer.parseInt(errorCount) > 0) {
                    holder.errorCounterView
                            .setTextColor(ContextCompat.getColor(context, R.color.material_red_500));
                } else {
                    holder.errorCounterView.setTextColor(Color.WHITE);
                }

            }
            // Runs after the loop, so this holder's dark background and black tint replace the
            // default colours the loop just gave it.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimaryDark));
            iconView.setColorFilter(Color.BLACK);
            copyIconView.setColorFilter(Color.BLACK);

            errorCounterView.setTextColor(Color.BLACK);
        }

        /**
         * Nothing is restored here. The colours set by onItemSelected stay until the next
         * selection.
         */
        @Override
        public void onItemCleared() {
        }
    }

    /**
     * When an item has been dismissed, we remove it from the adapter's list and notify the adapter.
     */
    @Override
    public void onItemDismiss(int position) {
        // Removing from the list without notifying would leave the view and the list out of step.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Hands the view holder to the touch helper to start dragging it.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * When an item has been moved, we swap it in the list and notify the adapter.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps just the two given positions. For example, moving 0 to 1 on [close, copy, replace,
        // error] gives [copy, close, replace, error].
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true reports that the move was applied.
        return true;
    }
}
