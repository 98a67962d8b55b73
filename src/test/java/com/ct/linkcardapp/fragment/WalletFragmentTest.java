/*
 * Exercises the wallet page's folder grid under Robolectric, checking both what the grid shows and
 * what the server's state holds after each action. walletPage logs in, picks the WalletFragment
 * out of Home's fragments and hands it to reloaded, which waits for a new adapter and lays the
 * RecyclerView out so that its view holders can be looked up by position. Actions go through the
 * visible UI: a tap on a row, a row's three-dots popup list, and the latest AlertDialog's name
 * field and positive button. Results are awaited with waitFor on the adapter, the server state or
 * the latest toast.
 */
package com.ct.linkcardapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.activity.Home;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class WalletFragmentTest extends AppTestBase {

    /** Logs in as Anna and returns Home's page 0, its folder grid loaded and laid out. */
    public static WalletFragment walletPage() {
        Home home = login("anna@acme.example", "anna123");
        home.vpContainer.setCurrentItem(0);
        WalletFragment wallet = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalletFragment) wallet = (WalletFragment) f;
        }
        // Passing null as the old adapter makes any non-null adapter count as loaded.
        return reloaded(wallet, null);
    }

    /** Taps the folder in the given row of Anna's wallet page, then those in thenRows; returns the intent that the first starts. */
    public static Intent openFolder(int row, int... thenRows) {
        WalletFragment page = walletPage();
        page.rvWallet.findViewHolderForAdapterPosition(row).itemView.performClick();
        // This is read before the later taps, so it is the intent the first tap started;
        // getNextStartedActivity removes it from Robolectric's queue and gives null if the tap
        // started nothing.
        Intent first = shadowOf(page.getActivity()).getNextStartedActivity();
        for (int then : thenRows) page.rvWallet.findViewHolderForAdapterPosition(then).itemView.performClick();
        return first;
    }

    /** Waits for an adapter other than the given one and lays the grid out. */
    static WalletFragment reloaded(WalletFragment page, RecyclerView.Adapter<?> old) {
        // Comparing with old stops a test from laying out the adapter it held before its action,
        // so a reload must have replaced it.
        waitFor(() -> page.rvWallet.getAdapter() != null && page.rvWallet.getAdapter() != old);
        // Without measure and layout the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition gives null; 0 is an UNSPECIFIED spec of size 0, and the
        // rows are then laid out in a 1000 by 2000 box.
        page.rvWallet.measure(0, 0);
        page.rvWallet.layout(0, 0, 1000, 2000);
        return page;
    }

    static TextView text(RecyclerView grid, int row, int id) {
        return grid.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** Picks an entry of a folder's menu (0 edit, 1 delete). */
    static void folderMenu(RecyclerView grid, int row, int entry) {
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.gridVerticalDots).performClick();
        // The menu opens as a popup window whose content is a ListView; clicking its item at
        // entry, with entry also passed as the id, runs the list's item listener.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, entry, entry);
    }

    /** Types the name into the folder-name dialog and saves. */
    static void saveName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is taken as the first child of the dialog's custom view frame.
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void gridShowsScannedSharedThenOwnFoldersWithCounts() {
        RecyclerView grid = walletPage().rvWallet;
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Scanned", text(grid, 0, R.id.gridItemName).getText().toString());
        assertEquals("Shared", text(grid, 1, R.id.gridItemName).getText().toString());
        assertEquals("Clients", text(grid, 2, R.id.gridItemName).getText().toString());
        assertEquals("C", text(grid, 2, R.id.gridItemFolderName).getText().toString());
        assertEquals("1 Cards", text(grid, 2, R.id.gridItemCount).getText().toString());
    }

    @Test
    public void createsAFolder() {
        WalletFragment page = walletPage();
        RecyclerView.Adapter<?> old = page.rvWallet.getAdapter();
        page.btCreateFolder.performClick();
        saveName("Suppliers");
        reloaded(page, old);
        assertEquals("Suppliers", text(page.rvWallet, 3, R.id.gridItemName).getText().toString());
    }

    @Test
    public void aTakenFolderNameIsRefused() {
        WalletFragment page = walletPage();
        page.btCreateFolder.performClick();
        saveName("Clients");
        // The create path and the rename path below are expected to report a taken name with
        // different toasts.
        waitFor(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.state().folders("1").size());
        folderMenu(page.rvWallet, 2, 0);
        saveName("Shared");
        waitFor(() -> "Folder already exists".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void renamesAFolder() {
        WalletFragment page = walletPage();
        RecyclerView.Adapter<?> old = page.rvWallet.getAdapter();
        folderMenu(page.rvWallet, 2, 0);
        saveName("Customers");
        reloaded(page, old);
        assertEquals("Customers", text(page.rvWallet, 2, R.id.gridItemName).getText().toString());
    }

    /** The wallet page with its grid filtered by "Cli", which the folder "Clients" matches. */
    private WalletFragment walletPageFilteredToClients() {
        WalletFragment page = walletPage();
        page.walletGridAdapter.getFilter().filter("Cli");
        // The filter is waited for rather than assumed done, and the grid is laid out again so
        // that row 0 holds the one matching folder.
        waitFor(() -> page.walletGridAdapter.getItemCount() == 1);
        page.rvWallet.layout(0, 0, 1000, 2000);
        return page;
    }

    @Test
    public void renameAfterFilteringRenamesTheShownFolder() {
        WalletFragment page = walletPageFilteredToClients();
        folderMenu(page.rvWallet, 0, 0);
        saveName("Customers");
        // Row 0 of the filtered grid is Clients, stored as folder "10" of user "1"; the rename
        // must reach that folder, not the one at position 0 of the unfiltered list.
        waitFor(() -> server.state().folder("1", "10").name.equals("Customers"));
    }

    @Test
    public void deleteAfterFilteringDeletesTheShownFolder() {
        WalletFragment page = walletPageFilteredToClients();
        folderMenu(page.rvWallet, 0, 1);
        // Entry 1 deletes, and the same position mapping applies: folder "10" must be the one that
        // is gone.
        waitFor(() -> server.state().folder("1", "10") == null);
    }

    @Test
    public void anInactiveFolderShowsNoOtherFoldersRow() {
        // This is set in the server state before the page loads, so the grid is built with the
        // folder inactive.
        server.state().folder("1", "10").isActive = "0";
        WalletFragment page = walletPageFilteredToClients();
        assertFalse(page.rvWallet.findViewHolderForAdapterPosition(0).itemView.isShown());
    }

    @Test
    public void aFolderNamedOnlyWithSpacesShows() {
        server.state().folder("1", "10").name = "   ";
        // getChildCount counts the laid-out row views, so three means the blank-named folder still
        // got a row.
        assertEquals(3, walletPage().rvWallet.getChildCount());
    }

    @Test
    public void deletesAFolder() {
        WalletFragment page = walletPage();
        RecyclerView.Adapter<?> old = page.rvWallet.getAdapter();
        folderMenu(page.rvWallet, 2, 1);
        reloaded(page, old);
        assertEquals(2, page.rvWallet.getAdapter().getItemCount());
        assertNull(server.state().folder("1", "10"));
    }
}
