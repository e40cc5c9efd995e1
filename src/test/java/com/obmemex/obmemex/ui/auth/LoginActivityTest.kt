/*
 * Drives the login screen through ScreenSteps.logIn against a stub server that ServerRule starts
 * before each test and whose URL it puts in the obmemex.server.url property. Each test types
 * credentials, waits for a toast or a started screen, and then checks one of these: the field
 * errors, the started screen with the stored tokens and rep, or the toast text. The stalled-server
 * case overrides that property after the rule has set it, so the app talks to a socket that never
 * answers. The rule clears the property afterwards.
 */
package com.obmemex.obmemex.ui.auth

import android.widget.EditText
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.ui.main.MainActivity
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** The login screen, typed into and clicked as a rep would, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * JUnit finds the rule through its getter. The server is built with the rule but only started
     * in the rule's before().
     */
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun emptyFieldsAndAShortPasswordShowTheirErrors() {
        // All three fields fail their checks together: both names are empty and the password has
        // three characters. No screen may start.
        val activity = logIn("", "", "abc")

        assertNotNull(activity.findViewById<EditText>(R.id.nameSpace).error)
        assertNotNull(activity.findViewById<EditText>(R.id.userName).error)
        assertNotNull(activity.findViewById<EditText>(R.id.password).error)
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun rightLoginOpensTheMainScreen() {
        val activity = logIn(server.namespace(), server.username(), server.password())

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Paper returns the empty default when no token was stored, so this fails on a missing
        // token as well as on an empty one.
        assertTrue(Paper.book().read("accessToken", "")!!.isNotEmpty())
        assertTrue(Paper.book().read("refreshToken", "")!!.isNotEmpty())
        assertEquals(server.repId(), RealmCenter.instance.repo?.id)
        assertEquals(server.namespace(), RealmCenter.instance.repo?.nameSpace)
    }

    @Test
    fun wrongNamespaceAndWrongPasswordShowTheirMessages() {
        val first = logIn("nowhere", server.username(), server.password())
        assertEquals(first.getString(R.string.wrong_namespace), ShadowToast.getTextOfLatestToast())

        // ShadowToast keeps the latest toast across both logins. Resetting it keeps the first
        // message from ending the second logIn's wait at once.
        ShadowToast.reset()
        val second = logIn(server.namespace(), server.username(), "wrong-password")
        assertEquals(second.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aStalledServerFailsTheLoginWithinHalfAMinute() {
        // ServerSocket(0) binds a free port that nobody accepts on or writes to, so requests get
        // no answer. The use block closes the socket afterwards.
        ServerSocket(0).use { stalled ->
            System.setProperty("obmemex.server.url", "http://127.0.0.1:${stalled.localPort}/")
            val activity = logIn(server.namespace(), server.username(), server.password())
            // The latest dialog is taken as the login's wait dialog. The 40-second limit leaves
            // room beyond the half minute in which the login must give up.
            val wait = ShadowDialog.getLatestDialog()
            waitFor(40) { !wait.isShowing }
            assertFalse(wait.isShowing)
            assertNull(shadowOf(activity).peekNextStartedActivity())
        }
    }
}
