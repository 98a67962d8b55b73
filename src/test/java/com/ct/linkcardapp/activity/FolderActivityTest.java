/*
 * Robolectric tests of the folder screen. Each test starts the screen from an intent built by
 * WalletFragmentTest.openFolder and checks it against the server state. The loaded helper brings
 * the activity to a laid-out list, so rows can be fetched by adapter position. moveSheet drives a
 * long press through the card menu into the folder picker. Several tests chain screens by hand:
 * they take the next started intent from the shadow, build the target activity from it, and return
 * results with receiveResult, so intents must be taken in the order the screens start them.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.fragment.CardFragmentTest;
import com.ct.linkcardapp.fragment.WalletFragmentTest;
import com.ct.linkcardapp.stub.State;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FolderActivityTest extends AppTestBase {

    /** Starts FolderActivity from the intent; returns it with its cards loaded and laid out. */
    public static FolderActivity loaded(Intent intent) {
        // setup() runs create, start and resume, so the folder's load begins here; the waitFor
        // condition treats the hidden loader as the sign that the cards have arrived.
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        waitFor(() -> folder.folder_loader.getVisibility() == View.GONE);
        // The list is measured and laid out in a 1000 by 2000 box so that it creates and binds
        // view holders for its first rows, which the tests fetch by adapter position.
        folder.recyclerView.measure(0, 0);
        folder.recyclerView.layout(0, 0, 1000, 2000);
        return folder;
    }

    static String name(FolderActivity folder, int row) {
        // The row must already be laid out, or findViewHolderForAdapterPosition yields null and
        // this line throws.
        View card = folder.recyclerView.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) card.findViewById(R.id.cardUserName)).getText().toString();
    }

    @Test
    public void showsTheCardsOfTheFolder() {
        FolderActivity folder = loaded(WalletFragmentTest.openFolder(2));
        // Folder 2 holds a single seeded card, so exactly one row is expected and the empty panel
        // stays hidden.
        assertEquals(1, folder.recyclerView.getAdapter().getItemCount());
        assertEquals("Carla Diaz", name(folder, 0));
        assertEquals(View.GONE, folder.rlEmptyFeeds.getVisibility());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyPanel() {
        // Clearing every share before the folder loads leaves it with no cards, which is the case
        // that shows rlEmptyFeeds.
        server.state().shares.clear();
        FolderActivity folder = loaded(WalletFragmentTest.openFolder(2));
        assertEquals(View.VISIBLE, folder.rlEmptyFeeds.getVisibility());
    }

    @Test
    public void opensASharedCardAndCountsTheView() {
        FolderActivity folder = loaded(WalletFragmentTest.openFolder(2));
        folder.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(folder).getNextStartedActivity();
        assertEquals(SharedCardActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("SHARED_CARD_VIEW", false));
        assertEquals("503", details.getStringExtra("SHARE_ID"));
        // The view is counted on the server; the condition holds once share 503 records exactly
        // one view.
        waitFor(() -> server.state().shares.stream().anyMatch(s -> s.shareID.equals("503") && s.views == 1));
        // Building SharedCardActivity from the intent checks that the details screen starts from
        // these extras.
        Robolectric.buildActivity(SharedCardActivity.class, details).setup();
    }

    @Test
    public void aCardScannedIntoThisFolderShowsBackInIt() {
        FolderActivity folder = loaded(WalletFragmentTest.openFolder(2));
        // The camera and storage grants come before the floating button is tapped, so the tap can
        // start the crop intent read below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        folder.floatingActionButton.performClick();
        Intent crop = shadowOf(folder).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper starts its own picker; answering it with a file URI plays the user choosing
        // an image.
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/card.jpg")));
        // The cropper's result code and data are relayed to the folder against the crop intent it
        // started, as the framework would on return.
        shadowOf(folder).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent confirm = shadowOf(folder).getNextStartedActivity();
        assertEquals(ConfirmUserActivity.class.getName(), confirm.getComponent().getClassName());
        // The picked image reaches ConfirmUserActivity as the URI's path, not as the URI.
        assertEquals("/sdcard/card.jpg", confirm.getStringExtra("scannedCard"));
        ConfirmUserActivity screen = Robolectric.buildActivity(ConfirmUserActivity.class, confirm).setup().get();
        ((EditText) screen.findViewById(R.id.et_person_name)).setText("Dan Roe");
        ((EditText) screen.findViewById(R.id.et_email)).setText("dan@hooli.example");
        screen.findViewById(R.id.bt_next).performClick();
        Intent logo = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardLogoScan.class.getName(), logo.getComponent().getClassName());
        assertEquals("10", logo.getStringExtra("walletID"));
        CardLogoScan logoScan = Robolectric.buildActivity(CardLogoScan.class, logo).setup().get();
        // The folder action is tapped only after the "Unable to fetch logo" toast shows that the
        // logo lookup has ended.
        waitFor(() -> "Unable to fetch logo".equals(ShadowToast.getTextOfLatestToast()));
        logoScan.findViewById(R.id.tabFolderAction).performClick();
        waitFor(logoScan::isFinishing);
        // the system hands CardLogoScan's result to the folder, as the flag asks
        assertTrue((logo.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // receiveResult plays that forwarding: the folder gets CardLogoScan's result code against
        // the confirm intent it started, with no data.
        shadowOf(folder).receiveResult(confirm, shadowOf(logoScan).getResultCode(), null);
        // Two rows means the new card now shows beside the seeded one.
        waitFor(() -> folder.recyclerView.getAdapter().getItemCount() == 2);
    }

    /** Long-presses the folder's first card and picks "Move card"; returns the sheet of folders offered. */
    static ListView moveSheet(FolderActivity folder) {
        // The touch is held 100 ms past the system long-press timeout, so it counts as a long
        // press and opens the card menu.
        CardFragmentTest.touch(folder.recyclerView.getChildAt(0), 20, 20, 0, ViewConfiguration.getLongPressTimeout() + 100);
        ((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0)).performItemClick(null, 0, 0);
        // Picking Move card opens a second dialog, so the method waits until the latest dialog
        // holds the bottomSheetDialog list before returning it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetDialog) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetDialog);
    }

    @Test
    public void moveOffersTheFoldersOtherThanTheCardsOwn() {
        ListView folders = moveSheet(loaded(WalletFragmentTest.openFolder(2, 1))); // Shared opened last
        // The card's own folder is left out of the picker, so two folders remain.
        assertEquals(2, folders.getCount());
        folders.performItemClick(null, 1, 1);
        // Choosing the second entry moves share 503 into wallet 2 on the server.
        waitFor(() -> server.state().sharesOf("1", null).stream().anyMatch(s -> s.shareID.equals("503") && s.walletID.equals("2")));
    }

    @Test
    public void searchActsOnTheShownCardAndSkipsCardsWithoutAName() {
        // Card 201 loses its person name, so the search meets a card with a null name and must
        // pass over it.
        server.state().card("201").put("personName", null);
        State.Share carla = new State.Share();
        // Share 505 of card 301, sent by user 3, gives the search a match with its own card and
        // sender ids.
        carla.shareID = "505"; carla.userID = "1"; carla.cardID = "301"; carla.walletID = "2"; carla.sharedBy = "3"; carla.created = "2024-03-04 10:00:00";
        server.state().shares.add(carla);
        FolderActivity folder = loaded(WalletFragmentTest.openFolder(1));
        folder.onQueryTextChange("carla");
        waitFor(() -> folder.recyclerView.getAdapter().getItemCount() == 1);
        // After the adapter changes, rows are rebound only on the next layout, so the filtered row
        // is laid out before it is pressed.
        folder.recyclerView.layout(0, 0, 1000, 2000);
        CardFragmentTest.touch(folder.recyclerView.getChildAt(0), 20, 20, 0, ViewConfiguration.getLongPressTimeout() + 100);
        ListView menu = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        menu.performItemClick(null, 1, 1); // View profile
        // Both actions must use the filtered row: View profile sends sender id 3, and a tap opens
        // card 301.
        assertEquals("3", shadowOf(folder).getNextStartedActivity().getStringExtra("Friend_Id"));
        folder.recyclerView.getChildAt(0).performClick();
        assertEquals("301", shadowOf(folder).getNextStartedActivity().<CardData>getParcelableExtra("CARD_VIEW").getCardID());
    }

    @Test
    public void backFinishesWithResultOne() {
        FolderActivity folder = loaded(WalletFragmentTest.openFolder(2));
        folder.onBackPressed();
        assertTrue(folder.isFinishing());
        assertEquals(1, shadowOf(folder).getResultCode());
    }
}
