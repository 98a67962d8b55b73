/*
 * Lets the user choose a logo and a colour for a new card, then creates that card on the server
 * and uploads the chosen image. onCreate reads the card data and navigation extras and builds a
 * lookup key from the website or e-mail domain. DownloadLogo then fetches a bitmap, saves it as
 * logo_fetched.png and marks it chosen; a gallery pick is scaled, saved as logo.png and marked
 * instead. The two markers, manualLogoCheck and webLogoFound, decide which file path goes into the
 * shared filename field. createCard posts the card fields through Retrofit, and on success
 * UploadFileToServer sends the logo and banner, then moves on to SharedCardActivity.
 */
package com.ct.linkcardapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.SingleCardResponse;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.ct.linkcardapp.network.AndroidMultiPartEntity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.BitmapTransform;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen where the user picks a logo for a new card, either one fetched from the web by domain or
 * one from the gallery, and a background colour. It then creates the card on the server, uploads
 * the chosen logo, and opens SharedCardActivity.
 */
public class CardLogoScan extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Holds the website copied from the card data in onCreate; the Logo task later rewrites this
     * field in place while normalising it.
     */
    private String url;
    private ImageView webLogoFound;
    private TextView cardLogoScan, correctLogoText;
    private RelativeLayout rLogoScan, parentBottomButton;
    private LinearLayout orll, cardBottomButton;
    private ImageView imageView;
    private Snackbar snackbar;
    private CardData userDetails;

    private ImageView logoImageView;
    private String scannedFilename;
    /**
     * The swatch frames, their check icons and the colors array are parallel by index, so entry i
     * of each belongs to the same swatch.
     */
    private FrameLayout flColors[] = new FrameLayout[4];
    private ImageView ivColorChecks[] = new ImageView[4];

    /**
     * Set only by onColorSelected and sent as the last field of the createCard request, so it
     * always holds one of the four colors entries once onCreate has run.
     */
    private String SELECTED_COLOR;
    /**
     * Request code passed to the gallery picker; onActivityResult only accepts a result carrying
     * this same value, 121.
     */
    private int RESULT_LOAD_IMG = 121;
    /**
     * Path of the logo file that UploadFileToServer attaches; null or empty means the request
     * carries no logo part.
     */
    private String filename;
    private ImageView addImageView;
    private Button addImageButton;
    private String imgDecodableString;
    /**
     * Set to true by the dialog's Yes button and cleared on an upload or network failure;
     * UploadFetchedLogoToServer reads it in onPostExecute to decide whether to navigate.
     */
    private boolean logoSelection;
    private boolean manualCard;
    private PreferenceManager preferenceManager;
    private Button saveButton;
    private ImageView manualLogoSelection, manualLogoCheck;
    private TextView textView;
    private boolean saveClicked;
    private Button cardProceedNext;
    /**
     * Shared by DownloadLogo and showProgressDialog, which both assign it, so whichever dialog was
     * created last is the one cancelProgressDialog can close.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Becomes true only after a fetched bitmap has been written to disk; until then a tap on the
     * web logo image does not select it.
     */
    private boolean logoFoundOnWeb = false;
    /**
     * Absolute og:image address found by the Logo task; UploadFetchedLogoToServer sends it as
     * logoLink when it is non-null.
     */
    private String imageURL;
    /**
     * Starts at 1 so the progress ratio has a non-zero divisor before the multipart entity's real
     * length is assigned.
     */
    private long totalSize = 1;
    private TextView skip;
    /**
     * Absolute path of logo_fetched.png, set after a web logo is saved; the save button copies it
     * into filename when the web marker is showing.
     */
    private String fetchedFileName;
    /**
     * Turns true once a gallery image has been accepted, which lets a tap on the add-image view
     * select the manual logo.
     */
    private boolean imageUploadedFromDevice = false;
    /**
     * Swatch colours sent to the server, one for each frame in flColors at the same index.
     */
    private String[] colors = new String[]{
            "#0FC7D5",
            "#FC8183",
            "#F37021",
            "#FC81C1"
    };

    private boolean scanedImageSave = true;
    private ProgressDialog mProgressDialog1;

    /**
     * These URIs and the wallet and folder values are only read from the intent and passed on
     * unchanged to SharedCardActivity.
     */
    Uri scanBitmapUri;
    Uri scanFragmentUri;
    Uri pickImageFragmentUri;
    private boolean returnTOWallet;
    private boolean returnToFolder;
    Uri resultUri;
    String originalUri;
    String walletID;
    String walletName;

    /**
     * Screen size in pixels from setupScreenSize; width is the target size used when a gallery
     * image is decoded.
     */
    private int height;
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_logo_scan2);
        // Created first because createCard and both upload tasks read the access token and user ID
        // through it.
        preferenceManager = new PreferenceManager(this);

        // Views have to be looked up before listeners are attached to them, so this order matters.
        initViews();
        initListeners();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.scan_title_str) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Has to run before any gallery result arrives, because createFileFromBitmap decodes to
        // the stored width.
        setupScreenSize();

        Bundle extras = getIntent().getExtras();
        // With no extras at all none of this block runs: userDetails stays null and no logo
        // download starts.
        if (getIntent().getExtras() != null) {
            if (extras.containsKey("resultBitmapUri"))
                resultUri = extras.getParcelable("resultBitmapUri");
            if (extras.containsKey("scanBitmapUri"))
                scanBitmapUri = extras.getParcelable("scanBitmapUri");
            if (extras.containsKey("pickImageFragmentUri"))
                pickImageFragmentUri = extras.getParcelable("pickImageFragmentUri");
            if (extras.containsKey("scanFragmentUri"))
                scanFragmentUri = extras.getParcelable("scanFragmentUri");
            if (extras.containsKey("walletID"))
                walletID = extras.getString("walletID");
            if (extras.containsKey("walletName"))
                walletName = extras.getString("walletName");
            if (extras.containsKey("returnToFolder"))
                returnToFolder = extras.getBoolean("returnToFolder");
            if (extras.containsKey("returnTOWallet"))
                returnTOWallet = extras.getBoolean("returnTOWallet");
            if (extras.containsKey("originalUri"))
                originalUri = extras.getString("originalUri");

            // A card passed in as UserDetails is used as is; without it an empty CardData is sent,
            // so later getters may return null.
            if (getIntent().getParcelableExtra("UserDetails") != null) {
                userDetails = getIntent().getParcelableExtra("UserDetails");
                // manualCard is only switched on here and never back off, and it is forwarded to
                // SharedCardActivity.
                if (extras != null && extras.getBoolean("manualCard"))
                    manualCard = true;
                if (getIntent().getStringExtra("scannedImage") != null)
                    scannedFilename = getIntent().getStringExtra("scannedImage");
            } else
                userDetails = new CardData();

            String email = userDetails.getEmailID() == null ? "" : userDetails.getEmailID();
            String extension = email.split("@")[email.split("@").length - 1];
            String testURL = ConstantMethods.host("https://logo.clearbit.com/");
            // A non-empty website's domain replaces the e-mail domain as the logo lookup key, and
            // the website is also kept in url for later use.
            if (userDetails.getWebsite() != null && !userDetails.getWebsite().isEmpty()) {
                url = userDetails.getWebsite();
                extension = url.replaceFirst("^https?://", "").replaceFirst("^www\\.", "");
            }

            testURL = testURL.concat(extension);
            // The download runs off the main thread; its result is handled in
            // DownloadLogo.onPostExecute.
            new DownloadLogo().execute(testURL);
        }

        // Runs whether or not extras were present, so the first swatch is checked and its colour
        // is chosen by default.
        onColorSelected(0);
    }

    private void initViews() {
        orll = (LinearLayout) findViewById(R.id.orll);
        // textView and correctLogoText are looked up with the same id, so both fields point to one
        // view.
        textView = (TextView) findViewById(R.id.logoText);
        imageView = (ImageView) findViewById(R.id.correctLogoImage);
        parentBottomButton = (RelativeLayout) findViewById(R.id.parentBottomButton);
        correctLogoText = (TextView) findViewById(R.id.logoText);
        rLogoScan = (RelativeLayout) findViewById(R.id.rlLogoDisplay);
        manualLogoCheck = (ImageView) findViewById(R.id.manualLogoCheck1);
        addImageButton = (Button) findViewById(R.id.imageAddButton);
        cardBottomButton = (LinearLayout) findViewById(R.id.cardBottomButton);
        addImageView = (ImageView) findViewById(R.id.addImageIcon);
        skip = (TextView) findViewById(R.id.tabFolderAction);
        saveButton = (Button) findViewById(R.id.logoSaveButton);
        webLogoFound = (ImageView) findViewById(R.id.webLogoFound);
        cardLogoScan = (TextView) findViewById(R.id.logoNotFoundText);

        flColors[0] = (FrameLayout) findViewById(R.id.fl_color1);
        flColors[1] = (FrameLayout) findViewById(R.id.fl_color2);
        flColors[2] = (FrameLayout) findViewById(R.id.fl_color3);
        flColors[3] = (FrameLayout) findViewById(R.id.fl_color4);


        ivColorChecks[0] = (ImageView) findViewById(R.id.iv_color_check1);
        ivColorChecks[1] = (ImageView) findViewById(R.id.iv_color_check2);
        ivColorChecks[2] = (ImageView) findViewById(R.id.iv_color_check3);
        ivColorChecks[3] = (ImageView) findViewById(R.id.iv_color_check4);

        // Every check starts hidden; onColorSelected in onCreate then shows exactly one.
        for (int i = 0; i < 4; i++)
            ivColorChecks[i].setVisibility(View.GONE);
    }

    private void initListeners() {
        imageView.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        addImageView.setOnLongClickListener(this);
        skip.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        skip.setOnClickListener(this);
        addImageView.setOnClickListener(this);

        for (int i = 0; i < 4; i++) {
            // Each swatch's listener needs its own final copy of the loop index so that it selects
            // its own colour.
            final int index = i;
            flColors[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onColorSelected(index);
                }
            });
        }
    }

    public void setupScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // getMetrics fills the metrics for the default display; only width is used afterwards.
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
    }

    private void onColorSelected(int index) {
        // Hiding every check before showing one keeps exactly one swatch marked; index must be
        // between 0 and 3 or the array access throws.
        for (int i = 0; i < 4; i++)
            ivColorChecks[i].setVisibility(View.GONE);

        ivColorChecks[index].setVisibility(View.VISIBLE);
        SELECTED_COLOR = colors[index];
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_menu_title, menu);
        MenuItem rightmenu = menu.findItem(R.id.actionBarMenu);
        rightmenu.setTitle(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.skip_str) + "</font>"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.actionBarMenu:
                // Clearing filename makes the upload send no logo part, so the card is created
                // without one.
                filename = "";
                createCard(2);
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabFolderAction:
                // Unlike the menu skip action, this does not clear filename, so the upload
                // attaches whatever path filename already holds, which starts as null.
                createCard(2);
                break;
            case R.id.imageAddButton:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back through onActivityResult with request code
                // RESULT_LOAD_IMG.
                startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
                break;
            case R.id.logoSaveButton:
                // The manual marker is checked first, so a gallery logo wins if both markers were
                // somehow visible. The mode numbers differ, but createCard starts the same upload
                // for each; only filename changes what gets sent.
                if (manualLogoCheck.getVisibility() == View.VISIBLE) {
                    // uploadedFileName is set only when createFileFromBitmap wrote logo.png; if
                    // that failed, it may still be null.
                    filename = uploadedFileName;
                    saveClicked = true;
                    createCard(0);
                } else if (webLogoFound.getVisibility() == View.VISIBLE) {
                    filename = fetchedFileName;
                    saveClicked = true;
                    createCard(1);
                } else {
                    filename = "";
                    createCard(2);
                }
                break;
            case R.id.addImageIcon:
                // A tap selects the gallery logo only after an image has been picked, and hiding
                // the web marker keeps a single choice visible.
                if (imageUploadedFromDevice) {
                    manualLogoCheck.setVisibility(View.VISIBLE);
                    webLogoFound.setVisibility(View.GONE);
                }

                break;
            case R.id.correctLogoImage:
                // Selects the fetched logo only once DownloadLogo has saved it, and hides the
                // manual marker.
                if (logoFoundOnWeb) {
                    manualLogoCheck.setVisibility(View.GONE);
                    webLogoFound.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    public void setAsImageIcon(final ImageView addImageView) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

// set title
        alertDialogBuilder.setTitle("Logo Selection");

// set dialog message
        alertDialogBuilder
                .setMessage("Click yes to select the logo!")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming marks the logo as chosen and starts the upload right away,
                        // without going through createCard first.
                        logoSelection = true;
                        new UploadFileToServer().execute();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Restores the view to full opacity (255) after a declined selection.
                        addImageView.setImageAlpha(255);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.addImageIcon:
                break;
        }
        // Returning false leaves the long press unconsumed, so it has no effect of its own.
        return false;
    }



    /**
     * Creating Card in server
     */
    private void createCard(final int mode) {

        // Without a network connection nothing is sent and the user is shown no message.
        if (NetworkInfo.isNetworkAvailable(this)) {
            // A card of type "0", or a screen opened to return to a wallet, is filed under
            // walletID when one was given; in every other case folder "0" is sent.
            String folderId = "0";
            //Account to Wallet
            if ("0".equals(userDetails.getCardType()) || returnTOWallet) {
                if (!TextUtils.isEmpty(walletID))
                    folderId = walletID;
            }
            String userID = preferenceManager.getPreferenceValues("userID");
            String model = Build.MODEL;
            String deviceData = "model=" + model + ",Brand=" + Build.BRAND + ",Os version=" + Build.VERSION.RELEASE;

            // The progress dialog is shown only when a token and user ID are stored, but the
            // request below is sent in either case.
            if (preferenceManager.getPreferenceValues("accesstoken") != null
                    && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                    && preferenceManager.getPreferenceValues("userID") != null
                    && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                showProgressDialog(getResources().getString(R.string.please_wait_str), false);
            }

            // Retrofit runs the call in the background and delivers onResponse or onFailure on the
            // main thread.
            ApiClientMain.getApiClient()
                    .createCard(preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"),
                            folderId,
                            userDetails.getPersonName(),
                            userDetails.getCompanyName(),
                            userDetails.getDesignation(),
                            userDetails.getEmailID(),
                            userDetails.getMobNo(),
                            userDetails.getLandlineNo(),
                            userDetails.getWebsite(),
                            userDetails.getLocation(),
                            userDetails.getCardType(),
                            deviceData,
                            SELECTED_COLOR)
                    .enqueue(new Callback<SingleCardResponse>() {
                        @Override
                        public void onResponse(Call<SingleCardResponse> call, Response<SingleCardResponse> response) {
                            cancelProgressDialog();
                            // A body with status 1 counts as success; any other status with a body
                            // shows the server message, and a null body shows nothing.
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                SingleCardResponse singleCardResponse = response.body();
                                // Replacing the card with the server's copy provides the cardID
                                // that UploadFileToServer checks before it sends anything.
                                userDetails = singleCardResponse.getCardData();
                                // All three modes start the same upload; what it sends depends on
                                // filename and scannedFilename.
                                switch (mode) {
                                    case 0:
                                        new UploadFileToServer().execute();
                                        break;
                                    case 1:
                                        new UploadFileToServer().execute();
                                        break;
                                    case 2:
                                        new UploadFileToServer().execute();
                                        break;
                                }
                            } else if (response != null && response.body() != null) {
                                Toast.makeText(CardLogoScan.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SingleCardResponse> call, Throwable t) {
                            // On a transport failure the dialog closes and the user stays on this
                            // screen with no message.
                            Log.d("Failure", "Web Service Failed");
                            cancelProgressDialog();
                        }
                    });

        }
    }

    private class DownloadLogo extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared field, so onPostExecute and cancelProgressDialog both act on
            // this dialog.
            mProgressDialog = new ProgressDialog(CardLogoScan.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            Bitmap mIcon = null;
            try {
                // Any failure to open or decode, including a bad URL, is caught, and the task
                // returns null.
                InputStream in = new URL(url[0]).openStream();
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (result != null) {
                try {
                    // Category 2 maps to logo_fetched.png; the file is created if missing and
                    // overwritten by the stream.
                    File profileImageFile = createProfileImageFile(2);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(profileImageFile);
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The file exists at this point because createProfileImageFile made it, so
                    // getProfileImageFile does not return null here.
                    fetchedFileName = getProfileImageFile(2).getAbsolutePath();
                    imageView.setImageBitmap(result);
                    logoFoundOnWeb = true;
                    // logoFoundOnWeb must be set before this simulated tap, because the
                    // correctLogoImage branch of onClick uses it to show the web marker.
                    imageView.performClick();


                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // Keeps the fetched logo unselectable and only shows a short message.
                logoFoundOnWeb = false;
                Toast.makeText(CardLogoScan.this, "Unable to fetch logo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing as the activity is destroyed, since a dialog cannot
        // outlive its window.
        if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
            mProgressDialog1.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled pick, a different request code, or a null result all fall to the
            // "haven't picked" message.
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK
                    && null != data) {
                Uri selectedImage = data.getData();
                // Writes the scaled copy to logo.png and records uploadedFileName before the
                // preview loads.
                onSelectFromGalleryResult(data.getData());
                // Picasso loads the preview into the view asynchronously, separately from the file
                // written above.
                Picasso.with(this).load(selectedImage).into(addImageView);
                imageUploadedFromDevice = true;


                addImageView.setAdjustViewBounds(true);
                addImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                // If the web marker is hidden, the manual marker is shown; otherwise the web
                // marker is hidden, and the tap below then shows the manual marker, so the gallery
                // image ends up selected either way.
                if (webLogoFound.getVisibility() == View.GONE)
                    manualLogoCheck.setVisibility(View.VISIBLE);
                else
                    webLogoFound.setVisibility(View.GONE);

                // The simulated tap runs the addImageIcon branch of onClick now that
                // imageUploadedFromDevice is true.
                addImageView.performClick();
            } else {
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception in the steps above, including from decoding or Picasso, ends here with
            // a generic message.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Path of logo.png, written only by createFileFromBitmap for category 1; the save button
     * copies it into filename.
     */
    private String uploadedFileName;

    public void createFileFromBitmap(Uri _imagepath, int _catg) {

        try {
            // Passes the screen width and 1000 to BitmapTransform as the decode and transform
            // dimensions.
            final int size = width;
            Bitmap bitmap = BitmapTransform.decodeUri(this, _imagepath, size, 1000);
            bitmap = new BitmapTransform(size, 1000).transform(bitmap);
            File profileImageFile = createProfileImageFile(_catg);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(profileImageFile);
                // Writes a PNG of the transformed bitmap into the category's file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only category 1 records its path; the other categories write the file but keep no
            // reference to it.
            if (_catg == 1) {
                uploadedFileName = getProfileImageFile(_catg).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSelectFromGalleryResult(Uri _imagepath) {
        // A null URI falls back to the scanned image file, but only when the card has a scanned
        // image.
        if (_imagepath != null) {
            createFileFromBitmap(_imagepath, 1);
        } else if (userDetails.getScannedImage() != null) {
            Uri uri = Uri.fromFile(new File(scannedFilename));
            createFileFromBitmap(uri, 1);
        }

        NetworkInfo.isNetworkAvailable(this);
    }

    private File createProfileImageFile(int _catg) throws IOException {
        // The folder path is the files directory string followed directly by the package name, and
        // getProfileImageFile builds the same string so that both methods agree.
        File folder = new File(getFilesDir() + getPackageName());
        if (!folder.exists()) {
            // mkdir creates just this one level; the files directory itself already exists.
            folder.mkdir();
        }
        File profileImageFile = null;
        // Category 1 maps to logo.png, 2 to logo_fetched.png, and any other value to scanned.png.
        if (_catg == 1)
            profileImageFile = new File(folder, "logo.png");
        else if (_catg == 2)
            profileImageFile = new File(folder, "logo_fetched.png");
        else
            profileImageFile = new File(folder, "scanned.png");
        if (!profileImageFile.exists()) {
            // An existing file is reused, and the caller's FileOutputStream then truncates and
            // overwrites it.
            profileImageFile.createNewFile();
        }
        return profileImageFile;
    }

    /**
     * Looks up the same paths without creating anything, returning null if the folder or the file
     * is missing.
     */
    private File getProfileImageFile(int _catg) throws IOException {
        File folder = new File(getFilesDir() + getPackageName());
        if (!folder.exists()) {
            return null;
        }
        File profileImageFile = null;
        if (_catg == 1)
            profileImageFile = new File(folder, "logo.png");
        else if (_catg == 2)
            profileImageFile = new File(folder, "logo_fetched.png");
        else
            profileImageFile = new File(folder, "scanned.png");
        if (!profileImageFile.exists()) {
            return null;
        }
        return profileImageFile;
    }

    /**
     * Uploading the file to server
     */
    private class UploadFetchedLogoToServer extends AsyncTask<Void, Integer, String> {
        /**
         * Declared but never assigned; the scanned file is held in a local variable with the same
         * name.
         */
        private File sourceFile;

        @Override
        protected void onPreExecute() {
            showProgressDialog("Uploading Image...", false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConstantMethods.host("https://www.cardservice.example/Servicev3/updateCard"));

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Converts bytes sent into a percentage, e.g. 512 of 2048 gives
                                // 25; onProgressUpdate ignores it.
                                publishProgress((int) ((num / (float) totalSize) * 100));

                            }
                        });

                if (NetworkInfo.isNetworkAvailable(CardLogoScan.this)) {

                    // This variant also needs a non-empty e-mail; if any check fails nothing is
                    // sent and the result string stays null.
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                            && preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()
                            && userDetails.getCardID() != null && !userDetails.getCardID().isEmpty()
                            && userDetails.getPersonName() != null && !userDetails.getPersonName().isEmpty()
                            && userDetails.getEmailID() != null && !userDetails.getEmailID().isEmpty()) {

                        httppost.addHeader("accesstoken", preferenceManager.getPreferenceValues("accesstoken"));
                        httppost.setEntity(entity);
                        entity.addPart("userID", new StringBody(preferenceManager.getPreferenceValues("userID")));
                        entity.addPart("cardID", new StringBody(userDetails.getCardID()));
                        entity.addPart("personName", new StringBody(userDetails.getPersonName()));
                        entity.addPart("emailID", new StringBody(userDetails.getEmailID()));


                        // Sends the og:image address found by the Logo task, not a file, when one
                        // was found.
                        if (imageURL != null)
                            entity.addPart("logoLink", new StringBody(imageURL));
                        if (scannedFilename != null) {
                            File sourceFile = new File(scannedFilename);
                            entity.addPart("scannedImage", new FileBody(sourceFile));
                        }

                        // The real length replaces the placeholder of 1 once every part has been
                        // added.
                        totalSize = entity.getContentLength();

                        httppost.setEntity(entity);

                        // Making server call
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity r_entity = response.getEntity();

                        int statusCode = response.getStatusLine().getStatusCode();
                        if (statusCode == 200) {
                            // Server response
                            responseString = EntityUtils.toString(r_entity);
                            try {
                                JSONObject serverResponse = new JSONObject(responseString);
                                final String message = serverResponse.getString("message");
                                final String status = serverResponse.getString("status");
                                // org.json getString throws if a key is missing, which the
                                // JSONException catch below absorbs, so no further fields are
                                // read.
                                JSONObject cardData = new JSONObject(serverResponse.getString("cardData"));
                                if (cardData.getString("scannedImage") != null && !cardData.getString("scannedImage").isEmpty())
                                    userDetails.setScannedImage(cardData.getString("scannedImage"));
                                if (cardData.getString("logo") != null && !cardData.getString("logo").isEmpty())
                                    userDetails.setLogo(cardData.getString("logo"));

                                // The result has to be acted on from the main thread; the extra
                                // thread only hands the work to runOnUiThread.
                                Thread th = new Thread() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Navigation on status "1" happens only after a save
                                                // button press; any other status shows the server
                                                // message.
                                                if (status.equals("1")) {
                                                    if (saveClicked) {
                                                        Intent intent = new Intent(CardLogoScan.this, SharedCardActivity.class);
                                                        if (userDetails != null) {
                                                            intent.putExtra("CARD_VIEW", userDetails);
                                                            intent.putExtra("NEW_CARD", true);
                                                            intent.putExtra("cardtype", userDetails.getCardType());
                                                        }
                                                        intent.putExtra("manualCard", manualCard);
                                                        startActivity(intent);
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                } else {
                                                    Toast.makeText(CardLogoScan.this, message, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                    }
                                };
                                th.start();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            responseString = "Error occurred! Http Status Code: "
                                    + statusCode;
                            // Clearing logoSelection stops onPostExecute from navigating after a
                            // non-200 response.
                            logoSelection = false;
                        }
                    }
                } else
                    logoSelection = false;
            } catch (IOException e) {
                responseString = e.toString();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Response", "Response from server: " + result);
            cancelProgressDialog();
            // Opens the shared card only when the Yes dialog or a save had marked the logo as
            // chosen and nothing cleared it.
            if (logoSelection) {
                Intent intent = new Intent(CardLogoScan.this, SharedCardActivity.class);
                if (userDetails != null) {
                    intent.putExtra("CARD_VIEW", userDetails);
                    intent.putExtra("NEW_CARD", true);
                    intent.putExtra("cardtype", userDetails.getCardType());
                }
                intent.putExtra("manualCard", manualCard);
                startActivity(intent);
                finish();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Uploads the chosen logo file and the scanned banner for the card created by createCard, then
     * always opens SharedCardActivity. This happens whether the upload succeeded, failed, or was
     * skipped by the checks.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        /**
         * Holds the logo file when one is attached; the banner uses a separate local variable.
         */
        private File sourceFile;

        @Override
        protected void onPreExecute() {
            showProgressDialog("Uploading Image...", false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(ConstantMethods.host("https://www.cardservice.example/Servicev3/updateCard"));

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Same percentage as bytes sent over totalSize; nothing displays
                                // it.
                                publishProgress((int) ((num / (float) totalSize) * 100));

                            }
                        });

                if (NetworkInfo.isNetworkAvailable(CardLogoScan.this)) {

                    // The card ID only exists after createCard succeeds, so starting this task
                    // earlier sends nothing and returns null.
                    if (preferenceManager.getPreferenceValues("accesstoken") != null
                            && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                            && preferenceManager.getPreferenceValues("userID") != null
                            && !preferenceManager.getPreferenceValues("userID").isEmpty()
                            && userDetails != null && !TextUtils.isEmpty(userDetails.getCardID())
                            && userDetails.getPersonName() != null && !userDetails.getPersonName().isEmpty()) {


                        httppost.addHeader("accesstoken", preferenceManager.getPreferenceValues("accesstoken"));
                        httppost.setEntity(entity);
                        entity.addPart("userID", new StringBody(preferenceManager.getPreferenceValues("userID")));
                        entity.addPart("cardID", new StringBody(userDetails.getCardID()));
                        entity.addPart("personName", new StringBody(userDetails.getPersonName()));
                        entity.addPart("emailID", new StringBody(userDetails.getEmailID()));


                        // The logo part is added only for a non-empty path, and the banner part
                        // only when the scanned file exists on disk.
                        if (filename != null && !filename.isEmpty()) {
                            sourceFile = new File(filename);
                            entity.addPart("logo", new FileBody(sourceFile));
                        }
                        if (!TextUtils.isEmpty(scannedFilename)) {
                            File sourceFile = new File(scannedFilename);
                            if (sourceFile.exists())
                                entity.addPart("banner", new FileBody(sourceFile));
                        }
                        // Taken after all parts are added, so the progress ratio uses the full
                        // body size.
                        totalSize = entity.getContentLength();

                        httppost.setEntity(entity);

                        // Making server call
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity r_entity = response.getEntity();

                        int statusCode = response.getStatusLine().getStatusCode();
                        if (statusCode == 200) {
                            // Server response
                            responseString = EntityUtils.toString(r_entity);
                            try {
                                JSONObject serverResponse = new JSONObject(responseString);
                                final String message = serverResponse.getString("message");
                                final String status = serverResponse.getString("status");
                                // A non-zero status copies the server's logo and banner into
                                // userDetails, which is then forwarded as CARD_VIEW.
                                if (Integer.parseInt(status) != 0) {
                                    JSONObject cardData = new JSONObject(serverResponse.getString("cardData"));
                                    if (cardData.getString("logo") != null && !cardData.getString("logo").isEmpty()) {
                                        userDetails.setLogo(cardData.getString("logo"));
                                    }
                                    if (cardData.getString("banner") != null && !cardData.getString("banner").isEmpty()) {
                                        userDetails.setBanner(cardData.getString("banner"));
                                    }
                                } else {
                                    // A zero status shows the server's message on the main thread;
                                    // the screen still moves on in onPostExecute.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(CardLogoScan.this, !TextUtils.isEmpty(message) ? message : "", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            responseString = "Error occurred! Http Status Code: "
                                    + statusCode;
                            // A non-200 response clears logoSelection and shows a failure message,
                            // but navigation below still happens.
                            logoSelection = false;

                            Thread tr = new Thread() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(CardLogoScan.this, "Logo Selection Failed", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            };
                            tr.start();
                        }
                    }
                } else
                    logoSelection = false;
            } catch (IOException e) {
                // An I/O failure becomes the logged result; the later steps do not check it.
                responseString = e.toString();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("CardLogoScan", "Response from server: " + result);
            cancelProgressDialog();
            // Navigation is unconditional and passes on every wallet, folder and image URI the
            // screen received, so SharedCardActivity can return to the same place.
            Intent intent = new Intent(CardLogoScan.this, SharedCardActivity.class);
            if (userDetails != null) {
                intent.putExtra("CARD_VIEW", userDetails);
                intent.putExtra("NEW_CARD", true);
                intent.putExtra("cardtype", userDetails.getCardType());

                intent.putExtra("returnTOWallet", returnTOWallet);
                intent.putExtra("walletID", walletID);
                intent.putExtra("walletName", walletName);
                intent.putExtra("returnToFolder", returnToFolder);

                intent.putExtra("originalUri", originalUri);
                if (scanBitmapUri != null)
                    intent.putExtra("scanBitmapUri", scanBitmapUri);
                if (scanFragmentUri != null)
                    intent.putExtra("scanFragmentUri",scanFragmentUri);
                if (pickImageFragmentUri != null)
                    intent.putExtra("pickImageFragmentUri", pickImageFragmentUri);
                if (resultUri != null)
                    intent.putExtra("resultBitmapUri", resultUri);
            }
            intent.putExtra("manualCard", manualCard);
            startActivity(intent);
            // Setting the result before finish lets the activity that started this screen see
            // RESULT_OK.
            setResult(RESULT_OK);
            finish();
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Retrieving Logo from web
     */
    private class Logo extends AsyncTask<Void, Void, Void> {
        /**
         * Receives the content of the page's og:image meta tag, and stays null if none is found or
         * anything fails.
         */
        String title = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog1 = new ProgressDialog(CardLogoScan.this);
            // Set progressdialog title
            mProgressDialog1.setTitle("Loading logo from website");
            // Set progressdialog message
            mProgressDialog1.setMessage("Loading...");
            mProgressDialog1.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog1.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                if (NetworkInfo.isNetworkAvailable(CardLogoScan.this)) {
                    // One leading and one trailing capital R are removed, e.g. "Rexample.com"
                    // becomes "example.com".
                    if (url.startsWith("R"))
                        url = url.substring(1);
                    if (url.endsWith("R"))
                        url = url.substring(0, url.length() - 1);

                    if (url.contains(" ")) {
                        url = url.replace(" ", "");
                    }

                    if (!url.startsWith("http://"))
                        url = "http://" + url;

                    // Only a string matching Android's WEB_URL pattern is fetched; Jsoup downloads
                    // and parses the page.
                    if (url != null && !url.isEmpty() && (Patterns.WEB_URL.matcher(url).matches())) {
                        Document doc = Jsoup.connect(url).get();
                        // Look for the og:image meta tag
                        Elements images = doc.select("meta");
                        // Takes the first meta element whose property is og:image, ignoring case.
                        for (Element element : images) {
                            if (element.attr("property") != null && element.attr("property").toLowerCase().equals("og:image")) {
                                title = element.attr("content");
                                break;
                            }
                        }
                    }
                }

            } catch (MalformedURLException e) {
                Log.e("MalformedURL", "URL is malformed");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Every failure, including a null url, is logged here, leaving title null so
                // onPostExecute takes the not-found path.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            mProgressDialog1.dismiss();
            try {
                if (title != null && !title.isEmpty()) {
                    imageURL = title;

                    // Turn a relative image path into an absolute URL
                    if (imageURL != null && !imageURL.isEmpty()) {
                        String s = imageURL.substring(0, 1);
                        if (s.equals("/")) {
                            imageURL = url + imageURL;
                        } else if (!s.equals("/")) {
                            if (!imageURL.startsWith("http")) {
                                imageURL = url + "/" + imageURL;
                            }
                        }
                    }
                    // Here we are loading the image using Picasso library
                    Picasso.with(CardLogoScan.this).load(imageURL).error(R.drawable.no_logo_found).into(imageView);

                    webLogoFound.setVisibility(View.VISIBLE);
                } else {
                    // With no og:image, the page address itself is loaded as an image, which shows
                    // the fallback drawable if it is not one, and the logo sections are hidden.
                    Picasso.with(CardLogoScan.this).load(url).error(R.drawable.no_logo_found).into(imageView);
                    orll.setVisibility(View.GONE);
                    correctLogoText.setVisibility(View.GONE);
                    rLogoScan.setVisibility(View.GONE);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void showProgressDialog(String strMsg, Boolean isCancelable) {
        // Replaces the shared field without dismissing any dialog already stored there.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(String.valueOf(strMsg));
        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.show();
    }

    protected void cancelProgressDialog() {
        try {
            // Dismissal errors are ignored and the field is always cleared, so a second call does
            // nothing.
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {
        } finally {
            mProgressDialog = null;
        }
    }
}
