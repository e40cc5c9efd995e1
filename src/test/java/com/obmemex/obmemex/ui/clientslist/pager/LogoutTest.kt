/*
 * Robolectric test of the logout item in the main screen's toolbar menu. It stores one
 * UnSyncedRequest in Realm, then taps logout. The tap must show a toast that mentions the count
 * and start no screen. Once the queue is emptied, a second tap starts LoginActivity, leaves no
 * CurrentRep row, and leaves no access token in Paper.
 */
package com.obmemex.obmemex.ui.clientslist.pager

import androidx.appcompat.widget.Toolbar
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.ui.auth.LoginActivity
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.ServerRule
import io.paperdb.Paper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Log out from the main screen's toolbar menu. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun logoutIsRefusedWhileRequestsAreUnsyncedThenClearsEverything() {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        val realm = Realm.getDefaultInstance()
        // One queued request, so the toast is expected to contain the count "1".
        realm.executeTransaction { it.copyToRealm(UnSyncedRequest("{}", "action_note", "sync-1")) }
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // Clearing the toast history means the toast checked next can only come from the logout
        // tap.
        ShadowToast.reset()

        toolbar.menu.performIdentifierAction(R.id.iLogout, 0)
        waitFor { ShadowToast.getLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1"))
        // peek does not consume an intent, so this checks that nothing was started without
        // changing the shadow's queue.
        assertNull(shadowOf(main).peekNextStartedActivity())

        // An empty unsynced queue is the condition under which logout goes ahead.
        realm.executeTransaction { it.where(UnSyncedRequest::class.java).findAll().deleteAllFromRealm() }
        toolbar.menu.performIdentifierAction(R.id.iLogout, 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(0, realm.where(CurrentRep::class.java).count())
        // The default "" is returned when the key is absent, so this holds whether the token was
        // removed or written blank.
        assertEquals("", Paper.book().read("accessToken", ""))
    }
}
