/*
 * Turns a photographed business card into a CardData record and asks the user to confirm the email
 * address before handing everything to ConfirmUserActivity. onCreate reads the image path and
 * wallet extras and writes a scaled, EXIF-rotated PNG copy of the photo. It then decodes the file
 * from WalletFragment.getOutPutMediaFile() into imageBitmap and, for an automatic scan, starts
 * ScanCard, whose Firebase detector passes each recognised line to the recognize* methods. Those
 * methods share userDetails, usernmae, companyname and the found flags, and their setters
 * overwrite, so a later line can replace a value an earlier line set. On confirm, onClick checks
 * the typed address, fills a missing website, company or person name from it, and starts
 * ConfirmUserActivity.
 */
package com.ct.linkcardapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.constant.ApplicationData;
import com.ct.linkcardapp.fragment.WalletFragment;
import com.ct.linkcardapp.widget.BitmapTransform;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener itself so the confirm button and the back arrow share one onClick,
 * which dispatches on the view id.
 */
public class CardEmailScan extends BaseActivity implements View.OnClickListener {

    final String TAG = this.getClass().getName();
    /**
     * Decoded in onCreate and handed to the text detector; it stays null when writing or decoding
     * fails, and ScanCard then skips detection and shows the manual prompt at once.
     */
    private Bitmap imageBitmap;
    private ImageView imageView;
    private RelativeLayout relativeLayout;
    private TextView headerTextview;
    private EditText emailIdText;
    private Button confirmButton;
    String walletName;
    /**
     * Path from the "imagePath" extra; createFileFromBitmap decodes the photo from this field
     * rather than from its own parameter.
     */
    private String imagePath;
    String walletID;
    private String cardType;
    private TextView ctNext;
    /**
     * Local part of an email found in the OCR text: upper-cased when textRecognizeAlgo sets it,
     * kept as read when findCompanyName sets it; recognizeUsername and textAnalysis search lines
     * for it.
     */
    private String usernmae = "";
    /**
     * Upper-cased domain label before the first dot, taken from the first OCR block containing "@"
     * in textRecognizeAlgo; recognizeCompanyName and textAnalysis look for it in other lines.
     */
    private String companyname = "";
    private ImageView imageshow;
    /**
     * Screen size in pixels from setupScreenSize; the width is the bound the card image is scaled
     * to.
     */
    private int height;
    private int width;
    private ImageView ivBack;
    private TextView tabFolderName;
    /**
     * Created in ScanCard.onPreExecute and dismissed in showScanResult, or in textRecognizeAlgo's
     * error handler.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set to false at the start of each textRecognizeAlgo pass; companyFind and userFind let the
     * first rule of recognizeCompanyName and recognizeUsername fire once per pass.
     */
    private Boolean emailFind;
    private Boolean webfind;
    private Boolean companyFind;
    private Boolean userFind;
    private Boolean positionFind;
    private Boolean mobileFind;
    /**
     * Initialised to false because recognizeTelephone unboxes it and the ML Vision path calls that
     * method without textRecognizeAlgo's reset; once true, later lines leave the landline alone.
     */
    private Boolean telephoneFind = false;
    /**
     * One CardData accumulated across every recognised line and passed whole to
     * ConfirmUserActivity; its setters overwrite, so for most fields the last matching line wins.
     */
    private CardData userDetails = new CardData();
    private Stack listOutDetail = new Stack();
    String strCompanyName;
    //for roles
    private String roles[] = {"CEO", "CFO", "CO-FOUNDER", "DIRECTOR", "MANAGER", "DIRECTOR","ANALYST", "ASSOCIATE", "CONSULTANT", "TECHNICAL", "TRAINEE", "FOUNDER", "OWNER", "ADVOCATE","AVP", "BUSINESS DEVELOPMENT", };
    /**
     * Searched in array order by recognizePosition against upper-cased text, so the first keyword
     * contained in the line decides, e.g. "CO-FOUNDER" is checked before "FOUNDER".
     */
    private List<String> roleList = Arrays.asList(roles);

    //for email ID
    private String emailID[] = {"gmail", "yahoo", "hotmail", "msn",};
    /**
     * Bare domain labels of free-mail providers; onClick compares the part of the domain before
     * its first dot against them.
     */
    private List<String> emailIDList = Arrays.asList(emailID);

    //for storing textblock list
    private List<String> textBlockList = new ArrayList<>();
    /**
     * Copy of imagePath, forwarded as the "scannedCard" extra only when non-empty.
     */
    private String scannedCard = "";
    private String logoFilename;
    private boolean manualCard;

    /**
     * Full text of each ML Vision block in detection order. A block is added before its own lines
     * are recognised, so those lines can already match it in matchUserName and
     * getPerfectCompanyName.
     */
    ArrayList<String> fetchedArray = new ArrayList<String>();
    /**
     * Lower-cased ML Vision lines that hold both a dot and a space; getPerfectCompanyName falls
     * back to the first of them.
     */
    private ArrayList<String> alternateUserStr = new ArrayList<>();


