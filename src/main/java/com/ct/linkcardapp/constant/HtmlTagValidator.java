package com.ct.linkcardapp.constant;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Keeps HTML tags out of text that the user types or picks.
 */
public class HtmlTagValidator {

    /**
     * A tag runs from a '<' to the next '>'. "Hi <b>Ann</b>" becomes "Hi Ann", while "a < b" is
     * left alone.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");

    /**
     * Returns the text with any HTML tags removed. When the text holds a tag and a field is
     * given, the field shows the message as its error.
     */
    public static String isHTmlInPresent(Context context, String text, EditText editText, String message) {
        // Null and tag-free text come back unchanged, and the field's error is left as it was.
        if (text == null || !HTML_TAG.matcher(text).find())
            return text;
        if (editText != null)
            editText.setError(message);
        return HTML_TAG.matcher(text).replaceAll("");
    }
}
