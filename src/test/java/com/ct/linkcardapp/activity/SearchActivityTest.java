/*
 * Robolectric tests of card and folder search, started from an open folder's search menu item. The
 * search helper opens wallet folder 2, runs the toolbar's search action and builds the
 * SearchActivity that action started. The results helper types a query and waits until the result
 * list holds an adapter of a given class: FolderListAdapter for the card tab, or WalletGridAdapter
 * once cbFolder has switched to the folder tab. The helper then lays the list out so its rows
 * exist. Tests open a found card and check its view count on the server, open a found folder, and
 * make a found card primary. They also check that switching tabs empties the shown cards and that
 * a late answer to a cleared card query never reaches the folder tab.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.ct.linkcardapp.fragment.CardFragmentTest.touch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.adapter.FolderListAdapter;
import com.ct.linkcardapp.adapter.WalletGridAdapter;
import com.ct.linkcardapp.fragment.WalletFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchActivityTest extends AppTestBase {

    /** Opens Anna's Clients folder and its search item; returns the SearchActivity that it starts. */
    static SearchActivity search() {
        // FolderActivityTest.loaded builds the FolderActivity started by opening folder 2.
        FolderActivity folder = FolderActivityTest.loaded(WalletFragmentTest.openFolder(2));
        ((Toolbar) folder.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(folder).getNextStartedActivity()).setup().get();
    }

    /** Types the query and waits for results of the given adapter type; returns the laid out list. */
    static RecyclerView results(SearchActivity search, String query, Class<?> type) {
        // The submit flag is false, so results must come from the activity's reaction to the query
        // text rather than from a submit.
        search.searchView.setQuery(query, false);
        // The adapter class tells which tab's answer has arrived; waiting for any adapter could
        // pass on an answer from the other tab.
        waitFor(() -> type.isInstance(search.rvResult.getAdapter()));
        // A measure and layout pass is needed before view holders can be looked up by position.
        search.rvResult.measure(0, 0);
        search.rvResult.layout(0, 0, 1000, 2000);
        return search.rvResult;
    }

    @Test
    public void findsACardAndOpensIt() {
        SearchActivity search = search();
        RecyclerView list = results(search, "initech", FolderListAdapter.class);
        // Exactly one card matches "initech".
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(SharedCardActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("503", details.getStringExtra("SHARE_ID"));
        // Opening a card counts a view on the server, so the share's views reach 1; the count is
        // sent asynchronously.
        waitFor(() -> server.state().shares.stream().anyMatch(s -> s.shareID.equals("503") && s.views == 1));
    }

    @Test
    public void findsAFolderAndOpensItWithItsCards() {
        SearchActivity search = search();
        // Switches the search to folders before typing.
        search.cbFolder.performClick();
        // The partial, lower-case query "cli" is expected to find the folder labelled "Clients".
        RecyclerView grid = results(search, "cli", WalletGridAdapter.class);
        TextView label = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridItemName);
        assertEquals("Clients", label.getText().toString());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        FolderActivity folder = FolderActivityTest.loaded(shadowOf(search).getNextStartedActivity());
        // The folder opened from search shows its name and its cards, loaded as when it is opened
        // from the wallet.
        assertEquals("Clients", folder.folderName.getText().toString());
        assertEquals("Carla Diaz", FolderActivityTest.name(folder, 0));
        // Move offers Scanned and Shared, not the open folder
        FolderActivityTest.moveSheet(folder).performItemClick(null, 1, 1);
        // The move is confirmed when the server lists share 503 with walletID "2".
        waitFor(() -> server.state().sharesOf("1", null).stream().anyMatch(s -> s.shareID.equals("503") && s.walletID.equals("2")));
    }

    @Test
    public void aFoundCardMadePrimaryStillOpens() {
        SearchActivity search = search();
        RecyclerView list = results(search, "berg studio", FolderListAdapter.class);
        // The press is held 100 ms past the long-press timeout, so it counts as a long click and
        // opens the card's option sheet.
        touch(list.findViewHolderForAdapterPosition(0).itemView, 20, 20, 0, ViewConfiguration.getLongPressTimeout() + 100);
        // In a bottom sheet dialog the design_bottom_sheet container holds the option list as its
        // first child.
        ListView sheet = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        assertEquals(search.getString(R.string.make_primary_card_str), sheet.getItemAtPosition(0));
        sheet.performItemClick(null, 0, 0);
        // Waits both for the server's primary flag and for the list to be refilled with more than
        // one row, since making a card primary reloads the results.
        waitFor(() -> "1".equals(server.state().card("102").get("isPrimary")) && list.getAdapter() != null
                && list.getAdapter().getItemCount() > 1);
        // The adapter was replaced, so the list needs a new layout pass before row 0 has a view
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SharedCardActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingTabsClearsTheShownCards() {
        SearchActivity search = search();
        RecyclerView list = results(search, "initech", FolderListAdapter.class);
        // The assertion follows the click with no wait, so switching tabs must empty the card
        // adapter right away.
        search.cbFolder.performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aCardAnswerForAClearedQueryIsNotShownOnTheFolderTab() {
        SearchActivity search = search();
        // Setting and then clearing the query may leave a card request in flight.
        search.searchView.setQuery("initech", false);
        search.searchView.setQuery("", false);
        search.cbFolder.performClick();
        // The condition depends only on the clock, so waitFor keeps polling for at least one
        // second; a late card answer would have arrived by then.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        // A null adapter shows that no answer, late or not, was put on the folder tab.
        assertNull(search.rvResult.getAdapter());
    }
}
