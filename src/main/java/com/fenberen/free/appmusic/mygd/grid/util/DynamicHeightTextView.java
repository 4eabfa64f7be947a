/*
 * Sizes a TextView so its height is its width times a ratio from setHeightRatio, as the grid
 * adapters do for each cell. While the ratio is 0 or below, it measures like a plain TextView.
 */
package com.fenberen.free.appmusic.mygd.grid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DynamicHeightTextView extends TextView {

    private double heightRatio;

    public DynamicHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightTextView(Context context) {
        super(context);
    }

    public void setHeightRatio(double ratio) {
        // Requests layout only on an actual change, avoiding extra measure passes when recycled
        // cells get the same ratio again.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            // set the text views size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Ignores the height spec and truncates the product, so width 199 at ratio 1.4 gives
            // 278.6, measured as 278.
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

}
