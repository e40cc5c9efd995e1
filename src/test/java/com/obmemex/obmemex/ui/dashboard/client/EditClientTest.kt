/*
 * Opens the dashboard for a seeded client, starts EditClientActivity from its menu, checks that
 * the form is prefilled, then edits the name and street. The server is stopped for one submit to
 * check the failure toast, then restarted on the same port. A client tag is picked and a second
 * submit must reach the server. The asserts cover the server's stored JSON, the local Realm Client
 * row and the dashboard header, which must pick up the new name.
 */
package com.obmemex.obmemex.ui.dashboard.client

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.ui.clientslist.clients.ClientsScreen
import com.obmemex.obmemex.ui.dashboard.VisitSteps.openDashboard
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Editing the client from the dashboard's menu. */
@RunWith(RobolectricTestRunner::class)
class EditClientTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun editedNameAndAddressAreSavedOnTheServerAndLocally() {
        val dashboard = openDashboard(server, "client-alnoor")
        dashboard.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.editClient, 0)
        val edit = Robolectric.buildActivity(EditClientActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val name = edit.findViewById<TextInputLayout>(R.id.name).editText!!
        val street = edit.findViewById<TextInputLayout>(R.id.street).editText!!
        assertEquals("Al Noor Supermarket", name.text.toString())
        assertEquals("12 Wasfi Al Tal St", street.text.toString())

        name.setText("Al Noor Hypermarket")
        street.setText("14 Wasfi Al Tal St")
        // the first submit finds no server; the rep then drops a client tag and submits again
        val port = URL(server.url()).port
        server.stop()
        edit.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)
        // The screen stays open after the failed submit, so the same form can be sent again.
        waitFor { ShadowToast.showedToast("Client not updated") }
        server.start(port)
        edit.findViewById<View>(R.id.clientTagsSpinner).performClick()
        // Afterwards the stored tags are tag-area-amman and tag-supermarket, so picking Wholesale
        // removed that tag rather than adding one.
        ClientsScreen.pickTags(edit, "Wholesale")
        edit.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)
        waitFor { edit.isFinishing }

        val onServer = server.store().client("client-alnoor")
        assertEquals("Al Noor Hypermarket", onServer["name"].asString)
        assertEquals("14 Wasfi Al Tal St", onServer["formatted_address"].asString)
        assertEquals(listOf("tag-area-amman", "tag-supermarket"), onServer["tags"].asJsonArray.map { it.asJsonObject["_id"].asString })
        // findFirst()!! fails the test if the local row is missing.
        val stored = Realm.getDefaultInstance().where(Client::class.java).equalTo("id", "client-alnoor").findFirst()!!
        assertEquals("Al Noor Hypermarket", stored.name)
        assertEquals("14 Wasfi Al Tal St", stored.formattedAddress)
        val header = dashboard.findViewById<TextView>(R.id.clientNameTv)
        // The header updates asynchronously, so it is polled before the final check.
        waitFor { header.text == "Al Noor Hypermarket" }
        assertEquals("Al Noor Hypermarket", header.text.toString())
    }
}
