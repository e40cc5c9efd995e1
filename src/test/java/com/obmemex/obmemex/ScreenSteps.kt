package com.obmemex.obmemex

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obmemex.obmemex.ui.auth.LoginActivity
import com.obmemex.stubserver.StubServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Steps the screen tests share: waiting for the app's background work, and logging in as a rep does. */
object ScreenSteps {

    /** The list's rows after it has laid out its latest data, tall enough that every row is bound. */
    fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Pulls the layout down, as the rep's swipe does: calls the listener the swipe-down gesture calls. */
    fun pullDown(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Types the credentials into the login screen, taps log in, and waits for a message or the next screen. */
    fun logIn(namespace: String, username: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.nameSpace).setText(namespace)
        login.findViewById<EditText>(R.id.userName).setText(username)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.bnLogin).performClick()
        waitFor { ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null }
        return login
    }

    /** Logs the seed rep in through the login screen. */
    fun logIn(server: StubServer): LoginActivity = logIn(server.namespace(), server.username(), server.password())
}

/** Runs the server replacement (by default on the default seed) for one test and points the app at it. */
class ServerRule(val server: StubServer = StubServer()) : ExternalResource() {

    override fun before() {
        server.start(0)
        System.setProperty("obmemex.server.url", server.url())
    }

    override fun after() {
        // runs what the test left queued, e.g. ButterKnife's click re-enable, which is process-wide
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("obmemex.server.url")
    }
}