    /**
     * Binds the views and hides the header, email field and button. From the extras it then
     * chooses between manual email entry and an automatic scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_email_scan2);
        relativeLayout = (RelativeLayout) findViewById(R.id.activity_card_email_scan);
        headerTextview = (TextView) findViewById(R.id.headerText);
        emailIdText = (EditText) findViewById(R.id.emailEdittext);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        imageshow = (ImageView) findViewById(R.id.imageShow);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        confirmButton.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        headerTextview.setVisibility(View.GONE);
        emailIdText.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        // Same view id as imageshow; this reference shows the bitmap, the other hides the view for
        // manual cards.
        imageView = (ImageView) findViewById(R.id.imageShow);
        // Read before createFileFromBitmap, which scales the photo to the screen width.
        setupScreenSize();

        // With no extras nothing is set up.
        if (getIntent().getExtras() != null) {

            // Keys read here are "imagePath", "walletName", "walletId", and below "cardtype" and
            // "manualCard".
            Bundle bundle = getIntent().getExtras();
            imagePath = bundle.getString("imagePath");
            walletName = bundle.getString("walletName");
            walletID = bundle.getString("walletId");

            if (!TextUtils.isEmpty(imagePath)) {

                // Any exception while writing or decoding is printed, and imageBitmap then keeps
                // its previous value, null on first creation.
                try {
                    scannedCard = imagePath;
                    userDetails.setScannedImage(scannedCard);
                    Log.i("walletID", walletID + "");
                    createFileFromBitmap(imagePath);
                    // Decodes the file returned by WalletFragment.getOutPutMediaFile(), not the
                    // PNG that createFileFromBitmap writes to the app files directory.
                    File file = WalletFragment.getOutPutMediaFile();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when decoding failed, so the ImageView then gets an empty drawable.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), imageBitmap);
                //Assign it to ImageView
                imageView.setImageDrawable(bitmapDrawable);
            }

            // The "cardtype" extra must be present whenever any extras are given, because
            // getString returns null for a missing key and equalsIgnoreCase is called on the
            // result. Card type "1" always goes to manual entry; manualCard only records whether
            // the extra was "1".
            if (bundle.getString("cardtype").equalsIgnoreCase("1")) {
                cardType = "1";
                manualCard = "1".equals(bundle.getString("manualCard"));
                imageshow.setVisibility(View.GONE);
                emailIdText.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                // Any other card type is scanned automatically unless "manualCard" is "1", which
                // shows the email field straight away.
                cardType = "0";
                if (bundle.getString("manualCard") != null && bundle.getString("manualCard").equals("1")) {
                    manualCard = true;
                    imageshow.setVisibility(View.GONE);
                    emailIdText.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);

                } else {

                    // Starts the scan from the UI thread. onResume, which runs right after
                    // onCreate, shows the email field and button regardless, and showScanResult
                    // later sets the header and any email found.
                    new ScanCard().execute();

                }
            }

        }
    }


    /**
     * Returns true when Build.DEVICE, lower-cased, is listed in
     * ApplicationData.deviceWithDisabledTextCheck; a null or empty device name never disables.
     * textRecognizeAlgo returns early on true.
     */
    private boolean shouldDisableTextCheck() {

        String deviceName = Build.DEVICE;

        Log.d(TAG, "shouldDisableTextCheck: device name: " + deviceName);

        if (deviceName == null || deviceName.isEmpty())
            return false;

        String deviceNameLower = deviceName.toLowerCase();

        return ApplicationData.deviceWithDisabledTextCheck.contains(deviceNameLower);
    }


