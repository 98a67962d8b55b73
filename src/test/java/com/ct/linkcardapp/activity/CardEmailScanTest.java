/*
 * Drives the add-card flow CardEmailScan → ConfirmUserActivity → CardLogoScan →
 * SharedCardActivity, entered either from a typed email or from a photographed card. next() moves
 * along the chain by building the next activity from the Intent the previous one started last.
 * photographCard draws a card image into the file that WalletFragment's camera step reads. card()
 * finds the saved card in the server state by its email. The tests assert the stored card fields,
 * the extras handed on, how the scanned lines are parsed and which result code is returned on
 * back. A custom shadow records the result an activity holds when it first finishes.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.fragment.WalletFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import java.util.Map;

public class CardEmailScanTest extends AppTestBase {

    /** Starts the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the recorded Intent, so each started activity can be
        // taken only once. The class check fails at once if the flow went to a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The server's card with this email. */
    Map<String, Object> card(String email) {
        // Returns the first card whose emailID equals the given email, or null when no card has
        // it.
        for (Map<String, Object> c : server.state().cards.values()) {
            if (email.equals(c.get("emailID"))) return c;
        }
        return null;
    }

    @Test
    public void manualCardFromCardPageEndsOnServerAndOpensDetails() {
        Home home = login("anna@acme.example", "anna123");
        home.findViewById(R.id.iv_menu_add).performClick();
        // The add button in Home's menu starts CardEmailScan directly.
        CardEmailScan scan = next(home, CardEmailScan.class);
        ((EditText) scan.findViewById(R.id.emailEdittext)).setText("john@acme.example");
        scan.findViewById(R.id.confirmButton).performClick();
        ConfirmUserActivity confirm = next(scan, ConfirmUserActivity.class);
        assertEquals("acme", ((EditText) confirm.findViewById(R.id.et_company_name)).getText().toString());
        ((EditText) confirm.findViewById(R.id.et_person_name)).setText("John Smith");
        confirm.findViewById(R.id.bt_next).performClick();
        CardLogoScan logo = next(confirm, CardLogoScan.class);
        // The web logo lookup runs in the background. Its result has to be visible before a colour
        // is picked and the card is saved.
        waitFor(() -> logo.findViewById(R.id.webLogoFound).getVisibility() == View.VISIBLE);
        logo.findViewById(R.id.fl_color3).performClick();
        logo.findViewById(R.id.logoSaveButton).performClick();
        // peekNextStartedActivity leaves the Intent in place, so the next() call below can still
        // take it.
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Map<String, Object> card = card("john@acme.example");
        assertEquals("#F37021", card.get("colorCode"));
        assertEquals("John Smith", card.get("personName"));
        assertTrue(((String) card.get("logo")).endsWith("logo_fetched.png"));
        // Only this path, from the add button, passes manualCard=true on to the details screen.
        assertTrue(shadowOf(logo).peekNextStartedActivity().getBooleanExtra("manualCard", false));
        SharedCardActivity details = next(logo, SharedCardActivity.class);
        assertEquals("John Smith", ((TextView) details.findViewById(R.id.cardUserName)).getText().toString());
    }

    /** Draws a card with these lines and saves it where the camera puts WalletFragment's photo. */
    static void photographCard(String... lines) throws Exception {
        // Draws a white 1000x600 image. Each line starts at x=60 with its baseline at 150+100·i,
        // so three lines land at 150, 250 and 350, with 48-pixel text about 100 pixels apart.
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(48);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 60, 150 + 100 * i, paint);
        }
        // Writes a JPEG at quality 100 to the path WalletFragment.getOutPutMediaFile returns,
        // which is where the scan reads the photo after the camera result.
        try (FileOutputStream out = new FileOutputStream(WalletFragment.getOutPutMediaFile())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    @Test
    public void scannedCardFromWalletEndsInScannedFolderWithLogoAndBanner() throws Exception {
        Home home = login("anna@acme.example", "anna123");
        // Page 0 of Home's pager is the wallet. Its list adapter must be set before the scan
        // button is clicked.
        home.vpContainer.setCurrentItem(0);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.rv_wallet)).getAdapter() != null);
        // The camera and storage permissions are granted up front, because the next assertion
        // expects the scan button to start the camera intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.fab_scan_card).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photographCard("John Smith", "Email: john@acme.example", "Web: www.acme.example");
        // The result carries no data: the photo is taken from the file that photographCard has
        // just written.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        CardEmailScan scan = next(home, CardEmailScan.class);
        TextView header = scan.findViewById(R.id.headerText);
        // The header only appears once the photo has been read. The email is then filled in from
        // the "Email:" line.
        waitFor(() -> header.getVisibility() == View.VISIBLE);
        assertEquals("Please verify your email address", header.getText().toString());
        assertEquals("john@acme.example", ((EditText) scan.findViewById(R.id.emailEdittext)).getText().toString());
        scan.findViewById(R.id.confirmButton).performClick();
        ConfirmUserActivity confirm = next(scan, ConfirmUserActivity.class);
        confirm.findViewById(R.id.bt_next).performClick();
        CardLogoScan logo = next(confirm, CardLogoScan.class);
        waitFor(() -> logo.findViewById(R.id.webLogoFound).getVisibility() == View.VISIBLE);
        logo.findViewById(R.id.fl_color2).performClick();
        logo.findViewById(R.id.logoSaveButton).performClick();
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Map<String, Object> card = card("john@acme.example");
        // A scanned card is saved with cardType "0", whereas typeEmail passes "1". The website
        // comes from the "Web:" line, and the banner is the photographed card file.
        assertEquals("0", card.get("cardType"));
        assertEquals("#FC8183", card.get("colorCode"));
        assertEquals("www.acme.example", card.get("website"));
        assertTrue(((String) card.get("logo")).endsWith("logo_fetched.png"));
        assertTrue(((String) card.get("banner")).endsWith("scanned_card.jpg"));
        // The newest share on the server puts the card into wallet "1".
        assertEquals("1", server.state().shares.get(server.state().shares.size() - 1).walletID);
        SharedCardActivity details = next(logo, SharedCardActivity.class);
        assertEquals("acme", ((TextView) details.findViewById(R.id.cardAddCompanyTextView1)).getText().toString());
    }

    /** Starts CardEmailScan as CardFragment's add button does and confirms the typed email. */
    static CardEmailScan typeEmail(String email) {
        // cardtype "1" matches what CardFragment's add button passes; no imagePath is given, so
        // nothing is scanned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEmailScan.class).putExtra("cardtype", "1");
        CardEmailScan scan = Robolectric.buildActivity(CardEmailScan.class, intent).setup().get();
        ((EditText) scan.findViewById(R.id.emailEdittext)).setText(email);
        scan.findViewById(R.id.confirmButton).performClick();
        return scan;
    }

    @Test
    public void freeMailNamesNoCompanyFindsNoLogoAndSkipMakesCardWithoutLogo() {
        login("anna@acme.example", "anna123");
        ConfirmUserActivity confirm = next(typeEmail("jane.doe@gmail.com"), ConfirmUserActivity.class);
        // A free-mail domain such as gmail.com fills in neither a company nor a website.
        assertEquals("", ((EditText) confirm.findViewById(R.id.et_company_name)).getText().toString());
        assertEquals("", ((EditText) confirm.findViewById(R.id.et_website)).getText().toString());
        confirm.findViewById(R.id.bt_next).performClick();
        CardLogoScan logo = next(confirm, CardLogoScan.class);
        // With no web logo found, a toast is shown. tabFolderAction then saves the card without a
        // logo.
        waitFor(() -> "Unable to fetch logo".equals(ShadowToast.getTextOfLatestToast()));
        logo.findViewById(R.id.tabFolderAction).performClick();
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Map<String, Object> card = card("jane.doe@gmail.com");
        // With no other name source, the person name is the local part of the address, "jane.doe",
        // unchanged.
        assertEquals("jane.doe", card.get("personName"));
        assertEquals(null, card.get("logo"));
        assertEquals(SharedCardActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scans a card of these lines as WalletFragment starts the scan and returns what confirming its email passes on. */
    static CardData scan(String... lines) throws Exception {
        photographCard(lines);
        // The imagePath extra makes CardEmailScan read the photo. cardtype "0" matches
        // WalletFragment's scan.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEmailScan.class)
                .putExtra("imagePath", WalletFragment.getOutPutMediaFile().getAbsolutePath()).putExtra("cardtype", "0");
        CardEmailScan scan = Robolectric.buildActivity(CardEmailScan.class, intent).setup().get();
        waitFor(() -> scan.findViewById(R.id.headerText).getVisibility() == View.VISIBLE);
        scan.findViewById(R.id.confirmButton).performClick();
        // The CardData under "UserDetails" is what ConfirmUserActivity would receive.
        return shadowOf(scan).getNextStartedActivity().getParcelableExtra("UserDetails");
    }

    @Test
    public void scannedLabelledLinesGiveWebsiteAndMobile() throws Exception {
        CardData card = scan("John Smith", "Web: www.acme.example", "+91 98765 43210", "Fax: 022 2345 6789", "E: john.smith@acme.example");
        assertEquals("www.acme.example", card.getWebsite());
        // The spaces in "+91 98765 43210" are dropped, giving "+919876543210". The "Fax:" number
        // is not taken as the mobile number.
        assertEquals("+919876543210", card.getMobNo());
        assertEquals("john.smith@acme.example", card.getEmailID());
    }

    @Test
    public void aLabelledEmailFindsTheNameBlockOfItsAddress() throws Exception {
        // The expected "john smith" is lower case, unlike the "John Smith" line. It equals the
        // address's local part with the dot turned into a space. Two blank lines stand between the
        // name line and the email line.
        assertEquals("john smith", scan("John Smith", "", "", "E: john.smith@acme.example").getPersonName());
    }

    /** Records the result an activity holds when it first finishes (the one its caller receives). */
    @Implements(Activity.class)
    public static class ResultAtFirstFinish extends ShadowActivity {
        static int code;
        static Intent data;

        @Implementation
        protected void finish() {
            // isFinishing is false only on the first finish call, so later calls cannot overwrite
            // the code the caller receives.
            if (!isFinishing()) {
                code = getResultCode();
                data = getResultIntent();
            }
            // Calling the parent keeps ShadowActivity's own finish handling, so isFinishing and
            // the result still behave as usual.
            super.finish();
        }
    }

    @Test
    @Config(shadows = ResultAtFirstFinish.class)
    public void backReturnsCode29ToTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEmailScan.class).putExtra("cardtype", "1");
        CardEmailScan scan = Robolectric.buildActivity(CardEmailScan.class, intent).setup().get();
        scan.findViewById(R.id.iv_back).performClick();
        // The back icon returns result code 29 with backpressed=true.
        assertEquals(29, ResultAtFirstFinish.code);
        assertTrue(ResultAtFirstFinish.data.getBooleanExtra("backpressed", false));
    }

    @Test
    public void emailWithoutDomainDotIsRefused() {
        CardEmailScan scan = typeEmail("john@acme");
        // "john@acme" has no dot after the '@', so the field shows an error and no activity is
        // started.
        assertEquals("Please enter the correct email id", ((EditText) scan.findViewById(R.id.emailEdittext)).getError().toString());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }
}
