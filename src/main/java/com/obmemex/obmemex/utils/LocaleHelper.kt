package com.obmemex.obmemex.utils

import android.content.Context
import android.content.res.Configuration
import com.akexorcist.localizationactivity.core.LanguageSetting
import java.util.Locale

/**
 * Applies the language the rep chose (kept by LanguageSetting) to a context as it is attached.
 */
object LocaleHelper {

    fun onAttach(context: Context, defaultLanguage: String): Context {
        val locale = LanguageSetting.getLanguage(context, Locale(defaultLanguage))
        // Process-wide, so formatters that take no explicit locale follow the chosen language too.
        Locale.setDefault(locale)
        // A copy, so the context's own configuration is left unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
