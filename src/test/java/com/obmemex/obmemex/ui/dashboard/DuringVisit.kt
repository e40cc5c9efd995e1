package com.obmemex.obmemex.ui.dashboard

import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.ui.dashboard.client.ClientDashboardActivitiesFragment
import com.obmemex.obmemex.ui.jobs.viewmodels.JobsFragmentViewModel
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.stubserver.StubServer
import io.paperdb.Paper
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Steps to a visit's screens: a tile of the client dashboard's activities tab is tapped, and the
 * intent it sends returned. A job's intent comes from the jobs tab's own view model, as a tapped
 * job row asks it: the seed's rep has job option 0, under which the jobs tab clears the jobs.
 */
class DuringVisit(private val server: StubServer, val clientId: String) {

    /**
     * Logging in happens at construction; [main] is built from the intent it started.
     */
    private val login = logIn(server)

    init {
        // Today's journeys count as downloaded: their download stores each journey's client again,
        // and would race the clients download.
        Paper.book().write("today's journey", System.currentTimeMillis())
    }

    /** The main screen a login opens; it stores clients, forms and products, and hosts the started screens here. */
    val main: MainActivity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

    /**
     * Property initializers and init blocks run in declaration order: the journey mark above is
     * written before [main] exists, and this block runs after [main] has started downloading.
     */
    init {
        val realm = Realm.getDefaultInstance()
        // The visit is set only once clients, forms and products are all stored, since the visit
        // screens read them.
        waitFor { realm.where(Client::class.java).count() > 0 && realm.where(Form::class.java).count() > 0 && realm.where(Product::class.java).count() > 0 }
        // The visit as the start-visit code keeps it: the CurrentVisit row, and the start the server got.
        DashboardDbHelper().setCurrentVisit(RealmCenter.instance.findClientById(clientId)!!, null)
        // setCurrentVisit stored the visit; its id and start time are reused for the server's
        // copy.
        val visit = RealmCenter.instance.currentVisit!!
        // The start's sync id is "start-" plus the visit id, e.g. "start-42" for visit 42.
        server.store().startVisit(JsonObject().apply {
            addProperty("sync_id", "start-" + visit.visitId)
            addProperty("visit_id", visit.visitId)
            addProperty("client", clientId)
            addProperty("user", server.repId())
            addProperty("start_time", visit.startTime)
        }, null, null)
    }

    /** The client's dashboard, opened as a client row opens it, once a tile is wanted. */
    private val dashboard by lazy {
        // Lazy, so the dashboard opens only after the init blocks have stored the visit.
        Robolectric.buildActivity(ClientDashboardActivity::class.java, Intent(main, ClientDashboardActivity::class.java).putExtra("clientId", clientId)).setup().get()
    }

    /** Taps the activities-tab tile [id] on the dashboard and returns the intent it sends. */
    fun tile(id: Int): Intent {
        // The fragment is looked up on each call, and its view stays null until it has been
        // created.
        val tiles = { dashboard.supportFragmentManager.fragments.filterIsInstance<ClientDashboardActivitiesFragment>().firstOrNull()?.view }
        waitFor { tiles() != null }
        tiles()!!.findViewById<View>(id).performClick()
        return shadowOf(dashboard).nextStartedActivity
    }

    /** The intent a job of the jobs tab sends. */
    fun job(jobId: String, isLast: Boolean, tap: JobsFragmentViewModel.(MainActivity, Job, Boolean) -> Unit): Intent {
        // A view model of its own, not the jobs tab's, which would clear the jobs under job option
        // 0.
        val jobs = JobsFragmentViewModel(DashboardDbHelper())
        val client = jobs.getClient(clientId)
        // The tap is made only once the client has loaded.
        waitFor { client.value != null }
        jobs.tap(main, Realm.getDefaultInstance().where(Job::class.java).equalTo("id", jobId).findFirst()!!, isLast)
        // The job's screen is started from [main], the context passed to the tap.
        return shadowOf(main).nextStartedActivity
    }
}
