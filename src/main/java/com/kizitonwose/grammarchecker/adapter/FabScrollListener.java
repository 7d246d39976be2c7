/*
 * Scroll listener that hides the floating action button while the list scrolls toward its end and
 * shows it again when the list scrolls back.
 */
package com.kizitonwose.grammarchecker.adapter;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;

// ScrollListener for use with the Fab Button
public class FabScrollListener extends RecyclerView.OnScrollListener {
    private FloatingActionButton fab;

    public FabScrollListener(FloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A positive dy means scrolling toward the end and a negative dy toward the start; a dy of
        // 0 changes nothing. The isShown checks avoid calling hide or show again on every scroll
        // step.
        if (dy > 0 && fab.isShown()) {
            fab.hide();
        } else if (dy < 0 && !fab.isShown()) {
            fab.show();
        }
    }
}
