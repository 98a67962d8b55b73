/*
 * Wraps the private SharedPreferences file "myPreference" with typed put and get helpers, keyed by
 * the constants declared here. Put methods share one editor and commit synchronously. The clear
 * methods open a fresh editor and apply asynchronously. Missing keys read back as false, 0, "" or
 * an empty set.
 */
package com.ct.linkcardapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferenceManager {
    public static final String DATE_FIRST_LAUNCH = "date_firstlaunch";
    public static final String DO_NOT_SHOW_AGAIN = "dontshowagain";
    public static final String LAUNCH_COUNT = "launch_count";
    public static final String HEADER = "header";
    public static final String bucketCode = "bucketCode";
    public static final String BucketId = "BucketId";
    public static final String isMyCard = "isMyCard";
    public static final String CARD_ID = "CARD_ID";
    public static final String shortenedUrl = "shortenedUrl";
    public static final String sharedTo = "sharedTo";
    public static final String updateCanceled = "updateCanceled";
    public static String getIsOfficial = "getIsOfficial";
    /**
     * Created once and reused. Each put commits at once, so no change waits on a later call.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;
    public final String PREF_PASSWORD = "pref_password";


    public PreferenceManager(Context context) {
        SharedPreferences settings;

        settings = context.getSharedPreferences("myPreference",
                Context.MODE_PRIVATE);

        editor = settings.edit();

        // Uses the same file name and mode as settings, so Android returns the same preferences
        // instance the editor writes to.
        prefs = context.getSharedPreferences("myPreference",
                Context.MODE_PRIVATE);
    }

    public void putPreferenceBoolValues(String prefName, boolean value) {
        editor.putBoolean(prefName, value);
        editor.commit();

    }

    public String putPreferenceValues(String prefName, String value) {
        editor.putString(prefName, value);
        editor.commit();
        // Returns the key that was passed in, not the stored value.
        return prefName;
    }

    public void putPreferenceIntValues(String prefName, int value) {
        editor.putInt(prefName, value);
        editor.commit();
    }

    /*save string list*/
    public void putPreferenceListValues(String prefName, Set<String> value) {
        editor.putStringSet(prefName, value);
        editor.commit();
    }

    /*get string list*/
    public Set<String> getPreferenceListValues(String prefName) {
        // This set is the result only when the key is missing.
        Set<String> defVal = new HashSet<>();
        return prefs.getStringSet(prefName, defVal);
    }

    public boolean getPreferenceBoolValues(String prefName) {
        return prefs.getBoolean(prefName, false);
    }

    public int getPreferenceIntValues(String prefName) {
        return prefs.getInt(prefName, 0);
    }

    public String getPreferenceValues(String prefName) {
        return prefs.getString(prefName, "");
    }

    public void clearSharedPreferance() {
        prefs.edit().clear().apply();
    }

    public void clearSharedPreferance(String preferenceName) {
        prefs.edit().remove(preferenceName).apply();

    }

    public void putPreferencDoubleValues(String key, double value) {
        // Storing the raw bits keeps the double exact. For example, 1.5 is stored as the long
        // 0x3FF8000000000000, and longBitsToDouble turns it back into 1.5.
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.commit();
    }

    public double getPreferencDoubleValues(String key, double defaultValue) {
        // The default goes through the bit conversion too, so it comes back as given when the key
        // is missing.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

}
