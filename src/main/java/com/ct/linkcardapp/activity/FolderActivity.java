/*
 * Shows the cards of one wallet folder and lets the user add a card by cropping a photo. onCreate
 * reads the wallet ID, name, company ID and folder flags from the launching intent. getFolderList
 * then fetches the cards through the API and binds them both to the RecyclerView and to a search
 * ListView; a tap in either opens SharedCardActivity. The floating button checks camera and
 * storage permissions and starts the image cropper. A successful crop is forwarded with the wallet
 * details to ConfirmUserActivity, whose OK result triggers a reload. userDetailsArrayList is the
 * list that click positions index, and each successful fetch replaces it.
 */
package com.ct.linkcardapp.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.CardResponse;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.Utility;
import com.ct.linkcardapp.adapter.FolderListAdapter;
import com.ct.linkcardapp.adapter.FolderSearchListAdapter;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the floating button, as the item listener of
 * FolderListAdapter and as a query-text listener whose changes filter that adapter.
 */
public class FolderActivity extends BaseActivity implements View.OnClickListener, FolderListAdapter.ItemClickListener, SearchView.OnQueryTextListener {
    private static final String LANGUAGE_KEY = "language_key";
    FloatingActionButton floatingActionButton;
    RecyclerView recyclerView;
    FolderListAdapter folderListAdapter;
    FolderSearchListAdapter folderSearchListAdapter;
    PreferenceManager preferenceManager;
    RelativeLayout relativeLayout;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    final int REQUEST_CODE = 99;
    /**
     * Request code for ConfirmUserActivity; an OK result under this code reloads the folder in
     * onActivityResult.
     */
    final int RESULT_SCAN_CARD = 29;
    final int RESULT_FOLDER = 1;
    TextView folderName;
    ProgressBar folder_loader;
    /**
     * FileProvider URI of a fixed temp.jpg under the public Pictures directory, built once in
     * onCreate and handed to ConfirmUserActivity as the "output" extra.
     */
    Uri cameraImageUri;
    /**
     * Cards of the current folder; each successful fetch replaces the whole list, and both click
     * handlers index it by position, so positions must come from rows built on the same fetch.
     */
    List<CardData> userDetailsArrayList = new ArrayList<>();
    ListView searchList;
    String logoFilename;
    CardData userDetails;
    /**
     * Second reference to the fetched cards, given to the search ListView adapter; it is filled by
     * a cast to ArrayList, so the API list must be an ArrayList.
     */
    ArrayList<CardData> totalCardFolder;
    /**
     * Card type sent with every getCard request; nothing in this class changes it from "0".
     */
    String cardType = "0";
    /**
     * Request codes for SharedCardActivity chosen in onclick: 21 for a plain view, 22 for another
     * user's card, 24 for the user's own official card; onActivityResult does not branch on any of
     * them.
     */
    final int RESULT_CARD_VIEW = 21;
    final int RESULT_SHARED_CARD_VIEW = 22;
    final int RESULT_MY_CARD = 24;
    /**
     * Set in onCreate from non-empty "scanned" and "shared" string extras; scannedFolder is passed
     * to every FolderListAdapter built here.
     */
    boolean scannedFolder;
    boolean sharedFolder;
    /**
     * When true, back navigation starts Home with "returnTOWallet" instead of returning a result
     * code.
     */
    boolean returnToFolder;
    String walletName;
    String walletID;
    /**
     * Starts as an empty string, so FolderListAdapter gets a non-null company ID when the extra is
     * absent.
     */
    String companyID = "";
    boolean result;
    /**
     * Static, so every instance shares it; it is the argument that onClick and the permission
     * callback pass to performOperation.
     */
    public static int preference;
    ImageView backIcon;
    TextView tabFolderName;
    RelativeLayout rlEmptyFeeds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        relativeLayout = findViewById(R.id.activity_folder);
        rlEmptyFeeds = findViewById(R.id.rlEmptyFeeds);
        folder_loader = (ProgressBar) findViewById(R.id.folder_loader);
        preferenceManager = new PreferenceManager(FolderActivity.this);
        searchList = (ListView) findViewById(R.id.searchListView);
        // Search rows are resolved through userDetailsArrayList by position, so the search
        // adapter's rows must keep that list's order; getFolderList sets both from the same
        // response.
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CardData cardDetail = userDetailsArrayList.get(position);
                Intent intent = new Intent(FolderActivity.this, SharedCardActivity.class);
                intent.putExtra("companySlogan", cardDetail.getCompanySlogan());
                intent.putExtra("CARD_VIEW", cardDetail);
                startActivityForResult(intent, RESULT_CARD_VIEW);
            }
        });
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        //Create a file to store the image
        cameraImageUri = getOutputMediaFileUri(1);
        recyclerView = (RecyclerView) findViewById(R.id.cardList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(linearLayoutManager);
        folderName = (TextView) findViewById(R.id.tabFolderName);
        // walletID stays null when the extra is missing, and getFolderList then sends no request.
        if (getIntent().hasExtra("walletID")) {
            walletID = getIntent().getStringExtra("walletID");
        }
        if (getIntent().hasExtra("walletName")) {
            // The "identi" flag only picks the toolbar title: scanned when true, shared otherwise.
            // walletName is read the same way in both branches and is later forwarded to
            // ConfirmUserActivity.
            if (getIntent().getBooleanExtra("identi", false)) {
                walletName = getIntent().getStringExtra("walletName");
                getSupportActionBar().setTitle(getString(R.string.scanned_str));
            } else {
                walletName = getIntent().getStringExtra("walletName");
                getSupportActionBar().setTitle(getString(R.string.shared_str));
            }
        }
        if(getIntent().hasExtra("companyID")){
            companyID = getIntent().getStringExtra("companyID");
        }
        Bundle bundle = null;
        // The "folder" bundle supplies only the header text; the local bundle is then replaced by
        // the full extras for the flag checks below.
        if (getIntent().getBundleExtra("folder") != null) {
            bundle = getIntent().getBundleExtra("folder");
            if (bundle != null) {
                folderName.setText(bundle.getString("folderName"));
            }
        }
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            // A flag counts as set only when its string extra is present and non-empty; for
            // example, "scanned" mapped to "" leaves scannedFolder false.
            if (bundle != null && bundle.getString("scanned") != null && !bundle.getString("scanned").isEmpty()) {
                scannedFolder = true;
            }
            if (bundle != null && bundle.getString("shared") != null && !bundle.getString("shared").isEmpty()) {
                sharedFolder = true;
            }
            // containsKey guards the read, so an absent key keeps the field's default of false.
            if (bundle != null && bundle.containsKey("returnToFolder")) {
                returnToFolder = bundle.getBoolean("returnToFolder");
            }
        }
        // The fetch runs after every extra is read because it needs walletID and passes
        // scannedFolder and companyID to the adapter.
        getFolderList();
        floatingActionButton.setOnClickListener(FolderActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The shared action-bar menu is reused: its generic item is hidden, and the search item
        // opens SearchActivity with "search" set to "card", returning true to consume the click.
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        MenuItem item = menu.findItem(R.id.actionBarMenu);
        item.setVisible(false);
        item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(FolderActivity.this, SearchActivity.class);
                intent.putExtra("search","card");
                startActivity(intent);
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation returns result code 8, which differs from the 1 that onBackPressed sets.
        Intent homeIntent = new Intent();
        setResult(8, homeIntent);
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                onBackPressed();
                break;
            case R.id.fab:
                // The cropper starts only when checkPermissions returns true; otherwise
                // onRequestPermissionsResult starts it once camera and write access come back
                // granted under Utility.MY_PERMISSIONS_REQUEST. Read access is checked here but
                // not in that callback.
                result = Utility.checkPermissions(this, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (result) {
                    performOperation(preference);
                }
                break;
        }
    }

    /**
     * Fetches the folder's cards asynchronously and rebuilds both adapters on success. When
     * offline it hides the loader and shows the login snackbar. When the token, user ID or
     * walletID is empty it sends nothing and leaves the loader as it is. Any response other than a
     * non-null body with status 1, and any failure, only hides the loader, so the previous list
     * stays on screen.
     */
    public void getFolderList() {
        try {
            if (NetworkInfo.isNetworkAvailable(FolderActivity.this)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                        !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                        preferenceManager.getPreferenceValues("userID") != null &&
                        !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        !TextUtils.isEmpty(walletID)) {
                    // The language comes from the "selectedIosLang" preference here, while
                    // onActivityResult reads LANGUAGE_KEY from the default SharedPreferences.
                    String selectedLang = preferenceManager.getPreferenceValues("selectedIosLang");
                    Call<CardResponse> cardCall = ApiClientMain.getApiClient().getCard(
                            preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"),
                            walletID,
                            selectedLang,
                            cardType);
                    cardCall.enqueue(new Callback<CardResponse>() {
                        @Override
                        public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                            folder_loader.setVisibility(View.GONE);
                            if (response != null) {
                                if (response.body() != null && response.body().getStatus().equals(1)) {
                                    userDetailsArrayList = response.body().getCardData();
                                    // An empty list shows the empty-state view; a non-empty one
                                    // hides that view only if it was showing.
                                    if(userDetailsArrayList.size()==0){
                                        rlEmptyFeeds.setVisibility(View.VISIBLE);
                                    } else if(rlEmptyFeeds.getVisibility()==View.VISIBLE){
                                        rlEmptyFeeds.setVisibility(View.GONE);
                                    }
                                    // getCardData is called again and cast; the search adapter
                                    // gets this result, while the recycler adapter gets
                                    // userDetailsArrayList.
                                    totalCardFolder = (ArrayList<CardData>) response.body().getCardData();
                                    folderSearchListAdapter = new FolderSearchListAdapter(FolderActivity.this, totalCardFolder);
                                    searchList.setAdapter(folderSearchListAdapter);
                                    recyclerView.setHasFixedSize(true);
                                    // Each fetch builds a new adapter and stores it in the field
                                    // that onQueryTextChange filters; the click listener is
                                    // attached before setInWallet is called.
                                    folderListAdapter = new FolderListAdapter(userDetailsArrayList, FolderActivity.this, preferenceManager, FolderActivity.this,scannedFolder,companyID);
                                    recyclerView.setAdapter(folderListAdapter);
                                    folderListAdapter.setItemClickListener(FolderActivity.this);
                                    // The same list instance backs the recycler adapter; onclick
                                    // positions index it even while a search narrows the rows.
                                    folderListAdapter.setInWallet(true);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CardResponse> call, Throwable t) {
                            folder_loader.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                folder_loader.setVisibility(View.GONE);
                SnackBarUse.showLoginSnackBar(FolderActivity.this, relativeLayout);
            }
        } catch (Exception e) {
            folder_loader.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    //Code to get uri from file
    private Uri getOutputMediaFileUri(int type) {
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app.
        return FileProvider.getUriForFile(FolderActivity.this,
                getApplicationContext().getPackageName() + ".provider",
                getOutputMediaFile(type));
    }

    //Code to get file
    private static File getOutputMediaFile(int type) {

        // Every call names the same temp.jpg path, so a new capture overwrites the last one; the
        // method returns null when the directory cannot be created or when type is not 1.
        File mediaStorageDir = new File(Environment.
                getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);


        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("Item Attachment", "Failed to create directory.");
                return null;
            }
        }

        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "temp.jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    //Permission callback from os to check it
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Utility.MY_PERMISSIONS_REQUEST: {
                // The map is seeded with GRANTED for camera and write, so a permission missing
                // from the returned arrays counts as granted. Entries are then overwritten by
                // index, which assumes permissions and grantResults have the same length.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // An empty grantResults, as when the request is interrupted, leads to no action.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Only camera and write are checked; with both granted, the cropper starts
                    // just as it would from onClick.
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("TAG", "camera and write permission required");
                        performOperation(preference);
                    } else {
                        Log.d("TAG", "Some permissions are not granted ask again ");
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showDialogOK("Camera and Storage Permission required for this app for the purpose of scanning the image and storing it",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // OK asks again for camera and write only, with the
                                                    // same request code, so the answer returns through
                                                    // this method; Cancel does nothing.
                                                    ActivityCompat.requestPermissions(FolderActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Utility.MY_PERMISSIONS_REQUEST);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        else {
                            Toast.makeText(FolderActivity.this, "Go to settings and enable permissions To Use Camera And Other Functionality", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
        }
    }

    public void performOperation(int operation) {
        // Starts the cropper with no source URI, so the library asks for the image source; the
        // cropped result comes back to onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // Both buttons share one listener, which tells them apart by its which argument.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only the cropper's request code and an OK RESULT_SCAN_CARD are acted on; a canceled crop
        // falls through with nothing done.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(resultData);
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(FolderActivity.this, ConfirmUserActivity.class);
                Uri resultUri = result.getUri();
                // fromLibrary defaults to true when the result intent lacks it.
                boolean isFromLibrary = resultData.getBooleanExtra("fromLibrary", true);
                String originalImgUri = "";
                Bundle bundle = resultData.getExtras();
                if (bundle != null) {
                    // originalUri stays an empty string when the result carries no extras.
                    originalImgUri = resultData.getStringExtra("originalUri");
                }
                // Path-type extras fall back to an empty string when the crop URI is null;
                // scannedResult carries the Uri itself, and output carries the camera file URI
                // from onCreate.
                intent.putExtra("imagePath", resultUri != null ? resultUri.getPath() : "");
                intent.putExtra("scannedResult", resultUri);
                intent.putExtra("uriIntent", resultUri != null ? resultUri.toString() : "");
                intent.putExtra("output", cameraImageUri);
                intent.putExtra("walletId", walletID);
                intent.putExtra("walletName", walletName);
                SharedPreferences SharedPrefs = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
                // An empty string is sent when LANGUAGE_KEY is unset.
                String selectedLang = SharedPrefs.getString(LANGUAGE_KEY, "");
                intent.putExtra("selectedLang", selectedLang);
                // Cards added from this screen are always sent with returnToFolder and
                // newScannedCard true and cardtype "0".
                intent.putExtra("returnToFolder", true);
                intent.putExtra("fromLibrary", isFromLibrary);
                intent.putExtra("imageUrl", resultUri != null ? resultUri.getPath() : "");
                intent.putExtra("fileName", logoFilename);
                intent.putExtra("originalUri", originalImgUri);
                intent.putExtra("scannedCard", (resultUri != null)? resultUri.getPath() : "");
                intent.putExtra("cardtype", "0");
                intent.putExtra("newScannedCard", true);
                // ConfirmUserActivity's OK result arrives under RESULT_SCAN_CARD and triggers the
                // reload below.
                startActivityForResult(intent, RESULT_SCAN_CARD);
            }
        } else if (requestCode == RESULT_SCAN_CARD && resultCode == RESULT_OK) {
            // The no-argument fetch is used, so the empty-state view, the loader and the search
            // list are refreshed along with the cards.
            getFolderList();
        }
    }

    @Override
    public void onclick(View view, int position) {
        CardData cardDetail = userDetailsArrayList.get(position);
        // A share view is recorded for any card whose share ID is set and not "0", whichever
        // screen then opens.
        if(cardDetail.getShareID()!=null && !cardDetail.getShareID().equals("0")){
            callAddShareView(cardDetail.getShareID());
        }
        // There are three cases. The user's own official card opens with MY_CARD under code 24. A
        // card of any other user opens as a shared view with its position and share ID under code
        // 22. The user's own non-official card opens plainly with its position under code 21.
        // Example: isOfficial "1" with another user's ID takes the second branch.
        if (cardDetail.getIsOfficial().equals("1") && cardDetail.getUserID().equals(preferenceManager.getPreferenceValues("userID"))) {
            Intent intent = new Intent(FolderActivity.this, SharedCardActivity.class);
            intent.putExtra("CARD_VIEW", cardDetail);
            intent.putExtra("MY_CARD", true);
            intent.putExtra("companySlogan", cardDetail.getCompanySlogan());
            startActivityForResult(intent, RESULT_MY_CARD);
        } else if (!cardDetail.getUserID().equals(preferenceManager.getPreferenceValues("userID"))) {
            Intent intent = new Intent(FolderActivity.this, SharedCardActivity.class);
            intent.putExtra("CARD_VIEW", cardDetail);
            intent.putExtra("SHARED_CARD_VIEW", true);
            intent.putExtra("Position", position);
            intent.putExtra("companySlogan", cardDetail.getCompanySlogan());
            // SHARE_ID is added whenever it is non-empty, so a share ID of "0" is still passed
            // here even though no view was recorded for it.
            if(cardDetail.getShareID()!=null && !cardDetail.getShareID().isEmpty()) {
                intent.putExtra("SHARE_ID",cardDetail.getShareID());
            }
            startActivityForResult(intent, RESULT_SHARED_CARD_VIEW);
        } else {
            Intent intent = new Intent(FolderActivity.this, SharedCardActivity.class);
            intent.putExtra("CARD_VIEW", cardDetail);
            intent.putExtra("Position", position);
            intent.putExtra("companySlogan", cardDetail.getCompanySlogan());
            startActivityForResult(intent, RESULT_CARD_VIEW);
        }
    }

    /**
     * Posts a share view for shareID without waiting for it: both callbacks are empty, so the list
     * and screen do not change. Offline it shows the login snackbar; with no token or user ID it
     * sends nothing.
     */
    public void callAddShareView(String shareID) {
        try {
            if (NetworkInfo.isNetworkAvailable(FolderActivity.this)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                        !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                        preferenceManager.getPreferenceValues("userID") != null &&
                        !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    Call<NormalResponse> shareViewCall = ApiClientMain.getApiClient().addShareView(
                            preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"),
                            shareID);
                    shareViewCall.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {

                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(FolderActivity.this, relativeLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads another wallet's cards by ID into a fresh recycler adapter. Unlike the no-argument
     * version, it does not check the ID or touch the loader, the empty-state view or the search
     * list. It keeps the adapter in a local variable, so onQueryTextChange still filters the
     * previously stored one. Only a non-null body with status 1 is used, and failures are ignored.
     */
    public void getFolderList(String walletId) {
        try {
            if (NetworkInfo.isNetworkAvailable(FolderActivity.this)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                        !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                        preferenceManager.getPreferenceValues("userID") != null &&
                        !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    String selectedLang = preferenceManager.getPreferenceValues("selectedIosLang");
                    Call<CardResponse> cardCall = ApiClientMain.getApiClient().getCard(
                            preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"),
                            walletId,
                            selectedLang,
                            cardType);
                    cardCall.enqueue(new Callback<CardResponse>() {
                        @Override
                        public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {

                            if (response != null) {
                                if (response.body() != null && response.body().getStatus().equals(1)) {
                                    userDetailsArrayList = response.body().getCardData();
                                    FolderListAdapter folderListAdapter = new FolderListAdapter(userDetailsArrayList, FolderActivity.this, preferenceManager, FolderActivity.this,scannedFolder,companyID);
                                    recyclerView.setAdapter(folderListAdapter);
                                    folderListAdapter.setItemClickListener(FolderActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CardResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(FolderActivity.this, relativeLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With returnToFolder set, Home is started on top, carrying "returnTOWallet". Otherwise
        // result 1 is set before the super call finishes the activity.
        if(returnToFolder){
            Intent intent = new Intent(FolderActivity.this, Home.class);
            intent.putExtra("returnTOWallet", true);
            startActivity(intent);
        } else {
            Intent homeIntent = new Intent();
            setResult(1, homeIntent);
            finish();
        }
        // super.onBackPressed runs in both branches, so the activity also finishes after Home is
        // started.
        super.onBackPressed();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each text change filters the stored recycler adapter by the new text; folderListAdapter
        // is assigned only after the first successful fetch.
        folderListAdapter.getFilter().filter(newText);
        return false;
    }

}
