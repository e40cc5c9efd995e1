/*
 * Logs in against the server from ServerRule and then makes the stub refuse the current tokens in
 * two rounds within one test. After the first round only the access tokens are expired. Opening
 * MainActivity must still store Settings and leave a different access token in Paper, which shows
 * the refresh ran. After the second round the refresh tokens are expired too. Opening MainActivity
 * again must then start LoginActivity and clear the repo's authorized flag.
 */
package com.obmemex.obmemex.data.network

import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Settings
import com.obmemex.obmemex.ui.auth.LoginActivity
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.ServerRule
import io.paperdb.Paper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A 401 refreshes the token and the call goes through; a refused refresh logs the rep out. */
@RunWith(RobolectricTestRunner::class)
class TokenAuthenticatorTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun expiredTokenIsRefreshedAndARefusedRefreshOpensTheLoginScreen() {
        logIn(server)
        val firstToken = Paper.book().read("accessToken", "")
        server.expireAccessTokens()

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Settings only appears once a call that first got a 401 has gone through after the
        // refresh.
        waitFor { Realm.getDefaultInstance().where(Settings::class.java).count() > 0 }
        // Exactly one Settings row is stored after the refreshed call.
        assertEquals(1, Realm.getDefaultInstance().where(Settings::class.java).count())
        assertNotEquals(firstToken, Paper.book().read("accessToken", ""))

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Clears the activities started so far, so the next peek can only see an activity started
        // by the refused refresh.
        app.clearNextStartedActivities()
        server.expireAccessTokens()
        server.expireRefreshTokens()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { app.peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // Reading RealmCenter.instance here relies on the screens above having set it up.
        assertFalse(RealmCenter.instance.repo!!.isAuthorized)
    }
}
