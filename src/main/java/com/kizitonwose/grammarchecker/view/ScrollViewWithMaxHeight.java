package com.kizitonwose.grammarchecker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.kizitonwose.grammarchecker.R;

/**
 * NestedScrollView subclass with an optional maximum height.
 */
public class ScrollViewWithMaxHeight extends NestedScrollView {
    /**
     * Sentinel value meaning no cap. Setting maxHeight to it lifts the limit.
     */
    public static int noMaxHeight = -1;
    private int maxHeight = noMaxHeight;

    public ScrollViewWithMaxHeight(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // The TypedArray must be recycled after use. The finally block does this even if reading
        // the attribute throws.
        final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ScrollViewWithMaxHeight, defStyle, defStyle);
        try {
            // Reads maxHeight as a pixel size; without it there is no cap.
            setMaxHeight(typedArray.getDimensionPixelSize(R.styleable.ScrollViewWithMaxHeight_maxHeight, noMaxHeight));
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Caps the height the parent offers. For example, an offer of 900px with maxHeight 400
            // becomes AT_MOST 400, and so does an unspecified offer. The mode is then always
            // AT_MOST; an unspecified offer with no cap goes to super.onMeasure unchanged.
            boolean unspecified = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight != noMaxHeight && (unspecified || measuredHeight > maxHeight)) {
                measuredHeight = maxHeight;
            } else if (unspecified) {
                return;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
            // getLayoutParams() may be null when there is no parent. The catch absorbs that, and
            // the capped spec above is already assigned.
            getLayoutParams().height = measuredHeight;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // super.onMeasure must run on every path, because a View has to set its measured size
            // inside onMeasure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
