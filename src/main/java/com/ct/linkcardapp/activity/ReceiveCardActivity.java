/*
 * Polls the device location while the screen is resumed, posts it to the card exchange API and
 * lists the cards that come back. onCreate builds the LocationRequest and asks Play services to
 * check the location settings. onResume checks permissions and starts a Handler loop that reads
 * the last known fix every 8 seconds and sends it through receiveCardsFromNearby. Each accepted
 * response rebuilds the RecyclerView adapter in setupCards and may update the animated counter.
 * onPause stops the loop and the location updates, then sends one last request with flag "0" and
 * coordinates "0".
 */
package com.ct.linkcardapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.SendRecvResponse;
import com.ct.linkcardapp.adapter.FolderListAdapter;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.CustomTextView;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This Activity is used to receive cards shared nearby, based on the current location
 */
public class ReceiveCardActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivBack;
    TextSwitcher tsCardCount;
    RecyclerView rvCards;
    ArrayList<CardData> cards;
    /**
     * Each response's card count is compared with this value before the counter text changes;
     * nothing in this class assigns it, so it keeps its initial 0.
     */
    int PREV_CARD_COUNT = 0;
    FolderListAdapter adapter;
    PreferenceManager preferenceManager;
    LinearLayoutManager layoutManager;
    /**
     * The same request code serves the runtime permission request and the location settings
     * resolution dialog; onRequestPermissionsResult handles only the permission side.
     */
    final int MY_PERMISSIONS_REQUEST_GET_LOCATION = 10;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Asked for updates while polling, so that the fused provider gets fixes for getLastLocation
     * even when no app has one cached; the updates themselves are not read.
     */
    private final LocationCallback locationCallback = new LocationCallback();
    /**
     * Built in createLocationRequest during onCreate and reused by initiateNearbyThread, so it
     * exists before the first onResume.
     */
    LocationRequest locationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_card);

        // The polling loop and the update subscription share this client, and both depend on the
        // permission checks in initiateNearbyThread and getLocationForCards.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        preferenceManager = new PreferenceManager(this);
        initViews();
        initListeners();
        // The settings check is asynchronous, so onResume can start polling before the user
        // answers any resolution dialog.
        createLocationRequest();
    }

    /**
     * This method used to initialize the view with layouts
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tsCardCount = (TextSwitcher) findViewById(R.id.ts_card_count);
        rvCards = (RecyclerView) findViewById(R.id.rv_cards);
        layoutManager = new LinearLayoutManager(this);
        rvCards.setLayoutManager(layoutManager);

        tsCardCount.setFactory(new ViewSwitcher.ViewFactory() {

            public View makeView() {
                TextView myText = new CustomTextView(ReceiveCardActivity.this);
                // setTextSize applies the SP scaling itself, so the value becomes 10 ×
                // scaledDensity sp: with scaledDensity 2 that is 20sp, about 40px on screen.
                myText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10 * getResources().getDisplayMetrics().scaledDensity);
                myText.setTextColor(Color.WHITE);
                myText.setGravity(Gravity.CENTER_HORIZONTAL);
                return myText;
            }
        });
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        tsCardCount.setInAnimation(in);
        tsCardCount.setOutAnimation(out);
        // The counter starts at 0 before any response; each later setText plays the
        // slide-out/slide-in pair set above.
        tsCardCount.setText("0");
    }


    /**
     * This method used to initialize listeners for buttons or other interactions
     */
    private void initListeners() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Asks for fixes about every 10 s, accepts them as often as every 5 s, at high accuracy;
        // the settings check below is made against these values.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied.
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only RESOLUTION_REQUIRED is acted on; any other status is dropped without
                // telling the user.
                switch (((ApiException) e).getStatusCode()) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // Shows the system dialog to turn location on; its result is delivered
                            // to onActivityResult under MY_PERMISSIONS_REQUEST_GET_LOCATION.
                            resolvable.startResolutionForResult(
                                    ReceiveCardActivity.this,
                                    MY_PERMISSIONS_REQUEST_GET_LOCATION);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * This method used to set adapter with list of  data
     * @param receivedCards cards received from nearby users
     */
    private void setupCards(ArrayList<CardData> receivedCards) {
        // A fresh list and adapter are built on every accepted poll, so the click handler below
        // always indexes the same list the adapter shows.
        cards = new ArrayList<>();
        cards.addAll(receivedCards);
        adapter = new FolderListAdapter(cards, this, preferenceManager, this,
                false, "0");
        adapter.setInNearby(true);
        adapter.setItemClickListener(new FolderListAdapter.ItemClickListener() {
            @Override
            public void onclick(View view, int position) {
                CardData cardData = cards.get(position);
                Intent intent = new Intent(ReceiveCardActivity.this, SharedCardActivity.class);
                intent.putExtra("CARD_VIEW", cardData);
                intent.putExtra("SHARED_CARD_VIEW", true);
                intent.putExtra("Position", position);
                // SHARE_ID is added only for a non-null, non-empty id, so SharedCardActivity gets
                // no extra at all rather than an empty one.
                if (cardData.getShareID() != null && !cardData.getShareID().isEmpty())
                    intent.putExtra("SHARE_ID", cardData.getShareID());
                ReceiveCardActivity.this.startActivity(intent);
            }
        });
        rvCards.setAdapter(adapter);
    }

    private ArrayList<CardData> getDummyCards() {
        ArrayList<CardData> dummyCards = new ArrayList<>();
        dummyCards.add(new CardData());
        return dummyCards;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground either starts the polling loop or asks for permission;
        // onPause undoes the loop.
        initiateNearbyThread();
    }

    @Override
    public void onPause() {
        // Pending runs are removed first so the loop cannot post itself again after pause; a call
        // already enqueued can still deliver its response afterwards.
        locationHandler.removeCallbacks(locationRunnable);
        mFusedLocationClient.removeLocationUpdates(locationCallback);
        // Sends one final request with flag "0" and coordinates "0", behind the same network and
        // credential checks as a poll.
        receiveCardsFromNearby("0", "0", "0");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Both entries must be granted, in the order requested in initiateNearbyThread (fine,
            // then coarse); a cancelled request gives an empty array and fails the length test.
            case MY_PERMISSIONS_REQUEST_GET_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initiateNearbyThread();
                }
            }
        }
    }

    public void initiateNearbyThread() {
        // Polling starts if either fine or coarse location is granted; permission is requested
        // only when both are missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When Android says a rationale should be shown, nothing is requested and no poll
            // starts until a later onResume.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_GET_LOCATION);
            }

        } else {
            // Keeps fixes coming while polling; runs the first poll immediately, and the runnable
            // then reschedules itself.
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            locationRunnable.run();
        }
    }
    // Polls the location and nearby cards every 8 seconds while the activity is resumed
    final Runnable locationRunnable = new Runnable() {
        // Each run posts itself again 8000 ms later, so one call keeps the loop alive until
        // removeCallbacks in onPause; a second call to run starts a second, independent chain.
        public void run() {
            // Polls send flag "1"; onPause sends "0".
            getLocationForCards("1");
            locationHandler.postDelayed(this, 8000);
        }
    };
    /**
     * Field initialization runs on the main thread for an Activity, so this Handler posts the
     * runnable to the UI thread.
     */
    private final Handler locationHandler = new Handler();
    private void getLocationForCards(final String fromReciever) {
        // The check runs again on every poll because permission can be revoked while polling;
        // without a grant this run does nothing, but the loop keeps rescheduling.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can complete with null when no fix is cached; a toast
                        // shows and the next poll retries 8 s later.
                        if (location != null) {
                            receiveCardsFromNearby(fromReciever, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        } else {
                            Toast.makeText(ReceiveCardActivity.this, "Getting location failed. Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void receiveCardsFromNearby(String fromReciever, String lat, String longi) {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                // Without a stored user id and access token the call is skipped silently, with no
                // toast.
                if (preferenceManager.getPreferenceValues("userID") != null &&
                        !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        preferenceManager.getPreferenceValues("accesstoken") != null &&
                        !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                    Call<SendRecvResponse> sendRecvResponseCall = ApiClientMain.getApiClient().sendRecvCard(preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"), fromReciever, lat, longi);
                    sendRecvResponseCall.enqueue(new Callback<SendRecvResponse>() {
                        @Override
                        public void onResponse(Call<SendRecvResponse> call, Response<SendRecvResponse> response) {
                            if (response.body() != null) {
                                if (response.body().getStatus() == 1) {
                                    if (response.body().getCards() != null) {
                                        // The counter animates only when the size differs from
                                        // PREV_CARD_COUNT, while the list is rebuilt on every
                                        // status-1 response, even an empty one.
                                        if (PREV_CARD_COUNT != response.body().getCards().size())
                                            tsCardCount.setText(response.body().getCards().size() + "");
                                        setupCards(response.body().getCards());
                                    }
                                } else {
                                    // Any status other than 1 shows the server's message, which
                                    // can repeat every 8 s while polling continues.
                                    Toast.makeText(ReceiveCardActivity.this, "Error: " + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ReceiveCardActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Network failures are dropped without feedback; the next poll simply
                        // tries again.
                        @Override
                        public void onFailure(Call<SendRecvResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                // When offline, a snackbar anchored to the card list is shown and nothing is sent.
                SnackBarUse.showLoginSnackBar(this, rvCards);
            }
        } catch (Exception e) {
            // The try covers only building and enqueueing the call; the callbacks run later,
            // outside it.
            e.printStackTrace();
        }
    }
}
