package com.obmemex.obmemex.ui.dashboard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.stubserver.Store
import com.obmemex.stubserver.StubServer
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Steps of the visit tests: the dashboard of an open visit, pictures from the camera screen, list rows. */
object VisitSteps {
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
     * does, and opens the client's dashboard as a client row does.
     */
    fun openVisit(server: StubServer): ActivityController<ClientDashboardActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        val realm = Realm.getDefaultInstance()
        waitFor { realm.where(Client::class.java).equalTo("id", CLIENT).count() > 0 }
        DashboardDbHelper().setCurrentVisit(realm.where(Client::class.java).equalTo("id", CLIENT).findFirst()!!, null)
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

    /** The list's rows after it has laid out its latest data. */
    fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
