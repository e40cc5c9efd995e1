package com.obmemex.obmemex.ui.main

import android.os.Looper
import android.widget.EditText
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.Settings
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.feedback.Feedback
import com.obmemex.obmemex.ui.auth.LoginActivity
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.stubserver.StubServer
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen that a right login opens refreshes the rep's reference data into Realm. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = StubServer().also { it.start(0); System.setProperty("obmemex.server.url", it.url()) }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("obmemex.server.url")
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun mainScreenStoresSettingsTagsAndFeedbackAndShowsTheClientPager() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.nameSpace).setText(server.namespace())
        login.findViewById<EditText>(R.id.userName).setText(server.username())
        login.findViewById<EditText>(R.id.password).setText(server.password())
        login.findViewById<android.view.View>(R.id.bnLogin).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }

        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val realm = Realm.getDefaultInstance()
        waitFor {
            realm.where(Settings::class.java).count() > 0 && realm.where(Tag::class.java).count() > 0 &&
                realm.where(Feedback::class.java).count() > 0
        }

        assertEquals(1, realm.where(Settings::class.java).count())
        assertTrue(realm.where(Tag::class.java).equalTo("type", "photo").count() > 0)
        assertTrue(realm.where(Feedback::class.java).count() > 0)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is ClientPagerFragment)
    }
}
