/*
 * Stores the chosen language code in the default SharedPreferences and builds a Context whose
 * resources use that locale. setLocale reapplies the stored language, which defaults to "en",
 * while setNewLocale saves the new code first and then applies it. updateResources also changes
 * the JVM's default Locale. getLocale reads the current locale back from a Resources
 * configuration.
 */
package com.ct.linkcardapp.localemanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleManager {

    /**
     * The preference key under which the language code is saved.
     */
    private static final String LANGUAGE_KEY = "language_key";
    /**
     * Language codes that callers pass as the language argument.
     */
    public static final String LANGUAGE_KEY_ENGLISH = "en";
    public static final String LANGUAGE_KEY_CHINESE = "zh";
    public static final String LANGUAGE_KEY_JAPANESE = "ja";
    public static final String LANGUAGE_KEY_PORTUGUESE = "pt";
    public static final String LANGUAGE_KEY_SPANISH= "es";

    public static Context setLocale(Context c) {
        // On API 17 and above this returns a new Context and leaves the original's resources
        // unchanged, so callers must use the returned value.
        return updateResources(c, getLanguagePref(c));
    }

    public static Context setNewLocale(Context c, String language) {
        setLanguagePref(c, language);
        return updateResources(c, language);
    }

    public static String getLanguagePref(Context c) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns "en" when no language has been saved yet.
        return mPrefs.getString(LANGUAGE_KEY, LANGUAGE_KEY_ENGLISH);
    }

    @SuppressLint("CommitPrefEdits")
    private static void setLanguagePref(Context c, String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // commit writes synchronously, so the new value is stored before updateResources runs.
        prefs.edit().putString(LANGUAGE_KEY, language).commit();
        String lowerCaseKey = LANGUAGE_KEY.toLowerCase();
        switch (lowerCaseKey){
            case LANGUAGE_KEY_ENGLISH:{
                prefs.edit().putInt("selectedPos",0);
                break;
            }
            case LANGUAGE_KEY_CHINESE:{
                prefs.edit().putInt("selectedPos",0);
                break;
            }
            case LANGUAGE_KEY_JAPANESE:{
                prefs.edit().putInt("selectedPos",0);
                break;
            }
            case LANGUAGE_KEY_PORTUGUESE:{
                prefs.edit().putInt("selectedPos",0);
                break;
            }
            case LANGUAGE_KEY_SPANISH:{
                prefs.edit().putInt("selectedPos",0);
                break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Changes the process-wide default Locale, not only this context's resources.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        // Works on a copy so the new-API path never alters the existing Resources configuration.
        Configuration config = new Configuration(res.getConfiguration());

        // From API 17, createConfigurationContext returns a separate context. Older versions
        // instead update the shared Resources in place and hand back the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return context;
    }

    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        // API 24 and above take the first entry of the locale list; earlier versions read the
        // single locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }
}
