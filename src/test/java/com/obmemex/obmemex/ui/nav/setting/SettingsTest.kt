/*
 * Tests the settings fragment that is reached from the main toolbar. The connection label follows
 * whether the stub server answers. The language row saves Arabic and restarts MainActivity. A
 * printer paired in the Printooth scanning screen shows by name and can be reset. openSettings
 * logs in, builds MainActivity, fires the settings menu item and waits for SettingsFragment in the
 * container, so every test begins from the same logged-in screen.
 */
package com.obmemex.obmemex.ui.nav.setting

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.akexorcist.localizationactivity.core.LanguageSetting
import com.brasavia.printooth.ui.ScanningActivity
import com.brasavia.printooth.utilities.Printooth
import com.google.android.material.tabs.TabLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** The settings screen, opened from the main screen's toolbar menu. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    private fun openSettings(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.iSetting, 0)
        waitFor { main.supportFragmentManager.findFragmentById(R.id.container) is SettingsFragment }
        return main
    }

    @Test
    fun connectionStatusFollowsTheServerHealthCheck() {
        val main = openSettings()
        val status = main.findViewById<TextView>(R.id.connectionStatus)
        // The label stays empty until the first check answers, so the waits key on text rather
        // than on a fixed delay.
        waitFor { status.text.isNotEmpty() }
        assertEquals("Connected", status.text.toString())
        assertEquals("Version 1.0", main.findViewById<TextView>(R.id.tvVersion).text.toString())

        // The server is stopped first, so any check made after the connectivity broadcast cannot
        // reach it.
        server.stop()
        main.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        waitFor { status.text.toString() != "Connected" }
        assertEquals("Disconnected", status.text.toString())
    }

    @Test
    fun languageToggleSavesArabicAndRestartsTheMainScreen() {
        val main = openSettings()
        main.findViewById<View>(R.id.languageView).performClick()

        // Locale.ENGLISH is the default passed to the lookup, so "ar" here means Arabic was
        // actually saved.
        assertEquals("ar", LanguageSetting.getLanguage(main, Locale.ENGLISH).language)
        val restart = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The old screen is finishing, so only the restarted one stays.
        assertTrue(main.isFinishing)
        // Building the restart intent shows that the saved language is applied when the screen is
        // created: the configuration locale and the first tab's title are both Arabic.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertEquals("ar", restarted.resources.configuration.locales[0].language)
        assertEquals("العملاء", restarted.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.text)
    }

    @Test
    fun printerPairedInTheScannerIsShownAndReset() {
        // Pairing happens before settings open, so the settings screen reads a printer that is
        // already saved when it is created.
        val scanner = Robolectric.buildActivity(ScanningActivity::class.java).setup().get()
        // button1 is the positive button, and its click stores the printer named
        // ScanningActivity.PRINTER_NAME that is checked below.
        scanner.findViewById<View>(android.R.id.button1).performClick()
        val main = openSettings()
        val name = main.findViewById<TextView>(R.id.printerName)
        val reset = main.findViewById<View>(R.id.resetPrinter)
        assertEquals(ScanningActivity.PRINTER_NAME, name.text.toString())

        // The checks follow the click with no wait, so the reset has to update the label, the
        // button and Printooth's state synchronously.
        reset.performClick()
        assertEquals("No Printer", name.text.toString())
        assertEquals(View.GONE, reset.visibility)
        assertFalse(Printooth.hasPairedPrinter())
    }
}
