/*
 * Queues UnSyncedRequest rows through RealmCenter and runs SyncManager.syncJobs against the stub
 * in three phases that share one queue, so their order matters. In the first phase an accepted
 * post and a 422 post both leave the queue, and the damaged one is written to Firestore under the
 * day's "unsynced" collection. In the second, a 401 after a refused refresh keeps its request and
 * starts SyncService with sync_type "Auto". In the third, the server is stopped, the same
 * "refused" request stays, and SyncService is started again.
 */
package com.obmemex.obmemex.sync

import com.google.firebase.firestore.FirebaseFirestore
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.UnSyncedRequest
import io.realm.Realm
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Locale

/** Which queued requests leave the queue when synced, and which stay to be retried. */
@RunWith(RobolectricTestRunner::class)
class SyncerTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    /**
     * The body itself must hold "sync_id", because the request's sync id is read from it with
     * getString, which throws when the key is missing.
     */
    private fun queue(action: String, body: JSONObject) =
        RealmCenter.getInstance(Realm.getDefaultInstance()).setUnSyncedRequest(UnSyncedRequest(body.toString(), action, body.getString("sync_id")))

    /**
     * Lists the syncId of every queued request, in the order Realm returns them.
     */
    private fun queued() = Realm.getDefaultInstance().where(UnSyncedRequest::class.java).findAll().map { it.syncId }

    @Test
    fun acceptedAndDamagedPostsLeaveTheQueueRefusedAndFailedOnesStayAndAreRetried() {
        logIn(server)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Accepted: the server echoes the sync_id. Damaged: an end without its visit_id is refused with 422.
        queue("action_note", JSONObject().put("sync_id", "ok").put("note", "shelf is empty"))
        queue("end_visit", JSONObject().put("sync_id", "damaged").put("end_time", 1L))
        SyncManager.syncJobs {}
        waitFor { queued().isEmpty() }
        assertEquals(listOf<String>(), queued())
        assertEquals(listOf("ok"), server.store().activities("note").map { it.get("sync_id").asString })
        // Locale.US keeps the date digits and separators fixed, whatever the device locale, so the
        // key matches the collection path.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis())
        val reported = FirebaseFirestore.getInstance().collection("unsynced/aggregate/$day").get().result!!.documents
        // The Firestore report nests the queued request as a map, whose "syncId" names the post
        // that was dropped.
        assertEquals("damaged", (reported.single().data!!["request"] as Map<*, *>)["syncId"])

        // Refused: the tokens can no longer be refreshed, so the post gets a 401
        server.expireAccessTokens()
        server.expireRefreshTokens()
        queue("action_note", JSONObject().put("sync_id", "refused"))
        // Clearing first means the services checked below were started by this run of syncJobs
        // only.
        app.clearStartedServices()
        SyncManager.syncJobs {}
        waitFor { app.allStartedServices.isNotEmpty() }
        // single picks the SyncService start among any other services started, and fails if there
        // are two.
        assertEquals("Auto", app.allStartedServices.single { it.component!!.className == SyncService::class.java.name }.getStringExtra("sync_type"))
        assertEquals(listOf("refused"), queued())

        // Failed: the server can't be reached
        server.stop()
        app.clearStartedServices()
        SyncManager.syncJobs {}
        waitFor { app.allStartedServices.isNotEmpty() }
        assertEquals(SyncService::class.java.name, app.allStartedServices.single().component!!.className)
        // The unreachable server leaves "refused" queued again, so a failed connection drops
        // nothing.
        assertEquals(listOf("refused"), queued())
    }
}
