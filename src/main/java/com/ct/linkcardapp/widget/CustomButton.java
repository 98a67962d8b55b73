package com.ct.linkcardapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Plain AppCompatButton used by the layouts under this name.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, and the XML tag fails to inflate
     * without it.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
