/*
 * Fills a layout with the person's name and code read from PreferenceManager, and on the share
 * button renders that layout into a PNG in the cache directory and offers it to other apps through
 * a chooser. onCreate must bind llScreenshot before shareScreenShot runs, because the image is
 * sized from that view and drawn from it. Other apps get the file as a content URI from the
 * FileProvider authority made of the package name plus ".provider".
 */
package com.ct.linkcardapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.preferences.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the user's name and bucket code and shares them as an image through ACTION_SEND.
 */
public class ScreenShotActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root of the area that shareScreenShot captures; its width and height at that moment set the
     * image size.
     */
    LinearLayout llScreenshot;
    TextView tvPersonName, tvBucketCode;
    Button btShare;
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot);
        preferenceManager = new PreferenceManager(this);
        llScreenshot = findViewById(R.id.ll_screenshot);
        tvPersonName = findViewById(R.id.tv_person_name);
        tvBucketCode = findViewById(R.id.tv_bucket_code);
        btShare = findViewById(R.id.bt_share);
        // The preference keys "personName" and "code" supply the text shown here, which is also
        // the text captured in the image.
        tvPersonName.setText(preferenceManager.getPreferenceValues("personName"));
        tvBucketCode.setText(preferenceManager.getPreferenceValues("code"));
        btShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share:
                shareScreenShot();
                break;
        }
    }

    /**
     * Draws the name and code view into a PNG in the cache and shares it through the
     * FileProvider.
     */
    public void shareScreenShot() {
        try {
            // Before the layout has been measured, the width or height is zero and createBitmap
            // throws; the catch below then ends the share with only a stack trace.
            Bitmap bitmap = Bitmap.createBitmap(llScreenshot.getWidth(), llScreenshot.getHeight(), Bitmap.Config.ARGB_8888);
            llScreenshot.draw(new Canvas(bitmap));
            // The file name is fixed, so each share overwrites the image from the share before.
            File file = new File(getCacheDir(), "bucketcode.png");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            // setFlags replaces all flags with the read grant, which lets the receiving app open
            // the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share_str)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
