/*
 * Robolectric tests of the login screen against the test server. They use AppTestBase's
 * submitLogin and login helpers and read the stored preferences afterwards. The tests check what a
 * good login stores and where it goes, that a second user after sign-out gets their own code and
 * settings, that a refused login stores no token, and that a first start without a language goes
 * to language choice.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void seededUserLogsInAndReachesHome() {
        // A good login starts Home and stores the user id, the server's token for that email, the
        // person name and the normal_login flag.
        MainActivity main = submitLogin("anna@acme.example", "anna123");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals("1", prefs().getPreferenceValues("userID"));
        assertEquals(server.state().tokenFor("anna@acme.example"), prefs().getPreferenceValues("accesstoken"));
        assertEquals("Anna Berg", prefs().getPreferenceValues("personName"));
        assertTrue(prefs().getPreferenceBoolValues("normal_login"));
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        // Home opens on page index 1 of its pager.
        assertEquals(1, home.vpContainer.getCurrentItem());
    }

    @Test
    public void anotherUserAfterSignOutGetsHisOwnCodeAndAutoForward() {
        login("anna@acme.example", "anna123");
        // Waits until the first user's bucket code LC1001 is stored, so the second login below
        // follows a code that was already in place.
        waitFor(() -> "LC1001".equals(prefs().getPreferenceValues("code")));
        start(SettingActivity.class).findViewById(R.id.signOut).performClick();
        Home home = login("carla@initech.example", "carla123");
        // The second user sees LC1003, not the code left by the first, and autoForwardCard is
        // stored as "1" for them.
        assertEquals("LC1003", ((TextView) home.findViewById(R.id.ct_bucket_id)).getText().toString());
        assertEquals("1", prefs().getPreferenceValues("autoForwardCard"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        MainActivity main = submitLogin("anna@acme.example", "wrong");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // Nothing is started, the toast carries the server's text, and the token preference stays
        // the empty string.
        assertEquals("", prefs().getPreferenceValues("accesstoken"));
    }

    @Test
    public void withoutAChosenLanguageTheUserFirstChoosesOne() {
        // Built straight, with no login helper, MainActivity first starts ChooseLanguageActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ChooseLanguageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
