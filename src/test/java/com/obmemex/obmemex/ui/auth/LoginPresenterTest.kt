package com.obmemex.obmemex.ui.auth

import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.HeadersInfo
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import github.nisrulz.easydeviceinfo.base.EasyDeviceMod
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** LoginPresenter's login against the running server replacement. */
@RunWith(RobolectricTestRunner::class)
class LoginPresenterTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server
    private val calls = mutableListOf<String>()

    /** A screen that records what the presenter tells it. */
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LoginContract.View::class.java)) { _, method, _ ->
        calls.add(method.name)
        when (method.name) {
            "getEasyDeviceMod" -> EasyDeviceMod(RuntimeEnvironment.getApplication())
            "getHeader" -> HeadersInfo(RuntimeEnvironment.getApplication())
            else -> null
        }
    } as LoginContract.View

    private fun loginAndWait(password: String) {
        LoginPresenter(view).authenticate(server.username(), password, server.namespace())
        waitFor { "hideProgressDialog" in calls }
    }

    @Test
    fun rightLoginStoresTheTokensAndTheRep() {
        loginAndWait(server.password())

        assertTrue(calls.toString(), "finishActivity" in calls)
        assertTrue(Paper.book().read("accessToken", "")!!.isNotEmpty())
        assertTrue(Paper.book().read("refreshToken", "")!!.isNotEmpty())
        assertEquals(server.repId(), RealmCenter.instance.repo?.id)
        assertEquals(server.namespace(), RealmCenter.instance.repo?.nameSpace)
    }

    @Test
    fun wrongPasswordShowsTheWrongCredentialsPath() {
        loginAndWait("wrong-password")

        assertTrue(calls.toString(), "exception422" in calls)
        assertFalse("finishActivity" in calls)
    }
}
