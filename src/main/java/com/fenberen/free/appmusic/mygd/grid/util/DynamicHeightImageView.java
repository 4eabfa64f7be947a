/*
 * Sizes an ImageView so its height is its width times a ratio set through setHeightRatio. While
 * the ratio is 0, its starting value, or negative, the view measures like a plain ImageView.
 */
package com.fenberen.free.appmusic.mygd.grid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {

    private double heightRatio;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public void setHeightRatio(double ratio) {
        // Skips the relayout when the ratio is unchanged, so rebinding a cell with the same ratio
        // costs no extra measure pass.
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
            // set the image views size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored and the product truncated: width 301 at ratio 1.4 gives
            // 421.4, measured as 421.
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

}
