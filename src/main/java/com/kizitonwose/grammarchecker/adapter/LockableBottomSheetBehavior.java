package com.kizitonwose.grammarchecker.adapter;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// BottomSheetBehavior that supports view locking
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * While locked, every overridden callback skips the superclass and either returns false or
     * does nothing, so the sheet ignores drags, nested scrolls and flings.
     */
    private boolean locked = false;


    public LockableBottomSheetBehavior(){}

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if(!locked)
            return super.onInterceptTouchEvent(parent, child, event);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if(!locked)
            return super.onTouchEvent(parent, child, event);
        else
            return false;
    }

    /**
     * Returning false keeps the sheet out of this nested scroll, so it does not take part in that
     * gesture while locked.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target, int nestedScrollAxes) {
        if(!locked)
            return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
        else
            return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy, int[] consumed) {
        if(!locked)
            super.onNestedPreScroll(parent, child, target, dx, dy, consumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, V child, View target) {
        if(!locked)
            super.onStopNestedScroll(parent, child, target);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout parent, V child, View target, float velocityX, float velocityY) {
        if(!locked)
            return super.onNestedPreFling(parent, child, target, velocityX, velocityY);
        else
            return false;
    }

    /**
     * This only sets the flag: the sheet stays in its current state, and the change applies from
     * the next callback on.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
