package com.ct.linkcardapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that sets its height to fit one child. It also takes horizontal swipes away from its
 * children, using the same weighting as TouchHumbleScrollView.
 */
public class WrapContentViewPager extends ViewPager {
    private int mCurrentPagePosition = 0;
    /** LayoutParams' page field (see onMeasure), looked up on the first measure only. */
    private static Field pagePositionField;
    private float xDistance, yDistance, lastX, lastY;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // mCurrentPagePosition is a page position, not a child index: children are added and
            // removed as pages are swiped. The pager keeps each child's page in its LayoutParams
            // (a field it does not make public). If no child holds that page, the height spec
            // passed in is kept.
            View view = null;
            if (pagePositionField == null) {
                pagePositionField = LayoutParams.class.getDeclaredField("position");
                pagePositionField.setAccessible(true);
            }
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                if (!lp.isDecor && pagePositionField.getInt(lp) == mCurrentPagePosition) {
                    view = getChildAt(i);
                }
            }
            if (view != null) {
                // An UNSPECIFIED height lets the child report its full natural height.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The pager then measures at exactly that height. Example: a child 420 px tall
                // makes the pager 420 px tall.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
        } catch (Exception e) {
            // If measuring fails, the exception is logged and the original height spec is used.
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Call when the page changes. requestLayout runs onMeasure again, so the pager resizes to fit
     * the chosen child.
     */
    public void reMeasureCurrentPage(int position) {
        mCurrentPagePosition = position;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = motionEvent.getX();
                final float curY = motionEvent.getY();
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY) / 3;
                lastX = curX;
                lastY = curY;

                // Mostly horizontal gestures are taken by the pager
                if (xDistance > yDistance) {
                    // Returning true takes the gesture from the children and hands it to the
                    // pager's own swipe handling.
                    return true;
                }
        }

        return super.onInterceptTouchEvent(motionEvent);
    }
}
