/*
 * RecyclerView that trades places with an "empty" view, showing that view and hiding itself
 * whenever the adapter has no items. A single data observer watches the current adapter;
 * setAdapter moves it from the old adapter to the new one, and the state is checked again on each
 * full data change.
 */
package com.kizitonwose.grammarchecker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

// Reusable recyclerview implementation that shows 'empty' view as necessary
public class EmptyRecyclerView extends RecyclerView {

    /**
     * Only onChanged is overridden, so item-range notifications such as notifyItemRemoved do not
     * re-check the empty state.
     */
    private AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }
    };

    private View emptyView;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until both an empty view and an adapter are set. After that, the two
     * visibilities are always opposite.
     */
    private void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            boolean showEmptyView = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(showEmptyView ? VISIBLE : GONE);
            setVisibility(showEmptyView ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first stops a replaced adapter from still driving this view's empty
            // state.
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        // Checked right away so the empty view is correct before any change notification arrives.
        updateEmptyState();
    }

    /**
     * Does not update visibility by itself; the state is applied on the next setAdapter or
     * onChanged call.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
