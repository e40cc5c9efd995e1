/*
 * Sets up process-wide services when the app starts: a lazily built dependency component,
 * networking, printing, logging, local storage with Paper and Realm, crash reporting, Firestore
 * settings and location tracking. attachBaseContext runs before onCreate. It wraps the base
 * context through LocaleHelper with English as the default and installs MultiDex. onCreate stores
 * the instance in the companion object first, so code reached during startup can use it. Realm is
 * initialized before its default configuration is set, and that configuration ties the schema
 * version to REALM_VERSION.
 */
package com.obmemex.obmemex.common

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.core.CrashlyticsCore
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.brasavia.logdnaandroidclient.LogDna
import com.brasavia.printooth.utilities.Printooth
import com.obmemex.obmemex.data.daos.ObmemexDbMigration
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.di.AppComponent
import com.obmemex.obmemex.di.AppModule
import com.obmemex.obmemex.di.DaggerAppComponent
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.LocaleHelper
import com.obmemex.obmemex.utils.LocationProvider
import io.fabric.sdk.android.Fabric
import io.paperdb.Paper
import io.realm.Realm
import io.realm.RealmConfiguration
import java.util.HashSet
import java.util.Locale

class ObmemexApplication : MultiDexApplication() {

    /**
     * Built on first access, which is the inject call in onCreate; AppModule receives this
     * application.
     */
    private val component: AppComponent by lazy {
        DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        // Set before any other step so that classes started below can reach the application
        // through the companion.
        instance = this

        ServiceGenerator.init(this)

        Printooth.init(this)

        //Initialize logger
        LogDna.init(this, "YOUR_LOGDNA_INGESTION_KEY", "Android")
        // Reading component here builds it and fills this application's injected members.
        component.inject(this)
        AppUtils.setCollectAlarm(this)
        Paper.init(this)
        val core = CrashlyticsCore.Builder().disabled(false).build()
        Fabric.with(this, Answers(), Crashlytics.Builder().core(core).build(), Crashlytics())
        // Realm must be initialized before a configuration is built and set as the default.
        Realm.init(applicationContext)
        // The schema version must be raised with each model change, and ObmemexDbMigration must
        // handle every step up to REALM_VERSION.
        val config = RealmConfiguration.Builder()
            .schemaVersion(REALM_VERSION.toLong())
            .migration(ObmemexDbMigration())
            .build()
        Realm.setDefaultConfiguration(config)
        settingMultipleLanguages()

        val firestore = FirebaseFirestore.getInstance()
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .setTimestampsInSnapshotsEnabled(true)
            .build()
        // Applied to the shared Firestore instance before this method makes any other Firestore
        // call.
        firestore.firestoreSettings = settings
        LocationProvider.startLocationTracking(this)

    }

    protected override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"))
        // Runs after the locale-wrapped base context is attached.
        MultiDex.install(this)
    }

    private fun settingMultipleLanguages() {
        val enLocale = Locale("en")
        val arLocale = Locale("ar")
        val supportedLocales = HashSet<Locale>()
        supportedLocales.add(enLocale)
        supportedLocales.add(arLocale)
    }

    companion object {

        /**
         * Assigned at the start of onCreate; reading it before then throws.
         */
        lateinit var instance: ObmemexApplication
        const val REALM_VERSION = 29
    }
}
