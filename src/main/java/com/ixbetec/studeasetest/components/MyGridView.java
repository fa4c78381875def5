/*
 * Extends GridView so that, when its layout height is wrap_content, it measures every row instead
 * of a limited height. Any other height is passed to the normal measuring unchanged.
 */
package com.ixbetec.studeasetest.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With wrap_content the grid is measured at full height so it can sit inside a scrolling parent
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size that fits; AT_MOST lets the grid take as much height as its rows need.
            final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, expandSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
