/*
 * Searches the user's folders or cards on the server as the query text changes and shows the
 * results in a single RecyclerView. Two toggle buttons pick the target: setCurrentSearchEntity
 * styles them, records isFolderSelected, clears old results and reruns the current query.
 * onQueryTextChange sends that query to searchWallet, which shows a two-column folder grid, or to
 * searchCards, which shows a vertical card list. A response is applied only if its keyword still
 * equals searchKey and the tab has not changed. Tapping a folder opens FolderActivity; tapping a
 * card may report a share view, then opens SharedCardActivity with extras chosen by ownership and
 * the stored walletID.
 */
package com.ct.linkcardapp.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.CardResponse;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.WalletData;
import com.ct.linkcardapp.Util.WalletResponse;
import com.ct.linkcardapp.adapter.FolderListAdapter;
import com.ct.linkcardapp.adapter.WalletGridAdapter;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This Activity Used to search for Folder or Card
 */
public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        View.OnClickListener, FolderListAdapter.ItemClickListener {

    Button cbFolder;
    /**
     * Holds the card results; each accepted card response replaces it and onclick reads it, so it
     * stays the same list the card adapter was built from.
     */
    List<CardData> userDetailsArrayList = new ArrayList<>();
    FolderListAdapter folderListAdapter;
    /**
     * Request code used when onclick opens SharedCardActivity for a result.
     */
    final int RESULT_SHARED_CARD_VIEW = 22;
    /**
     * Holds the folder results; each accepted folder response replaces it and a tab switch clears
     * it.
     */
    List<WalletData> gridViewList = new ArrayList<>();
    PreferenceManager preferenceManager;
    RecyclerView rvResult;
    Button cbCard;
    ImageView ivBack;
    WalletGridAdapter walletGridAdapter;
    SearchView searchView;
    /**
     * Card type sent with every card search; nothing in this class changes it from "0".
     */
    String cardType = "0";
    /**
     * Passed to FolderListAdapter as its flag argument; it stays false here.
     */
    boolean scannedFolder = false;
    /**
     * Latest query text; any response whose keyword differs from it is ignored.
     */
    String searchKey = "";
    /**
     * True while the folder tab is selected; the performClick in onCreate sets it before any
     * search runs.
     */
    boolean isFolderSelected = true;
    CoordinatorLayout clMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        preferenceManager = new PreferenceManager(SearchActivity.this);
        initViews();
        initListeners();

        // Only the exact value "folder" opens the folder tab; any other value, or no extra, opens
        // cards. performClick goes through onClick, so state and styling are set just as for a
        // tap.
        String searchString = getIntent().getStringExtra("search");
        if (searchString != null && searchString.equals("folder")) {
            cbFolder.performClick();
        } else {
            cbCard.performClick();
        }
    }

    /**
     * This method used to initialize the view with containers
     */
    private void initViews() {
        clMaster = findViewById(R.id.cl_master);
        cbCard = findViewById(R.id.cb_card);
        cbFolder = findViewById(R.id.cb_folder);
        rvResult = (RecyclerView) findViewById(R.id.rv_result);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        searchView = (SearchView) findViewById(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the SearchView to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        searchView.setOnQueryTextListener(this);
        // The later call wins, so the submit button ends up hidden and searches run from text
        // changes.
        searchView.setSubmitButtonEnabled(false);
    }

    /**
     * This method used to initialize listeners for buttons or other interactions
     */
    private void initListeners() {
        cbCard.setOnClickListener(this);
        cbFolder.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_card:
                setCurrentSearchEntity(false);
                break;
            case R.id.cb_folder:
                setCurrentSearchEntity(true);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView itself; onQueryTextChange has
        // already sent the search.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchKey = newText;
        // Every keystroke starts a new request. Responses can arrive out of order, so each one is
        // shown only while its query and tab are still the current ones.
        if (isFolderSelected)
            searchWallet(newText);
        else
            searchCards(newText);
        return true;
    }

    /**
     * This method used to set selected tabs
     * @param isFolderSelectedTab boolean value which is true if folder is selected or false if card is selected
     */
    private void setCurrentSearchEntity(boolean isFolderSelectedTab) {
        if (isFolderSelectedTab) {
            cbFolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_left_white_filled));
            cbCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_right_white_outline));
            cbFolder.setTextColor(getResources().getColor(R.color.colorPrimary));
            cbCard.setTextColor(Color.WHITE);
        } else {
            cbFolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_left_white_outline));
            cbCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_right_white_filled));
            cbFolder.setTextColor(Color.WHITE);
            cbCard.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        isFolderSelected = isFolderSelectedTab;
        // Clears both result lists, which the shown adapter holds, so stale results from the other
        // tab are not shown.
        userDetailsArrayList.clear();
        gridViewList.clear();
        if (rvResult.getAdapter() != null)
            rvResult.getAdapter().notifyDataSetChanged();
        // Reruns the remembered query for the new tab; at startup searchKey is empty, so nothing
        // is sent apart from the offline snackbar.
        onQueryTextChange(searchKey);
    }

    /**
     * This method used to search cards with API calls
     * @param keyword used to fetch matching cards
     */
    private void searchCards(String keyword) {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                // Empty keywords are never sent, so clearing the box leaves the last results on
                // screen while late responses are rejected as stale.
                if (!keyword.isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null
                        && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                        && preferenceManager.getPreferenceValues("userID") != null
                        && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    // keyword is captured by the callback for the staleness check; the "0"
                    // argument and cardType are passed as they stand.
                    Call<CardResponse> cardResponseCall = ApiClientMain.getApiClient().getCards(preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"), keyword, "0", cardType);
                    cardResponseCall.enqueue(new Callback<CardResponse>() {
                        @Override
                        public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                            // Example: typing "ab" sends "a" and then "ab"; if the "a" response
                            // arrives last, "a" no longer equals searchKey "ab" and it is ignored.
                            // A card response that arrives after a switch to folders fails
                            // !isFolderSelected.
                            if (response != null && response.body() != null && keyword.equals(searchKey) && !isFolderSelected) {
                                // Any status other than 1 leaves the current results unchanged and
                                // shows no message.
                                if (response.body().getStatus().equals(1)) {
                                    // The response list becomes both the activity's list and the
                                    // adapter's data, which keeps onclick's position lookup
                                    // aligned with the rows on screen.
                                    userDetailsArrayList = response.body().getCardData();
                                    int listSize = userDetailsArrayList.size();

                                    // A new manager is needed because folder results install a
                                    // GridLayoutManager; scrollToPosition(0) before attaching
                                    // starts the list at the top.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, RecyclerView.VERTICAL, false);
                                    layoutManager.scrollToPosition(0);
                                    rvResult.setLayoutManager(layoutManager);
                                    rvResult.setHasFixedSize(true);
                                    folderListAdapter = new FolderListAdapter(userDetailsArrayList, SearchActivity.this, preferenceManager, SearchActivity.this,
                                            scannedFolder, "0");
                                    rvResult.setAdapter(folderListAdapter);

                                    // Row taps come back to this activity's onclick.
                                    folderListAdapter.setItemClickListener(SearchActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CardResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(this, clMaster);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to search for wallet object from searched value
     * @param folderName used to show related folders
     */
    private void searchWallet(String folderName) {
        if (NetworkInfo.isNetworkAvailable(this)) {
            // As in searchCards, an empty name or missing credentials sends nothing and shows
            // nothing.
            if (!folderName.isEmpty() && preferenceManager.getPreferenceValues("userID") != null
                    && !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                    preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                Call<WalletResponse> walletListpost = ApiClientMain.getApiClient().getWallet(preferenceManager.getPreferenceValues("accesstoken"),
                        preferenceManager.getPreferenceValues("userID"), folderName);

                walletListpost.enqueue(new Callback<WalletResponse>() {
                    @Override
                    public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {

                        // Same staleness rule as searchCards, except the response is accepted only
                        // while the folder tab is selected.
                        if (response != null && response.body() != null && folderName.equals(searchKey) && isFolderSelected) {
                            if (response.body().getStatus().equals(1)) {
                                WalletResponse walletResp = response.body();
                                if (walletResp != null) {
                                    // The list is replaced, not filled, so the next tab switch
                                    // clears this list, which is the one the new WalletGridAdapter
                                    // holds.
                                    gridViewList = walletResp.getWalletData();
                                    walletGridAdapter = new WalletGridAdapter(SearchActivity.this, gridViewList);
                                    GridLayoutManager layoutManager = new GridLayoutManager(SearchActivity.this, 2);
                                    rvResult.setLayoutManager(layoutManager);
                                    rvResult.setAdapter(walletGridAdapter);

                                    walletGridAdapter.setOnItemClickListener(new WalletGridAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, WalletData data, int position) {
                                            // Saving the folder in preferences matters later:
                                            // onclick reads walletID back to choose how a card
                                            // opens.
                                            preferenceManager.putPreferenceValues("folderName", data.getName());
                                            preferenceManager.putPreferenceValues("walletID", data.getWalletID());
                                            Intent intent = new Intent(SearchActivity.this, FolderActivity.class);
                                            // FolderActivity reads the chosen folder from its extras.
                                            intent.putExtra("walletID", data.getWalletID());
                                            Bundle bundle = new Bundle();
                                            bundle.putString("folderName", data.getName());
                                            intent.putExtra("folder", bundle);
                                            // walletID "1" adds the scanned extra and "2" adds the
                                            // shared extra; any other id sends only walletID and
                                            // the folder bundle.
                                            if (data.getWalletID().equals("1"))
                                                intent.putExtra("scanned", "1");
                                            if (data.getWalletID().equals("2"))
                                                intent.putExtra("shared", "1");
                                            SearchActivity.this.startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletResponse> call, Throwable t) {

                    }
                });
            }
        } else {
            SnackBarUse.showLoginSnackBar(this, clMaster);
        }
    }

    @Override
    public void onclick(View view, int position) {
        // position indexes userDetailsArrayList, the list the current card adapter was built from.
        CardData cardData = userDetailsArrayList.get(position);
        // A view is reported for any share id other than null or "0", before the screen opens,
        // whichever branch follows.
        if (cardData.getShareID() != null && !cardData.getShareID().equals("0"))
            callAddShareView(cardData.getShareID());
        // walletID is read from preferences, written for instance when a folder is tapped in
        // searchWallet; "2" sends every card to the shared view.
        if (!preferenceManager.getPreferenceValues("walletID").equals("2")) {
            // Own official card opens with MY_CARD; another user's card opens the shared view for
            // a result; an own non-official card opens a plain view. Example: stored userID "7"
            // with a card of isOfficial "0" and userID "7" takes the last branch.
            if (cardData.getIsOfficial().equals("1") && cardData.getUserID()
                    .equals(preferenceManager.getPreferenceValues("userID"))) {
                Intent intent = new Intent(SearchActivity.this, SharedCardActivity.class);
                intent.putExtra("CARD_VIEW", cardData);
                intent.putExtra("MY_CARD", true);
                intent.putExtra("companySlogan", cardData.getCompanySlogan());
                startActivity(intent);
            } else if (!cardData.getUserID()
                    .equals(preferenceManager.getPreferenceValues("userID"))) {
                Intent intent = new Intent(SearchActivity.this, SharedCardActivity.class);
                intent.putExtra("CARD_VIEW", cardData);
                intent.putExtra("SHARED_CARD_VIEW", true);
                intent.putExtra("Position", position);
                intent.putExtra("companySlogan", cardData.getCompanySlogan());
                // SHARE_ID is attached whenever it is non-empty, so a share id of "0" is passed
                // here even though no view was reported for it.
                if (cardData.getShareID() != null && !cardData.getShareID().isEmpty())
                    intent.putExtra("SHARE_ID", cardData.getShareID());
                SearchActivity.this.startActivityForResult(intent, RESULT_SHARED_CARD_VIEW);
            } else {
                Intent intent = new Intent(SearchActivity.this, SharedCardActivity.class);
                intent.putExtra("CARD_VIEW", cardData);
                intent.putExtra("Position", position);
                intent.putExtra("companySlogan", cardData.getCompanySlogan());
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(SearchActivity.this, SharedCardActivity.class);
            intent.putExtra("CARD_VIEW", cardData);
            intent.putExtra("SHARED_CARD_VIEW", true);
            intent.putExtra("Position", position);
            intent.putExtra("companySlogan", cardData.getCompanySlogan());
            if (cardData.getShareID() != null && !cardData.getShareID().isEmpty())
                intent.putExtra("SHARE_ID", cardData.getShareID());
            SearchActivity.this.startActivityForResult(intent, RESULT_SHARED_CARD_VIEW);
        }
    }

    /**
     * This method used to report a view of a shared card
     * @param shareID id of the share that was viewed
     */
    public void callAddShareView(String shareID) {
        // The try covers only building and enqueueing the report.
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                        && preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    Call<NormalResponse> addShareResponseCall = ApiClientMain.getApiClient().addShareView(preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"), shareID);

                    // Both callbacks are empty, so the result of the report is never checked and
                    // the card screen opens either way.
                    addShareResponseCall.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {

                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                // When offline, a snackbar is shown on clMaster and no view is recorded.
                SnackBarUse.showLoginSnackBar(this, clMaster);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
