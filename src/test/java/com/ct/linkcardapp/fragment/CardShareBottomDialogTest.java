/*
 * Tests the share sheet Home opens for a card: sending the share link by email, SMS, another app,
 * QR code and bucket code, and to nearby users, checking both the intents started and the share
 * log kept by the test server. openSheet grants location, logs Anna in, lays out the card list by
 * hand so its first row exists, taps that row's share icon and finds the sheet in the child
 * fragment manager of Home's page 1. send picks a tab, types a recipient and taps send; lastShare
 * reads the newest log entry, from which messageOf builds the expected text.
 */
package com.ct.linkcardapp.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import com.ct.linkcardapp.Util.UserData;
import com.ct.linkcardapp.adapter.NearbyUsersAdapter;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import static org.junit.Assert.assertNotSame;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.stub.State;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CardShareBottomDialogTest extends AppTestBase {

    private Home home;
    private CardShareBottomDialog sheet;

    /** Logs Anna in and taps the share button of her first card (101) on Home page 1. */
    private Dialog openSheet() {
        // Location is granted before login so the nearby part of the sheet can read the device
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        home = login("anna@acme.example", "anna123");
        RecyclerView list = home.findViewById(R.id.cardRecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list by hand creates its row views, since it may not have a
        // size of its own yet.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cardShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pager fragments are tagged "android:switcher:<pager id>:<position>", so this reaches
        // page 1's fragment and then the sheet it added under its own child manager.
        sheet = (CardShareBottomDialog) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpContainer + ":1").getChildFragmentManager().findFragmentByTag("CardShareBottomDialog");
        return sheet.getDialog();
    }

    private void send(Dialog d, int tab, String to) {
        d.findViewById(tab).performClick();
        ((EditText) d.findViewById(R.id.ce_share_via)).setText(to);
        d.findViewById(R.id.cb_send_via).performClick();
        // peek leaves the intent queued, so the caller can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
    }

    private State.ShareLog lastShare() {
        return server.state().shareLog.get(server.state().shareLog.size() - 1);
    }

    private static void installApp(String pkg, IntentFilter filter) {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        // Implicit intents resolve only to filters with CATEGORY_DEFAULT, so it is added before
        // the filter is registered.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private String messageOf(State.ShareLog log) {
        // Must match the server's message text exactly, ending with the url from the log entry.
        return "Hello, nice to meet you. Open the link to see my card: " + log.url;
    }

    @Test
    public void sharesByEmailWithTheServersMessage() throws Exception {
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        // Registers a fake mail app for ACTION_SENDTO with mailto so the email share has a
        // handler.
        installApp("org.example.mail", mail);
        send(openSheet(), R.id.ll_share_email, "friend@mail.example");
        // The started intent is a chooser that wraps the email intent in EXTRA_INTENT.
        Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"friend@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(messageOf(lastShare()), email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("1", lastShare().shareType);
        assertEquals("sent via email", lastShare().sharedVia);
    }

    @Test
    public void sharesBySmsAfterTheQrTab() {
        Dialog d = openSheet();
        d.findViewById(R.id.ll_share_qrcode).performClick();
        // Opening the QR tab already logs one share; waiting for it first makes lastShare the SMS
        // entry.
        waitFor(() -> server.state().shareLog.size() == 1);
        send(d, R.id.ll_share_sms, "5550199");
        Intent sms = shadowOf(home).getNextStartedActivity();
        // address and sms_body are the extras the SMS intent carries for the recipient and the
        // text.
        assertEquals("5550199", sms.getStringExtra("address"));
        assertEquals(messageOf(lastShare()), sms.getStringExtra("sms_body"));
        assertEquals("sent via sms", lastShare().sharedVia);
    }

    @Test
    public void sharesToAnotherAppPickedInTheAppsSheet() throws Exception {
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        installApp("org.example.chat", send);
        Dialog d = openSheet();
        d.findViewById(R.id.ll_share_others).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CardShareLayoutBottomSheetFragment apps = (CardShareLayoutBottomSheetFragment)
                sheet.getChildFragmentManager().findFragmentByTag("CardShareLayoutFragment");
        ListView list = apps.getDialog().findViewById(R.id.lv_share_apps);
        // Item 0 is the only installed app, the fake chat app.
        list.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent share = shadowOf(home).getNextStartedActivity();
        // The share intent targets the chosen app's package directly, with no chooser.
        assertEquals("org.example.chat", share.getPackage());
        assertEquals(messageOf(lastShare()), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private Dialog openQrCode() {
        Dialog d = openSheet();
        ImageView qr = d.findViewById(R.id.qr_image);
        // Keeps the placeholder so the wait can tell it apart from the generated QR bitmap.
        Drawable placeholder = qr.getDrawable();
        d.findViewById(R.id.ll_share_qrcode).performClick();
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable && qr.getDrawable() != placeholder);
        return d;
    }

    @Test
    public void showsTheQrCodeOfTheShareLink() throws Exception {
        Dialog d = openQrCode();
        Bitmap qr = ((BitmapDrawable) d.<ImageView>findViewById(R.id.qr_image).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The bitmap's pixels are fed to ZXing, whose decoded text must equal the url logged for
        // the share.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(lastShare().url, new QRCodeReader().decode(image).getText());
        assertEquals("shareCard", lastShare().endpoint);
        assertEquals("Qr Code", lastShare().sharedVia);
        assertEquals(View.VISIBLE, d.findViewById(R.id.qr_card).getVisibility());
        assertEquals("Anna Berg", ((TextView) d.findViewById(R.id.person_name_text)).getText().toString());
    }

    @Test
    public void sharesTheQrCardImage() {
        Dialog d = openQrCode();
        View window = d.getWindow().getDecorView();
        // The dialog is measured at width 1000 and at most 2000 high and then laid out, so the QR
        // card has a size when it is turned into the shared image.
        window.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 1000, window.getMeasuredHeight());
        d.findViewById(R.id.share_card_text).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The image is written as businesscard.png in the cache and shared through the app's
        // content provider.
        assertEquals("content://com.ct.linkcardapp.provider/cache/businesscard.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void sharesToABucketCode() {
        Dialog d = openSheet();
        ((EditText) d.findViewById(R.id.ce_bucket_id)).setText("LC1003");
        d.findViewById(R.id.cb_send_bucket).performClick();
        // The sheet dismisses itself once the share succeeds.
        waitFor(() -> !sheet.isAdded());
        assertEquals("Card Shared Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("101", server.state().sharesOf("3", "2").get(0).cardID);
        assertEquals("sent via bucket code", lastShare().sharedVia);
    }

    @Test
    public void refusesAShortCodeAndOwnOrUnknownCodesStayUnshared() {
        Dialog d = openSheet();
        EditText code = d.findViewById(R.id.ce_bucket_id);
        // "LC10" is refused locally before any request, so the share log stays empty.
        code.setText("LC10");
        d.findViewById(R.id.cb_send_bucket).performClick();
        assertEquals("Enter a valid bucket code", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().shareLog.isEmpty());
        // An unknown code is refused by the server, whose toast names the code.
        code.setText("LC9999");
        d.findViewById(R.id.cb_send_bucket).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Card Sharing Failed"));
        assertEquals("Card Sharing Failed, No user found with the code LC9999", ShadowToast.getTextOfLatestToast());
        // LC1001 is Anna's own code; the sheet must stay open and nothing may be logged.
        code.setText("LC1001");
        d.findViewById(R.id.cb_send_bucket).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().toLowerCase().contains("yourself"));
        assertTrue(sheet.isAdded());
        assertTrue(server.state().shareLog.isEmpty());
    }

    @Test
    public void sharesToCheckedUsersNearby() {
        State.User carla = server.state().user("carla@initech.example");
        // Carla is placed about 0.0001 degrees from the simulated device location.
        carla.latitude = 52.5201;
        carla.longitude = 13.4051;
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);
        Dialog d = openSheet();
        RecyclerView users = d.findViewById(R.id.rv_nearby);
        waitFor(() -> users.getAdapter() != null);
        // no one nearby as the sheet opens; Carla turns visible and the refresh button finds her
        carla.visible = true;
        d.findViewById(R.id.ct_refresh_nearby).performClick();
        waitFor(() -> users.getAdapter().getItemCount() == 1);
        // Sending before any row is checked only shows a toast.
        d.findViewById(R.id.cb_send_nearby).performClick();
        assertEquals("No User Selected", ShadowToast.getTextOfLatestToast());
        // Laying out the nearby list creates the row view holder clicked next.
        users.measure(0, 0);
        users.layout(0, 0, 1000, 300);
        // Tapping the row checks Carla as a recipient.
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        d.findViewById(R.id.cb_send_nearby).performClick();
        waitFor(() -> !sheet.isAdded());
        assertEquals("101", server.state().sharesOf("3", "2").get(0).cardID);
        // The log entry records the recipient's bucket code.
        assertEquals("LC1003", lastShare().code);
    }

    @Test
    public void aNearbyRowReusedForAUserWithoutPictureDropsTheEarlierFace() {
        // Gson builds a user with only a name, so no picture is set.
        ArrayList<UserData> users = new ArrayList<>(Arrays.asList(new Gson().fromJson("{name:'Ben'}", UserData.class)));
        NearbyUsersAdapter adapter = new NearbyUsersAdapter(users, RuntimeEnvironment.getApplication());
        NearbyUsersAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        ImageView face = row.itemView.findViewById(R.id.civ_profile_image);
        Drawable carlasFace = new ColorDrawable(Color.RED);
        // The row seems to have shown another user's face before being reused.
        face.setImageDrawable(carlasFace);
        adapter.onBindViewHolder(row, 0);
        // Binding a user without a picture must replace the earlier drawable.
        assertNotSame(carlasFace, face.getDrawable());
    }
}
