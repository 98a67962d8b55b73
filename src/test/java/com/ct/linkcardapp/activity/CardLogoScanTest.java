/*
 * Starts CardLogoScan directly with Intents built in the test; start() sets the component so an
 * Intent holding only extras is enough. Neither card's domain yields a web logo, so both tests
 * first wait for the "Unable to fetch logo" toast. One test supplies a red 200x100 PNG as the
 * gallery pick result and checks that the server stores the card with an uploaded logo. The other
 * saves without UserDetails and expects the server's refusal message and no next screen.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class CardLogoScanTest extends AppTestBase {

    static CardLogoScan start(Intent intent) {
        // setClass lets callers pass a plain Intent that carries only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), CardLogoScan.class);
        return Robolectric.buildActivity(CardLogoScan.class, intent).setup().get();
    }

    @Test
    public void logoPickedFromGalleryIsUploadedWithTheCard() throws Exception {
        login("anna@acme.example", "anna123");
        CardData details = new CardData();
        details.setPersonName("Mia Lund");
        details.setEmailID("mia@initech.example");
        details.setCardType("1");
        CardLogoScan logo = start(new Intent().putExtra("UserDetails", details));
        // Waiting for the failed-lookup toast first keeps the background fetch from racing with
        // the clicks that follow.
        waitFor(() -> "Unable to fetch logo".equals(ShadowToast.getTextOfLatestToast()));
        // The add-image button starts an ACTION_PICK intent. Its result is supplied below as a
        // file URI in the cache directory.
        logo.findViewById(R.id.imageAddButton).performClick();
        Intent pick = shadowOf(logo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(logo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Once the picked image is loaded, manualLogoCheck1 turns visible to mark the manual logo
        // as chosen.
        assertEquals(View.VISIBLE, logo.findViewById(R.id.manualLogoCheck1).getVisibility());
        logo.findViewById(R.id.logoSaveButton).performClick();
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
        // The card saved in this test is looked up under ID "1000" in the server state.
        Map<String, Object> card = server.state().cards.get("1000");
        assertEquals("mia@initech.example", card.get("emailID"));
        assertTrue(((String) card.get("logo")).endsWith("logo.png"));
        assertEquals(SharedCardActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutUserDetailsTheServerRefusesTheCardAndSaysWhy() {
        login("anna@acme.example", "anna123");
        // Only walletID is passed, so the screen has no name or email to send.
        CardLogoScan logo = start(new Intent().putExtra("walletID", "10"));
        waitFor(() -> "Unable to fetch logo".equals(ShadowToast.getTextOfLatestToast()));
        logo.findViewById(R.id.tabFolderAction).performClick();
        waitFor(() -> "Please enter a name".equals(ShadowToast.getTextOfLatestToast()));
        // A card the server refuses leaves the user on this screen, with no next activity started.
        assertEquals(null, shadowOf(logo).getNextStartedActivity());
    }
}
