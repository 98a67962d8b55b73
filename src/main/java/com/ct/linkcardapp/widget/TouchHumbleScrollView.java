/*
 * A ScrollView that leaves mostly horizontal swipes to its children instead of taking them for
 * vertical scrolling. From the moment a touch goes down, it adds up horizontal movement and a
 * one-third weighting of vertical movement. While horizontal movement leads, it declines to
 * intercept.
 */
package com.ct.linkcardapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchHumbleScrollView extends ScrollView {
    private float xDistance, yDistance, lastX, lastY;

    public TouchHumbleScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart with each new gesture, so an earlier swipe cannot tip the
                // comparison.
                xDistance = yDistance = 0f;
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = motionEvent.getX();
                final float curY = motionEvent.getY();
                xDistance += Math.abs(curX - lastX);
                // Dividing by 3 favors horizontal movement: 30 px down and 12 px across gives 10
                // against 12, so the child keeps the gesture.
                yDistance += Math.abs(curY - lastY) / 3;
                lastX = curX;
                lastY = curY;

                // Mostly horizontal gestures are left to the children
                if (xDistance > yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(motionEvent);
    }
}
