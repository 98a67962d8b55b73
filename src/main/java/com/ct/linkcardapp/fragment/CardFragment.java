/*
 * Shows the user's cards as a vertical list and handles the actions on the home tab around that
 * list. onCreateView binds the views and then calls updateView, which asks the server for the
 * cards and for the notification badge count. A successful card reply goes to setupCardList, which
 * rebuilds the adapter. The same reply is cached as JSON, and when there is no network the offline
 * snackbar can reload the list from that cache. Taps on cards and menu icons start other
 * activities with request codes, and onActivityResult uses those codes to reload the list or patch
 * one entry. A chain of tap-target prompts, gated by preference flags, points a new user at the
 * main controls, and a home-screen shortcut is requested once, guarded by its own flag.
 */
package com.ct.linkcardapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.BadgeResponse;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.CardResponse;
import com.ct.linkcardapp.Util.CardUtil;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.activity.SharedCardActivity;
import com.ct.linkcardapp.activity.CardEmailScan;
import com.ct.linkcardapp.activity.ForgotPasswordActivity;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.activity.ReceiveCardActivity;
import com.ct.linkcardapp.activity.ScreenShotActivity;
import com.ct.linkcardapp.activity.WidgetReceiverActivity;
import com.ct.linkcardapp.adapter.FolderListAdapter;
import com.ct.linkcardapp.constant.ApplicationData;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.facebook.FacebookSdk;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.CirclePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.CirclePromptFocal;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/*
 @description Card fragment implement different features which has main card list.
 */

public class CardFragment extends Fragment implements View.OnClickListener, FolderListAdapter.AutoForwardCardOptionListener {

    /**
     * Backing list that the adapter reads. After setupCardList it holds the server cards plus a
     * placeholder entry at index 1, so adapter positions are indexes into this list.
     */
    List<CardData> userDetailsArrayList = new ArrayList<>();
    RecyclerView recyclerView;
    FrameLayout frameLayout, flHelpScreen;
    Activity activity;
    View view;
    FolderListAdapter folderListAdapter;
    FloatingActionButton floatingActionButton;
    /**
     * Request code for creating a card. onActivityResult always reloads the list for this code,
     * whatever resultCode comes back.
     */
    final int RESULT_MY_CARD_NEW = 30;
    /**
     * Request code for opening a card. Its result may patch one entry in place, reload the whole
     * list, or start the share-button help prompts.
     */
    final int RESULT_MY_CARD = 24;
    PreferenceManager preferenceManager;
    List<CardUtil> cardList;
    /**
     * Official flag of the card tapped last, copied into the intent that opens it.
     */
    String getIsOfficial;
    /**
     * Both values come from the latest successful card fetch and are handed to the adapter when
     * setupCardList builds it. If the list is shown from the offline cache before any online fetch
     * has succeeded, both are still null.
     */
    String isVerified, canAddCard;
    ProgressBar home_loader;
    SwipeRefreshLayout pullToRefresh;
    RelativeLayout cvReceiveCards;
    /**
     * Name under which the last full card reply is cached as JSON. readFromLocalFile reads it back
     * in offline mode.
     */
    String FILENAME_CARDS = "saved_cards.json";
    TextView ctBucketId;
    LinearLayout llBucketId;
    ImageView ivMenuWallet, ivMenuSettings, ivMenuAdd;
    private FrameLayout fl_notif_badge;
    private TextView ctNotifCount;
    private View mContent;
    private TextView mTextView;
    public boolean showShowcaseOnce = true;
    /**
     * Set from canAddCard. When true, the help chain stops at the receive-cards prompt and shows
     * the static help overlay instead of pointing at the hidden add icon.
     */
    boolean isPlusBtnHidden;
    /**
     * Request code for the forced password change. No branch in onActivityResult matches it.
     */
    private static final int RESULT_FORGOT_PASSWORD = 123;

