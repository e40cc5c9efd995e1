package com.obmemex.obmemex.ui.sales

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.Settings
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.stubserver.StubServer
import com.williamww.silkysignature.views.SignaturePad
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps the sales tests share. */
object SalesSteps {

    /**
     * Runs every task that is due on the main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Logs the rep in and lets the main screen download the clients, settings and products, as after a first login. */
    fun logInAndLoad(server: StubServer, username: String, password: String) {
        // Logs in against the server's namespace; the login screen's next started activity opens
        // the main screen.
        val login = logIn(server.namespace(), username, password)
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        val realm = Realm.getDefaultInstance()
        // The downloads finish asynchronously; tests look up clients, products and settings, so
        // all three must have at least one row before going on.
        waitFor {
            realm.where(Client::class.java).count() > 0 && realm.where(Product::class.java).count() > 0 &&
                realm.where(Settings::class.java).count() > 0
        }
    }

    /**
     * Clicks a view bound with ButterKnife @OnClick. ButterKnife takes one click per main-looper turn
     * and re-arms in a posted runnable, which is lost when a test ends before it runs, so it is re-armed first.
     */
    fun butterKnifeClick(view: View) {
        // The field is static, so it is set with a null receiver; Class.forName keeps the test
        // from depending on ButterKnife's internal class at compile time.
        Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        view.performClick()
        // Runs the work the click posted before the caller checks the result.
        idle()
    }

    fun intent(target: Class<*>): Intent = Intent(RuntimeEnvironment.getApplication(), target)

    /**
     * first() throws if no row shows that name.
     */
    fun row(list: RecyclerView, name: String): View =
        rows(list).first { it.findViewById<TextView>(R.id.name).text.toString() == name }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    /** Draws a stroke on the pad as a finger would. */
    fun sign(pad: SignaturePad) {
        // Gives the pad a 300x150 size so the stroke's points, x from 20 to 240 and y from 40 to
        // 100, fall inside it.
        pad.layout(0, 0, 300, 150)
        val time = SystemClock.uptimeMillis()
        // Down, two moves and up, 20 ms apart, all sharing one down time.
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 240f)
            .forEachIndexed { i, (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, x, 40f + i * 20, 0)) }
    }
}
