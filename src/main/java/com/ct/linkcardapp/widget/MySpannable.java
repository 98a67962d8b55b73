package com.ct.linkcardapp.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span for the "...View More" text of a shortened post. Callers override onClick; the
 * constructor flag says whether the text is underlined.
 */
public class MySpannable extends ClickableSpan {

    private boolean isUnderline;

    public MySpannable(boolean isUnderline) {
        this.isUnderline = isUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Uses the paint's link colour so the span matches other links. The flag replaces the
        // underline that ClickableSpan draws by default.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(isUnderline);
    }

    @Override
    public void onClick(View widget) {
    }
}
