/*
 * Brings a test to a client's screens the way a rep reaches them. openDashboard logs in, waits for
 * the client to reach Realm, stores the server's product list locally, and records a running
 * visit. It can also set the rep's name space before opening the client dashboard. openReturns
 * builds on that dashboard and taps its take-return tile, so callers get a ReturnsActivity ready
 * for cart entries.
 */
package com.obmemex.obmemex.ui.sales.returns

import android.content.Intent
import android.view.View
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.dashboard.client.ClientDashboardActivitiesFragment
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.activities.ReturnsActivity
import com.obmemex.stubserver.StubServer
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Reaching the returns screen as a rep does: logged in, catalogue on the device, a visit running at the client. */
object ReturnSteps {

    fun openDashboard(server: StubServer, clientId: String, nameSpace: String? = null): ClientDashboardActivity {
        // logIn leaves behind the intent that starts the main screen; building MainActivity from
        // it starts the client sync this method then waits on.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup()
        val realm = Realm.getDefaultInstance()
        // Clients arrive asynchronously; the products and visit written next are only useful once
        // the client row exists.
        waitFor { realm.where(Client::class.java).equalTo("id", clientId).count() > 0 }
        // The catalogue as the sales screen's refresh stores it, and the visit as starting one leaves it.
        ReturnsDataManager().saveProducts(ServiceGenerator.get().getRestService().getProducts().blockingGet())
        realm.executeTransaction {
            it.copyToRealmOrUpdate(CurrentVisit().apply { this.clientId = clientId; visitId = "visit-1"; startTime = System.currentTimeMillis() })
            // Fails with a NullPointerException if login stored no CurrentRep, so this relies on
            // logIn having run first.
            if (nameSpace != null) it.where(CurrentRep::class.java).findFirst()!!.nameSpace = nameSpace
        }
        // as a client row opens it
        return Robolectric.buildActivity(ClientDashboardActivity::class.java, Intent().putExtra("clientId", clientId)).setup().get()
    }

    fun openReturns(server: StubServer, clientId: String, nameSpace: String? = null): ReturnsActivity {
        val dashboard = openDashboard(server, clientId, nameSpace)
        // The tiles fragment is added and inflated after setup returns; requireView below would
        // throw before its view exists.
        waitFor { dashboard.supportFragmentManager.fragments.any { it is ClientDashboardActivitiesFragment && it.view != null } }
        val tiles = dashboard.supportFragmentManager.fragments.first { it is ClientDashboardActivitiesFragment }
        tiles.requireView().findViewById<View>(R.id.takeReturn).performClick()
        // The tile only records an intent on the dashboard; the returns screen is built from it as
        // Android would start it.
        return Robolectric.buildActivity(ReturnsActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
    }
}
