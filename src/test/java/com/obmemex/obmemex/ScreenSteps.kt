package com.obmemex.obmemex

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.obmemex.obmemex.ui.auth.LoginActivity
import com.obmemex.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps the screen tests share: waiting for the app's background work, and logging in as a rep does. */
object ScreenSteps {

    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Types the seed rep's credentials into the login screen and waits until it opens the next screen. */
    fun logIn(server: StubServer): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.nameSpace).setText(server.namespace())
        login.findViewById<EditText>(R.id.userName).setText(server.username())
        login.findViewById<EditText>(R.id.password).setText(server.password())
        login.findViewById<View>(R.id.bnLogin).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        return login
    }
}
