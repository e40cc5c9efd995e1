/*
 * Shows today's journeys as a list sorted by distance from the user, kept in Realm and reloaded
 * from the REST service when the stored set is not from today or when the user pulls to refresh.
 * setup runs its steps in a fixed order: wire the list, clear and refetch stale data, recompute
 * distances, then subscribe a live Realm query that refills the RealmList shared with the adapter.
 * The Paper key "today's journey" holds the time of the last successful fetch and decides
 * staleness. While the fragment is resumed, location updates rewrite distances, and the live query
 * re-sorts the list.
 */
package com.obmemex.obmemex.ui.clientslist.journey

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.dashboard.Journey
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.LocationProvider
import com.obmemex.obmemex.utils.TimeUtils
import com.obmemex.obmemex.utils.toast
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.paperdb.Paper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList

import kotlinx.android.synthetic.main.fragment_journey.*

import java.util.Calendar

class JourneyFragment : BaseFragment() {
    /**
     * The adapter reads this same instance, and showJourneys refills it in place.
     */
    private var journeys = RealmList<Journey>()
    private var adapter: JourneysAdapter = JourneysAdapter(journeys)
    /**
     * Starting point for the movement check in followLocation, taken when the fragment is created.
     */
    private var lastLocation: Location? = LocationProvider.location

    companion object {
        fun newInstance(): JourneyFragment {
            return JourneyFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_journey, container, false)
    }

    override fun onActivityCreated(savedState: Bundle?) {
        super.onActivityCreated(savedState)
        setup()
    }

    /**
     * The adapter must be attached before showJourneys pushes data, and distances are written
     * before the first sorted query so the first order already uses them.
     */
    fun setup() {
        initViews()
        deleteJourneyIfExpired()
        updateListWithDistance()
        showJourneys()
        initListeners()
    }

    private fun deleteJourneyIfExpired() {
        // Stored journeys are cleared before fetching so an earlier day's list never shows while
        // the request runs.
        if (!isSavedJournyForToday()) {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                it.where(Journey::class.java)?.findAll()?.deleteAllFromRealm()
            }
            fetchJourneys()
        }
    }

    private fun isSavedJournyForToday(): Boolean {
        val cal = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal2.timeInMillis = Paper.book().read("today's journey", 0L)!!

        // Compares day, month and year in the default time zone, so a fetch at 23:59 counts as
        // stale a minute later.
        return Paper.book().contains("today's journey")
                && cal.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
                && cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
    }

    private fun followLocation() {
        //follow location
        LocationProvider.locationObservable?.subscribe { location ->
            if (lastLocation == null || AppUtils.distanceBetweenLocations(location, lastLocation!!) > 100) {
                lastLocation = location
                updateListWithDistance()
            }
        }?.let {
            compositeDisposable.add(it)
            // Connects after subscribing so this subscriber is attached before the shared source
            // starts emitting.
            LocationProvider.locationObservable?.connect()
        }
    }


    private fun updateListWithDistance() {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            it.where(Journey::class.java).findAll().map { journey ->
                if (journey.client != null)
                    // Without a current fix every client gets 30000, which the adapter shows as
                    // "Indeterminate distance".
                    journey.distance = if (LocationProvider.location != null) AppUtils.distanceBetweenClientAndMe(LocationProvider.location!!, journey.client!!) else 30000f
            }
        }
    }

    private fun initListeners() {
        // The live query of showJourneys shows what the fetch stores.
        refreshLayout?.setOnRefreshListener {
            fetchJourneys()
        }
    }


    private fun initViews() {

        //recyclerView
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView?.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context!!)
                .color(Color.parseColor("#DCDCDC")).sizeResId(R.dimen.divider)
                .build()
        )

        recyclerView?.adapter = adapter
    }

    private fun fetchJourneys() {
        refreshLayout?.isRefreshing = true
        val service = ServiceGenerator.get().getRestService()
        // Requests the repo's journeys from the start of the local day, passing the device
        // time-zone id.
        service.getJourney(
            RealmCenter.instance.repo?.id!!,
            TimeUtils.getStartOfDay(System.currentTimeMillis()),
            Calendar.getInstance().timeZone.id
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->

                result.forEach { journey ->
                    // The journey's client is stored over the downloaded one, so its products get
                    // their MSL mark as the clients download gives them.
                    journey.client?.availabilityMsl?.forEach { msl ->
                        msl.productIds?.forEach { product -> product.mslId = msl.id }
                    }
                    // Keeps the visited flag of a stored journey with the same journeyId, since
                    // stored rows are deleted and replaced below.
                    Realm.getDefaultInstance().where(Journey::class.java)
                        .equalTo("journeyId", journey.journeyId)
                        .equalTo("visited", true)
                        .findFirst()?.apply {
                            journey.visited = true
                        }
                }
                // Clearing first means journeys missing from the new result disappear instead of
                // lingering.
                Realm.getDefaultInstance().executeTransaction { it.where(Journey::class.java).findAll().deleteAllFromRealm() }
                Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(result) }



                // Written only on success, so after a failed fetch the next setup treats the data
                // as stale and fetches again.
                Paper.book().write("today's journey", System.currentTimeMillis())
                // Fills distances for the newly stored journeys, which makes the live query
                // re-sort them.
                updateListWithDistance()

                refreshLayout?.isRefreshing = false
                if (isAdded) getString(R.string.updated).toast(context)
            }, { error ->
                error.printStackTrace()
                refreshLayout?.isRefreshing = false

                // On failure the list keeps what the live query last gave, and the empty view
                // follows that.
                if (journeys.size < 1)
                    emptyState?.visibility = View.VISIBLE
                else
                    emptyState?.visibility = View.GONE

                if (isAdded) getString(R.string.internet_connection_error).toast(context)
            })
    }

    private fun showJourneys() {
        val realm = Realm.getDefaultInstance()
        // asFlowable emits again on every change to Journey rows, so deletes, inserts and distance
        // writes all refresh the list.
        realm.where(Journey::class.java).sort("distance")
            .findAll().asFlowable()
            .subscribe { data ->
                journeys.clear()
                journeys.addAll(data)
                adapter?.notifyDataSetChanged()

                if (journeys.size < 1)
                    emptyState?.visibility = View.VISIBLE
                else
                    emptyState?.visibility = View.GONE
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; the subscription is added to compositeDisposable from
        // BaseFragment.
        followLocation()



    }


}
