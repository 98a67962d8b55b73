/*
 * Shows the media entries for one card in a vertical list. onCreate reads the card id from the
 * launching intent and then starts GetMediaFiles, whose background step runs getMediaFiles.
 * getMediaFiles checks connectivity and the stored user id and access token, then enqueues a
 * request whose callback fills the RecyclerView with a MediaAdapter. The progress dialog stays up
 * from onPreExecute until getMediaFiles returns, and that return comes once the request is
 * enqueued, not when the response arrives. Leaving through the up arrow hands result code 49 back
 * to the caller.
 */
package com.ct.linkcardapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.MediaData;
import com.ct.linkcardapp.Util.MediaResponse;
import com.ct.linkcardapp.adapter.MediaAdapter;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MediaActivity extends BaseActivity {

    /**
     * Created in onPreExecute and dismissed in onPostExecute of GetMediaFiles.
     */
    ProgressDialog mProgressDialog;
    PreferenceManager preferenceManager;
    List<MediaData> mediaDataList;
    /**
     * Starts as "" and stays "" when the intent has no extras, so getMediaFiles sends no request
     * in that case.
     */
    String cardId = "";
    RecyclerView recyclerView;
    RelativeLayout relativeLayout;
    MediaAdapter mediaAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Media Details");

        // Root layout, used as the anchor for the offline snackbar.
        relativeLayout = (RelativeLayout) findViewById(R.id.activity_media);

        preferenceManager = new PreferenceManager(MediaActivity.this);
        recyclerView = findViewById(R.id.recyclerID);
        LinearLayoutManager llm = new LinearLayoutManager(MediaActivity.this);

        recyclerView.setLayoutManager(llm);

        if (getIntent().getExtras() != null) {
            cardId = getIntent().getStringExtra("Card_Id");
        }

        // getStringExtra gives null when extras exist but lack "Card_Id". Normalising to "" keeps
        // cardId non-null, and the empty id then makes getMediaFiles skip the request.
        if (cardId == null) {
            cardId = "";
        }

        // Started only after recyclerView, preferenceManager and cardId are set, because
        // getMediaFiles reads all three.
        new GetMediaFiles().execute();

    }


    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent();
        // Code 49 goes back with an empty intent; what it means is decided by the calling screen.
        setResult(49, intent);
        finish();
        return true;
    }

    public class GetMediaFiles extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MediaActivity.this);
            mProgressDialog.setTitle("Loading logo from website");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getMediaFiles();
            return null;
        }
    }



    /**
     * Sends the request only when the device is online and the stored user id, access token and
     * cardId are all non-empty; otherwise it silently does nothing, except for the offline
     * snackbar. Any exception thrown while building or enqueueing the call is printed and
     * swallowed.
     */
    public void getMediaFiles() {
        try {

            if (NetworkInfo.isNetworkAvailable(MediaActivity.this)) {

                if ((preferenceManager.getPreferenceValues("userID") != null) && (!preferenceManager.getPreferenceValues("userID").isEmpty()) &&
                        (preferenceManager.getPreferenceValues("accesstoken") != null) && (!preferenceManager.getPreferenceValues("accesstoken").isEmpty())
                        && (cardId != null) && (!cardId.isEmpty())) {
                    Call<MediaResponse> call = ApiClientMain.getApiClient().getMediaFiles(
                            preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), cardId);
                    call.enqueue(new Callback<MediaResponse>() {
                        @Override
                        public void onResponse(final Call<MediaResponse> call, final Response<MediaResponse> response) {
                            // A missing body, or a status other than 1, leaves the list as it was.
                            if (!(response == null || response.body() == null)) {
                                if (response.body().getStatus().equals(1)) {

                                    MediaResponse mediaResponse = response.body();
                                    if (mediaResponse != null) {
                                        // A null or empty media list means no adapter is set, so
                                        // the list stays blank and no message is shown.
                                        if ((mediaResponse.getMediaData() != null) && (mediaResponse.getMediaData().size() != 0)) {

                                            mediaDataList = mediaResponse.getMediaData();

                                            // The adapter receives both the application context
                                            // and the activity itself.
                                            mediaAdapter = new MediaAdapter(mediaDataList, MediaActivity.this.getApplicationContext(), MediaActivity.this);
                                            recyclerView.setAdapter(mediaAdapter);

                                        }
                                    }

                                }
                            }
                        }

                        // Failures are ignored; the progress dialog has already been dismissed by
                        // this point.
                        @Override
                        public void onFailure(final Call<MediaResponse> call, final Throwable t) {

                        }

                    });
                }
            } else {
                // Without a network connection only the snackbar is shown, on the UI thread (this
                // runs in doInBackground), and no request is made.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SnackBarUse.showLoginSnackBar(MediaActivity.this, relativeLayout);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
