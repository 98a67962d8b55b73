/*
 * Checks the plain Event form's validation in order: an empty name, then reversed dates, then an
 * empty end date, each with its own toast. Finally a valid form shows no toast at all.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.ct.linkcardapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void checksItsFields() {
        Event form = Robolectric.buildActivity(Event.class).setup().get();
        form.findViewById(R.id.experienceCardSave).performClick();
        assertEquals("Event Name Cannot Be Empty", ShadowToast.getTextOfLatestToast());
        EventActivityTest.fill(form, "Call", 21, 20);
        form.findViewById(R.id.experienceCardSave).performClick();
        assertEquals("Please Enter Correct Start Date And End Date", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion see only toasts from the next click. The
        // final assertNull depends on this too.
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.eventEndDate)).setText("");
        form.findViewById(R.id.experienceCardSave).performClick();
        assertEquals("Event End Date Cannot Be Empty", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Filling again resets every field, so the form is fully valid.
        EventActivityTest.fill(form, "Call", 20, 21);
        form.findViewById(R.id.experienceCardSave).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
