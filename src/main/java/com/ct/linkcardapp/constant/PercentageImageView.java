/*
 * Image view whose height can follow its width by a ratio read from the heightRatio XML attribute.
 * The ratio is applied in onMeasure only when the parent fixes the width but not the height;
 * otherwise measuring goes to the superclass.
 */
package com.ct.linkcardapp.constant;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ct.linkcardapp.R;

public class PercentageImageView extends AppCompatImageView {
    float heightRatio;

    public PercentageImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageImageView(Context context) {
        super(context);
    }

    /**
     * Reads the ratio attribute, here and through the constructor that inflation uses; a view
     * built from code alone keeps a ratio of 0 and measures normally.
     */
    public PercentageImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PercentageImageView, 0, 0);

        try {
            heightRatio = a.getFloat(R.styleable.PercentageImageView_heightRatio, 0.0f);
        } finally {
            a.recycle();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An exact height, or a width that is not exact, is measured by the superclass and the
        // ratio is ignored.
        if( widthMode==MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY)
        {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Example: width 400 and ratio 0.75 give 300, and the cast truncates, so ratio 0.333
            // gives 133. With ratio 0 the height is the spec size, which under AT_MOST is the
            // bound itself.
            int height = (heightRatio != 0.0f) ? (int)(widthSize * heightRatio) : heightSize;
            setMeasuredDimension(widthSize,height);
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
