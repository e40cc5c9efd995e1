package com.obmemex.obmemex.ui.dashboard

import android.content.Intent
import com.google.gson.JsonObject
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.ui.dashboard.viewmodels.DashboardActivitiesFragmentViewModel
import com.obmemex.obmemex.ui.jobs.viewmodels.JobsFragmentViewModel
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.stubserver.StubServer
import io.paperdb.Paper
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Steps to a visit's screens. The client dashboard does not open in this tree yet (its view model
 * reads the client before Realm has delivered it), so a screen is started with the intent its
 * activities-tab tile or its job sends, through that tile's or job's own view model.
 */
class DuringVisit(private val server: StubServer, val clientId: String) {

    private val login = logIn(server)

    init {
        // Today's journeys count as downloaded: their download stores each journey's client again
        // without the MSL marks the clients download gives its products, and would race it.
        Paper.book().write("today's journey", System.currentTimeMillis())
    }

    /** The main screen a login opens; it stores clients, forms and products, and hosts the started screens here. */
    val main: MainActivity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

    init {
        val realm = Realm.getDefaultInstance()
        waitFor { realm.where(Client::class.java).count() > 0 && realm.where(Form::class.java).count() > 0 && realm.where(Product::class.java).count() > 0 }
        // The visit as the start-visit code keeps it: the CurrentVisit row, and the start the server got.
        DashboardDbHelper().setCurrentVisit(RealmCenter.instance.findClientById(clientId)!!, null)
        val visit = RealmCenter.instance.currentVisit!!
        server.store().startVisit(JsonObject().apply {
            addProperty("sync_id", "start-" + visit.visitId)
            addProperty("visit_id", visit.visitId)
            addProperty("client", clientId)
            addProperty("user", server.repId())
            addProperty("start_time", visit.startTime)
        }, null, null)
    }

    /** The intent an activities-tab tile sends. */
    fun tile(tap: DashboardActivitiesFragmentViewModel.(MainActivity) -> Unit): Intent {
        val tiles = DashboardActivitiesFragmentViewModel(DashboardDbHelper())
        val client = tiles.getClient(clientId)
        waitFor { client.value != null }
        tiles.tap(main)
        return shadowOf(main).nextStartedActivity
    }

    /** The intent a job of the jobs tab sends. */
    fun job(jobId: String, isLast: Boolean, tap: JobsFragmentViewModel.(MainActivity, Job, Boolean) -> Unit): Intent {
        val jobs = JobsFragmentViewModel(DashboardDbHelper())
        val client = jobs.getClient(clientId)
        waitFor { client.value != null }
        jobs.tap(main, Realm.getDefaultInstance().where(Job::class.java).equalTo("id", jobId).findFirst()!!, isLast)
        return shadowOf(main).nextStartedActivity
    }
}
