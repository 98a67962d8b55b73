/*
 * Robolectric tests of the share-details screen for card 101, run with two shadows. One geocoder
 * answers every reverse lookup with one address echoing the asked coordinates. The other Activity
 * shadow copies the result code and intent into static fields when an activity finishes. open logs
 * in, builds ShareDetails with the card id and intro extras and waits until the share URL field is
 * filled from the server. sharedText taps share and unwraps the text from the chooser intent.
 * Tests check the shared text layout, that the location is added only after permission is granted
 * and a fix exists, and the result returned on back.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The shadows apply to every test in this class.
 */
@Config(shadows = {ShareDetailsTest.OneAddressGeocoder.class, ShareDetailsTest.ResultAtFinish.class})
public class ShareDetailsTest extends AppTestBase {

    /** Reverse geocoding: one address naming the position it was asked for. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, latitude + "," + longitude);
            address.setLocality("Springfield");
            address.setCountryName("USA");
            return Collections.singletonList(address);
        }
    }

    /** Records the result an activity holds when it finishes (the one its caller receives). */
    @Implements(Activity.class)
    public static class ResultAtFinish extends ShadowActivity {
        /**
         * Static so the values can be read after the activity has finished; they hold only the
         * latest finish.
         */
        static int code;
        static Intent data;

        @Implementation
        protected void finish() {
            // Read before super.finish, at the point where the caller's result is fixed.
            code = getResultCode();
            data = getResultIntent();
            super.finish();
        }
    }

    private ShareDetails open() {
        submitLogin("anna@acme.example", "anna123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDetails.class)
                .putExtra("cardId", "101").putExtra("cardIntro", "Hi, Anna from Acme here.");
        ShareDetails details = Robolectric.buildActivity(ShareDetails.class, intent).setup().get();
        // The share URL arrives from the server asynchronously; an empty field means it is not
        // loaded yet.
        waitFor(() -> details.<EditText>findViewById(R.id.sharedUrl).length() > 0);
        return details;
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static String sharedText(ShareDetails details) {
        details.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT, and that intent holds the
        // text.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sharesTheCardsIntroAndShareLink() {
        ShareDetails details = open();
        String url = text(details, R.id.sharedUrl);
        // The expected link is the card path under the stub server's base URL, ending in an s=
        // parameter whose value varies.
        assertTrue(url.startsWith(server.baseUrl() + "www.cardservice.example/card/101?s="));
        assertEquals("Hi, Anna from Acme here.", text(details, R.id.introMessage));
        // Shared text is the intro, a blank line, the URL and a trailing blank line.
        assertEquals("Hi, Anna from Acme here.\n\n" + url + "\n\n", sharedText(details));
    }

    @Test
    public void addsTheLocationOnceItMayBeRead() {
        ShareDetails details = open();
        ToggleButton gps = details.findViewById(R.id.gpstoggle);
        // Tapped before any permission is granted, the toggle must stay off.
        gps.performClick();
        assertFalse(gps.isChecked());
        // Only fine location is granted, just before a fix is simulated, so the second tap finds
        // both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.78);
        here.setLongitude(-89.65);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        // The second tap should read the fix and fill the location field through the shadow
        // geocoder.
        gps.performClick();
        // The address line, locality and country from the shadow geocoder are joined by spaces.
        assertEquals("39.78,-89.65 Springfield USA", text(details, R.id.sharedLocation));
        // The location is added after a blank line, at the end of the shared text.
        assertTrue(sharedText(details).endsWith("\n\n39.78,-89.65 Springfield USA"));
    }

    @Test
    public void backReturnsTheCardToTheCaller() {
        ShareDetails details = open();
        // Back is expected to set the result and finish the activity, which the shadow records.
        details.onBackPressed();
        assertTrue(details.isFinishing());
        // The result code the caller is expected to receive.
        assertEquals(35, ResultAtFinish.code);
        assertEquals("101", ResultAtFinish.data.getStringExtra("CARD_ID"));
    }
}
