package com.ct.linkcardapp.constant;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The application object. It keeps the application context so that the static helpers can save
 * and read the cached JSON files (such as saved_cards.json) in the app's files directory.
 */
public class ApplicationData extends Application {

    /**
     * Lower-case Build.DEVICE names on which CardEmailScan skips text recognition. No device is
     * listed.
     */
    public static final List<String> deviceWithDisabledTextCheck = Arrays.asList();

    /**
     * Set in onCreate. The static helpers need it, so they work only after the application has
     * been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // CardFragment's shortcut reads FacebookSdk.getApplicationContext()
        FacebookSdk.sdkInitialize(context);
        // FirebaseIdService's FirebaseInstanceId needs the default FirebaseApp (placeholder ids: res/values/start.xml)
        FirebaseApp.initializeApp(context);
    }

    /**
     * Writes the JSON text to the named file in the files directory, replacing what was there.
     */
    public static void mCreateAndSaveFile(String fileName, String json) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE truncates an existing file, so the new text replaces the old entirely.
            // json must not be null, since only IOException is caught.
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the named file from the files directory; null when it does not exist or cannot be
     * read.
     */
    public static String mReadJsonData(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists())
            return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full. A
            // 10-byte file ends the loop at read == 10.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // -1 means the file ended early. Only the bytes read are decoded, and an empty
                // file gives an empty string.
                if (n < 0)
                    break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
