/*
 * Builds a two-column grid of wallet folders from the getWallet reply and keeps that list in
 * walletDataList, which later actions index by position. Creating, renaming and deleting a folder
 * are each sent to the server and then followed by getWalletList; the list is never edited
 * locally, and the grid changes only when a load rebuilds it. Scanning runs in two steps:
 * takePhoto starts the camera with a fixed output file, and onActivityResult passes that file's
 * path and the first folder to CardEmailScan. Each server call first checks the network and
 * otherwise shows the login snackbar anchored to rlWallet.
 */
package com.ct.linkcardapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.Utility;
import com.ct.linkcardapp.Util.WalletData;
import com.ct.linkcardapp.Util.WalletResponse;
import com.ct.linkcardapp.Util.WalletUpdateResponse;
import com.ct.linkcardapp.activity.CardEmailScan;
import com.ct.linkcardapp.activity.FolderActivity;
import com.ct.linkcardapp.adapter.WalletGridAdapter;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home's page 0: the user's wallet folders. A tap opens the folder, the menu of a folder renames
 * or deletes it, a button creates a folder, and the camera button scans a card into the first
 * (Scanned) folder.
 */
public class WalletFragment extends Fragment implements View.OnClickListener,
        WalletGridAdapter.OnItemClickListener, WalletGridAdapter.OnOptionsSelectedListener {

    /**
     * Request code that onActivityResult matches to recognise the camera's result.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    View view;
    RelativeLayout rlWallet;
    RecyclerView rvWallet;
    ProgressBar walletLoader;
    Button btCreateFolder;
    FloatingActionButton fabScanCard;
    PreferenceManager preferenceManager;
    WalletGridAdapter walletGridAdapter;
    /**
     * Starts empty and is only ever replaced by a non-null list in setupWalletList, so the code
     * that reads it never sees null.
     */
    List<WalletData> walletDataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        preferenceManager = new PreferenceManager(getActivity());
        rlWallet = view.findViewById(R.id.rl_wallet);
        rvWallet = view.findViewById(R.id.rv_wallet);
        walletLoader = view.findViewById(R.id.wallet_loader);
        btCreateFolder = view.findViewById(R.id.bt_create_folder);
        fabScanCard = view.findViewById(R.id.fab_scan_card);
        // Two folders per row.
        rvWallet.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        btCreateFolder.setOnClickListener(this);
        fabScanCard.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded each time the page comes back, so counts and names changed elsewhere show.
        getWalletList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_create_folder:
                showFolderNameDialog(getString(R.string.new_folder_str), "", null);
                break;
            case R.id.fab_scan_card:
                // Missing permissions are asked for first; the user taps again once they are granted.
                if (Utility.checkPermissions(getActivity(), Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    takePhoto();
                }
                break;
        }
    }

    /**
     * The camera writes the photo into getOutPutMediaFile(), which CardEmailScan reads.
     */
    private void takePhoto() {
        // getOutPutMediaFile returns null when the Pictures directory cannot be created, and then
        // no camera is started.
        File file = getOutPutMediaFile();
        if (file == null)
            return;
        // The camera app gets a content URI from the FileProvider authority (package name plus
        // ".provider"), not a file path, together with permission to write to it.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with REQUEST_IMAGE_CAPTURE.
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * The file a scanned card's photo is taken into, in the shared Pictures folder.
     */
    public static File getOutPutMediaFile() {
        // The directory is created on first use. The method returns null only when mkdirs fails
        // and the directory still does not exist.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        // The name is fixed, so each scan overwrites the last photo. takePhoto and
        // onActivityResult each call this method and get the same path.
        return new File(mediaStorageDir, "scanned_card.jpg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or any other request code, does nothing.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), CardEmailScan.class);
            // The path is worked out again rather than stored, which works because the file name
            // never changes.
            intent.putExtra("imagePath", getOutPutMediaFile().getAbsolutePath());
            // A scanned card goes to the first folder, the Scanned one.
            if (walletDataList != null && walletDataList.size() > 0) {
                intent.putExtra("walletId", walletDataList.get(0).getWalletID());
                intent.putExtra("walletName", walletDataList.get(0).getName());
            }
            // Set whether or not a folder was found; when no folders have loaded yet,
            // CardEmailScan gets no walletId or walletName.
            intent.putExtra("cardtype", "0");
            startActivity(intent);
        }
    }

    public void getWalletList() {
        // Also called from server callbacks, which can arrive after the fragment has been
        // detached; without an activity there is no context for the network check or the
        // preferences.
        if (getActivity() == null)
            return;
        if (NetworkInfo.isNetworkAvailable(getActivity())) {
            // With no stored token or user id, no request is made and the grid keeps what it
            // showed.
            if (!preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                    && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                // The loader stays visible until one of the two callbacks hides it.
                walletLoader.setVisibility(View.VISIBLE);
                ApiClientMain.getApiClient().getWallet(preferenceManager.getPreferenceValues("accesstoken"),
                        preferenceManager.getPreferenceValues("userID"))
                        .enqueue(new Callback<WalletResponse>() {
                            @Override
                            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                                walletLoader.setVisibility(View.GONE);
                                // The check is false for a null status, so only status 1 rebuilds
                                // the grid. Any other reply leaves the previous grid.
                                if (response.body() != null && Integer.valueOf(1).equals(response.body().getStatus())) {
                                    setupWalletList(response.body().getWalletData());
                                }
                            }

                            @Override
                            public void onFailure(Call<WalletResponse> call, Throwable t) {
                                walletLoader.setVisibility(View.GONE);
                            }
                        });
            }
        } else {
            SnackBarUse.showLoginSnackBar(getActivity(), rlWallet);
        }
    }

    private void setupWalletList(List<WalletData> list) {
        // A detached fragment or a null list leaves the previous list and grid in place.
        if (getActivity() == null || list == null)
            return;
        walletDataList = list;
        // A new adapter is made on each load. This fragment is both the listener passed to the
        // constructor and the two listeners set below.
        walletGridAdapter = new WalletGridAdapter(getActivity(), walletDataList, this);
        walletGridAdapter.setOnItemClickListener(this);
        walletGridAdapter.setOnOptionsSelectedListener(this);
        rvWallet.setAdapter(walletGridAdapter);
    }

    @Override
    public void onItemClick(View view, WalletData data, int position) {
        if (data == null)
            return;
        // The opened folder's id is stored under "walletID" as well as passed in the intent.
        preferenceManager.putPreferenceValues("walletID", data.getWalletID());
        Intent intent = new Intent(getActivity(), FolderActivity.class);
        intent.putExtra("walletID", data.getWalletID());
        intent.putExtra("walletName", data.getName());
        // FolderActivity titles the Scanned folder as scanned and the others as shared.
        intent.putExtra("identi", position == 0);
        intent.putExtra("companyID", data.getCompanyId());
        // Folder ids "1" and "2" each add one more extra, "scanned" or "shared", set to "1". Other
        // ids add neither.
        if (data.getWalletID().equals("1"))
            intent.putExtra("scanned", "1");
        if (data.getWalletID().equals("2"))
            intent.putExtra("shared", "1");
        // The folder name is sent twice: as walletName and, inside the "folder" bundle, as
        // folderName.
        Bundle bundle = new Bundle();
        bundle.putString("folderName", data.getName());
        intent.putExtra("folder", bundle);
        startActivity(intent);
    }

    @Override
    public void updateWalletFolderName(String folderName, String walletID, String folderPosition) {
        // Opens the same dialog used to create a folder, filled with the current name; the
        // non-null walletID makes it a rename.
        showFolderNameDialog(getString(R.string.rename_folder_str), folderName, walletID);
    }

    @Override
    public void deleteFolder(int position) {
        if (NetworkInfo.isNetworkAvailable(getActivity())) {
            // position is an index into walletDataList, the same list the adapter was given in
            // setupWalletList.
            ApiClientMain.getApiClient().removeFolder(preferenceManager.getPreferenceValues("accesstoken"),
                    preferenceManager.getPreferenceValues("userID"), walletDataList.get(position).getWalletID())
                    .enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            // Any reply with a body reloads the grid, and a status other than 1
                            // also shows the server's message. A failure or an empty body changes
                            // nothing on screen.
                            if (response.body() != null) {
                                if (getActivity() != null && !Integer.valueOf(1).equals(response.body().getStatus()))
                                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                getWalletList();
                            }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {
                        }
                    });
        } else {
            SnackBarUse.showLoginSnackBar(getActivity(), rlWallet);
        }
    }

    /**
     * Asks for a folder name; creates a folder when walletID is null, renames that folder
     * otherwise.
     */
    private void showFolderNameDialog(String title, String name, final String walletID) {
        // Built in code, not inflated. Its text starts as the name passed in, which is "" for a
        // new folder.
        final EditText etFolderName = new EditText(getActivity());
        etFolderName.setHint(R.string.folder_name_hint_str);
        etFolderName.setText(name);
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(etFolderName)
                .setPositiveButton(R.string.save_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed, so a name of only spaces counts as empty and the
                        // dialog closes without a request.
                        String folderName = etFolderName.getText().toString().trim();
                        if (folderName.isEmpty())
                            return;
                        if (walletID == null)
                            createFolder(folderName);
                        else
                            updateFolder(folderName, walletID);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void createFolder(String folderName) {
        if (NetworkInfo.isNetworkAvailable(getActivity())) {
            ApiClientMain.getApiClient().createFolder(preferenceManager.getPreferenceValues("accesstoken"),
                    preferenceManager.getPreferenceValues("userID"), folderName)
                    .enqueue(new Callback<WalletResponse>() {
                        @Override
                        public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                            // On success the grid is reloaded from the server, and the new folder
                            // is not added locally. Any other status shows try_again.
                            if (response.body() != null && Integer.valueOf(1).equals(response.body().getStatus())) {
                                getWalletList();
                            } else if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<WalletResponse> call, Throwable t) {
                        }
                    });
        } else {
            SnackBarUse.showLoginSnackBar(getActivity(), rlWallet);
        }
    }

    private void updateFolder(String folderName, String walletID) {
        if (NetworkInfo.isNetworkAvailable(getActivity())) {
            ApiClientMain.getApiClient().updateFolder(preferenceManager.getPreferenceValues("accesstoken"),
                    preferenceManager.getPreferenceValues("userID"), folderName, walletID)
                    .enqueue(new Callback<WalletUpdateResponse>() {
                        @Override
                        public void onResponse(Call<WalletUpdateResponse> call, Response<WalletUpdateResponse> response) {
                            // Unlike create, rename reloads the grid whatever the status or the
                            // body, so the grid shows the server's name even when the server
                            // refused the change.
                            if (response.body() != null && getActivity() != null && !Integer.valueOf(1).equals(response.body().getStatus()))
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            getWalletList();
                        }

                        // A failed request shows nothing and leaves the grid as it was.
                        @Override
                        public void onFailure(Call<WalletUpdateResponse> call, Throwable t) {
                        }
                    });
        } else {
            SnackBarUse.showLoginSnackBar(getActivity(), rlWallet);
        }
    }
}