    //Analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it already exists when onStart logs the screen view.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        //fire base analytics code start
        Bundle bundle = new Bundle();
        // Logs a select-content event named after this class each time the fragment starts.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, CardFragment.class.getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        //fire base analytics code end
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity was set in onAttach, which runs before onCreateView, so the preference manager
        // gets a live context.
        preferenceManager = new PreferenceManager(activity);
        view = inflater.inflate(R.layout.fragment_card2, container, false);
        Toolbar myToolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(myToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Cards</font>"));
        // Views must be bound before updateView runs. The fetch it starts shows home_loader at
        // once, and its callbacks write into the list, the add icon and the badge views.
        initViews();
        updateView();

        // Shows the stored bucket code only when one exists. Otherwise the layout's default text
        // stays.
        if (preferenceManager.getPreferenceValues("code") != null && !preferenceManager.getPreferenceValues("code").isEmpty()) {
            ctBucketId.setText("" + preferenceManager.getPreferenceValues("code"));
        }

        cardList = new ArrayList<>();
        //add shortcut to home screen
        if (!preferenceManager.getPreferenceBoolValues("is_icon_created")) {
            addShortcut();
            preferenceManager.putPreferenceBoolValues("is_icon_created", true);
        }
        return view;
    }

    /**
     * @description functionality for showing help screen
     */
    private void initiateHelpSequence() {
        // Runs only while FIRST_VISIT_CARD reads back as an empty string. Storing "true" makes
        // every later call skip, and a null value also skips.
        if (preferenceManager.getPreferenceValues("FIRST_VISIT_CARD") != null && preferenceManager.getPreferenceValues("FIRST_VISIT_CARD").isEmpty()) {
            preferenceManager.putPreferenceValues("FIRST_VISIT_CARD", "true");
            flHelpScreen.setVisibility(View.GONE);
            // The 500 ms delay gives the new adapter time to lay out its first row. If position 0
            // still has no view holder, showShowcaseView shows nothing, and since the flag is
            // already stored, the prompt is not tried again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showShowcaseView();
                }
            }, 500);
        }
    }

    private void showShowcaseView() {
        // Every piece needed to find the first card's view is checked first, so a missing
        // activity, list or row simply skips the prompt.
        if (getActivity() != null && recyclerView != null && recyclerView.findViewHolderForAdapterPosition(0) != null) {
            new MaterialTapTargetPrompt.Builder(getActivity())
                    .setTarget(recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView))
                    .setPrimaryText(getResources().getString(R.string.got_it_str))
                    .setSecondaryText(getResources().getString(R.string.initial_showcase_str))
                    .setPromptBackground(new RectanglePromptBackground())
                    .setPromptFocal(new RectanglePromptFocal())
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Static and driven by the Facebook SDK's application context, so it needs no fragment
     * instance. Below API 26 it sends the legacy launcher broadcast; from 26 on it uses
     * ShortcutManager pinning. Both paths target WidgetReceiverActivity.
     */
    public static void addShortcut() {
//Adding shortcut for MainActivity on Home screen
        if (android.os.Build.VERSION.SDK_INT < 26) {
            // Legacy path: the launcher receives a broadcast carrying the target intent, the label
            // and an icon resource.
            Intent shortcutIntent = new Intent(FacebookSdk.getApplicationContext(), WidgetReceiverActivity.class);

            shortcutIntent.setAction(Intent.ACTION_MAIN);

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, FacebookSdk.getApplicationContext().getString(R.string.app_label));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(FacebookSdk.getApplicationContext(), R.drawable.ic_widget_icon));

            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // The duplicate flag asks the launcher not to add a second copy if this shortcut is
            // already present.
            addIntent.putExtra("duplicate", false);  //may it's already there
            FacebookSdk.getApplicationContext().sendBroadcast(addIntent);
            Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.shortcut_str), Toast.LENGTH_SHORT).show();
        } else if (FacebookSdk.getApplicationContext() != null) {
            // The system service can be null, and pinning can be unsupported by the current
            // launcher. In either case no shortcut is requested and no toast appears.
            ShortcutManager mShortcutManager = FacebookSdk.getApplicationContext().getSystemService(ShortcutManager.class);
            if (mShortcutManager != null) {
                if (mShortcutManager.isRequestPinShortcutSupported()) {
                    //Your app is allowed to make pinned shortcuts
                    Intent shortcutInfoIntent = new Intent(FacebookSdk.getApplicationContext(), WidgetReceiverActivity.class);
                    shortcutInfoIntent.setAction(Intent.ACTION_MAIN);
                    shortcutInfoIntent.putExtra("duplicate", false);
                    // A fixed shortcut id means repeated requests refer to the same pinned
                    // shortcut rather than creating new ones.
                    ShortcutInfo info = new ShortcutInfo.Builder(FacebookSdk.getApplicationContext(), "pinned-shortcut")
                            .setIcon(Icon.createWithResource(FacebookSdk.getApplicationContext(), R.drawable.ic_widget_icon))
                            .setIntent(shortcutInfoIntent)
                            .setShortLabel(FacebookSdk.getApplicationContext().getString(R.string.app_label))
                            .build();

                    // The system sends this result intent back as a broadcast once the user
                    // confirms the pin. It is wrapped in a PendingIntent with request code 0 and
                    // no flags.
                    Intent pinnedShortcutCallbackIntent = mShortcutManager.createShortcutResultIntent(info);
                    PendingIntent successCallback = PendingIntent.getBroadcast(FacebookSdk.getApplicationContext(), 0,
                            pinnedShortcutCallbackIntent, 0);
                    mShortcutManager.requestPinShortcut(info, successCallback.getIntentSender());
                    Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.shortcut_str), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Scales dp by densityDpi / 160. For example, 10 dp on a 320 dpi screen is 10 × 2 = 20 px, and
     * on a 480 dpi screen it is 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Starts the card fetch and the badge fetch side by side. Neither waits for the other, and
     * each updates its own views when its reply arrives.
     */
    public void updateView() {
        getFolderList(getActivity());
        getNotificationCount();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @description Initializing views
     */
    private void initViews() {
        home_loader = (ProgressBar) view.findViewById(R.id.home_loader);
        recyclerView = (RecyclerView) view.findViewById(R.id.cardRecyclerView);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
        frameLayout = (FrameLayout) view.findViewById(R.id.createCardFrame);
        // The empty-state frame stays hidden until setupCardList is called with no cards.
        frameLayout.setVisibility(View.GONE);

        flHelpScreen = (FrameLayout) view.findViewById(R.id.fl_help_screen);
        //layout containing main menu options
        ivMenuWallet = (ImageView) view.findViewById(R.id.iv_menu_wallet);
        ivMenuSettings = (ImageView) view.findViewById(R.id.iv_menu_settings);
        ctBucketId = (TextView) view.findViewById(R.id.ct_bucket_id);
        ivMenuAdd = (ImageView) view.findViewById(R.id.iv_menu_add);
        llBucketId = (LinearLayout) view.findViewById(R.id.ll_bucket_id);
        fl_notif_badge = (FrameLayout) view.findViewById(R.id.fl_notif_badge);
        ctNotifCount = (TextView) view.findViewById(R.id.ct_notif_count);
        cvReceiveCards = (RelativeLayout) view.findViewById(R.id.cv_receive_cards);
        pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);

        floatingActionButton.setOnClickListener(this);
        // create a vertical list.
        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(getActivity());
        // Adds the bottom_offset_dp dimension as space under the last row only, so the final card
        // can scroll clear of whatever overlays the bottom of the list.
        float bottomOffset = getResources().getDimension(R.dimen.bottom_offset_dp);
        BottomOffsetDecoration bottomOffsetDecoration = new BottomOffsetDecoration((int) bottomOffset);
        recyclerView.addItemDecoration(bottomOffsetDecoration);
        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        ivMenuWallet.setOnClickListener(this);
        ivMenuSettings.setOnClickListener(this);
        ivMenuAdd.setOnClickListener(this);
        llBucketId.setOnClickListener(this);
        cvReceiveCards.setOnClickListener(this);
        flHelpScreen.setOnClickListener(this);

        //Adding pull to refresh functionality.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, because home_loader already shows progress
                // for the fetch this starts.
                getFolderList(getActivity());
                pullToRefresh.setRefreshing(false);
            }
        });

        pullToRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Direction -1 means upward. A pull therefore starts a refresh only when the list
                // is already scrolled to its top.
                return recyclerView.canScrollVertically(-1);
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The shared action bar menu is inflated, and then its actionBarMenu item is hidden on
        // this screen.
        getActivity().getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        menu.findItem(R.id.actionBarMenu).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param context
     * @description Called when the fragment first attaches to its Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only Activity contexts are kept, and the cast assumes the host is a FragmentActivity.
        if (context instanceof Activity) {
            this.activity = (FragmentActivity) context;
        }
    }


    /**
     * @description Called when the fragment is no longer attached to its activity.
     * This is called after onDestroy() .
     */
    @Override
    public void onDetach() {
        // Cleared so the fragment does not keep a reference to a finished activity after detach.
        this.activity = null;
        super.onDetach();
    }

    /**
     * @param cardResponse card list
     * @param isOffline page getting called from offline mode/online
     */
    public void setupCardList(final List<CardData> cardResponse, final boolean isOffline) {

        // A new list is built on each call, so an older adapter still points at its own list. The
        // notify on the old adapter runs before the new adapter replaces it below.
        userDetailsArrayList = new ArrayList<>();
        if (cardResponse != null) {
            userDetailsArrayList.addAll(cardResponse);
        }
        if (folderListAdapter != null) {
            folderListAdapter.notifyDataSetChanged();
        }

        // Example: the server returns cards [A, B, C]. The list becomes [A, placeholder, B, C],
        // the adapter sees 4 items, and the placeholder carries item type 1 for the add-card row.
        if (userDetailsArrayList.size() > 0) {
            frameLayout.setVisibility(View.GONE);
            //Adding details for empty view so that adding new card functionality can be implemented
            CardData placeholderCard = new CardData();
            placeholderCard.setItemType(1);
            userDetailsArrayList.add(1, placeholderCard);
            // A new adapter is built on every call, so it picks up the current isVerified and
            // canAddCard values. Both this fragment and the recycler view are handed to it.
            folderListAdapter = new FolderListAdapter(userDetailsArrayList, activity, preferenceManager, this, this, isVerified, canAddCard, recyclerView);
            recyclerView.setAdapter(folderListAdapter);
            folderListAdapter.setItemClickListener(new FolderListAdapter.ItemClickListener() {
                @Override
                public void onclick(View view, int position) {

                    // The position indexes userDetailsArrayList including the placeholder. For
                    // example, position 2 in [A, placeholder, B, C] is card B.
                    CardData getcardData = userDetailsArrayList.get(position);
                    // A non-zero share id records a share view on the server before the card is
                    // opened. The tap works the same whether or not that call succeeds.
                    if (getcardData.getShareID() != null && !getcardData.getShareID().equals("0")) {
                        callAddShareView(getcardData.getShareID());
                    }
                    // Cards whose official flag is "0" open with their list position, so the
                    // edited card can be written back at that index when the activity returns.
                    if (getcardData.getIsOfficial().equals("0")) {
                        Intent intent = new Intent(activity, SharedCardActivity.class);
                        getIsOfficial = getcardData.getIsOfficial();
                        intent.putExtra("CARD_VIEW", (Parcelable) getcardData);
                        intent.putExtra("Position", position);
                        intent.putExtra("getIsOfficial", getIsOfficial);
                        intent.putExtra("companySlogan", getcardData.getCompanySlogan());
                        intent.putExtra("isFromHome", true);
                        startActivityForResult(intent, RESULT_MY_CARD);
                    } else {
                        Intent intent2 = new Intent(activity, SharedCardActivity.class);
                        getIsOfficial = getcardData.getIsOfficial();
                        intent2.putExtra("CARD_VIEW", (Parcelable) getcardData);
                        intent2.putExtra("MY_CARD", true);
                        // Official cards pass -1 and MY_CARD, so onActivityResult skips the
                        // in-place replacement for them.
                        intent2.putExtra("Position", -1);
                        String companySlogan = getcardData.getCompanySlogan();
                        intent2.putExtra("isFromHome", true);
                        intent2.putExtra("companySlogan", companySlogan);
                        intent2.putExtra("getIsOfficial", getIsOfficial);
                        startActivityForResult(intent2, RESULT_MY_CARD);
                    }
                }
            });

            folderListAdapter.setOffline(isOffline);
            // Only online data updates primary_card_id, taken from index 0, which is always a real
            // card because the placeholder sits at index 1.
            if (!isOffline) {
                preferenceManager.putPreferenceValues("primary_card_id", userDetailsArrayList.get(0).getCardID());
            }
            // Runs after the adapter is attached, so the delayed prompt has a row to point at.
            initiateHelpSequence();
        } else {
            // With no cards, the empty-state frame is shown and the existing adapter keeps
            // whatever it showed before.
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floatingActionButton:
                // The floating button and the add icon both open CardEmailScan with cardtype "1".
                // The add icon also passes manualCard. Both use RESULT_MY_CARD_NEW, so the list
                // reloads when either one returns.
                Intent intent = new Intent(activity, CardEmailScan.class);
                intent.putExtra("cardtype", "1");
                startActivityForResult(intent, RESULT_MY_CARD_NEW);
                break;
            case R.id.iv_menu_wallet:
                showWallet();
                break;
            case R.id.iv_menu_settings:
                showSettings();
                break;
            case R.id.iv_menu_add:
                Intent intentAdd = new Intent(getActivity(), CardEmailScan.class);
                intentAdd.putExtra("cardtype", "1");
                intentAdd.putExtra("manualCard", "1");
                startActivityForResult(intentAdd, RESULT_MY_CARD_NEW);

                break;
            case R.id.ll_bucket_id:
                shareBucketId();
                break;
            case R.id.cv_receive_cards:
                startReceivingCards();
                break;
            // A tap anywhere on the help overlay dismisses it.
            case R.id.fl_help_screen:
                flHelpScreen.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * @description sharing bucket id
     */
    private void shareBucketId() {
        // Started through the stored activity rather than the fragment, so it is not tied to this
        // fragment's request codes.
        Intent shareIntent = new Intent(activity, ScreenShotActivity.class);
        activity.startActivity(shareIntent);
    }


    /**
     * Moves Home's pager to page 0. This requires the host to be Home; any other activity makes
     * the cast throw.
     */
    private void showWallet() {
        ((Home) getActivity()).vpContainer.setCurrentItem(0);
    }

    /**
     * Moves Home's pager to page 2, with the same requirement that the host is Home.
     */
    private void showSettings() {
        ((Home) getActivity()).vpContainer.setCurrentItem(2);
    }

    private void startReceivingCards() {
        startActivity(new Intent(getActivity(), ReceiveCardActivity.class));
    }

    /**
     * @description get list of cards
     * @param context
     */
    public void getFolderList(final Context context) {
        try {
            // Needs a network, an access token and a user id. If the token or the id is missing,
            // nothing is requested and the loader never appears.
            if (NetworkInfo.isNetworkAvailable(context)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                        home_loader.setVisibility(View.VISIBLE);
                        // The modify date "0" and the trailing "1" are fixed arguments sent on
                        // every fetch, along with the stored language.
                        final String cardModifydate = "0";
                        String language = preferenceManager.getPreferenceValues("selectedIosLang");
                        ApiClientMain.getApiClient().getCard(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), cardModifydate, language, "1")
                                .enqueue(new retrofit2.Callback<CardResponse>() {
                                    @Override
                                    public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                                        home_loader.setVisibility(View.GONE);
                                        // Only a status of 1 with at least one card changes
                                        // anything. Any other reply just hides the loader and
                                        // leaves the current list as it is.
                                        if (response != null && response.body() != null && response.body().getStatus().equals(1) && response.body().getCardData() != null && response.body().getCardData().size() > 0) {
                                            // The verification flag and the user id are taken from
                                            // the first card only.
                                            isVerified = response.body().getCardData().get(0).getIsVerified();
                                            canAddCard = String.valueOf(response.body().getCanAddCard());
                                            preferenceManager.putPreferenceValues("cardUserId", response.body().getCardData().get(0).getUserID());


                                            // Called after isVerified and canAddCard are set, so
                                            // the adapter built here receives the fresh values.
                                            setupCardList(response.body().getCardData(), false);
                                            // The dialog cannot be cancelled. Its Ok button is the
                                            // only way out, and it opens ForgotPasswordActivity.
                                            if (response.body().getChangePassword() == 1) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                builder.setMessage("Change Password");
                                                builder.setCancelable(false);
                                                builder.setPositiveButton(
                                                        "Ok",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                Intent forgetPasswordInt = new Intent(CardFragment.this.getActivity(), ForgotPasswordActivity.class);
                                                                startActivityForResult(forgetPasswordInt, RESULT_FORGOT_PASSWORD);
                                                                dialog.dismiss();
                                                            }
                                                        });

                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            }
                                            // The whole reply is cached for offline use, and the
                                            // first card is also cached separately under
                                            // primaryCardData.
                                            saveFileToLocal(response.body(), FILENAME_CARDS);
                                            savePrimaryCardData(response.body().getCardData().get(0), "primaryCardData");

                                            // canAddCard is the reply's value turned into a
                                            // string. "1" shows the add icon, and "0" hides it and
                                            // marks it hidden for the help chain.
                                            switch (canAddCard) {
                                                case "1":

                                                    ivMenuAdd.setVisibility(View.VISIBLE);
                                                    isPlusBtnHidden = false;
                                                    break;
                                                case "0":

                                                    ivMenuAdd.setVisibility(View.GONE);
                                                    isPlusBtnHidden = true;
                                                    break;
                                                // Any other value shows the icon but leaves
                                                // isPlusBtnHidden as it was.
                                                default:

                                                    ivMenuAdd.setVisibility(View.VISIBLE);
                                                    break;
                                            }

                                        }
                                    }


                                    @Override
                                    public void onFailure(Call<CardResponse> call, Throwable t) {
                                        // Network failures only hide the loader. No message is
                                        // shown and the current list stays.
                                        if (home_loader != null) {
                                            home_loader.setVisibility(View.GONE);
                                        }

                                    }
                                });
                    }
                }
            } else {
                if (home_loader != null) {
                    home_loader.setVisibility(View.GONE);
                }
                // Offline, the snackbar offers to load the cached cards instead.
                displayGoOfflineSnackbar();
            }
        } catch (Exception e) {
            // Only errors thrown while building and enqueuing the request land here. Errors inside
            // the callbacks happen later, on the callback thread.
            if (home_loader != null) {
                home_loader.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }
    }


    /**
     * Records a share view for the given card id. The reply and any failure are ignored.
     */
    public void callAddShareView(String getCardID) {
        try {
            if (NetworkInfo.isNetworkAvailable(getActivity())) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                        final String accesstoken = preferenceManager.getPreferenceValues("accesstoken");
                        final String userid = preferenceManager.getPreferenceValues("userID");
                        ApiClientMain.getApiClient().addShareView(accesstoken, userid, getCardID).enqueue(new Callback<NormalResponse>() {
                            @Override
                            public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            }

                            @Override
                            public void onFailure(Call<NormalResponse> call, Throwable t) {
                            }
                        });
                    }
                }
            } else {
                // Offline, a login snackbar is shown on the activity's content view instead.
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description after successful card creation/edit callback
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whenever a create screen returns, whatever resultCode it gives.
        if (requestCode == RESULT_MY_CARD_NEW) {
            getFolderList(getActivity());
        }
        if (requestCode == RESULT_MY_CARD) {
            // While firsttime is false, returning from a card starts the share-button prompt
            // chain.
            if (!preferenceManager.getPreferenceBoolValues("firsttime")) {
                showShowcaseViewForShareButton();
            }
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.getParcelable("Card_Details") != null) {
                    CardData getCardData = bundle.getParcelable("Card_Details");
                    // A missing reloadPage extra counts as true, so the list reloads unless the
                    // card screen explicitly sends false.
                    boolean pageReload = data.getBooleanExtra("reloadPage", true);
                    if (pageReload) {
                        getFolderList(getActivity());
                        if (folderListAdapter != null) {
                            folderListAdapter.notifyDataSetChanged();
                        }
                    }
                    // Bundle.getInt returns 0 when the key is absent, so a result without Position
                    // patches index 0. An index past the end makes remove throw.
                    if (bundle.getInt("Position") != -1) {
                        if (userDetailsArrayList.size() > 0) {
                            int pos = bundle.getInt("Position");
                            // Remove followed by add at the same index keeps the list size and the
                            // placeholder's slot unchanged.
                            userDetailsArrayList.remove(pos);
                            userDetailsArrayList.add(pos, getCardData);
                            folderListAdapter.notifyItemChanged(pos);
                        }
                    }
                }
            }


        }
    }

    /**
     * @description show shareButton
     */
    private void showShowcaseViewForShareButton() {
        try {
            if (getActivity() != null) {
                // Targets the share control in the first row. If that row is not laid out, the
                // lookup throws, the catch below swallows it, and no prompt is shown.
                new MaterialTapTargetPrompt.Builder(getActivity())
                        .setTarget(recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_share))
                        .setPrimaryText(getResources().getString(R.string.got_it_str))
                        .setSecondaryText(getResources().getString(R.string.show_case_fab_str))
                        .setPromptFocal(new CirclePromptFocal())
                        .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                            @Override
                            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                                    // firsttime is stored when this first prompt is dismissed, so
                                    // the chain starts only once even if the user leaves the later
                                    // prompts early.
                                    preferenceManager.putPreferenceBoolValues("firsttime", true);
                                    showShowcaseViewForReciveCard();
                                }
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description show help screen
     */

    private void showShowcaseViewForReciveCard() {
        // Each prompt starts the next one from its dismissed state: receive cards, then the add
        // icon, then the bucket id. The chain stops early at the help overlay when the add icon is
        // hidden.
        MaterialTapTargetPrompt.Builder mShowcaseBuilder = new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(view.findViewById(R.id.cv_receive_cards))
                .setPrimaryText(getResources().getString(R.string.got_it_str))
                .setSecondaryText(getActivity().getString(R.string.helpReceive))
                .setPromptBackground(new CirclePromptBackground())
                .setPromptFocal(new CirclePromptFocal())
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                            // With the add icon hidden there is nothing to point at, so the static
                            // help overlay is shown and the chain ends.
                            if (isPlusBtnHidden) {
                                flHelpScreen.setVisibility(View.VISIBLE);
                                return;
                            }
                            new MaterialTapTargetPrompt.Builder(getActivity())
                                    .setTarget(view.findViewById(R.id.iv_menu_add))
                                    .setPrimaryText(getResources().getString(R.string.got_it_str))
                                    .setSecondaryText(getActivity().getString(R.string.helpCreateCard))
                                    .setPromptBackground(new CirclePromptBackground())
                                    .setPromptFocal(new CirclePromptFocal())
                                    .setFocalColour(getActivity().getResources().getColor(R.color.golden))
                                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                        @Override
                                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                            if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                                                new MaterialTapTargetPrompt.Builder(getActivity())
                                                        .setTarget(view.findViewById(R.id.ll_bucket_id))
                                                        .setPrimaryText(getResources().getString(R.string.got_it_str))
                                                        .setSecondaryText(getActivity().getString(R.string.helpBucket))
                                                        .setPromptBackground(new RectanglePromptBackground())
                                                        .setPromptFocal(new RectanglePromptFocal())
                                                        .setFocalColour(getActivity().getResources().getColor(R.color.colorPrimary))
                                                        .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                                            @Override
                                                            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                                                if (state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                                                                    // Stores the same flag that the share prompt already
                                                                    // set. The value stays true at the end of the chain.
                                                                    preferenceManager.putPreferenceBoolValues("firsttime", true);
                                                                }
                                                            }
                                                        })
                                                        .show();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                });
        mShowcaseBuilder.show();
    }


    @Override
    public void onAutoForwardSelected(boolean value) {
        // Called by the adapter when the user toggles auto-forward, and passed straight to the
        // server update.
        updateAutoForwardChoice(value);
    }

    /**
     * @description calling auto forward card api
     *
     * @param isAutoForwardEnabled auto forward enabled/disabled
     */
    public void updateAutoForwardChoice(final boolean isAutoForwardEnabled) {
        try {
            if (NetworkInfo.isNetworkAvailable(getActivity())) {
                // Needs a network, a user id and an access token. Without any of them the toggle
                // is not sent and the stored choice stays unchanged.
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                        String userid = preferenceManager.getPreferenceValues("userID");
                        String accessToken = preferenceManager.getPreferenceValues("accesstoken");

                        final String checkedValue;
                        // Maps the switch to "1" or "0". The same string is stored locally when
                        // the server accepts it.
                        if (isAutoForwardEnabled) {
                            checkedValue = "1";
                        } else {
                            checkedValue = "0";
                        }

                        // "1" is sent as a fixed argument, followed by the chosen value.
                        ApiClientMain.getApiClient().updateSetting(accessToken, userid, "1", checkedValue).enqueue(new retrofit2.Callback<NormalResponse>() {
                            @Override
                            public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                                // The local autoForwardCard value changes only on a status of 1,
                                // so after a failure it keeps the previous choice.
                                if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                    preferenceManager.putPreferenceValues("autoForwardCard", checkedValue);
                                }
                            }

                            @Override
                            public void onFailure(Call<NormalResponse> call, Throwable t) {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description populating card list to the file.
     *
     * @param response card response
     * @param fileNameCards file path
     */
    public void saveFileToLocal(CardResponse response, String fileNameCards) {
        Gson gson = new Gson();
        // Serialises the whole card reply with Gson and hands the text to ApplicationData, which
        // saves it under the given name. Each save replaces what readFromLocalFile later reads.
        String jsonResponse = gson.toJson(response);
        ApplicationData.mCreateAndSaveFile(fileNameCards, jsonResponse);
    }

    public void savePrimaryCardData(CardData cardData, String primaryCardData) {
        Gson gson = new Gson();
        // Same as saveFileToLocal, but only the single card is written.
        String jsonResponse = gson.toJson(cardData);
        ApplicationData.mCreateAndSaveFile(primaryCardData, jsonResponse);
    }

    /**
     * @description reading from local file.
     *
     * @param fileNameCards
     */
    public void readFromLocalFile(String fileNameCards) {
        Gson gson = new Gson();
        String jsonResponse = ApplicationData.mReadJsonData(fileNameCards);
        // Parses the cached JSON back into a CardResponse. A null result, such as when nothing has
        // been cached yet, shows nothing at all.
        CardResponse response = gson.fromJson(jsonResponse, CardResponse.class);
        if (response != null) {
            if (response.getCardData() != null) {
                // The go-online snackbar appears before the list is built, so the user can switch
                // back at any time.
                displayGoOnlineSnackbar();
                // Passing true marks the adapter as offline and leaves primary_card_id untouched.
                setupCardList(response.getCardData(), true);
            } else {
                // A cached reply with no card list only shows a retry toast.
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void displayGoOfflineSnackbar() {
        // The receive-cards panel is hidden while offline. The go-online snackbar's action shows
        // it again.
        cvReceiveCards.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(view.findViewById(R.id.fragment_content), getActivity().getResources().getString(R.string.go_offline_str), Snackbar.LENGTH_INDEFINITE);
        // The action uses the same string as the message. Tapping it loads the cached cards
        // through readFromLocalFile.
        snackbar.setAction(getActivity().getResources().getString(R.string.go_offline_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readFromLocalFile(FILENAME_CARDS);
            }
        });
        snackbar.show();
    }

    public void displayGoOnlineSnackbar() {
        Snackbar snackbar = Snackbar.make(view.findViewById(R.id.fragment_content), getActivity().getResources().getString(R.string.working_offline_str), Snackbar.LENGTH_INDEFINITE).setAction(getActivity().getResources().getString(R.string.go_online_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cvReceiveCards.setVisibility(View.VISIBLE);
                // updateView checks the network again. If there is still none, the fetch shows the
                // go-offline snackbar once more.
                updateView();
            }
        });
        snackbar.setActionTextColor(Color.GREEN);
        snackbar.show();
    }

    /**
     * @description inner class to place layout at bottom of the recyclerview.
     */
    static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        /**
         * Extra bottom space in pixels, given to the last item only.
         */
        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Example: with 5 items, only position 4 gets the bottom offset and positions 0 to 3
            // get zero. The decoration reads the count from the layout state rather than from the
            // adapter.
            int dataSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * @description getting notification count
     */
    public void getNotificationCount() {
        try {
            if (NetworkInfo.isNetworkAvailable(getActivity())) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                        ApiClientMain.getApiClient().getBadgeCount(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"))
                                .enqueue(new retrofit2.Callback<BadgeResponse>() {
                                    @Override
                                    public void onResponse(Call<BadgeResponse> call, Response<BadgeResponse> response) {
                                        if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                            // A count of "0" hides the badge. Any other count is
                                            // shown, and values over 99 are capped as text: "150"
                                            // becomes "99+". A count that is not a number is shown
                                            // as it arrived, because the parse error is caught and
                                            // logged.
                                            String count = response.body().getBadgeCount();
                                            if (count.equals("0")) {
                                                ctNotifCount.setText(count);
                                                fl_notif_badge.setVisibility(View.GONE);
                                            } else {

                                                try {
                                                    if (Integer.parseInt(count) > 99) {
                                                        count = "99+";
                                                    }
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }

                                                ctNotifCount.setText(count);
                                                fl_notif_badge.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BadgeResponse> call, Throwable t) {
                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
