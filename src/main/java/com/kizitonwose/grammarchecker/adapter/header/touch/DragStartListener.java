package com.kizitonwose.grammarchecker.adapter.header.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Starts the drag from the user's intent, i.e. from the touch event,
 * through an onTouch listener on an item.
 */
public interface DragStartListener {

    /**
     * HeaderAdapter passes the touched holder here on each ACTION_DOWN.
     */
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
