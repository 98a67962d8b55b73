/*
 * Checks under Robolectric that opening a Google link through the social link adapter, when no
 * installed activity can handle it, returns without throwing.
 */
package com.ct.linkcardapp.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SocialLinkAdapterTest {

    @Test
    public void aGoogleLinkThatNoAppOpensDoesNotCrash() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // matches, so the test fails unless openLink handles that.
        shadowOf(activity.getApplication()).checkActivities(true);
        new SocialLinkAdapter(new ArrayList<>(), activity).openLink("Google", "https://plus.example/jane");
    }
}
