/*
 * Tests the company feed fragment against the stub server from AppTestBase. Each test logs in and
 * attaches a new CompanyFragment to a bare activity, then drives feed loads and waits on the
 * fragment's adapter and views. Failures are forced through server.failNext before the load they
 * should hit, so each test also checks that a later successful load still shows the feed.
 */
package com.ct.linkcardapp.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class CompanyFragmentTest extends AppTestBase {

    /**
     * commitNow runs the add at once, so the fragment has a view and has started its first load
     * when this returns.
     */
    private static CompanyFragment open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CompanyFragment company = new CompanyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, company).commitNow();
        return company;
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndPostsHideTheEmptyFeed() {
        // The server list is live state, so it is copied before clearing; the copy restores the
        // feeds after the failed refresh.
        List<State.Feed> feeds = new ArrayList<>(server.state().feeds);
        server.state().feeds.clear();
        submitLogin("anna@acme.example", "anna123");
        CompanyFragment company = open();
        waitFor(() -> company.feedAdapter != null);
        // With no feeds on the server, the first load leaves the empty-feed panel visible.
        assertEquals(View.VISIBLE, company.rlEmptyFeeds.getVisibility());
        SwipeRefreshLayout swipe = company.getView().findViewById(R.id.swipeRefreshLayout);
        server.failNext = 500;
        // The spinner is set by hand so the wait below passes only once the failing RefreshFeeds
        // turns it off.
        swipe.setRefreshing(true);
        company.new RefreshFeeds().execute();
        waitFor(() -> !swipe.isRefreshing());
        server.state().feeds.addAll(feeds);
        company.new RefreshFeeds().execute();
        waitFor(() -> company.feedAdapter.getItemCount() > 0);
        // The refresh after the failure must still hide the empty panel once items arrive.
        assertEquals(View.GONE, company.rlEmptyFeeds.getVisibility());
    }

    @Test
    public void aNewPostAfterAFailedFirstLoadShowsTheFeed() {
        submitLogin("anna@acme.example", "anna123");
        server.failNext = 500;
        CompanyFragment company = open();
        // The fragment's own first load uses up the forced 500, which brings failNext back to 0.
        waitFor(() -> server.failNext == 0);
        // Request code 1 and result code 1 with no data, which the test treats as a finished new
        // post; the feed must then load although the first load failed.
        company.onActivityResult(1, 1, null);
        RecyclerView list = company.getView().findViewById(R.id.publicFeedRecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }
}
