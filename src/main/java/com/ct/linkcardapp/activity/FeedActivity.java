/*
 * Drives a screen for writing a new feed post or editing an existing one: a profile header, a text
 * box, an optional link and an optional image. onCreate picks the mode, with any intent extras
 * meaning edit, and the update flag then steers the Post action, the link dialog's button label
 * and the result code returned by close. An image from the camera or gallery is decoded at screen
 * width, turned upright from its EXIF orientation and written as a PNG into app storage; its path
 * is kept in filename. Post checks the network and the content, then runs one of two AsyncTasks
 * that send a multipart POST with userID, optional feedImage, description, link and the audience
 * code in feedType. The editing task also sends feedID. A status of "1" closes the screen.
 */
package com.ct.linkcardapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.FeedData;
import com.ct.linkcardapp.Util.JsonResponseAddFeed;
import com.ct.linkcardapp.Util.ProfileResponse;
import com.ct.linkcardapp.Util.UserData;
import com.ct.linkcardapp.Util.Utility;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.ct.linkcardapp.network.AndroidMultiPartEntity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.BitmapTransform;
import com.ct.linkcardapp.widget.ImageFilePath;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements the click listener itself, so every button registered in onCreate is routed through
 * the single onClick switch below.
 */
public class FeedActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout relativeLayout;
    PreferenceManager preferenceManager;
    CircleImageView profileImageView;
    TextView profileUserName, profileUserPlace;
    TextView feedLinkText;
    EditText writeSomething;
    ImageView uploadImageView, feedSpinner;
    ImageButton linkButton, imageUploadButton;
    FeedData responseFeedData;
    FeedData feedUtil;

    /**
     * Audience code sent as the "type" part. The picker icons map "0" to the world icon, "1" to
     * public and "2" to company; empty means not chosen yet, and the dialog and senders treat that
     * as "1".
     */
    String feedType = "";

    String link, pos;
    /**
     * Filled by getScreenSize; width is the target width for decoding picked images, and height is
     * recorded alongside it.
     */
    int width, height;
    Bundle bundle;
    /**
     * cameraImageUri has to be kept as a field because the camera writes to the EXTRA_OUTPUT
     * location and onActivityResult reads the photo back from this URI, not from the result
     * intent.
     */
    Uri cameraImageUri, galleryImageUri;
    boolean result;
    /**
     * Result code returned by close when a new post was created; edit mode returns 5 instead.
     */
    final int FEED_RESULTS = 1;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    final int RESULT_LOAD_IMG_PROFILE = 2;
    final int REQUEST_IMAGE_CAPTURE_PROFILE = 3;
    /**
     * filename is the absolute path of the processed PNG and stays null until an image has been
     * picked; whether it is null decides if a feedImage part is sent.
     */
    String filename, userID;
    /**
     * Set to the multipart body length just before each request is executed.
     */
    long totalSize = 1;
    /**
     * 0 means a new post and 1 means an edit; only onCreate sets it, and it selects the upload
     * task, the link dialog's label and the result code.
     */
    int update = 0;
    boolean companyUser = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Feed");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        preferenceManager = new PreferenceManager(this);
        feedSpinner = (ImageView) findViewById(R.id.feedSpinner);
        feedSpinner.setOnClickListener(this);

        // The "temp" fallback only affects the local PNG's name (tempfeed.png); the network calls
        // read userID from preferences again.
        if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
            userID = preferenceManager.getPreferenceValues("userID");
        } else {
            userID = "temp";
        }


        relativeLayout = (RelativeLayout) findViewById(R.id.activity_feed);
        profileImageView = (CircleImageView) findViewById(R.id.profileImageView);
        profileUserName = (TextView) findViewById(R.id.profileName);
        profileUserPlace = (TextView) findViewById(R.id.profilePlace);
        writeSomething = (EditText) findViewById(R.id.feedText);
        uploadImageView = (ImageView) findViewById(R.id.feedImage);
        linkButton = (ImageButton) findViewById(R.id.uploadLink);
        imageUploadButton = (ImageButton) findViewById(R.id.uploadPhoto);
        feedLinkText = (TextView) findViewById(R.id.feedLinkText);
        uploadImageView.setVisibility(View.GONE);
        linkButton.setOnClickListener(this);
        uploadImageView.setOnClickListener(this);
        imageUploadButton.setOnClickListener(this);

