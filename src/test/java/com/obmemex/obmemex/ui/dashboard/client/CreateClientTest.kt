/*
 * Runs the add-client flow end to end under Robolectric. The Clients screen's add button starts
 * CreateClientActivity, a simulated GPS fix and the shadowed geocoder fill in the street, and the
 * place picker then replaces it. Tags and a name are filled in, and the submit menu item posts the
 * client to the test server. The asserts read the server's stored client JSON, then feed the
 * create screen's result back to the Clients screen so its list shows the new name. The second
 * test uses another rep, whose add press gives only a toast and opens no form.
 */
package com.obmemex.obmemex.ui.dashboard.client

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.location.places.ui.PlacePickerActivity
import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.ui.clientslist.clients.ClientsScreen
import io.nlopez.smartlocation.geocoding.providers.AndroidGeocodingProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Adding a client from the Clients tab's button. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NamingGeocoder::class])
class CreateClientTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun theNewClientIsPostedWithItsTagsLocationAndAddressAndListed() {
        val main = ClientsScreen.open(server)
        // Granted before the create screen is built, so the location fix simulated below can reach
        // it.
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        main.findViewById<View>(R.id.addClient).performClick()
        val opened = shadowOf(main).nextStartedActivity
        // The captured intent is kept in opened because the create screen's result is later
        // delivered back to the Clients screen against it.
        val create = Robolectric.buildActivity(CreateClientActivity::class.java, opened).setup().get()

        // The device reports where the rep stands, and its geocoding service names the place. A device hands the
        // service a parcelled copy of the points; Robolectric hands over the provider's own map, emptied once started.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.95; longitude = 35.91; time = System.currentTimeMillis() }
        val locations = shadowOf(create.getSystemService(LocationManager::class.java))
        locations.simulateLocation(here)
        // The geocoding lookup runs as a started service, so waitFor polls until the fix has
        // caused that start.
        waitFor { shadowOf(main.application).peekNextStartedService() != null }
        // Re-adds the reported fix under "reverse", mapped to 1. Example: the fix at 31.95, 35.91
        // becomes the key, and NamingGeocoder names it "31.95 35.91 St".
        val lookup = shadowOf(main.application).nextStartedService.putExtra("reverse", hashMapOf(here to 1))
        // The service is built and its intent handled directly on the test thread, so the street
        // is filled without a real background service.
        Robolectric.buildIntentService(AndroidGeocodingProvider.AndroidGeocodingService::class.java, lookup).create().handleIntent()
        waitFor { text(create, R.id.street).isNotEmpty() }

        // The place picker gives the picked place's street (the stand-in picks the last known location)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(here).apply { latitude = 31.96 })
        // Only latitude moves, to 31.96. The asserted address "31.96 35.91 St" therefore shows
        // that the picked place replaced the first street, while lat and lng stay at the GPS fix
        // 31.95, 35.91.
        create.findViewById<View>(R.id.pickLocation).performClick()
        val pick = shadowOf(create).nextStartedActivity
        val picker = Robolectric.buildActivity(PlacePickerActivity::class.java, pick).setup().get()
        // The picker's result is handed back by hand, since Robolectric does not route results
        // between activities on its own.
        shadowOf(create).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        create.findViewById<View>(R.id.areaTagsSpinner).performClick()
        ClientsScreen.pickTags(create, "Amman West")
        create.findViewById<View>(R.id.clientTagsSpinner).performClick()
        ClientsScreen.pickTags(create, "Retail")
        text(create, R.id.name, "Rainbow Bakery")
        create.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)
        // waitFor polls until the activity finishes, which comes after the post.
        waitFor { create.isFinishing }

        // The latest dialog must be dismissed once the screen has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // single() fails if no client, or more than one, was stored under that name.
        val posted = server.store().clientsForRep(server.repId(), null).map { it.asJsonObject }.single { it["name"].asString == "Rainbow Bakery" }
        assertEquals("31.96 35.91 St", posted["formatted_address"].asString)
        assertEquals(listOf("31.95", "35.91"), listOf(posted["lat"].asString, posted["lng"].asString))
        // The tags keep the order they were picked in: the area tag first, then the client tag.
        assertEquals(listOf("tag-area-amman", "tag-retail"), posted["tags"].asJsonArray.map { it.asJsonObject["_id"].asString })
        // Delivers the create screen's result to the Clients screen under the intent that started
        // it, so the list below can show the new client.
        shadowOf(main).receiveResult(opened, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        waitFor { ClientsScreen.names(main).contains("Rainbow Bakery") }
        assertTrue(ClientsScreen.names(main).contains("Rainbow Bakery"))
    }

    @Test
    fun aRepWithoutPermissionIsToldSoAndNoFormOpens() {
        // rep2 is a seeded account whose add press yields the permission toast instead of a form.
        val main = ClientsScreen.open(server, "rep2", "secret456")
        // Clears toasts left from opening the screen, so getTextOfLatestToast sees only the add
        // press.
        ShadowToast.reset()
        main.findViewById<View>(R.id.addClient).performClick()

        assertEquals(main.getString(R.string.add_client_perpession_denied), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle() // ButterKnife takes clicks again only once the looper has run
    }

    /**
     * Reads the text of the field inside a TextInputLayout, first typing into it when typed is
     * non-null; with null it only reads.
     */
    private fun text(create: CreateClientActivity, id: Int, typed: String? = null): String {
        val field = create.findViewById<TextInputLayout>(id).editText!!
        typed?.let { field.setText(it) }
        return field.text.toString()
    }
}
