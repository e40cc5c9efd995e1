package com.obmemex.obmemex.ui.dashboard

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.Settings
import com.obmemex.obmemex.model.feedback.Feedback
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.utils.LocationProvider
import com.obmemex.stubserver.Store
import com.obmemex.stubserver.StubServer
import io.realm.Realm
import java.net.ServerSocket
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Steps the dashboard and visit tests share: the device's place, opening a client's dashboard from its row, starting a visit, an open visit, pictures from the camera screen. */
object VisitSteps {

    val locationManager: LocationManager
        get() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Puts the device at the place, as its location providers report it; a mock fix when [mock]. */
    fun moveDeviceTo(lat: Double, lng: Double, mock: Boolean = false) {
        // the app asks for a fix every 3 s at most
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(locationManager).simulateLocation(Location(provider).apply {
                latitude = lat
                longitude = lng
                accuracy = 10f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                isMock = mock
            })
        }
        waitFor { LocationProvider.location?.let { it.latitude == lat && it.longitude == lng && it.isMock == mock } == true }
    }

    /** Logs in, lets the main screen store settings, feedback options and clients, and taps the client's row. */
    fun openDashboard(server: StubServer, clientId: String): ClientDashboardActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        val realm = Realm.getDefaultInstance()
        waitFor {
            realm.where(Settings::class.java).count() > 0 && realm.where(Feedback::class.java).count() > 0 &&
                realm.where(Client::class.java).equalTo("id", clientId).count() > 0
        }
        val name = realm.where(Client::class.java).equalTo("id", clientId).findFirst()!!.name
        val pager = main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment
        val list = pager.clientsFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        var row: View? = null
        waitFor {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 5000)
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(com.obmemex.repzopro.R.id.name).text == name }
            row != null
        }
        row!!.findViewById<View>(R.id.layout).performClick()
        return Robolectric.buildActivity(ClientDashboardActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Taps the start-visit button and lets its one-second location wait pass. */
    fun tapStartVisit(dashboard: ClientDashboardActivity) {
        dashboard.findViewById<View>(R.id.takeAction).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Starts a visit from the dashboard with the device at the place, and waits until it is the open visit. */
    fun startVisitAt(dashboard: ClientDashboardActivity, lat: Double, lng: Double) {
        moveDeviceTo(lat, lng)
        tapStartVisit(dashboard)
        val bottomBar = dashboard.findViewById<View>(R.id.bottomBar)
        waitFor { Realm.getDefaultInstance().where(CurrentVisit::class.java).count() > 0 && bottomBar.visibility == View.VISIBLE }
    }

    /** Taps end visit and lets its one-second location wait pass. */
    fun tapEndVisit(dashboard: ClientDashboardActivity) {
        dashboard.findViewById<View>(R.id.endVisit).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    const val CLIENT = "client-alnoor"

    /**
     * The default seed with the rep on client jobs (job option 2), and two more categories of
     * [CLIENT]: one job of each type the seed lacks, and a second category to do in sequence.
     */
    fun jobsSeed(): JsonObject = Store.loadDefaultSeed().apply {
        getAsJsonArray("reps")[0].asJsonObject.addProperty("job_option", 2)
        getAsJsonArray("job_categories").add(JsonParser.parseString("""{"_id": "jc-more", "en_name": "More", "jobs": [
            {"_id": "job-task", "type": 0, "description": "Before and after"},
            {"_id": "job-availability", "type": 5, "description": "Availability", "msl_id": "msl-bev"},
            {"_id": "job-shelf", "type": 7, "description": "Shelf share", "msl_id": "msl-bev"},
            {"_id": "job-secondary", "type": 8, "description": "Secondary display", "msl_id": "msl-bev"},
            {"_id": "job-checkout", "type": 9, "description": "Checkout display", "msl_id": "msl-bev"},
            {"_id": "job-sales", "type": 10, "description": "Sales"}]}"""))
        getAsJsonArray("job_categories").add(JsonParser.parseString("""{"_id": "jc-next", "en_name": "Next",
            "is_sequence": true, "jobs": [{"_id": "job-next-note", "type": 2, "description": "Next note"}]}"""))
        getAsJsonArray("clients").map { it.asJsonObject }.first { it["_id"].asString == CLIENT }
            .getAsJsonArray("jobCategory").apply { add("jc-more"); add("jc-next") }
    }

    /**
     * Logs in, waits for the clients, stores an open visit at [CLIENT] as the start-visit screen
     * does, and opens the client's dashboard as a client row does; with the server gone first when
     * [offline], or with the app pointed first at a [stalled] server that never answers.
     */
    fun openVisit(server: StubServer, offline: Boolean = false, stalled: ServerSocket? = null): ActivityController<ClientDashboardActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        val realm = Realm.getDefaultInstance()
        waitFor { realm.where(Client::class.java).equalTo("id", CLIENT).count() > 0 }
        DashboardDbHelper().setCurrentVisit(realm.where(Client::class.java).equalTo("id", CLIENT).findFirst()!!, null)
        if (offline) server.stop()
        stalled?.let { System.setProperty("obmemex.server.url", "http://127.0.0.1:${it.localPort}/") }
        val intent = Intent(main, ClientDashboardActivity::class.java).putExtra("clientId", CLIENT)
        return Robolectric.buildActivity(ClientDashboardActivity::class.java, intent).setup()
    }

    /** Takes a picture on the camera screen that [host] started, while [host] waits paused, and hands it back. */
    fun takePicture(host: ActivityController<out Activity>) {
        val started = shadowOf(host.get()).nextStartedActivityForResult
        host.pause()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, started.intent).setup().get()
        camera.findViewById<View>(R.id.capture).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        camera.findViewById<View>(R.id.check).performClick()
        shadowOf(host.get()).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        host.resume()
    }
}
