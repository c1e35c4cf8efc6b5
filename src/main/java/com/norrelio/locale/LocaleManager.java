/*
 * Keeps the app's language in step with a stored preference. getLanguage reads the stored tag and
 * replaces any tag missing from SharedData.LANGUAGES with "en", storing that too. updateResources
 * then applies the tag to the default Locale and to the given context's resources. setLocale
 * reapplies the stored language, while setNewLocale stores a new one first. A separate "lang"
 * preference file holds a flag recording whether a language preference has been set.
 */
package com.norrelio.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.view.LocaleChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleManager
{
    private static final List<LocaleChangeListener> listeners = new ArrayList<LocaleChangeListener>();
    private static LocaleManager object = null;
    private Context      context;

    public static Context setLocale(Context context)
    {
        return updateResources(context, getLanguage());
    }

    public static Context setNewLocale(Context context, String language)
    {
        // A null language falls back to the stored, validated language, so the persist below
        // simply writes it again.
        if (language == null)
        {
            language = getLanguage();
        }
        persistLanguage(context, language);
        return updateResources(context, language);
    }

    public static String getLanguage()
    {
        String language = SharedPreferenceManager.getInstance().getLanguage(Locale.getDefault());
        // Example: a stored tag not listed in SharedData.LANGUAGES gives indexOf -1, so the
        // preference is overwritten with "en" and later reads agree.
        if (Arrays.asList(SharedData.LANGUAGES).indexOf(language)==-1)
        {
            SharedPreferenceManager.getInstance().persistLanguage("en");
            return "en";
        }
        return language;
    }

    private static void persistLanguage(Context context, String language)
    {
        SharedPreferenceManager.getInstance().persistLanguage(language);
    }

    private static Context updateResources(Context context, String language)
    {
        Locale locale = new Locale(language);
        // This also changes the Locale.getDefault() value that getLanguage passes on its next
        // call.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            config.setLocale(locale);
            config.locale=locale;
            // On API 17+ the returned context carries the new configuration, and the line below
            // also pushes it into the original resources.
            context = context.createConfigurationContext(config);
            Resources resources = context.getResources();
            res.updateConfiguration(config, resources.getDisplayMetrics());
        }
        else
        {
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return context;
    }

    public static boolean isLanguagePreferenceSet(Context context)
    {
        // Reads the application context, not the argument, and returns false until the flag has
        // been written.
        return NorrelioApplication.getAppContext().getSharedPreferences("lang", Context.MODE_MULTI_PROCESS).getBoolean("is_language_prefs_set", false);
    }

    public static void setLanguagePreferenceSet(Context context, boolean value)
    {
        NorrelioApplication.getAppContext().getSharedPreferences("lang", Context.MODE_MULTI_PROCESS).edit().putBoolean("is_language_prefs_set", value).commit();
    }

    @SuppressWarnings("deprecation")
    public static Locale getLocale(Resources res)
    {
        Configuration config = res.getConfiguration();
        // From API 24 the first entry of the locale list is the primary locale, while older
        // versions expose only the single locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }
}
