package com.ct.linkcardapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Plain AppCompatEditText used by the layouts under this name.
 */
public class CustomEditTextThin extends AppCompatEditText {

    public CustomEditTextThin(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, and the XML tag fails to inflate
     * without it.
     */
    public CustomEditTextThin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
