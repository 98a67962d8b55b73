package com.ct.linkcardapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView for a bottom sheet: while the list can still scroll up, it keeps the touch so that
 * the sheet does not take the drag.
 */
public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 asks about scrolling up. Once the list is at its top, the parent may intercept again,
        // and a downward drag moves the sheet.
        if (canScrollVertically(-1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
