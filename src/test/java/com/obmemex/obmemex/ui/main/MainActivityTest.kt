/*
 * Checks that a successful login leads to a main screen that fills the default Realm with
 * settings, tags and feedback, and shows the client pager in its container. MainActivity is built
 * from the intent the login screen started. The test waits until all three Realm tables hold rows,
 * then asserts on counts, on one tag type and on the fragment.
 */
package com.obmemex.obmemex.ui.main

import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.model.Settings
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.feedback.Feedback
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.ServerRule
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen that a right login opens refreshes the rep's reference data into Realm. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val running = ServerRule()
    /**
     * Read from the rule when the test object is built, before JUnit applies the rule, so the rule
     * has to expose its server from construction.
     */
    private val server = running.server

    @Test
    fun mainScreenStoresSettingsTagsAndFeedbackAndShowsTheClientPager() {
        val login = logIn(server)
        // Built from the intent the login screen started, so the activity receives whatever extras
        // the login passed on.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val realm = Realm.getDefaultInstance()
        waitFor {
            realm.where(Settings::class.java).count() > 0 && realm.where(Tag::class.java).count() > 0 &&
                realm.where(Feedback::class.java).count() > 0
        }

        // Exactly one Settings row: a duplicated settings object would fail here even though the
        // wait above had passed.
        assertEquals(1, realm.where(Settings::class.java).count())
        assertTrue(realm.where(Tag::class.java).equalTo("type", "photo").count() > 0)
        assertTrue(realm.where(Feedback::class.java).count() > 0)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is ClientPagerFragment)
    }
}
