/*
 * Receives swipe removals and drag moves so the backing list changes with them.
 */
package com.kizitonwose.grammarchecker.adapter.header.touch;

public interface ItemTouchAdapter {

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
