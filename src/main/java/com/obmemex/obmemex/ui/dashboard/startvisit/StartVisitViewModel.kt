/*
 * Exposes whether any CurrentVisit record exists as a Realm-backed stream of booleans. It also
 * starts a visit through DashboardDataSource, using the client and journey ids carried in the
 * hosting activity's intent. Problems come back through a listener. Bad location settings open
 * LocationShowActivity with the same ids and a "start_visit" trigger, and detected mocking shows a
 * short toast.
 */
package com.obmemex.obmemex.ui.dashboard.startvisit

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.dashboard.DashboardDataSource
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.HeadersInfo
import com.obmemex.obmemex.ui.dashboard.location.LocationShowActivity
import com.obmemex.obmemex.utils.AppUtils
import io.reactivex.Flowable
import io.realm.Realm

class StartVisitViewModel: ViewModel() {
    private var dashboardDataSource = DashboardDataSource()
    val r: RealmCenter = RealmCenter.instance
    fun haveCurrentVisit(): Flowable<Boolean> {
        // Uses the calling thread's default Realm instance; asFlowable re-emits whenever the
        // result set changes, so a non-empty set maps to true and an empty one to false.
        return Realm.getDefaultInstance().where(CurrentVisit::class.java)
            .findAll().asFlowable().map { it -> it.size>0 }
    }

    fun startVisit(activity: BaseActivity){
        // Because of the !!, the activity's intent must carry a clientId that getClient resolves;
        // otherwise a NullPointerException is thrown before the data source is called.
        dashboardDataSource.startVisit(
            dashboardDataSource.dbHelper.getClient(activity.intent.getStringExtra("clientId"))!!,
            activity.intent.getStringExtra("journeyId"),
            HeadersInfo(activity),
            AppUtils.getBatteryLevel(activity),
            object:DashboardDataSource.StartVisitListener {
                override fun onBadLocationSettings() {
                    val intent = Intent(
                        activity,
                        LocationShowActivity::class.java
                    )
                    intent.putExtra(
                        "clientId",
                        activity.intent.getStringExtra("clientId")
                    )
                    intent.putExtra(
                        "journeyId",
                        activity.intent.getStringExtra("journeyId")
                    )
                    intent.putExtra(
                        "trigger",
                        "start_visit"
                    )
                    // The activity is started for a result with request code 3, so the hosting
                    // activity receives the outcome in onActivityResult under that code.
                    activity.startActivityForResult(intent, 3)
                }

                override fun onMockingDiscovered() {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.remove_mocking),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        )
    }


}
