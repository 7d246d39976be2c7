/*
 * Item decoration that paints one drawable line under every visible child of a RecyclerView. The
 * line spans the list's width inside its left and right padding, and it is drawn after the
 * children so it sits on top of them.
 */
package com.kizitonwose.grammarchecker.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kizitonwose.grammarchecker.R;

// Draws a divider below each child
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public DividerItemDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height. For example, a child ending at 120 with margin 0 and a 1 px
            // drawable gives a line from 120 to 121.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            // The same drawable is reused for every row: its bounds are moved before each draw.
            divider.draw(canvas);
        }
    }
}
