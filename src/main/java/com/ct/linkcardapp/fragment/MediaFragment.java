/*
 * Shows the media attached to a card in a two-column grid and lets the user attach documents,
 * images and videos or delete them. When the view is created, a background task asks the server
 * for the card's media through the Retrofit client. An attach action opens a system picker, and
 * onActivityResult checks the size and extension before opening a filename dialog. The
 * UploadDocument task then posts a multipart request, and the first item of the JSON reply is
 * appended to the shared list. The static mediaDataList is read and changed by the list, upload
 * and delete paths, and each request reads accesstoken and userID (and, for list and upload,
 * cardID) from PreferenceManager, sending nothing when one is empty.
 */
package com.ct.linkcardapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.Util.MediaData;
import com.ct.linkcardapp.Util.MediaResponse;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.Utility;
import com.ct.linkcardapp.adapter.MediaAdapter;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.ct.linkcardapp.network.AndroidMultiPartEntity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.BitmapTransform;
import com.ct.linkcardapp.widget.CustomEditTextThin;
import com.ct.linkcardapp.widget.ImageFilePath;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener for the attach icon and the three floating buttons, so
 * onClick dispatches on the view id.
 */
public class MediaFragment extends Fragment implements View.OnClickListener{

    ImageView addAttachement ;
    PreferenceManager preferenceManager;
    RecyclerView recyclerView;
    /**
     * Static, so it outlives any one fragment instance; onCreateView resets it to an empty list,
     * getMediaFiles replaces it with the server's list, uploads append to it and deletes remove
     * from it by position.
     */
    public static List<MediaData> mediaDataList = new ArrayList<>();
    /**
     * Assigned in onCreate only when the EDIT_PROFILE argument is present; being static, it
     * otherwise keeps whatever an earlier instance stored.
     */
    public static CardData userDetails;
    FloatingActionMenu fabMenu;
    FloatingActionButton fabButton1,fabButton2,fabButton3;

    /**
     * Set in onAttach and cleared in onDetach; network callbacks can finish after detach, which is
     * why several of them test it for null before showing anything.
     */
    Activity activity;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the three
     * must stay distinct or one picker's result would run another's branch.
     */
    final int DOCUMENT_RESULT = 1;
    final int IMAGE_UPLOAD = 2;
    final int VIDEO_UPLOAD = 3;
    boolean result;
    MediaAdapter mediaAdapter;
    /**
     * mProgressDialog belongs to uploads and mProgressDialog1 to the initial media load, so
     * closing one never closes the other.
     */
    ProgressDialog mProgressDialog,mProgressDialog1;
    /**
     * Updated to the multipart entity's content length just before each upload request is sent.
     */
    long totalSize = 1;