    /**
     * Stores the default display's pixel size in height and width.
     */
    public void setupScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
    }

    /**
     * Decodes the photo, scales it, rotates it by its EXIF orientation and writes it as a PNG to a
     * fixed file, so each scan overwrites the previous one. The parameter is used only for the
     * EXIF lookup, while decoding reads the field; onCreate passes the same value. Every exception
     * is printed and swallowed.
     */
    public void createFileFromBitmap(String imagePath) {
        try {
            // Scales to the screen width and at most 1000 px.
            Bitmap thumbnail = BitmapTransform.decodeUri(CardEmailScan.this, Uri.fromFile(new File(this.imagePath)), width, 1000);
            Bitmap bitmap = new BitmapTransform(width, 1000).transform(thumbnail);
            // rotatingImage returns null when the EXIF data cannot be read, and the next lines
            // then fall back to an unrotated transform of the thumbnail.
            Bitmap finalBitmap = rotatingImage(bitmap, Uri.parse(imagePath));
            if (finalBitmap == null) {
                finalBitmap = new BitmapTransform(width, 1000).transform(thumbnail);
            }
            // Creates the directory and file if needed; compressing then overwrites the contents.
            File destination = createProfileImageFile();

            FileOutputStream fo = null;

            // The stream is closed in finally, so it is released even when compress throws.
            try {
                fo = new FileOutputStream(destination);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // Reads the path back through getProfileImageFile, which finds the file
            // createProfileImageFile has just made.
            logoFilename = getProfileImageFile().getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The directory path is getFilesDir() with the package name appended with no separator;
     * getProfileImageFile builds it the same way, so the two must change together.
     */
    private File createProfileImageFile() throws IOException {
        File file = new File(getFilesDir() + getPackageName());
        if (!file.exists()) {
            file.mkdir();
        }
        // A single fixed file name, so each call returns the same file.
        File imageFile = new File(file, "scanned" + ".png");
        if (!imageFile.exists()) {
            imageFile.createNewFile();
        }
        return imageFile;
    }

    /**
     * Reads the EXIF orientation tag from the URI's path and rotates by 90, 180 or 270 degrees for
     * values 6, 3 and 8. Any other value, including the default 0 for a missing tag, gives an
     * unrotated filtered copy. Returns null only when ExifInterface throws IOException.
     */
    public Bitmap rotatingImage(Bitmap bitmap, Uri uri) {
        Bitmap rotatedBitmap = null;
        try {
            ExifInterface exifInterface = new ExifInterface(uri.getPath());
            int orientation =
                    exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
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
            // With a 90 or 270 degree matrix the result's width and height swap, e.g. a 1000 by
            // 600 bitmap becomes 600 by 1000.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return rotatedBitmap;
    }

    /**
     * Builds the same path as createProfileImageFile but creates nothing, returning null when the
     * directory or the file is missing.
     */
    private File getProfileImageFile() throws IOException {
        File file = new File(getFilesDir() + getPackageName());
        if (!file.exists()) {
            return null;
        }
        File imageFile = new File(file, "scanned" + ".png");
        if (!imageFile.exists()) {
            return null;
        }
        return imageFile;
    }

    /**
     * Google Mobile Vision path. It skips listed devices and low storage, then detects text blocks
     * in imageBitmap and runs recognizeSteps on each line. It takes the username and company from
     * the first block containing "@" and finishes with textAnalysis over the text of all blocks.
     * An exception stops the pass and dismisses the progress dialog.
     */
    public void textRecognizeAlgo() {
        Log.e(TAG, "textRecognizeAlgo: entered");
        try {

            if (shouldDisableTextCheck()) {
                return;
            }

            // ACTION_DEVICE_STORAGE_LOW is a sticky broadcast; registering a null receiver just
            // returns the last sticky intent, which is non-null while storage is low.
            boolean hasLowStorage = registerReceiver(null, new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w("Detector", getString(R.string.low_storage_error));
                return;
            }

            // A recognizer that cannot be built ends the method quietly, leaving userDetails as it
            // is.
            TextRecognizer textRecognizer = null;
            try {
                textRecognizer = new TextRecognizer.Builder(CardEmailScan.this).build();
            } catch (Exception e) {
                e.printStackTrace();
                return;

            }
            if (textRecognizer == null) {
                return;
            } else {
                if (textRecognizer != null) {
                    textRecognizer.isOperational();
                }
            }

            // detect runs synchronously on the calling thread and returns blocks keyed by id.
            SparseArray<TextBlock> detectedText = textRecognizer.detect(new Frame.Builder().setBitmap(imageBitmap).build());


            // Reset for each pass so the once-only rules in recognizeCompanyName,
            // recognizeUsername and recognizeTelephone can fire again.
            emailFind = false;
            webfind = false;
            companyFind = false;
            userFind = false;
            positionFind = false;
            mobileFind = false;
            telephoneFind = false;
            // Makes only the first block containing "@" set usernmae and companyname.
            Boolean useNameFind = true;
            String spaceRemoveStr = "";

            // SparseArray keys are block ids rather than positions, so blocks are visited by index
            // and looked up through keyAt.
            for (int i = 0; i < detectedText.size(); ++i) {
                TextBlock item = detectedText.get(detectedText.keyAt(i));

                //get the line break decetced by OCR
                if (item.getValue().toString().contains("\n")) {
                    String lineBreak = item.getValue().toString();
                    String[] lines = lineBreak.split("\n");
                    for (int j = 0; j < lines.length; j++) {
                        //step by step algorithms applied on textblocks obtained from OCR
                        recognizeSteps(lines[j]);
                    }
                } else {
                    //step by step algorithms applied on textblocks obtained from OCR
                    recognizeSteps(item.getValue().toString());

                }
                if (useNameFind && item.getValue().toString().contains("@")) {
                    String obtainedText = item.getValue().toString();
                    usernmae = obtainedText.split("@")[0];
                    usernmae = usernmae.toUpperCase();
                    companyname = obtainedText.split("@")[1];
                    companyname = companyname.toUpperCase();
                    if (companyname.contains(".")) {
                        companyname = companyname.substring(0, companyname.indexOf("."));
                    }
                    useNameFind = false;

                }
                // Joins every block with newlines so textAnalysis can revisit all lines after
                // usernmae and companyname are known.
                spaceRemoveStr = spaceRemoveStr + item.getValue() + "\n";
                Log.i("read_value", item.getValue());
            }//loop ends here
            textAnalysis(spaceRemoveStr);

        } catch (Exception e) {
            e.printStackTrace();
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    public void recognizeSteps(String recognizedText) {

        recognizeEmail(recognizedText);
        recognizeWebsite(recognizedText);
        recognizePosition(recognizedText);
        recognizeCompanyName(recognizedText);
        recognizeUsername(recognizedText);
        recognizeMobile(recognizedText);
        recognizeTelephone(recognizedText);


    }

    public void textAnalysis(String fetchedString) {
        String[] readText = fetchedString.split("\n");
        try {

            for (int index = 0; index < readText.length; index++) {
                //manage company name
                if (userDetails.getCompanyName() == null || (userDetails.getCompanyName().isEmpty() && companyname != null &&!companyname.isEmpty())) {
                    if (readText[index] != null) {
                        if (readText[index].contains(companyname)) {
                            userDetails.setCompanyName(companyname);
                        }
                    }
                }
                //manage person name
                if (userDetails.getPersonName() == null || (userDetails.getPersonName().isEmpty() && usernmae != null && !usernmae.isEmpty())) {
                    if (readText[index].contains(usernmae)) {
                        userDetails.setPersonName(usernmae);
                    }
                }
                if ((userDetails.getWebsite() != null && !userDetails.getWebsite().isEmpty())) {
                    String[] websitePart = userDetails.getWebsite().split("\\.");
                    userDetails.setCompanyName(websitePart[1]);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirm needs an "@" that is not the last character, and a dot in the part after it. It
     * fills a missing website, company or person name from the address, starts ConfirmUserActivity
     * and finishes. Each failing check puts the same error on the email field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                try {
                    if (emailIdText != null && !emailIdText.getText().toString().isEmpty()) {
                        if (emailIdText.getText().toString().contains("@") && emailIdText.getText().toString().indexOf("@") != emailIdText.getText().toString().length() - 1) {
                            String[] fetchedEmail = emailIdText.getText().toString().split("@");
                            if (fetchedEmail[1].contains(".") && fetchedEmail[1].indexOf("\\.") != fetchedEmail[1].length()) {
                                // The website and company are derived from the domain only when
                                // none is known yet, and not for the free-mail domains listed in
                                // emailIDList ("gmail" for "gmail.com").
                                String domainName = fetchedEmail[1].substring(0, fetchedEmail[1].indexOf("."));
                                if ((userDetails.getWebsite() == null || userDetails.getWebsite().isEmpty()) && !emailIDList.contains(domainName)) {
                                    userDetails.setWebsite("http://www." + fetchedEmail[1]);
                                }
                                if ((userDetails.getCompanyName() == null || userDetails.getCompanyName().isEmpty()) && !emailIDList.contains(domainName)) {
                                    userDetails.setCompanyName(domainName);
                                }
                                if (userDetails.getPersonName() == null || userDetails.getPersonName().isEmpty()) {
                                    String[] fetchedName = emailIdText.getText().toString().split("@");
                                    // generic mailbox addresses carry no person name
                                    if (fetchedEmail[0].contains("info") || fetchedEmail[0].contains("contact")) {
                                    } else {
                                        // The local part is used unchanged, e.g. "jane.doe" keeps
                                        // its dot.
                                        userDetails.setPersonName(fetchedName[0]);
                                    }
                                }
                                // The typed address replaces any email recognised from the card.
                                userDetails.setEmailID(emailIdText.getText().toString());
                                userDetails.setCardType(cardType);
                                Intent intent = new Intent(CardEmailScan.this, ConfirmUserActivity.class);
                                intent.putExtra("UserDetails", userDetails);
                                intent.putExtra("cardtype", cardType);
                                intent.putExtra("manualCard", manualCard);

                                if (!TextUtils.isEmpty(scannedCard)) {
                                    intent.putExtra("scannedCard", scannedCard);
                                }
                                if (!TextUtils.isEmpty(walletID)) {
                                    intent.putExtra("walletId", walletID);
                                }
                                if (!TextUtils.isEmpty(walletName)) {
                                    intent.putExtra("walletName", walletName);
                                }
                                startActivity(intent);
                                // Finishing here means going back from ConfirmUserActivity does
                                // not return to this screen.
                                finish();
                            } else {
                                emailIdText.setError("Please enter the correct email id");
                            }
                        } else {
                            emailIdText.setError("Please enter the correct email id");
                        }

                    } else {
                        emailIdText.setError("Please enter the correct email id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Submits the bitmap and returns at once. processTextRecognitionResult runs later from the
     * success listener, then showScanResult. A failure is printed and the fields stay unset.
     */
    public void textRecognizeAlgoWithMlVision(Bitmap bitmapCapture) {

        // [START get_detector]
        FirebaseVisionTextDetector detector = FirebaseVision.getInstance()
                .getVisionTextDetector();
        // [END get_detector]

        // [START run_detector]
        FirebaseVisionImage image;

            // Wraps the bitmap for the Firebase detector; this method is called from
            // ScanCard.doInBackground.
            image = FirebaseVisionImage.fromBitmap(bitmapCapture);

        // detectInImage returns a Task, and listeners added without an executor run on the main
        // thread, so showScanResult can update views there.
        detector.detectInImage(image)
                .addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
                    @Override
                    public void onSuccess(FirebaseVisionText firebaseVisionText) {
                        processTextRecognitionResult(firebaseVisionText);
                        showScanResult();
                    }
                })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Task failed with an exception
                                e.printStackTrace();
                                // A failed detection still calls showScanResult, so the dialog
                                // closes and the user is asked to enter the email.
                                showScanResult();
                            }
                        });
        // [END run_detector]
    }

    /**
     * Walks the blocks, lines and elements of the ML Vision result. Each line goes to the email,
     * website, mobile, position and telephone recognisers. Unlike recognizeSteps, the company and
     * username recognisers are not called here. An empty result returns without changing anything,
     * so showScanResult asks for manual entry.
     */
    private void processTextRecognitionResult(FirebaseVisionText texts) {
        final ArrayList wordArray = new ArrayList();
        final ArrayList lineArray = new ArrayList();

        List<FirebaseVisionText.Block> blocks = texts.getBlocks();
        if (blocks.size() == 0) {
            return;
        }
        for (int i = 0; i < blocks.size(); i++) {
            List<FirebaseVisionText.Line> lines = blocks.get(i).getLines();
            fetchedArray.add(blocks.get(i).getText());
            for (int j = 0; j < lines.size(); j++) {
                String lineText = lines.get(j).getText();

                recognizeEmail(lineText);
                recognizeWebsite(lineText);
                recognizeMobile(lineText);
                recognizePosition(lineText);
                recognizeTelephone(lineText);

                // Example: "Acme Pvt. Ltd." is stored as "acme pvt. ltd.".
                if (lineText.contains(".")&&lineText.contains(" ")){
                    String convertedString = lineText.toLowerCase();
                    alternateUserStr.add(convertedString);
                }

                List<FirebaseVisionText.Element> elements = lines.get(j).getElements();
                for (int k = 0; k < elements.size(); k++) {
                    wordArray.add(elements.get(k).getText());
                }
            }
        }
    }


    /**
     * Tries several ways to pull an address out of one OCR line and writes each hit into
     * userDetails, and in some branches into emailIdText as well. The branches are not exclusive,
     * so a later one can overwrite an earlier result for the same line. A full-line regex match is
     * taken as is. Otherwise the line is cut at "mail", ":", "|", "-" or spaces, keeping the part
     * that holds "@". An exception from a split stops the method for that line and is printed.
     */
    public void recognizeEmail(String emailRecognize) {
        try {


            List recognitionList = new ArrayList();
            if (emailRecognize.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                userDetails.setEmailID(emailRecognize);
                emailIdText.setText(emailRecognize);
                // findCompanyName may set usernmae and the person name;
                // getCompanyNameFromCompanyEmail only logs.
                findCompanyName(emailRecognize);
                getCompanyNameFromCompanyEmail(emailRecognize);
            }
            if (emailRecognize.contains("mail")) {
                String extractId = emailRecognize.substring(emailRecognize.indexOf("mail"));
                if (extractId.contains(":")) {
                    String[] seperatedId = extractId.split("\\:");
                    String mailReader = "";
                    if (seperatedId[0].contains("@")) {
                        mailReader = seperatedId[0];
                    } else {
                        mailReader = seperatedId[1];
                    }
                    if (mailReader.contains("|")) {
                        String[] separatedPipe = mailReader.split("\\|");
                        if (separatedPipe[0].contains("@")) {
                            userDetails.setEmailID(separatedPipe[0]);
                            emailIdText.setText(separatedPipe[0]);
                            findCompanyName(separatedPipe[0]);
                        } else {
                            userDetails.setEmailID(separatedPipe[1]);
                            emailIdText.setText(separatedPipe[1]);
                            findCompanyName(separatedPipe[1]);
                        }
                        emailFind = true;
                    } else if (mailReader.contains("@")) {
                        userDetails.setEmailID(mailReader);
                        emailFind = true;
                    }

                }
                if (extractId.contains(":")) {
                    String[] seperatedId = extractId.split("\\:");
                    String mailReader = "";
                    if (seperatedId[0].contains("@")) {
                        mailReader = seperatedId[0];
                    } else {
                        mailReader = seperatedId[1];
                    }
                    if (mailReader.contains(" ")) {
                        String[] separatedMail = mailReader.split(" ");
                        if (separatedMail[0].contains("@")) {
                            userDetails.setEmailID(separatedMail[0]);
                        } else {
                            userDetails.setEmailID(separatedMail[1]);
                        }
                        emailFind = true;
                    } else if (mailReader.contains("@")) {
                        userDetails.setEmailID(mailReader);
                        emailFind = true;
                    }
                }
                if (extractId.contains("-")) {
                    String[] seperatedId = extractId.split("\\-");
                    String mailReader = "";
                    if (seperatedId[0].contains("@")) {
                        mailReader = seperatedId[0];
                    } else {
                        mailReader = seperatedId[1];
                    }
                    if (mailReader.contains(" | ")) {
                        String[] separatedPipe = mailReader.split(" | ");
                        if (separatedPipe[0].contains("@")) {
                            emailIdText.setText(separatedPipe[0]);
                            findCompanyName(separatedPipe[0]);
                        }
                        emailFind = true;
                    } else if (mailReader.contains("@")) {
                        emailIdText.setText(mailReader);
                        findCompanyName(mailReader);

                        emailFind = true;
                    }
                } else if (extractId.contains(" ")) {
                    String[] seperatedId = extractId.split(" ");
                    if (seperatedId[1].contains("@")) {
                        userDetails.setEmailID(seperatedId[1]);
                        emailIdText.setText(seperatedId[1]);
                        findCompanyName(seperatedId[1]);
                        emailFind = true;
                    }
                    if (seperatedId[0].contains("@")) {
                        userDetails.setEmailID(seperatedId[0]);
                        emailFind = true;
                    }
                }

            }

            // ".com" contains ".co", so the second operand alone also admits any line with ".co"
            // and no "@".
            if ((emailRecognize.contains("@") && emailRecognize.contains(".com")) || emailRecognize.contains(".co")) {
                if (emailRecognize.contains(":")) {
                    String[] seperatedId = emailRecognize.split("\\:");
                    String mailReader = "";
                    if (seperatedId[0].contains("@")) {
                        mailReader = seperatedId[0];
                    } else {
                        mailReader = seperatedId[1];
                    }
                    if (mailReader.contains("")) {
                        String[] separatedString = mailReader.split("");
                        if (separatedString[0].contains("@")) {
                            userDetails.setEmailID(mailReader);
                        } else {

                            userDetails.setEmailID(mailReader);
                        }
                        emailFind = true;

                    } else if (mailReader.contains("@")) {
                        userDetails.setEmailID(mailReader);
                        emailFind = true;
                    }

                }
                if (emailRecognize.contains(":")) {
                    String[] seperatedId = emailRecognize.split("\\:");
                    String mailReader = "";
                    if (seperatedId[0].contains("@")) {
                        mailReader = seperatedId[0];
                    } else {
                        mailReader = seperatedId[1];
                    }
                    if (mailReader.contains("|")) {
                        String[] separatedPipe = mailReader.split("\\|");
                        if (separatedPipe[0].contains("@")) {
                            userDetails.setEmailID(separatedPipe[0]);
                            emailIdText.setText(separatedPipe[0]);
                            findCompanyName(separatedPipe[0]);
                        } else {
                            userDetails.setEmailID(separatedPipe[1]);
                        }
                        emailFind = true;
                    } else if (mailReader.contains("@")) {
                        userDetails.setEmailID(mailReader);
                        emailFind = true;
                    }
                }
                if (emailRecognize.contains("|")) {
                    String[] seperatedId = emailRecognize.split("\\|");
                    String mailReader = "";
                    if (seperatedId[0].contains("@")) {
                        mailReader = seperatedId[0];
                    } else {
                        mailReader = seperatedId[1];
                    }
                    if (mailReader.contains(" ")) {
                        String[] separatedMail = mailReader.split(" ");
                        if (separatedMail[0].contains("@")) {
                            userDetails.setEmailID(separatedMail[0]);
                        } else {
                            userDetails.setEmailID(separatedMail[1]);
                        }
                        emailFind = true;
                    } else if (mailReader.contains("@")) {
                        userDetails.setEmailID(mailReader);
                        emailFind = true;
                    }
                }
                if (emailRecognize.contains("-")) {
                    String[] seperatedId = emailRecognize.split("\\-");
                    String mailReader = "";
                    if (seperatedId[0].contains("@")) {
                        mailReader = seperatedId[0];
                    } else {
                        mailReader = seperatedId[1];
                    }
                    if (mailReader.contains(" | ")) {
                        String[] separatedPipe = mailReader.split(" | ");
                        if (separatedPipe[0].contains("@")) {
                            userDetails.setEmailID(separatedPipe[0]);
                        } else {
                            userDetails.setEmailID(separatedPipe[1]);
                        }
                        emailFind = true;
                    } else if (mailReader.contains("@")) {
                        userDetails.setEmailID(mailReader);
                        emailFind = true;
                    }
                } else if (emailRecognize.contains("|")) {
                    String[] seperatedId = emailRecognize.split("\\|");
                    if (seperatedId[0].contains("@")) {
                        userDetails.setEmailID(seperatedId[0]);
                        emailIdText.setText(seperatedId[0]);
                        findCompanyName(seperatedId[0]);
                        emailFind = true;
                    }
                    if (seperatedId[0].contains("@")) {
                        userDetails.setEmailID(seperatedId[0]);
                        emailFind = true;
                    }
                }
            }
            if (emailRecognize.contains("@") && emailRecognize.contains(".")) {
                if (emailRecognize.contains(" ")) {
                    String[] seperatedSpace = emailRecognize.split("\\|");
                    if (seperatedSpace[0].contains("|")) {
                        String[] number = seperatedSpace[0].split("\\|");
                        userDetails.setEmailID(number[number.length - 1] + "@" + seperatedSpace[1]);
                        findCompanyName(emailRecognize);
                        emailFind = true;
                    } else if (seperatedSpace[0].contains("\\:")) {
                        String[] numberColon = seperatedSpace[0].split("\\:");
                        userDetails.setEmailID(numberColon[numberColon.length - 1] + "@" + seperatedSpace[1]);
                        findCompanyName(emailRecognize);
                        emailFind = true;
                    }
                }
                if (emailRecognize.contains("")) {
                    String[] seperatedAt = emailRecognize.split("@");
                    if (seperatedAt[0].contains(" ")) {
                        String[] separatedAlphabet = seperatedAt[0].split(" ");
                        userDetails.setEmailID(separatedAlphabet[separatedAlphabet.length - 1] + "@" + seperatedAt[1]);
                        emailIdText.setText(userDetails.getEmailID());
                        findCompanyName(userDetails.getEmailID());
                        emailFind = true;
                    } else if (seperatedAt[0].contains("\\:")) {
                        String[] numberColon = seperatedAt[0].split("\\:");
                        userDetails.setEmailID(numberColon[numberColon.length - 1] + "@" + seperatedAt[1]);
                        emailIdText.setText(userDetails.getEmailID());
                        findCompanyName(userDetails.getEmailID());
                        emailFind = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCompanyNameFromCompanyEmail(String extractEmail) {
        String emailId = extractEmail.substring(extractEmail.indexOf("@"));
        if(emailId.contains(".")){
            String[] separateDots = emailId.split("\\.");
            if(separateDots[0].contains("@")){
                String extractCompany  = separateDots[0].replace("@","");
                Log.e("companyName",extractCompany);
            }
        }
    }

    /**
     * Unless the local part is exactly "info", stores it in usernmae and tries to match it against
     * OCR blocks as a person name. A string with nothing after "@" throws on the second index.
     */
    public void findCompanyName(String extractedId) {
        if (extractedId.contains("@")) {
            String[] seperateCm = extractedId.split("@");
            if (emailIDList.contains(seperateCm[1])) {

            } else if (seperateCm[1].contains(".")) {

            }
            if (seperateCm[0].equals("info")) {
            } else {
                usernmae = seperateCm[0];
                matchUserName(usernmae);
            }

        }
    }

    /**
     * Turns dots into spaces and lower-cases both sides, so "john.doe" matches a block reading
     * "John Doe" and sets the person name "john doe". Only a whole-block match counts, and
     * fetchedArray is filled only on the ML Vision path, so the Mobile Vision path finds no match
     * here.
     */
    public void matchUserName(String editedUserName){
        String storeUserName = editedUserName.replace(".", " ");
        String lowercaseUsername = storeUserName.toLowerCase();
        for(String userStr : fetchedArray){
            String lowerCase = userStr.toLowerCase();
            String arrayName = lowerCase.replace(".", " ");
                if (arrayName.equals(lowercaseUsername)) {
                    userDetails.setPersonName(arrayName);
                }

        }
    }

    public void recognizeWebsite(String webSite) {
        try {
            String companyDetail = "";
            if (Patterns.WEB_URL.matcher(webSite).matches()) {
                userDetails.setWebsite(webSite);
            } else if (webSite.contains("http://")) {
                String extractWeb = webSite.substring(webSite.indexOf("/") + 1);
                // Stops at the first space, so trailing text on the line is dropped.
                if (extractWeb.contains(" ")) {
                    String[] web = extractWeb.split(" ");
                    userDetails.setWebsite(web[0]);
                } else {
                    userDetails.setWebsite(extractWeb);

                }
            } else if (webSite.contains("www")) {
                String extractWeb = webSite.substring(webSite.indexOf("www"));
                    // Runs before the website is set and records a company name candidate from the
                    // same "www" text.
                    getPerfectCompanyName(extractWeb);
                if (extractWeb.contains(".")) {
                    String[] web = extractWeb.split("\\.");
                    for (int i = 0; i < web.length; i++) {
                        if (i == 3) {
                            companyDetail = companyDetail + web[i].substring(0, 3);
                            break;
                        } else {
                            companyDetail = companyDetail + web[i] + ".";
                        }
                    }
                    userDetails.setWebsite(companyDetail.replaceFirst("\\.$", ""));
                }
            } else if (webSite.contains("com")) {
                // Cuts from the first "com" and rebuilds it the same way with at most two whole
                // labels, cutting a third to three characters.
                String extractCom = webSite.substring(webSite.indexOf("com"));
                if (extractCom.contains(".")) {
                    String[] web = extractCom.split("\\.");
                    for (int i = 0; i < web.length; i++) {
                        if (i == 2) {
                            companyDetail = companyDetail + web[i].substring(0, 3);
                            break;
                        } else {
                            companyDetail = companyDetail + web[i] + ".";
                        }
                    }
                    userDetails.setWebsite(companyDetail);
                }
            } else {
                String urlRegex = "/(?:(?:https?|ftp|file):\\/\\/|www\\.|ftp\\.)(?:\\([-A-Z0-9+&@#\\/%=~_|$?!:,.]*\\)|[-A-Z0-9+&@#\\/%=~_|$?!:,.])*(?:\\([-A-Z0-9+&@#\\/%=~_|$?!:,.]*\\)|[A-Z0-9+&@#\\/%=~_|$])/igm";
                Pattern DOMAIN_NAME_PATTERN = Pattern.compile(urlRegex);
                Matcher m = DOMAIN_NAME_PATTERN.matcher(webSite);
                if (m.find()) {
                    String domianName = m.group(0);
                    System.out.println(m.group(0));

                    userDetails.setWebsite(domianName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for an OCR block equal to the second label of a "www" address. The last block examined
     * wins, and every non-match falls back to the first alternate string, if there is one yet.
     */
    public void getPerfectCompanyName(String extractWeb){
        String strModify = extractWeb.substring(extractWeb.indexOf("www"));
        String finalCm;
        if(strModify.contains(".")){
            String[] web = strModify.split("\\.");
            if (web[0].contains("www")){
                finalCm = web[1];
                for(String userStr : fetchedArray){
                    String lowerCase = userStr.toLowerCase();
                    String arrayName = lowerCase.replace(".", " ");
                    if (arrayName.equals(finalCm)) {
                        strCompanyName = arrayName;
                    }else if (!alternateUserStr.isEmpty()){

                        strCompanyName = alternateUserStr.get(0);
                    }
                }
            }

        }
    }

    /**
     * Upper-cases the line and stops at the first role keyword it contains, matching substrings
     * anywhere. A line containing "&" or "," is kept whole, so "Director, Sales" gives "DIRECTOR,
     * SALES" while "Sales Director" gives "DIRECTOR".
     */
    public void recognizePosition(String position) {
        String roleStr = position.toUpperCase();
        for (int i = 0; i < roleList.size(); i++) {
            if (roleStr.contains(roleList.get(i))) {
                String str = roleList.get(i);
                if (roleStr.contains("&") || roleStr.contains(",")) {
                    userDetails.setDesignation(roleStr);
                } else {
                    userDetails.setDesignation(str);
                }
                break;
            }
        }

    }

    /**
     * The first rule that applies decides. A line with exactly ten digits is stored as read: "M:
     * 98765 43210" has ten digits and is kept whole. The pattern allows an optional "+" or up to
     * two zeros before "91" with an optional dash, or an optional "0", then 7, 8 or 9 and nine
     * digits. Exceptions are printed and leave the number unchanged.
     */
    public void recognizeMobile(String startMobile) {
        try {
            String numberStr = startMobile.replaceAll("[^\\d]", "");
            if(numberStr.length()==10||numberStr.startsWith("+91")){
                userDetails.setMobNo(startMobile);
            }else if (startMobile.matches("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[789]\\d{9}$")) {
                userDetails.setMobNo(startMobile);
            } else if (startMobile.contains("+91")) {
                // Example: "Tel +91 22 1234 5678" has twelve digits and does not match the
                // pattern, so every digit from the "+" on is joined into "+912212345678".
                String numAfterStr = startMobile.substring(startMobile.indexOf("+")).replaceAll("[^\\d]", "");
                // The digits from the "+" on, with the plus sign put back in front.
                String mobart = "+" + numAfterStr;
                userDetails.setMobNo(mobart);
            } else if (startMobile.contains("0") && TextUtils.isEmpty(userDetails.getMobNo())) {
                String numAfterStr = startMobile.substring(startMobile.indexOf("0")).replaceAll("[^\\d]", "");
                // Takes ten digits starting at the first zero, unless a mobile number is already
                // known (a later fax or landline line keeps it). Fewer digits throws and is caught.
                String mobart = numAfterStr.substring(numAfterStr.indexOf("0"), numAfterStr.indexOf("0") + 10);
                userDetails.setMobNo(mobart);
            } else if (startMobile.contains("M:")) {
                String[] mobileExt = startMobile.substring(startMobile.indexOf("M:")).split("\\:");
                for (int k = 0; k < 1; k++) {
                    String extractNum = mobileExt[k].replaceAll("[^\\d]", "");
                    Boolean numFind = false;
                    String mobString = "";
                    for (int i = 0; i < extractNum.length(); i++) {
                        String check = mobileExt[k].substring(i, i + 1);
                        numFind = TextUtils.isDigitsOnly(check);
                        if (numFind) {
                            mobString = mobString + check;
                        }
                        if (check.contains("+")) {
                            mobString = mobString + check;
                        }
                        if (mobString.length() >= 10 && mobString.length() <= 13) {
                            userDetails.setMobNo(mobileExt[k]);
                            break;
                        }

                    }
                }

            } else if (startMobile.contains("(M)")) {
                String replaceStr = startMobile.substring(startMobile.indexOf("(M)"));
                String[] mobileCheck = replaceStr.split("\\:");
                for (int k = 0; k < 1; k++) {
                    String extractNum = mobileCheck[k].replaceAll("[^\\d]", "");
                    Boolean numFind = false;
                    Boolean mobFind = false;
                    String mobString = "";
                    for (int i = 0; i < extractNum.length(); i++) {
                        String check = mobileCheck[k].substring(i, i + 1);
                        numFind = TextUtils.isDigitsOnly(check);
                        if (numFind) {
                            mobString = mobString + check;
                        }
                        if (check.contains("+")) {
                            mobString = mobString + check;
                        }
                        if (mobString.length() >= 10 && mobString.length() <= 13) {
                            userDetails.setMobNo(mobileCheck[k]);
                            break;
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the landline from the first line that matches and then ignores all later lines until
     * telephoneFind is reset. A ddd-ddd-dddd group is taken alone, so "Ph 555-123-4567 ext" gives
     * "555-123-4567". The other rules keep the line from the label or digits onward, e.g. "Office
     * Tel: 1234" gives "Tel: 1234". It runs after recognizeMobile, so one line can fill both
     * numbers.
     */
    public void recognizeTelephone(String startTel) {
        try {
            if (!telephoneFind) {
                String regex = "\\d{3}-\\d{3}-\\d{4}";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(startTel);
                if (m.find()) {
                    System.out.println(m.group(0));
                    userDetails.setLandlineNo(m.group(0));
                    telephoneFind = true;
                } else if (startTel.contains("022")) {
                    String finaleTel = startTel.substring(startTel.indexOf("022"));
                    userDetails.setLandlineNo(finaleTel);
                    telephoneFind = true;
                } else if (startTel.contains("tel:")) {
                    String finaleTel = startTel.substring(startTel.indexOf("tel:"));
                    telephoneFind = true;
                } else if (startTel.contains("Tel:")) {
                    String finaleTel = startTel.substring(startTel.indexOf("Tel"));
                    userDetails.setLandlineNo(finaleTel);
                    telephoneFind = true;
                } else if (startTel.contains("Tel.:")) {
                    String finaleTel = startTel.substring(startTel.indexOf("Tel"));
                    userDetails.setLandlineNo(finaleTel);
                    telephoneFind = true;
                } else if (startTel.contains("T:")) {
                    String finaleTel = startTel.substring(startTel.indexOf("T:"));
                    userDetails.setLandlineNo(finaleTel);
                    telephoneFind = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The first rule fires once per pass: a line containing companyname, the upper-cased email
     * domain label, sets the company to that label, case-sensitively. The second rule is not
     * gated: any line containing "Pvt." or "Ltd." replaces the company with the whole line, e.g.
     * "Acme Pvt. Ltd.".
     */
    public void recognizeCompanyName(String startCompany) {
        if (!companyFind && companyname != null && !companyname.isEmpty()) {
            if (startCompany.contains(companyname)) {
                userDetails.setCompanyName(companyname);
                companyFind = true;
            }
        }
        if (startCompany.contains("Pvt.") || startCompany.contains("Ltd.")) {
            userDetails.setCompanyName(startCompany);
            companyFind = true;
        }

    }

    public void recognizeUsername(String startUsername) {
        if (!userFind && usernmae != null && !usernmae.isEmpty())
            if (startUsername.contains(usernmae)) {
                String finaleuser = startUsername.substring(startUsername.indexOf(usernmae));
                if (finaleuser.contains("@")) {
                    String[] seperateCm = finaleuser.split("@");
                    userDetails.setPersonName(seperateCm[0]);
                } else {
                    userDetails.setPersonName(finaleuser);
                }
                userFind = true;
            }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // receives it; the finish() after it has no further effect. Result code 29 with
        // "backpressed" lets the caller tell a back press apart from a completed scan.
        Intent intent = new Intent();
        intent.putExtra("backpressed", true);
        setResult(29, intent);
        super.onBackPressed();
        finish();
    }

    /**
     * Runs after onCreate and on every return, so the email field and confirm button are visible
     * even while a scan is running; the header stays hidden until showScanResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        emailIdText.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs OCR off the UI thread behind a progress dialog. doInBackground only starts an
     * asynchronous detector request; the detector's listeners show its result.
     */
    public class ScanCard extends AsyncTask<Void, Integer, Void> {
        /**
         * Shows a progress dialog on the UI thread while the card is scanned.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in mDialog field mProgressDialog so showScanResult can dismiss it from a
            // detector listener.
            mProgressDialog = new ProgressDialog(CardEmailScan.this);
            mProgressDialog.setTitle("Processing");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();


        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // A null bitmap skips detection, and onPostExecute then shows the manual prompt.
            if (imageBitmap != null) {
                textRecognizeAlgoWithMlVision(imageBitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With a bitmap, showing the result is left to the detector's listeners, because
            // doInBackground returns before recognition completes.
            if (imageBitmap == null)
                showScanResult();
        }
    }

    /**
     * Closes the progress dialog and asks the user to verify the email found, or to enter one.
     */
    private void showScanResult() {
        // mProgressDialog is only created by ScanCard, so this must run after
        // ScanCard.onPreExecute.
        mProgressDialog.dismiss();
        headerTextview.setVisibility(View.VISIBLE);
        emailIdText.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        if (userDetails.getEmailID() != null && !userDetails.getEmailID().isEmpty()) {
            headerTextview.setText("Please verify your email address");
            // Prefills the field with the recognised address so the user only has to check it.
            emailIdText.setText(userDetails.getEmailID());
        } else {
            headerTextview.setText("Please enter the correct email address");
        }
    }
}
