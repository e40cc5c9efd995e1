/*
 * Opens a visit, taps the photo tile and takes a picture through the shared step. In the photo
 * dialog it picks the Shelf tag and writes a note before submitting from the toolbar. The server
 * store's monitor is held across the submit, so the queued UnSyncedRequest with action_photo can
 * be checked before sync. After release, the test waits for the posted photo activity and checks
 * its client, visit id, comment and tag. Its photo field must be a URL under the test server's
 * /images/ path that serves non-empty bytes.
 */
package com.obmemex.obmemex.ui.dashboard.photo

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.ui.dashboard.VisitSteps.CLIENT
import com.obmemex.obmemex.ui.dashboard.VisitSteps.openVisit
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ui.dashboard.VisitSteps.takePicture
import com.obmemex.obmemex.ui.dashboard.client.ClientDashboardActivitiesFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** A photo taken during a visit. */
@RunWith(RobolectricTestRunner::class)
class TakePhotoDialogTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun pictureWithATagAndANoteIsQueuedThenPostedWithItsUploadedImage() {
        // host is kept whole, without calling get(), because takePicture is given it rather than
        // the activity.
        val host = openVisit(server)
        val realm = Realm.getDefaultInstance()
        host.get().supportFragmentManager.fragments.filterIsInstance<ClientDashboardActivitiesFragment>().single()
            .requireView().findViewById<View>(R.id.takePhoto).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        takePicture(host)
        val dialog = (host.get().supportFragmentManager.findFragmentByTag("Take Photo") as TakePhotoDialog).requireView()
        // single() fails unless exactly one row is labeled Shelf; the click goes to that row's
        // container view.
        rows(dialog.findViewById(R.id.recyclerView)).single { it.findViewById<TextView>(R.id.tag).text == "Shelf" }
            .findViewById<View>(R.id.container).performClick()
        dialog.findViewById<TextInputLayout>(R.id.notes).editText!!.setText("Juice shelf refilled")

        synchronized(server.store()) {
            dialog.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)
            // the server waits while the photo sits in the queue
            waitFor { realm.where(UnSyncedRequest::class.java).count() > 0 }
            assertEquals("action_photo", realm.where(UnSyncedRequest::class.java).findFirst()!!.action)
        }
        waitFor { server.store().activities("photo").isNotEmpty() && realm.where(UnSyncedRequest::class.java).count() == 0L }

        val photo = server.store().activities("photo").single()
        assertEquals(CLIENT, photo["client"].asString)
        assertEquals(RealmCenter.instance.currentVisit!!.visitId, photo["visit_id"].asString)
        assertEquals("Juice shelf refilled", photo["comments"].asJsonArray.single().asJsonObject["comment"].asString)
        assertTrue(photo["tags"].asJsonArray.any { it.asJsonObject["_id"].asString == "tag-photo-shelf" })
        val image = photo["photo"].asString
        // Passing image as the message shows the actual URL if the prefix check fails.
        assertTrue(image, image.startsWith(server.url() + "/images/"))
        // Fetching the URL shows that the image was uploaded and is served, not just referenced.
        assertTrue(URL(image).readBytes().isNotEmpty())
        assertEquals(0, realm.where(UnSyncedRequest::class.java).count())
    }
}