    /**
     * Becomes true the first time the fragment is shown to the user and is never reset to false.
     */
    private boolean isFragmentLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        addAttachement = (ImageView)view.findViewById(R.id.addAttachment);
        // Starts this view with an empty list; the server's list arrives later through
        // getMediaFiles, which replaces the list object.
        mediaDataList= new ArrayList<>();
        // Made here, so that the first upload to a card without media has an adapter to show.
        mediaAdapter = new MediaAdapter(mediaDataList,activity,MediaFragment.this);
        preferenceManager = new PreferenceManager(activity);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerID);
        // Two columns per row in the media grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        addAttachement.setOnClickListener(this);
        fabMenu = (FloatingActionMenu)view.findViewById(R.id.addAttachment1);
        fabButton1 = (FloatingActionButton)view.findViewById(R.id.fab1);
        fabButton2 = (FloatingActionButton)view.findViewById(R.id.fab2);
        fabButton3 = (FloatingActionButton)view.findViewById(R.id.fab3);
        fabButton1.setOnClickListener(this);
        fabButton2.setOnClickListener(this);
        fabButton3.setOnClickListener(this);

        // Loading starts as soon as the view exists; the adapter is attached to the RecyclerView
        // only when the server returns a non-empty list or when the first upload reply arrives.
        new GetMediaFiles().execute();
        return view;
    }

    /**
     * Only records the first time the fragment became visible; nothing else in the fragment reacts
     * to visibility here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !isFragmentLoaded) {
            isFragmentLoaded = true;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is already set here because onAttach runs before onCreate in the fragment
        // lifecycle.
        preferenceManager = new PreferenceManager(activity);
        Bundle bundle = getArguments();
        if(bundle!=null && bundle.getParcelable("EDIT_PROFILE") != null ) {
            userDetails = bundle.getParcelable("EDIT_PROFILE");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // The host must be a FragmentActivity, since the cast throws for any other Activity
            // subclass.
            this.activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that upload and delete callbacks arriving after detach see null and skip
        // their toasts and UI updates.
        activity=null;
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.addAttachment:
                // When the check fails, nothing opens here; after the permissions are granted the
                // user has to press the icon again.
                result = Utility.checkPermissions(activity, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(result){
                    displayPopmenu(view);
                }
                break;
            case R.id.fab1:
                // The floating menu is collapsed before the picker starts, so it is closed when
                // the user comes back.
                if(fabMenu.isOpened())
                    fabMenu.close(true);
                // The document button skips the camera and storage check that the image and video
                // buttons run first.
                attachDocument();
                break;
            case R.id.fab2:
                if(fabMenu.isOpened())
                    fabMenu.close(true);
                result = Utility.checkPermissions(activity, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(result){
                    attachImage();
                }
                break;
            case R.id.fab3:
                if(fabMenu.isOpened())
                    fabMenu.close(true);
                result = Utility.checkPermissions(activity, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(result){
                    attachVideo();
                }
                break;

        }
    }

    /**
     * Inflates attachment_menu and maps each item to the same attach methods the floating buttons
     * use; setting the listener after show() still works because clicks only come once the menu is
     * on screen.
     */
    public void displayPopmenu(View view){
      PopupMenu popupMenu = new PopupMenu(activity,view);
       popupMenu.getMenuInflater().inflate(R.menu.attachment_menu, popupMenu.getMenu());
       popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.attachmentImage:
                        attachImage();
                        break;
                    case R.id.attachmentVideo:
                        attachVideo();
                        break;
                    case R.id.attachmentDoc:
                        attachDocument();
                        break;
                }
                // Returning false reports the click as not consumed; the chosen attach method has
                // already started its picker by then.
                return false;
            }
        });
    }
    /**
     * The picker accepts any MIME type; the extension test in onActivityResult decides what can
     * actually be uploaded.
     */
    public void attachDocument() {

        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, DOCUMENT_RESULT);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Each of the three blocks handles one request code: check the size in whole megabytes,
        // check the extension, then pass a file path to a method that opens the filename dialog.
        if (requestCode == DOCUMENT_RESULT && resultCode == Activity.RESULT_OK && data!=null) {

            // sizeOf gives 0 when the provider reports no size, and 0 passes the limit test below.
            long fileSizeInB = sizeOf(data.getData());

            // Integer division floors twice, so 20.9 MB reads as 20 and is accepted here;
            // 22,020,096 bytes gives 21,504 KB and then 21 MB, which is over 20 and refused.
            long fileSize = fileSizeInB / 1024;
            long fileSizeInMB = fileSize / 1024;

            if(fileSizeInMB > 20){
                if(  isVisible())
                if(activity != null)
                Toast.makeText(activity, "File Size Should Be Less Than 25MB", Toast.LENGTH_LONG).show();
            }else {
                // ImageFilePath.getPath turns the Uri into a path string, and the two branches
                // below depend on whether that string still starts with content.
                String path = ImageFilePath.getPath(getActivity(), data.getData());
                // A resolved path that still starts with "content" names no file. The display name
                // is read from the content provider, the extension test runs on that name, and the
                // content is copied to a file of that name, which is uploaded.
                if (path != null && path.startsWith("content")) {
                    Cursor cursor = null;
                    // Stays empty when the provider returns no row, in which case no extension
                    // matches and the type is refused.
                    String displayName = "";

                    try {
                        cursor = getActivity().getContentResolver().query(data.getData(), null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                        }

                    } finally {
                        cursor.close();
                    }

                    // The test uses contains anywhere in the name, so .doc also matches .docx and
                    // .xls also matches .xlsx, and a dot sequence in the middle of a name counts
                    // as well.
                    if(displayName.contains(".pdf") || displayName.contains(".doc")  || displayName.contains(".docx") || displayName.contains(".txt")|| displayName.contains(".xls")|| displayName.contains(".xlsx")|| displayName.contains(".ppt")|| displayName.contains(".odt")|| displayName.contains(".csv")|| displayName.contains(".pages")){
                        // copyToFile writes the content into the cache directory under the display
                        // name, so uploadDocumentService gets a real file whose last dot gives the
                        // extension.
                        callWebserviceDocumentUpload(copyToFile(data.getData(), displayName));  // document uploading
                    } else {
                        if(  isVisible())
                        if(activity != null) {
                            Toast.makeText(activity, "File Type Not Supported", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (path != null && !path.isEmpty()) {
                    // Here the resolved path is the upload source itself, tested with the same
                    // extension list as the display name above.
                    if (path.contains(".pdf") || path.contains(".doc")  || path.contains(".docx") || path.contains(".txt")|| path.contains(".xls")|| path.contains(".xlsx")|| path.contains(".ppt")|| path.contains(".odt")|| path.contains(".csv")|| path.contains(".pages")) {
                        callWebserviceDocumentUpload(path);  // document uploading
                    } else {
                        if(  isVisible())
                        if(activity != null) {
                            Toast.makeText(activity, "File Type Not Supported", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        if (requestCode == IMAGE_UPLOAD && resultCode == Activity.RESULT_OK && data!=null) {
            // When the Uri's own path carries .jpg, .png or .gif it is uploaded as is; otherwise
            // ImageFilePath resolves a path, and that test also accepts .jpeg.
            File file = new File(data.getData().getPath());
            long fileSizeInB = sizeOf(data.getData());

            long fileSize = fileSizeInB / 1024;
            long fileSizeInMB = fileSize / 1024;

            // Only readings of 0 to 19 pass, so exactly 20 MB is refused here while the document
            // branch accepts it.
            if(fileSizeInMB < 20){
                if(file.getPath().contains(".jpg")||file.getPath().contains(".png")||file.getPath().contains(".gif")) {
                    // The thumbnail is written before the dialog opens, so the upload later finds
                    // thumbnail.png made from this image.
                    onSelectFromGalleryResult(data.getData());
                    callWebserviceImageUpload(data.getData().getPath());
                }else {
                    String path = ImageFilePath.getPath(getActivity(), data.getData());
                    if (path != null && !path.isEmpty()) {
                        if(path.contains(".jpg")|| path.contains(".png")||path.contains(".gif")||path.contains(".jpeg")) {
                            onSelectFromGalleryResult(data.getData());
                            callWebserviceImageUpload(path);
                        }else{
                            Toast.makeText(activity, "File Format not supported", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }else
            {
                if(  isVisible())
                if(activity != null) {

                    Toast.makeText(activity, "Image Size Should Be Less Than 25MB", Toast.LENGTH_LONG).show();
                }
            }

        }

        // The video path comes from getPath, which reads the MediaStore DATA column and so needs a
        // media Uri like the one the video picker returns.
        if (requestCode == VIDEO_UPLOAD && resultCode == Activity.RESULT_OK && data!=null && data.getData().getPath()!=null) {

            long fileSizeInB = sizeOf(data.getData());

            long fileSize = fileSizeInB / 1024;
            long fileSizeInMB = fileSize / 1024;

            if(fileSizeInMB <20) {

                String path = getPath(data.getData());
                if (path != null && !path.isEmpty()) {

                    // Only paths containing .mp4 go on; the thumbnail is then made from the video
                    // file itself.
                    if (path.contains(".mp4")) {

                        callWebserviceVideoUpload(path);
                    } else {
                        if(  isVisible())
                        if(activity != null) {
                            Toast.makeText(activity, "Supported Video Format Is Only .mp4", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }else{
                if(  isVisible())
                if(activity != null) {
                    Toast.makeText(activity, "Video Size Should Be Less Than 25MB", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /** The size of a picked file; a content Uri names no file, so its provider tells the size. */
    private long sizeOf(Uri uri) {
        // For a non-content Uri the length is read from disk, which is 0 when the file does not
        // exist; for content the SIZE column of the first row is read.
        if (!"content".equals(uri.getScheme()))
            return new File(uri.getPath()).length();
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)) : 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /** Copies the content of the Uri to a cache file of the given name and returns its path. */
    private String copyToFile(Uri uri, String name) {
        // The cache file is named after the display name, so a later pick with the same name
        // reuses and overwrites it.
        File copy = new File(getActivity().getCacheDir(), name);
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 8192 bytes is written as it is read.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copy.getPath();
    }

    /**
     * managedQuery leaves closing the cursor to the activity; the DATA column of the first row is
     * returned as the video path, or null when no cursor comes back.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Video.Media.DATA };
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        if (cursor != null) {

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    /**
     * Looks up the thumbnail written by createProfileImageFile without creating anything,
     * returning null when the folder or the file is missing.
     */
    private File getProfileImageFile() throws IOException {
        // The files-dir path, package name and thumbnail are joined with no separator, so this is
        // a sibling of the files directory; createProfileImageFile builds the same string, and the
        // two must stay identical.
        File dir = new File(activity.getFilesDir() + activity.getPackageName() + "thumbnail");
        if (!dir.exists()) {
            return null;
        }

        File f = new File(dir, "thumbnail.png");
        if (!f.exists()) {
            return null;
        }

        return f;
    }

    public void attachImage() {
        // ACTION_PICK on the external images collection returns a content Uri, which
        // onActivityResult handles under IMAGE_UPLOAD.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(pickPhoto, IMAGE_UPLOAD);

    }

    public void attachVideo() {

        // The result comes back under VIDEO_UPLOAD, where getPath resolves the file path from the
        // MediaStore.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, VIDEO_UPLOAD);


    }

    public void callWebserviceDocumentUpload(String uri) {
        // Type code 1 marks a document; the code is sent as fileType and also decides that no
        // thumbnail part is added.
        uploadDocumentNameDialog(uri,"1");
    }

    public void callWebserviceImageUpload(String uri) {
        // Type code 2 marks an image, whose thumbnail.png was written by onSelectFromGalleryResult
        // just before.
        uploadDocumentNameDialog(uri,"2");
    }

    /**
     * Decodes the picked image, passes it through a BitmapTransform built with 300 and 300, and
     * saves it as PNG over thumbnail.png. Any failure is only logged, so the caller still opens
     * the upload dialog with whatever thumbnail file exists.
     */
    private void onSelectFromGalleryResult(Uri path) {
        if (path == null)
            return;

        Bitmap bit = null;

        try {
            bit = BitmapTransform.decodeUri(activity, path);
            BitmapTransform avatarTransform = new BitmapTransform(300, 300);
            bit = avatarTransform.transform(bit);
            FileOutputStream out = null;
            final File imageFile = createProfileImageFile();
            try {
                out = new FileOutputStream(imageFile);
                // The quality value is ignored for PNG, which is lossless.
                bit.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a MINI_KIND frame thumbnail from the video file, stores it as thumbnail.png, then
     * opens the filename dialog with type code 3.
     */
    public void callWebserviceVideoUpload(String path) {
    try {

    Bitmap bit = null;
    // createVideoThumbnail returns null when no frame can be read; compress then throws, the inner
    // catch logs it, and the dialog still opens below.
    bit = createThumbnailForVideo(path, MediaStore.Video.Thumbnails.MINI_KIND);

    FileOutputStream out = null;
    final File imageFile = createProfileImageFile();
    try {
    out = new FileOutputStream(imageFile);
    bit.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (Exception e) {
    e.printStackTrace();
    } finally {
    try {
    if (out != null) {
    out.close();
    }
    } catch (IOException e) {
    e.printStackTrace();
    }
    }

    uploadDocumentNameDialog(path,"3");  // video uploading

    } catch (Exception e) {
    }
    }

    /**
     * Creates the folder and an empty thumbnail.png when they are missing and returns the file for
     * the caller to overwrite; one mkdir is enough because the parent is the app's data directory
     * that holds the files directory.
     */
    private File createProfileImageFile() throws IOException {
        File dir = new File(activity.getFilesDir() + activity.getPackageName() + "thumbnail");
        if (!dir.exists()) {
            dir.mkdir();
        }

        File f = new File(dir, "thumbnail.png");
        if (!f.exists()) {
            f.createNewFile();
        }

        return f;
    }

    /**
     * Wraps ThumbnailUtils; kind selects the thumbnail size, and null comes back when no frame can
     * be read.
     */
    public Bitmap createThumbnailForVideo(String filePath, int kind) {
    return ThumbnailUtils.createVideoThumbnail(filePath, kind);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The same request code is used by Utility.checkPermissions and by the re-request below.
        // Other results are ignored.
        if (requestCode == Utility.MY_PERMISSIONS_REQUEST) {


            // Both entries start at 0, the value of PERMISSION_GRANTED, so a permission missing
            // from the result arrays counts as granted.
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(Manifest.permission.CAMERA, 0);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
            // Fill with results
            if (grantResults.length > 0) {
                // permissions and grantResults are parallel arrays, so the same index pairs each
                // name with its result.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // With both granted nothing opens automatically; the toast asks the user to press
                // the attach button again.
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    Log.d("TAG", "camera and write permission required");
                    if(  isVisible())
                    if(activity != null) {
                        Toast.makeText(activity, "Please click again on button to proceed to attachment", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Log.d("TAG", "Some permissions are not granted ask again ");
                    //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showDialogOK("Camera and Storage Permission required for this app for the purpose of scanning the image and storing it", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // showDialogOK routes both buttons to one listener, so only OK
                                // re-requests the permissions.
                                if (which == DialogInterface.BUTTON_POSITIVE) {

                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            Utility.MY_PERMISSIONS_REQUEST
                                    );
                                }
                            }


                        });
                    } else {
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        // go to Settings and grant the permission
                        if(  isVisible())
                        if(activity != null) {
                            Toast.makeText(activity, "Go to settings and enable permissions To Use Camera And Other Functionality", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }

        }
    }

    /**
     * Either button also dismisses the dialog, as AlertDialog does by default, after the listener
     * runs.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Asks for a display name for the upload; Done starts UploadDocument with the path, the type
     * code and the typed text, while Cancel drops the pick. An empty name is later replaced by
     * file in uploadDocumentService.
     */
    private void uploadDocumentNameDialog(final String uri,final String type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Set Filename");


        final EditText et= new CustomEditTextThin(getActivity());
        alert.setView(et);

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });

        alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                    // Runs on the main thread and only starts the task; the network work happens
                    // in the task's doInBackground.
                    new UploadDocument().execute(uri, type, et.getText().toString());


            }
        });

        alert.show();

    }

    /**
     * Uploads pass false, so the back button cannot close the dialog; it stays until
     * cancelProgressDialog runs in onPostExecute.
     */
    protected void showProgressDialog(String title, Boolean cancelable) {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(String.valueOf(title));
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    /**
     * Dismisses only a showing dialog, ignores any exception from a window that is already gone,
     * and always clears the field so the next upload builds a fresh dialog.
     */
    protected void cancelProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            mProgressDialog = null;
        }
    }

    /**
     * The string parameters are, in order, the file path, the type code and the chosen name;
     * onPostExecute runs once uploadDocumentService returns, whether or not the server accepted
     * the file.
     */
    public class UploadDocument extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog("Uploading...", false);
            super.onPreExecute();
            Log.i("UploadDocument Async", "onPreExecute: going to upload document");
        }

        @Override
        protected void onPostExecute(Void result) {
            cancelProgressDialog();
            super.onPostExecute(result);
            Log.i("UploadDocument Async", "onPostExecute: Uploading document done");
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.i("UploadDocument Async", "doInBackground: starting to upload in background");
            uploadDocumentService(params[0], params[1], params[2]);

            return null;
        }
    }

    /**
     * Runs on the task's worker thread. It builds a multipart POST with an accesstoken header and
     * the parts userID, media, an optional thumbnail, cardID and fileType, then sends it. On
     * status 200 it reads the first mediaData object of the JSON reply into the shared list and
     * posts the grid update to the UI thread.
     */
    public void uploadDocumentService(String uri,String fileType,String fileName) {

        HttpClient httpClient = new DefaultHttpClient();
        // The endpoint is the base address given by ConstantMethods.host with uploadMedia
        // appended.
        String CurrentURL = ConstantMethods.host("https://www.mediahost.example/Servicev3/").concat("uploadMedia");
        HttpPost httpPost = new HttpPost(CurrentURL);

        try {

            // The progress callback does nothing, so the only feedback during the upload is the
            // Uploading dialog.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {

                        }
                    });

            if (NetworkInfo.isNetworkAvailable(activity)) {
                // All three stored values and the type code must be non-empty; otherwise nothing
                // is sent, the method returns quietly, and onPostExecute simply closes the dialog.
                if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() &&
                        preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("cardID")
                        != null && !preferenceManager.getPreferenceValues("cardID").isEmpty() && fileType != null && !fileType.isEmpty()) {

                    httpPost.addHeader("accesstoken",
                            (preferenceManager.getPreferenceValues("accesstoken")));

                    Log.e("userId", preferenceManager.getPreferenceValues("userID"));
                    Log.e("cardId", preferenceManager.getPreferenceValues("cardID"));

                    httpPost.setEntity(entity);
                    entity.addPart("userID",new StringBody(preferenceManager.getPreferenceValues("userID")));
                    if (uri != null) {

                        File sourceFile = new File(uri);



                        // The extension is the text after the last dot: report.final.pdf splits
                        // into report, final and pdf, giving pdf, while a name with no dot yields
                        // the whole name as the extension.
                        final String[] nameArr = sourceFile.getName().split("\\.");
                        String ext = nameArr[(nameArr.length-1)];
                        if(fileName.isEmpty()){
                            fileName ="file";
                        }
                        // The part's file name is the chosen name plus the source extension, so
                        // Resume with cv.pdf is sent as Resume.pdf, and an empty name becomes
                        // file.pdf.
                        entity.addPart("media", new FileBody(sourceFile, ContentType.MULTIPART_FORM_DATA,fileName+"."+ext));


                    }
                    // Documents carry no thumbnail, while images and videos send thumbnail.png
                    // when it exists, which is the file written just before the dialog opened.
                    if(!fileType.equals("1")){
                        if(getProfileImageFile()!=null)
                        entity.addPart("thumbnail", new FileBody(getProfileImageFile()));
                    }
                    entity.addPart("cardID",new StringBody(preferenceManager.getPreferenceValues("cardID")));
                    entity.addPart("fileType",new StringBody(fileType));

                    totalSize = entity.getContentLength();
                    // The entity is the same object set earlier, so every part added in between is
                    // part of the request.
                    httpPost.setEntity(entity);


                    HttpResponse jsonResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = jsonResponse.getEntity();


                    int statusCode = jsonResponse.getStatusLine().getStatusCode();

                    // Replies with any other status code are dropped without a message to the
                    // user.
                    if (statusCode == 200) {

                        String result = EntityUtils.toString(httpEntity);
                        JSONObject jResponse;

                        try {
                            jResponse = new JSONObject(result);

                            final String message = jResponse.getString("message");
                            final String status = jResponse.getString("status");

                            MediaData mediaData;
                            JSONArray jArray = jResponse.getJSONArray("mediaData");
                            // Only the first element of mediaData is read; an empty array throws
                            // JSONException, which the catch below logs.
                            JSONObject jsonObject = jArray.getJSONObject(0);

                                // getString throws JSONException for a missing key, so a missing
                                // fileLink ends in the catch; an empty one skips adding the item.
                                if(jsonObject.getString("fileLink")!=null && !jsonObject.getString("fileLink").isEmpty()){
                                    mediaData = new MediaData(null);
                                    mediaData.setCreated(jsonObject.getString("created"));
                                    mediaData.setCardID(jsonObject.getString("cardID"));
                                    mediaData.setFileID(jsonObject.getString("fileID"));
                                    mediaData.setFileName(jsonObject.getString("fileName"));
                                    mediaData.setFileType(jsonObject.getString("fileType"));
                                    mediaData.setIsActive(jsonObject.getString("isActive"));
                                    mediaData.setUpdated(jsonObject.getString("updated"));
                                    mediaData.setUserID(jsonObject.getString("userID"));
                                    mediaData.setFileLink(jsonObject.getString("fileLink"));
                                    mediaData.setThumbnail(jsonObject.getString("thumbnail"));
                                    // The item is appended on the worker thread, and the adapter
                                    // is notified through runOnUiThread.
                                    mediaDataList.add(mediaData);
                                if(mediaDataList.size()>0 && (mediaAdapter !=null)) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mediaAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }


                                }

                            // The thread exists only to reach activity.runOnUiThread; the null
                            // check covers a fragment detached while the request was running.
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    if(activity!=null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The grid has no adapter yet when the server list
                                                // was empty, because getMediaFiles attaches one only
                                                // for a non-empty list. So with one item (the first
                                                // upload to an empty card) the adapter made in
                                                // onCreateView is attached, and with more items it
                                                // is only notified.
                                                if (mediaDataList.size() <= 1) {
                                                    recyclerView.setAdapter(mediaAdapter);
                                                }
                                                if (mediaDataList.size() > 1) {
                                                    mediaAdapter.notifyDataSetChanged();
                                                }

                                                if (status.equals("1")) { // Success

                                                }
                                            }
                                        });

                                    }
                                }
                            };
                            thread.start();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                }
            } else {
                SnackBarUse.showLoginSnackBar(activity,  activity.findViewById(android.R.id.content));
            }


        } catch (IOException e) {
            e.toString();
        }
    }

    /**
     * Called from GetMediaFiles on a worker thread, but enqueue returns at once and Retrofit
     * delivers onResponse on the main thread. The loading dialog therefore closes before the list
     * arrives.
     */
    public void getMediaFiles(){
         try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty() && preferenceManager.getPreferenceValues("cardID")
                        != null && !preferenceManager.getPreferenceValues("cardID").isEmpty()){

                    ApiClientMain.getApiClient().getMediaFiles(
                            preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"),
                            preferenceManager.getPreferenceValues("cardID")).enqueue(new Callback<MediaResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<MediaResponse> call, @NonNull Response<MediaResponse> response) {
                            MediaResponse mediaResponse;

                            // Success requires the body's status to equal the Integer 1; any other
                            // reply leaves the list as it is.
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                mediaResponse = response.body();
                                if (mediaResponse != null) {
                                    if (mediaResponse.getMediaData()!= null && mediaResponse.getMediaData().size() != 0) {
                                        // The static list is replaced by the server's list and a
                                        // new adapter is built over that object; an empty result
                                        // leaves the grid without an adapter until the first
                                        // upload attaches one.
                                        mediaDataList = mediaResponse.getMediaData();
                                        mediaAdapter = new MediaAdapter(mediaDataList,activity,MediaFragment.this);
                                        recyclerView.setAdapter(mediaAdapter);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MediaResponse> call, Throwable e) {

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(activity,  activity.findViewById(android.R.id.content));
            }
        }
        catch (Exception e){
            e.printStackTrace();

        }
    }


    /**
     * The loading dialog is shown in onPreExecute on the main thread and dismissed in
     * onPostExecute, right after getMediaFiles has queued the call.
     */
    public class GetMediaFiles extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Start Progress Dialog (Message)
            mProgressDialog1 = new ProgressDialog(activity);
            mProgressDialog1.setMessage("Loading...");
            mProgressDialog1.setIndeterminate(false);
            mProgressDialog1.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mProgressDialog1.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getMediaFiles();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Resume", "Resume");
    }

    /**
     * Looks up the item at the given position and starts the delete with its fileID; the position
     * travels along so the callback can remove the same index.
     */
    public void deleteFolder(int position) {

        MediaData mediaData = mediaDataList.get(position);
        // The task takes string parameters, so the index is concatenated into a string; position 3
        // arrives as 3 and is parsed back in the callback.
        new DeleteAttachment().execute(""+position,mediaData.getFileID());
    }

    /**
     * Only moves the enqueue call off the main thread; its pre and post steps do nothing beyond
     * the base class.
     */
    public class DeleteAttachment extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(String... params) {
            deleteAttachment(params[0],params[1]);
            return null;
        }
    }

    /**
     * Sends deleteMedia with the token, the user id and the file id; unlike the list and upload
     * calls, it does not require cardID.
     */
    public void deleteAttachment(final String pos,String fileId){
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() &&
                        preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                        && fileId != null && !fileId.isEmpty()){

                    ApiClientMain.getApiClient().deleteMedia(
                            preferenceManager.getPreferenceValues("accesstoken"),
                            preferenceManager.getPreferenceValues("userID"),
                            fileId).enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<NormalResponse> call, @NonNull Response<NormalResponse> response) {
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                // The stored index is parsed back; notifyItemRemoved animates the
                                // removal, and notifyDataSetChanged then rebinds every row so the
                                // remaining positions match the list.
                                mediaDataList.remove(Integer.parseInt(pos));
                                mediaAdapter.notifyItemRemoved(Integer.parseInt(pos));
                                mediaAdapter.notifyDataSetChanged();
                              }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable e) {
                            // Only a network failure shows this toast; a reply whose status is not
                            // 1 changes nothing and shows no message.
                            if(isVisible())
                                if(activity!=null) {
                                    Toast.makeText(activity, "Folder Deletion Failed", Toast.LENGTH_LONG).show();
                                }
                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(activity,  activity.findViewById(android.R.id.content));
            }
        }
        catch (Exception e){
            e.printStackTrace();

        }
    }


    /**
     * Uses the attached activity's resolver to read the DATA column of the first row; MIME_TYPE is
     * requested as well, but only DATA is returned.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA,MediaStore.Images.Media.MIME_TYPE };
            cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Falls back to the Uri's own path when the query gives no cursor; otherwise it reads the DATA
     * column of the first row and closes the cursor before returning.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        Cursor cursor = activity.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }


}
