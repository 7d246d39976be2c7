/*
 * Hooks a view holder receives when touch selection starts and ends.
 */
package com.kizitonwose.grammarchecker.adapter.header.touch;

public interface ItemSelectionCallback {
    void onItemSelected();
    void onItemCleared();
}
