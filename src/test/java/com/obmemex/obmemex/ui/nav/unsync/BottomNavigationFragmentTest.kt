/*
 * Checks the unsynced-requests sheet against the Realm queue. A photo is queued by hand as an
 * UnSyncedRequest, and the sync button opens BottomNavigationFragment, which lists it. The sheet's
 * own sync button starts SyncService, which the test then builds and runs by hand. Afterwards the
 * queue must be empty and the stub store must hold the photo with an image URL. RxJava errors are
 * collected in crashes through RxJavaPlugins, so an error raised after the sheet closes shows up
 * in the final assertion. The handler is reset after the test.
 */
package com.obmemex.obmemex.ui.nav.unsync

import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Photo
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.sync.SyncService
import com.obmemex.obmemex.ui.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/** The unsynced sheet, opened from the main screen's bottom bar, lists the queue and syncs it. */
@RunWith(RobolectricTestRunner::class)
class BottomNavigationFragmentTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server
    /**
     * Filled by the RxJava error handler and compared with an empty list at the end, so any caught
     * error appears in the failure message.
     */
    private val crashes = mutableListOf<Throwable>()

    @After
    fun stopCatching() = RxJavaPlugins.reset()

    @Test
    fun syncNowUploadsThePhotoPostsItAndEmptiesTheQueue() {
        // Set before the activity starts, so errors from any Rx stream opened from then on are
        // caught.
        RxJavaPlugins.setErrorHandler { crashes += it }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        // Queued as TakePhotoDialog queues a photo it could not post: base64 JPEG under its sync id
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 50, it) }
        // NO_WRAP keeps the Base64 text on one line, with no newlines.
        val photo = Photo().apply { syncId = "sync-photo-1"; client = "c1"; this.photo = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP) }
        // The request carries the whole Photo as JSON, the action name, and the sync id that the
        // server must later store.
        RealmCenter.getInstance(Realm.getDefaultInstance()).setUnSyncedRequest(UnSyncedRequest(Gson().toJson(photo), "action_photo", photo.syncId))

        main.findViewById<View>(R.id.iSync).performClick()
        waitFor { main.supportFragmentManager.fragments.any { it is BottomNavigationFragment } }
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BottomNavigationFragment>().first().requireView()
        assertEquals("You have 1 unsynced requests", sheet.findViewById<TextView>(R.id.tvTitle).text.toString())
        val row = sheet.findViewById<RecyclerView>(R.id.rvSync).getChildAt(0)
        assertEquals(" photo", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("1", row.findViewById<TextView>(R.id.tvSyncCount).text.toString())

        sheet.findViewById<View>(R.id.ivSync).performClick()
        // Robolectric records a started service without running it, so the next line creates it
        // and calls onStartCommand by hand.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(SyncService::class.java.name, started.component!!.className)
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(SyncService::class.java, started).create().startCommand(0, 1)

        // The emptied queue is the signal that the sync finished; the server checks follow.
        waitFor { Realm.getDefaultInstance().where(UnSyncedRequest::class.java).count() == 0L }
        assertEquals(0L, Realm.getDefaultInstance().where(UnSyncedRequest::class.java).count())
        val stored = server.store().activities("photo")
        // Exactly one photo activity, with the queued sync id, so nothing was posted twice.
        assertEquals(listOf("sync-photo-1"), stored.map { it.get("sync_id").asString })
        // The Base64 payload must have been uploaded and replaced by a URL under the server's
        // images path.
        assertTrue(stored[0].get("photo").asString.startsWith(server.url() + "/images/"))
        assertEquals("Great job!", sheet.findViewById<TextView>(R.id.tvPress).text.toString())
        // a request queued while the sheet is open gets its row
        RealmCenter.getInstance(Realm.getDefaultInstance()).setUnSyncedRequest(UnSyncedRequest("{}", "action_note", "sync-note-1"))
        // Idling the main looper lets the open sheet react to the new request before its rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, sheet.findViewById<RecyclerView>(R.id.rvSync).adapter!!.itemCount)

        // closed, the sheet no longer follows the queue: the next queued request crashes nothing
        sheet.findViewById<View>(R.id.ivClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Queued again with the same sync id after the close. The looper is idled, so any listener
        // still attached to the queue would run now.
        RealmCenter.getInstance(Realm.getDefaultInstance()).setUnSyncedRequest(UnSyncedRequest("{}", "action_note", "sync-note-1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Throwable>(), crashes)
    }
}
