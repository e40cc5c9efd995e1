// Stands in for com.akexorcist.localizationactivity.core.LanguageSetting of the akexorcist
// Localization library, which no package registry serves: keeps the chosen language in
// SharedPreferences and applies its Locale to the JVM default and to the context's resources.
package com.akexorcist.localizationactivity.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class LanguageSetting {

    private static final String PREFERENCES = "language_setting";
    private static final String KEY_LANGUAGE = "language";

    private LanguageSetting() {
    }

    /** Saves the locale as the chosen language and applies it. */
    public static void setLanguage(Context context, Locale locale) {
        Locale.setDefault(locale);
        if (context == null) {
            return;
        }
        preferences(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
        apply(context.getResources(), locale);
        Context application = context.getApplicationContext();
        if (application != null && application.getResources() != context.getResources()) {
            apply(application.getResources(), locale);
        }
    }

    /** The saved language, or defaultLocale when none was saved. */
    public static Locale getLanguage(Context context, Locale defaultLocale) {
        String tag = preferences(context).getString(KEY_LANGUAGE, null);
        return tag == null ? defaultLocale : Locale.forLanguageTag(tag);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
