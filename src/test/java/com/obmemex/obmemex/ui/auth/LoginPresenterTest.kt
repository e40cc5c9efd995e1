package com.obmemex.obmemex.ui.auth

import android.os.Looper
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.HeadersInfo
import com.obmemex.stubserver.StubServer
import github.nisrulz.easydeviceinfo.base.EasyDeviceMod
import io.paperdb.Paper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** LoginPresenter's login against the running server replacement. */
@RunWith(RobolectricTestRunner::class)
class LoginPresenterTest {
    private val server = StubServer()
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

    private fun loginAndWait(password: String) {
        LoginPresenter(view).authenticate(server.username(), password, server.namespace())
        val deadline = System.currentTimeMillis() + 10_000
        while ("hideProgressDialog" !in calls && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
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
