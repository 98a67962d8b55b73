/*
 * Robolectric tests of the Settings screen. openSettings logs in the third user and waits until
 * Home's profile page has written that user's autoForwardCard setting to preferences, then starts
 * SettingActivity so its switches read stored values. Tests check three things. Toggling the three
 * switches updates both the preferences and the server record. The change-password page leads to a
 * form whose post sets a password that then logs in. The web link rows start browser intents.
 * Further tests cover sign-out, which clears the token and returns to a login form that stays put,
 * and the up button, which returns to Home's profile page.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

public class SettingActivityTest extends AppTestBase {

    /** Logs Carla in and opens Settings once Home's profile page has stored her settings. */
    private SettingActivity openSettings() {
        login("carla@initech.example", "carla123");
        // Without this wait SettingActivity could start before the setting is stored and show
        // default switch states.
        waitFor(() -> "1".equals(prefs().getPreferenceValues("autoForwardCard")));
        return start(SettingActivity.class);
    }

    private static SwitchCompat switchOf(SettingActivity settings, int id) {
        return settings.findViewById(id);
    }

    @Test
    public void switchesShowAndSaveTheThreeSettings() {
        SettingActivity settings = openSettings();
        // The server record checked at the end, looked up by user id.
        State.User carla = server.state().user("3");
        // Initial states taken from the stored settings: auto-forward on, accept-from-email off,
        // notifications on.
        assertTrue(switchOf(settings, R.id.switchCompatAutoForwardCard).isChecked());
        assertFalse(switchOf(settings, R.id.switchCompatAcceptCardEmail).isChecked());
        assertTrue(switchOf(settings, R.id.switchCompatNotification).isChecked());
        // Each click flips one switch, so every stored value should change once.
        switchOf(settings, R.id.switchCompatAutoForwardCard).performClick();
        switchOf(settings, R.id.switchCompatAcceptCardEmail).performClick();
        switchOf(settings, R.id.switchCompatNotification).performClick();
        // The saves are asynchronous; all three preference keys are polled together.
        waitFor(() -> "0".equals(prefs().getPreferenceValues("autoForwardCard"))
                && "1".equals(prefs().getPreferenceValues("acceptCardFromEmail")) && "0".equals(prefs().getPreferenceValues("isNotiOff")));
        // The label next to the notification switch follows its state.
        assertEquals("Notification Off", ((TextView) settings.findViewById(R.id.notificationOnOff)).getText().toString());
        // Joining the three server fields into one string lets one assertion check all of them in
        // order.
        assertEquals("0 1 0", carla.autoForwardCard + " " + carla.acceptCardFromEmail + " " + carla.isNotiOn);
    }

    @Test
    public void changePasswordPageSetsANewPasswordThatLogsIn() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.change).performClick();
        // Change is started for a result, so the intent is read from the for-result queue.
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        // The view id is spelled as in the layout.
        WebView page = forgot.findViewById(R.id.forgotPassowrdWebview);
        // what the page's form sends
        HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        form.setDoOutput(true);
        // The body is URL-encoded form data; %40 encodes the @ of the e-mail address.
        form.getOutputStream().write("emailID=carla%40initech.example&password=newpass1".getBytes());
        // A 200 response means the server accepted the new password.
        assertEquals(200, form.getResponseCode());
        settings.findViewById(R.id.signOut).performClick();
        // The login with the new password succeeds when Home is the activity it starts.
        assertEquals(Home.class.getName(), shadowOf(submitLogin("carla@initech.example", "newpass1")).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webLinksOpenInTheBrowser() {
        SettingActivity settings = openSettings();
        // Parallel arrays: the row at index i must open the URL at index i, so both arrays must
        // keep the same length and order.
        int[] rows = {R.id.webLinkll, R.id.TCLink, R.id.rateUsnow, R.id.llUpgradeToPremium};
        String[] urls = {"http://www.vendor-site.example", "http://www.vendor-site.example/terms.php",
                "https://play.google.com/store/apps/details?id=com.ct.linkcardapp", "http://www.vendor-site.example/plans.php#pricing"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // Reading the started intent consumes it, so each pass of the loop sees only its own
            // click.
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(urls[i], next.getDataString());
        }
    }

    @Test
    public void signOutReturnsToTheLoginForm() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.signOut).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags are tested bitwise, so other flags set on the intent do not affect the check.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        // Sign-out stores an empty token rather than removing the key.
        assertEquals("", prefs().getPreferenceValues("accesstoken"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With the token cleared, MainActivity must not forward to any other screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.loginButton).isShown());
    }

    @Test
    public void upReturnsToTheProfilePageWithItsSettingsItem() {
        SettingActivity settings = openSettings();
        // android.R.id.home is the id of the toolbar's up button.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Home home = Robolectric.buildActivity(Home.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Up must bring Home back on page index 2, the profile page.
        assertEquals(2, home.vpContainer.getCurrentItem());
        // "android:switcher:" plus the pager id and position is the tag FragmentPagerAdapter gives
        // its fragments, which finds page 2's fragment.
        Toolbar toolbar = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpContainer + ":2").getView().findViewById(R.id.toolbar);
        // The page's menu is filled after the page is shown, so the item is polled for before it
        // is checked.
        waitFor(() -> toolbar.getMenu().findItem(R.id.actionBarMenu) != null);
        assertTrue(toolbar.getMenu().findItem(R.id.actionBarMenu).isVisible());
    }
}
