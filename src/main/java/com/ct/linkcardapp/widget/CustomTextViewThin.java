package com.ct.linkcardapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Plain AppCompatTextView used by the layouts under this name.
 */
public class CustomTextViewThin extends AppCompatTextView {

    public CustomTextViewThin(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, and the XML tag fails to inflate
     * without it.
     */
    public CustomTextViewThin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
