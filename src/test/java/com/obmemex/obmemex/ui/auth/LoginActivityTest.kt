package com.obmemex.obmemex.ui.auth

import android.os.Looper
import android.widget.EditText
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login screen, typed into and clicked as a rep would, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = StubServer()

    @Before
    fun startServer() {
        server.start(0)
        System.setProperty("obmemex.server.url", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("obmemex.server.url")
    }

    private fun logIn(namespace: String, username: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.nameSpace).setText(namespace)
        activity.findViewById<EditText>(R.id.userName).setText(username)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<android.view.View>(R.id.bnLogin).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getLatestToast() == null && shadowOf(activity).peekNextStartedActivity() == null
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun emptyFieldsAndAShortPasswordShowTheirErrors() {
        val activity = logIn("", " ", "abc")

        assertNotNull(activity.findViewById<EditText>(R.id.nameSpace).error)
        assertNotNull(activity.findViewById<EditText>(R.id.userName).error)
        assertNotNull(activity.findViewById<EditText>(R.id.password).error)
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun rightLoginOpensTheMainScreen() {
        val activity = logIn(server.namespace(), server.username(), server.password())

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongNamespaceAndWrongPasswordShowTheirMessages() {
        val first = logIn("nowhere", server.username(), server.password())
        assertEquals(first.getString(R.string.wrong_namespace), ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        val second = logIn(server.namespace(), server.username(), "wrong-password")
        assertEquals(second.getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast())
    }
}
