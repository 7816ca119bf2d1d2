package com.ALTENEX.PinoyMix.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen language and gives contexts whose resources load in it.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "locale_helper_selected_language";

    /**
     * Uses the kept language, or the device's when none was chosen yet.
     */
    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        String language = SharedPrefsUtils.getStringPreference(context, SELECTED_LANGUAGE, defaultLanguage);
        return setLocale(context, language);
    }

    /**
     * Keeps the language, applies it to the context's own resources and returns a context
     * configured with it.
     */
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String language) {
        SharedPrefsUtils.setStringPreference(context, SELECTED_LANGUAGE, language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