/////////////////////////////////// for update //////////////////////////////////////////////////////////
        if (getIntent().getExtras() != null) {
            // Any extras at all switch to edit mode, even if no "feedData" parcel is present; the
            // post being edited arrives as the Parcelable "feedData".
            update = 1;
            Bundle bundle = getIntent().getExtras();
            if (bundle.getParcelable("feedData") != null) {
                feedUtil = bundle.getParcelable("feedData");
                initFeedData(feedUtil);
            }
            if (bundle.getString("position") != null && !bundle.getString("position").isEmpty()) {
                pos = bundle.getString("position");
            }
        } else {
            // New post: the header is filled from the server profile, and non-subscribers have the
            // audience fixed to public with the picker hidden.
            callUserProfile();
            if (preferenceManager.getPreferenceValues("isSubscribed").equals("0")) {
                feedSpinner.setVisibility(View.GONE);
                feedType = "1";
            }
        }

        // Must run during creation so width is known before any picked image is decoded.
        getScreenSize();
    }

    /**
     * Subscribed users, whose stored value is exactly "1", get all three audience labels; any
     * other value, including null or empty, gets only "Public".
     */
    public String[] getFeedType() {
        if ((preferenceManager.getPreferenceValues("isSubscribed") != null) && !preferenceManager.getPreferenceValues("isSubscribed").isEmpty() && preferenceManager.getPreferenceValues("isSubscribed").toString().equals("1")) {
            return new String[]{"All", "Public", "Company"};
        } else {
            return new String[]{"Public",};
        }
    }

    /**
     * Type "1" yields only "Public"; any other value, such as "0" or "2", yields all three labels.
     * type must be non-null because equals is called on it.
     */
    public String[] getFeedType(String type) {

        if (type.equals("1")) {

            return new String[]{"Public",};
        } else {
            return new String[]{"All", "Public", "Company"};
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);

        // The single action-bar item is relabelled "Post"; onOptionsItemSelected sends it to
        // callWebService.
        final MenuItem postItem = menu.findItem(R.id.actionBarMenu);
        postItem.setTitle("Post");
        postItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The "Post" action publishes the feed; everything else goes to the default handling.
        int id = item.getItemId();
        if (id == R.id.actionBarMenu) {
            callWebService();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through close so the caller always gets a result code rather than a
        // bare finish.
        close();
        return true;
    }

    /**
     * Reads the current display metrics into the width and height fields.
     */
    public void getScreenSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }

    public void callUserProfile() {
        // GetUserProfile does nothing in the background; its only effect is to call getUserProfile
        // on the main thread once the task has been dispatched.
        new GetUserProfile().execute();
    }

    /**
     * Its onPostExecute runs on the main thread, which is where getUserProfile then enqueues its
     * own asynchronous Retrofit call.
     */
    public class GetUserProfile extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            getUserProfile();
            super.onPostExecute(aVoid);
        }


        @Override
        protected Void doInBackground(Void... strings) {
            return null;
        }
    }

    /**
     * Copies the edited post into the form. Displayed fields come from feedUtil and the audience
     * type from the parameter; onCreate passes the same object for both. Loading the existing
     * image gives uploadImageView a drawable even while it stays hidden. That is enough for
     * checkFilledAllDetails to pass with empty text, and filename stays null, so no new image is
     * sent unless one is picked.
     */
    public void initFeedData(FeedData feedData) {

        if (feedUtil.getProfilePic() != null && !feedUtil.getProfilePic().isEmpty()) {
            Picasso.with(this).load(feedUtil.getProfilePic())
                    .placeholder(R.drawable.user_plcaeholder)
                    .into(profileImageView);

        }

        if (feedUtil.getName() != null && !feedUtil.getName().isEmpty()) {
            profileUserName.setText(feedUtil.getName());
        }

        if (feedUtil.getDescription() != null && !feedUtil.getDescription().isEmpty()) {
            writeSomething.setText(feedUtil.getDescription());
        }
        if (feedUtil.getLink() != null && !feedUtil.getLink().isEmpty()) {
            feedLinkText.setText(feedUtil.getLink());
        }
        if (feedUtil.getImageLink() != null && !feedUtil.getImageLink().isEmpty()) {
            Picasso.with(this).load(feedUtil.getImageLink())
                    .placeholder(R.drawable.user_plcaeholder)
                    .into(uploadImageView);
        }

        // Subscription overrides the stored type. Otherwise "0" and "1" map to themselves, and any
        // other value, for example "5", is treated as company "2". An empty stored type leaves
        // feedType as "".
        if (feedData.getType() != null && !feedData.getType().isEmpty()) {

            if (preferenceManager.getPreferenceValues("isSubscribed").equals("0")) {
                feedSpinner.setVisibility(View.GONE);
                feedType = "1";
            } else if (feedData.getType().equals("0")) {
                feedSpinner.setImageResource(R.drawable.world);
                feedType = "0";
            } else if (feedData.getType().equals("1")) {
                feedSpinner.setImageResource(R.drawable.public_feed);
                feedType = "1";
            } else {
                feedSpinner.setImageResource(R.drawable.ic_company_green);
                feedType = "2";
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back also returns a result code through close instead of the default finish.
        close();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // onCreate registers feedSpinner, uploadLink, uploadPhoto and the image view; the
        // tabFolderSave and backIcon ids are also handled if they are wired elsewhere.
        switch (id) {
            case R.id.tabFolderSave:
                callWebService();
                break;
            case R.id.backIcon:
                close();
                break;
            case R.id.feedSpinner:
                customSelection();
                break;
            case R.id.uploadLink:
                createLink();
                break;
            case R.id.uploadPhoto:
                uploadPhoto(view);
                break;

        }

    }

    /**
     * Shows the audience picker dialog. A filled icon marks the current choice, and tapping
     * another choice updates feedType and the toolbar icon, then closes the dialog.
     */
    public void customSelection() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View selectorView = getLayoutInflater().inflate(R.layout.feed_selector, null);
        builder.setView(selectorView);

        final ImageView ivAll = (ImageView) selectorView.findViewById(R.id.ivAll);
        final ImageView ivAllFilled = (ImageView) selectorView.findViewById(R.id.ivAllFilled);
        final ImageView ivPublic = (ImageView) selectorView.findViewById(R.id.ivPublic);
        final ImageView ivPublicFilled = (ImageView) selectorView.findViewById(R.id.ivPublicFilled);
        final ImageView ivCompany = (ImageView) selectorView.findViewById(R.id.ivCompany);
        final ImageView ivCompanyFilled = (ImageView) selectorView.findViewById(R.id.ivCompanyFilled);

        // Anything other than "1" or "2", such as "0", marks All. A null or empty feedType is
        // shown as Public and written back as "1", so opening the dialog alone sets the audience.
        if (feedType != null) {
            if (!feedType.isEmpty()) {
                if (feedType.equals("1")) {
                    ivPublicFilled.setVisibility(View.VISIBLE);
                } else if (feedType.equals("2")) {

                    ivCompanyFilled.setVisibility(View.VISIBLE);
                } else {
                    ivAllFilled.setVisibility(View.VISIBLE);
                }
            } else {
                ivPublicFilled.setVisibility(View.VISIBLE);
                feedType = "1";
            }
        } else {
            ivPublicFilled.setVisibility(View.VISIBLE);
            feedType = "1";
        }


        // The dialog is created before the listeners are attached so that each handler can dismiss
        // it.
        final AlertDialog alertDialog = builder.create();
        ivAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the choice that is already filled does nothing and keeps the dialog
                // open, because each handler acts only when its filled icon is hidden.
                if (ivAllFilled.getVisibility() != View.VISIBLE) {
                    feedType = "0";
                    ivAllFilled.setVisibility(View.VISIBLE);
                    ivPublicFilled.setVisibility(View.GONE);
                    ivCompanyFilled.setVisibility(View.GONE);
                    feedSpinner.setImageResource(R.drawable.world);
                    alertDialog.dismiss();

                }
            }
        });

        ivPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivPublicFilled.getVisibility() != View.VISIBLE) {
                    feedType = "1";
                    ivPublicFilled.setVisibility(View.VISIBLE);
                    ivAllFilled.setVisibility(View.GONE);
                    ivCompanyFilled.setVisibility(View.GONE);
                    feedSpinner.setImageResource(R.drawable.public_feed);
                    alertDialog.dismiss();
                }
            }
        });

        ivCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivCompanyFilled.getVisibility() != View.VISIBLE) {
                    feedType = "2";
                    ivCompanyFilled.setVisibility(View.VISIBLE);
                    ivAllFilled.setVisibility(View.GONE);
                    ivPublicFilled.setVisibility(View.GONE);
                    feedSpinner.setImageResource(R.drawable.ic_company_green);
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();

    }

    /**
     * Returns an empty intent whose result code tells the caller what happened: FEED_RESULTS (1)
     * after a new post, 5 after an edit.
     */
    public void close() {
        Intent resultIntent = new Intent();
        if (update == 0) {
            setResult(FEED_RESULTS, resultIntent);
        } else {
            setResult(5, resultIntent);
        }

        finish();
    }

    /**
     * Shows the add/edit link dialog. In edit mode it is pre-filled from the original post's link
     * rather than the current label, and the positive button copies non-empty input into
     * feedLinkText. Empty input leaves the previous link unchanged, and exceptions while building
     * the dialog are only printed.
     */
    public void createLink() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogeTheme);
            final LayoutInflater inflater = this.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.create_link_dialog, null);
            final EditText editText = (EditText) dialogView.findViewById(R.id.dialogEditText);
            String positiveButtonText = "Add";
            if (update == 1) {
                positiveButtonText = "Update";
                if (feedUtil.getLink() != null && !feedUtil.getLink().isEmpty()) {
                    editText.setText(feedUtil.getLink());
                }
            }
            dialogBuilder.setView(dialogView)
                    .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The field is looked up again through the shown dialog; it is the
                            // same view as the one inflated above.
                            Dialog d = (Dialog) dialogInterface;
                            EditText editText = (EditText) d.findViewById(R.id.dialogEditText);
                            if (editText.getText().toString() != null && !editText.getText().toString().isEmpty()) {
                                feedLinkText.setText(editText.getText().toString());
                            }

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            final AlertDialog alertDialog = dialogBuilder.create();

            alertDialog.show();


        } catch (Exception e) {


            e.printStackTrace();
        }
    }

    /**
     * Proceeds only if Utility.checkPermissions reports both camera and storage access; otherwise
     * a toast asks for permission. The popup offers a camera capture, which goes through
     * performOperation(2), or a gallery pick with ACTION_PICK, and both results come back through
     * onActivityResult.
     */
    public void uploadPhoto(View view) {
        result = Utility.checkPermissions(this, CAMERA, WRITE_EXTERNAL_STORAGE);
        if (result) {

            final PopupMenu popup = new PopupMenu(this, view);
            popup.getMenuInflater().inflate(R.menu.image_menu, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.gridClickPhoto:
                            performOperation(2); // Take pic from camera
                            break;
                        case R.id.gridSelectPhoto:
                            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, RESULT_LOAD_IMG_PROFILE);  //   choose  image  from  gallery
                            break;

                    }
                    // Returning false leaves the click marked as not consumed; the chosen action
                    // has already been started by then.
                    return false;
                }
            });

        } else {
            Toast.makeText(this, "Please Give The Permission To Proceed Ahead", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the answer to Utility's combined permission request; other request codes are
     * ignored, and an empty grantResults (a cancelled request) does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Utility.MY_PERMISSIONS_REQUEST: {

                // Both permissions are seeded as granted, so one missing from the returned arrays
                // counts as granted; the actual results then overwrite the seeded values.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        Log.d("TAG", "camera and write permission required");
                        Toast.makeText(this, "Required Permissions Granted", Toast.LENGTH_LONG).show();

                    } else {
                        Log.d("TAG", "Some permissions are not granted ask again ");
                        // permission is denied but may still be asked for, so ask again explaining the usage of permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                            // Android reports that a rationale should be shown, so the explanation
                            // dialog's OK button re-issues the same request. If no rationale is to
                            // be shown, the user is sent to settings by toast.
                            showDialogOK("Camera and Storage Permission required for this app for the purpose of scanning the image and storing it",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(FeedActivity.this,
                                                            new String[]{Manifest.permission.CAMERA, WRITE_EXTERNAL_STORAGE},
                                                            Utility.MY_PERMISSIONS_REQUEST);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:

                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions To Use Camera And Other Functionality", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        }

    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Both paths run the same decode, rotate and save step and then reveal the image view. A
     * cancelled result, or a gallery result without data, leaves the previous image and filename
     * in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_IMAGE_CAPTURE_PROFILE
                && resultCode == RESULT_OK) {
            cameraImageUri.getPath();
            onSelectFromGalleryResult(cameraImageUri, uploadImageView);
            uploadImageView.setVisibility(View.VISIBLE);

        }

        if (requestCode == RESULT_LOAD_IMG_PROFILE
                && resultCode == RESULT_OK && null != data) {
            galleryImageUri = data.getData();
            onSelectFromGalleryResult(galleryImageUri, uploadImageView);
            uploadImageView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Only requestCode 2 launches anything. The output file is temp1.jpg in the public Pictures
     * directory, exposed through FileProvider, and the chooser is started only if some app can
     * handle ACTION_IMAGE_CAPTURE.
     */
    public void performOperation(int requestCode) {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (requestCode == 2) {
            cameraImageUri = getOutputMediaFileUri(2);


            takePictureIntent
                    .putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(Intent.createChooser(takePictureIntent,
                        "Click Photo"), REQUEST_IMAGE_CAPTURE_PROFILE);
            }
        }

    }

    /**
     * The authority is the package name plus ".provider", so it must match the FileProvider
     * authority declared for the app.
     */
    private Uri getOutputMediaFileUri(int type) {
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", getOutputMediaFile(type));
    }

    /**
     * Type 1 gives temp.jpg and type 2 gives temp1.jpg. Any other type, or a failure to create the
     * directory, returns null. Each capture reuses the same name, so each new photo overwrites the
     * previous file.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("Item Attachment", "Failed to create directory.");
                return null;
            }
        }

        // Create a media file name
        File mediaFile = null;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "temp.jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "temp1.jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Both modes share the same gates: a network check (otherwise a snack bar), then
     * checkFilledAllDetails (otherwise a toast). The new-post task is used when update is 0 and
     * the update task when it is 1.
     */
    public void callWebService() {
        if (update == 0) {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (checkFilledAllDetails()) {
                    new UploadFileToServer().execute();
                } else {
                    Toast.makeText(this, "Post Cannot Be Empty", Toast.LENGTH_LONG).show();
                }

            } else {
                SnackBarUse.showLoginSnackBar(FeedActivity.this, relativeLayout);
            }
        }

        if (update == 1) {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (checkFilledAllDetails()) {
                    new UpdateFeed().execute();
                } else {
                    Toast.makeText(this, "Post Cannot Be Empty", Toast.LENGTH_LONG).show();
                }

            } else {
                SnackBarUse.showLoginSnackBar(FeedActivity.this, relativeLayout);
            }
        }
    }

    /**
     * Any drawable in the image view counts as content, even one loaded from an edited post.
     * Otherwise non-empty text is required, so a post with only a link is rejected.
     */
    public boolean checkFilledAllDetails() {


        if (uploadImageView.getDrawable() != null) {
            return true;
        }

        if (writeSomething == null) {
            return false;
        }

        return !writeSomething.getText().toString().isEmpty();

    }


    /**
     * Same decode, rotate and save pipeline as the two-argument overload, but nothing is
     * displayed.
     */
    private void onSelectFromGalleryResult(Uri uri) {

        if (uri != null) {
            try {
                Bitmap bitmap = BitmapTransform.decodeUri(this, uri, width, 1000);

                BitmapTransform transform = new BitmapTransform(width, 1000);
                Bitmap rotatedBitmap = rotatingImage(transform.transform(bitmap), uri);
                if (rotatedBitmap == null) {
                    rotatedBitmap = transform.transform(bitmap);
                }
                File f = createProfileImageFile();
                FileOutputStream fo = null;

                try {
                    fo = new FileOutputStream(f);
                    rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                filename = getProfileImageFile().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Decodes the URI scaled against screen width and a bound of 1000, runs it through
     * BitmapTransform and rotates it upright. If rotatingImage returns null, the unrotated
     * transformed bitmap is used. The result is written as PNG (the quality value is ignored for
     * PNG) over the per-user file, and only after the write succeeds are filename and the preview
     * set.
     */
    private void onSelectFromGalleryResult(Uri uri, ImageView imageView) {

        if (uri != null) {

            try {

                Bitmap bitmap = BitmapTransform.decodeUri(this, uri, width, 1000);
                BitmapTransform transform = new BitmapTransform(width, 1000);
                Bitmap rotatedBitmap = rotatingImage(transform.transform(bitmap), uri);
                if (rotatedBitmap == null) {
                    rotatedBitmap = transform.transform(bitmap);
                }
                File f = createProfileImageFile();
                FileOutputStream fo = null;

                try {
                    fo = new FileOutputStream(f);
                    rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // getProfileImageFile returns the file createProfileImageFile has just created, so
                // the stored path matches what was written.
                filename = getProfileImageFile().getAbsolutePath();
                imageView.setImageBitmap(rotatedBitmap);

            } catch (Exception e) {
                // Any failure is only printed and leaves filename and the preview as they were
                // before.
                e.printStackTrace();
            }
        }
    }

    /**
     * The directory path is getFilesDir() with the package name and "feed" appended directly, with
     * no separator. The file is userID + "feed.png", for example "42feed.png" for userID 42, so
     * every pick overwrites that user's single image.
     */
    private File createProfileImageFile() throws IOException {

        File dir = new File(this.getFilesDir() + getPackageName() + "feed");
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, userID + "feed" + ".png");
        if (!file.exists()) {
            file.createNewFile();
        }

        return file;
    }

    /**
     * Rebuilds the same path as createProfileImageFile but creates nothing; it returns null if the
     * directory or the file does not exist.
     */
    private File getProfileImageFile() throws IOException {
        File dir = new File(this.getFilesDir() + getPackageName() + "feed");
        if (!dir.exists()) {
            return null;
        }

        File file = new File(dir, userID + "feed" + ".png");
        if (!file.exists()) {
            return null;
        }

        return file;
    }

    /**
     * Retrofit variant of the new-post upload. It sends userID, description, link and type as
     * string bodies, plus a feedImage part when filename is non-empty. A non-null response body
     * closes the screen, and a transport failure shows a toast.
     */
    private void uploadData() {


        PreferenceManager preferenceManager = new PreferenceManager(this);
        RequestBody rUserID = ApiClientMain.getStringRequestBody(preferenceManager.getPreferenceValues("userID"));
        RequestBody rDescription = ApiClientMain.getStringRequestBody(writeSomething.getText().toString());
        RequestBody rLink = ApiClientMain.getStringRequestBody(feedLinkText.getText().toString());

        // Non-subscribers and an unchosen audience both end up posting as public "1".
        if (preferenceManager.getPreferenceValues("isSubscribed").equals("0")) {
            feedType = "1";
        }

        if (feedType.isEmpty()) {
            feedType = "1";
        }
        RequestBody rType = ApiClientMain.getStringRequestBody(feedType);
        MultipartBody.Part body = null;

        RequestBody requestFile = null;
        File f = null;
        if (filename != null) {
            f = new File(filename);
        }
        if (!TextUtils.isEmpty(filename)) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), filename);
            body = MultipartBody.Part.createFormData("feedImage",
                    filename, requestBody);
            requestFile = RequestBody.create(MediaType.parse("image/*"), new File(filename));
        }


        Call<JsonResponseAddFeed> jsonResponseAddFeedCall = ApiClientMain.getApiClient().getResponseFeed(preferenceManager.getPreferenceValues("accesstoken"), rUserID, rDescription, rLink, rType, body);

        jsonResponseAddFeedCall.enqueue(new Callback<JsonResponseAddFeed>() {
            @Override
            public void onResponse(Call<JsonResponseAddFeed> call, Response<JsonResponseAddFeed> response) {
                JsonResponseAddFeed jsonResponseAddFeed = response.body();
                if (jsonResponseAddFeed != null) {
                    close();
                }
            }

            @Override
            public void onFailure(Call<JsonResponseAddFeed> call, Throwable t) {
                Toast.makeText(FeedActivity.this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Offline shows the snack bar. A missing userID or access token makes the method return
     * without a request or message. Otherwise a status of 1 fills the avatar and name, and
     * failures are ignored.
     */
    public void getUserProfile() {


        try {
            if (NetworkInfo.isNetworkAvailable(FeedActivity.this)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                        final Call<ProfileResponse> profileResponseCall = ApiClientMain.getApiClient().getUserProfile(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"));

                        profileResponseCall.enqueue(new Callback<ProfileResponse>() {
                            @Override
                            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                                if (response != null && response.body() != null) {
                                    if (response.body().getStatus().equals(1)) {
                                        UserData responseUserData = response.body().getUserData();
                                        if (responseUserData.getProfilePic() != null && !responseUserData.getProfilePic().isEmpty()) {
                                            Picasso.with(FeedActivity.this).load(responseUserData.getProfilePic()).into(profileImageView);
                                        }
                                        if (responseUserData.getName() != null && !responseUserData.getName().isEmpty()) {
                                            profileUserName.setText(responseUserData.getName());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ProfileResponse> call, Throwable t) {

                            }
                        });
                    }
                }
            } else {
                SnackBarUse.showLoginSnackBar(FeedActivity.this, relativeLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the EXIF orientation from the file path that ImageFilePath resolves for the URI, then
     * maps 6, 3 and 8 to rotations of 90, 180 and 270 degrees. Any other value keeps the identity
     * matrix and returns an unrotated copy. An IOException returns null so the caller falls back
     * to the unrotated image.
     */
    public Bitmap rotatingImage(Bitmap bitmap, Uri uri) {
        try {
            int orientation = 0;
            ExifInterface exif = new ExifInterface(ImageFilePath.getPath(getApplicationContext(), uri));

            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void uploadMyData() {


    }


    /**
     * Sends the edit of an existing post; all work happens in uploadFile on the background thread,
     * and the returned string is always "".
     */
    public class UpdateFeed extends AsyncTask<Void, Void, String> {

        private File sourceFile;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(final String message) {
            super.onPostExecute(message);
        }


        @Override
        protected String doInBackground(Void... v) {

            uploadFile();
            return "";
        }

        /**
         * Sends nothing, and shows no message, unless there is a network connection, a non-empty
         * access token and userID, and the edited post has a feedID. The parts are userID,
         * feedImage when filename is set, description (UTF-8) and link when non-empty, feedID and
         * type.
         */
        private void uploadFile() {
            HttpClient httpclient = new DefaultHttpClient();
            final StringBuilder alert_message = new StringBuilder();
            final String message;
            HttpPost httppost = new HttpPost(ConstantMethods.host("https://api.feedhost.example/Service/updateFeed"));
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }

                        });


                if (NetworkInfo.isNetworkAvailable(FeedActivity.this)) {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() && preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                        if (feedUtil.getFeedID() != null && !feedUtil.getFeedID().isEmpty()) {
                            httppost.addHeader("accesstoken", preferenceManager.getPreferenceValues("accesstoken"));
                            httppost.setEntity(entity);
                            entity.addPart("userID", new StringBody(preferenceManager.getPreferenceValues("userID")));
                            if (filename != null) {
                                sourceFile = new File(filename);
                                entity.addPart("feedImage", new FileBody(sourceFile));
                            }

                            if (writeSomething != null && !writeSomething.getText().toString().isEmpty()) {
                                Log.d("String", writeSomething.getText().toString());
                                entity.addPart("description",
                                        new StringBody(writeSomething.getText().toString(), Charset.forName("UTF-8")));
                            }
                            if (feedLinkText.getText() != null && !feedLinkText.getText().toString().isEmpty()) {
                                entity.addPart("link",
                                        new StringBody(feedLinkText.getText().toString()));
                            }
                            entity.addPart("feedID", new StringBody(feedUtil.getFeedID()));


                            // Non-subscribers are forced to public. Unlike the new-post path, an
                            // empty feedType is sent as an empty type here, which happens when the
                            // edited post carried no type.
                            if (preferenceManager.getPreferenceValues("isSubscribed").equals("0")) {
                                feedType = "1";
                            }
                            entity.addPart("type", new StringBody("" + feedType));
                            totalSize = entity.getContentLength();
                            httppost.setEntity(entity);

                            // Making server call
                            org.apache.http.HttpResponse response = httpclient.execute(httppost);
                            HttpEntity r_entity = response.getEntity();

                            int statusCode = response.getStatusLine().getStatusCode();
                            // A 200 response is parsed as JSON with "message" and "status". Status
                            // "1" calls close, which returns result 5. Any other status shows the
                            // server's message on the UI thread. Malformed JSON is only printed,
                            // with no toast.
                            if (statusCode == 200) {
                                // Server response
                                String responseString = EntityUtils.toString(r_entity);
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    message = jsonObject.getString("message");
                                    final String status = jsonObject.getString("status");

                                    if (status.equals("1")) {
                                        close();
                                    }


                                    new Thread() {
                                        public void run() {
                                            FeedActivity.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (status.equals("1")) {

                                                    } else {
                                                        Toast.makeText(FeedActivity.this, message, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }
                                    }.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A non-200 status shows only a generic failure toast.
                                FeedActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(FeedActivity.this, "Failure Occured", Toast.LENGTH_LONG).show();
                                    }
                                });
                                String responseString = "Error occurred! Http Status Code: "
                                        + statusCode;
                            }
                        }
                    }
                } else {
                    SnackBarUse.showLoginSnackBar(FeedActivity.this, relativeLayout);

                }
            } catch (IOException e) {
                e.toString();
                FeedActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(FeedActivity.this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Uploading the file to server
     */
    public class UploadFileToServer extends AsyncTask<Void, Void, String> {

        /**
         * Unlike the edit task, the new-post task sends no feedID, and it checks the access token
         * and userID separately; if either is missing nothing is sent.
         */
        private File sourceFile;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(final String message) {
            super.onPostExecute(message);
        }


        @Override
        protected String doInBackground(Void... v) {

            uploadFile();
            return "";
        }

        private void uploadFile() {
            HttpClient httpclient = new DefaultHttpClient();
            final StringBuilder alert_message = new StringBuilder();
            final String message;
            HttpPost httppost = new HttpPost(ConstantMethods.host("https://api.feedhost.example/Service/addFeed"));
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }

                        });


                if (NetworkInfo.isNetworkAvailable(FeedActivity.this)) {
                    if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                        if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                            httppost.addHeader("accesstoken", preferenceManager.getPreferenceValues("accesstoken"));


                            httppost.setEntity(entity);
                            entity.addPart("userID", new StringBody(preferenceManager.getPreferenceValues("userID")));
                            if (filename != null) {
                                sourceFile = new File(filename);
                                entity.addPart("feedImage", new FileBody(sourceFile));
                            }

                            if (writeSomething != null && !writeSomething.getText().toString().isEmpty()) {
                                entity.addPart("description",
                                        new StringBody(writeSomething.getText().toString(), Charset.forName("UTF-8")));
                            }
                            if (feedLinkText.getText() != null && !feedLinkText.getText().toString().isEmpty()) {
                                entity.addPart("link",
                                        new StringBody(feedLinkText.getText().toString()));
                            }

                            // An audience never picked is public ("1"), as the picker shows it
                            entity.addPart("type", new StringBody(feedType.isEmpty() ? "1" : feedType));

                            // The body length is measured after the last part is added, so it
                            // covers every part that was included.
                            totalSize = entity.getContentLength();
                            httppost.setEntity(entity);

                            // Making server call
                            org.apache.http.HttpResponse response = httpclient.execute(httppost);
                            HttpEntity r_entity = response.getEntity();

                            int statusCode = response.getStatusLine().getStatusCode();
                            // A 200 response is read as JSON with "message" and "status"; other
                            // status codes only get the generic toast below.
                            if (statusCode == 200) {
                                // Server response
                                String responseString = EntityUtils.toString(r_entity);
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    message = jsonObject.getString("message");
                                    final String status = jsonObject.getString("status");

                                    // A success response must also contain a "feedData" object
                                    // with "feedID". If either is missing, the JSONException skips
                                    // both close and the toast, and the screen stays open without
                                    // a message.
                                    if (status.equals("1")) {
                                        JSONObject feedData = jsonObject.getJSONObject("feedData");
                                        feedData.getString("feedID");

                                        close();
                                    }

                                    // The server's message is shown only when status is not "1";
                                    // it is posted to the UI thread because this code runs in the
                                    // background.
                                    new Thread() {
                                        public void run() {
                                            FeedActivity.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (status.equals("1")) {

                                                    } else {
                                                        Toast.makeText(FeedActivity.this, message, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }
                                    }.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                FeedActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(FeedActivity.this, "Failure Occured", Toast.LENGTH_LONG).show();
                                    }
                                });
                                String responseString = "Error occurred! Http Status Code: "
                                        + statusCode;
                            }
                        }
                    }
                } else {
                    SnackBarUse.showLoginSnackBar(FeedActivity.this, relativeLayout);

                }
            } catch (IOException e) {
                e.toString();
                FeedActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(FeedActivity.this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }
}
