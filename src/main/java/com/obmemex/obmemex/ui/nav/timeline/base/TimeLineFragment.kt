/*
 * Shows a pull-to-refresh list of visits loaded from the REST service for a date range and an
 * optional client, and opens a visit's details when an activity in it is tapped. newInstance
 * stores the filters in arguments, onCreate copies them into fields, and onViewCreated wires the
 * list, starts the first load and attaches the listeners. The adapter holds the same visits list
 * the fragment fills, so each change is made in place and followed by a notify call. Pending
 * requests live in a CompositeDisposable that is cleared when the view is destroyed.
 */
package com.obmemex.obmemex.ui.nav.timeline.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Visit
import com.obmemex.obmemex.ui.dashboard.visit.details.VisitDetailsActivity
import com.obmemex.obmemex.ui.dashboard.visit.details.VisitsAdapter
import com.obmemex.obmemex.utils.TimeUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_time_line.view.*

open class TimeLineFragment : BaseFragment() {
    // The adapter is built around this exact list instance, so code must clear and refill it
    // rather than assign a new list, or the adapter would keep showing the old one.
    var visits: ArrayList<Visit> = ArrayList()
    var adapter = VisitsAdapter(visits)

    // These defaults last only until onCreate; when arguments exist, a missing key reads back as 0
    // for the dates and null for the client.
    var dateFrom: Long = 0
    var dateTo: Long = TimeUtils.getCurrentTimeInMillisUTC()
    // Null means no client filter: fetchVisits then sends null instead of a JSON array.
    var clientId: String? = null

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            dateFrom = it.getLong(DATE_FROM)
            dateTo = it.getLong(DATE_TO)
            clientId = it.getString(CLIENT_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_time_line, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
    }

    override fun onDestroyView() {
        // clear() cancels in-flight requests so their callbacks do not call requireView() after
        // the view is gone, and it leaves the container usable when the view is recreated.
        disposables.clear()
        super.onDestroyView()
    }

    private fun setup() {
        // The adapter is attached before the first load, so results arriving later are drawn
        // through it.
        initViews()
        fetchVisits()
        initListeners()
    }

    private fun initListeners() {
        adapter.setActivitiesListener(object : VisitsAdapter.ActivitiesListener {
            override fun onClick(visitPosition: Int, position: Int, visitId: String, type: String) {
                val i = Intent(context, VisitDetailsActivity::class.java)
                i.putExtra("visit", visitId)
                i.putExtra("visit_position", visitPosition)
                i.putExtra("activity_position", position)
                i.putExtra("type", type)
                // Request code 10 is what onActivityResult matches to take back the edited visit.
                startActivityForResult(i, 10)
            }
        })

        requireView().refreshLayout.setOnRefreshListener { fetchVisits() }
    }

    fun fetchVisits() {
        // Both the success and the error callbacks turn the spinner off again.
        requireView().refreshLayout?.isRefreshing = true
        // Ids go as one-element JSON arrays, for example clientId c1 becomes ["c1"]; a missing
        // repo or repo id throws here before any request starts.
        disposables.add(ServiceGenerator.get().getRestService()
            .getVisits(
                Gson().toJson(arrayListOf(RealmCenter.instance.repo?.id!!)),
                if (clientId == null) null else Gson().toJson(arrayListOf(clientId!!)),
                dateFrom,
                dateTo
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // A successful response replaces the whole list, and the empty-state view shows
                // only when the response has no visits.
                visits.clear()
                visits.addAll(it)
                adapter.notifyDataSetChanged()
                requireView().refreshLayout?.isRefreshing = false
                requireView().emptyState?.visibility = if (visits.isEmpty()) View.VISIBLE else View.GONE
            }, Consumer {
                // On failure the list keeps its previous contents but the empty-state view is
                // shown over it.
                it.printStackTrace()
                requireView().emptyState?.visibility = View.VISIBLE
                requireView().refreshLayout?.isRefreshing = false

            }))
    }

    @SuppressLint("WrongConstant")
    private fun initViews() {
        requireView().recyclerView.setHasFixedSize(true)
        requireView().recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context!!)
                .color(Color.parseColor("#DCDCDC")).sizeResId(R.dimen.divider)
                .build()
        )
        requireView().recyclerView.adapter = adapter
    }

    companion object {
        @JvmStatic
        fun newInstance(dateFrom: Long, dateTo: Long, clientId: String) =
            TimeLineFragment().apply {
                // Keys come from TimeLineFragmentKt and must match those read in onCreate.
                arguments = Bundle().apply {
                    putLong(DATE_FROM, dateFrom)
                    putLong(DATE_TO, dateTo)
                    putString(CLIENT_ID, clientId)
                }
            }

        @JvmStatic
        fun newInstance() =
            TimeLineFragment().apply {
                // Covers everything from time 0 up to now with no client filter.
                arguments = Bundle().apply {
                    putLong(DATE_FROM, 0)
                    putLong(DATE_TO, System.currentTimeMillis())
                    putString(CLIENT_ID, null)
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // The detail screen returns the position it was given together with the updated visit
            // as JSON under "visit"; that visit replaces the entry at this position.
            val visitPosition = data?.getIntExtra("visit_position", -1)!!
            visits[visitPosition] =
                    Gson().fromJson(data.getStringExtra("visit"), Visit::class.java)
            adapter.notifyDataSetChanged()
        }
    }

}
