/*
 * A bottom sheet that lists requests still waiting to sync, grouped by action with a count per
 * group, and lets the user start a manual sync. The constructor builds the first adapter from the
 * database. Once the activity is created, the sheet attaches that adapter to the list and
 * subscribes to a live query, so each change updates the title and regroups the rows. Tapping the
 * sync icon disables it, spins it and starts SyncService. A receiver registered between resume and
 * pause re-enables the icon and stops the spin when the stop broadcast arrives.
 */
package com.obmemex.obmemex.ui.nav.unsync

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.sync.SyncService

import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import io.realm.RealmResults

class BottomNavigationFragment : BottomSheetDialogFragment(), UnSyncAdapter.ItemClickListener {

    var adapter: UnSyncAdapter
    /**
     * Assigned anew on every resume, and unregistered again on pause.
     */
    private lateinit var syncBroadcastReceiver: BroadcastReceiver
    val realm = RealmCenter.instance
    private val compositeDisposable = CompositeDisposable()

    /**
     * Runs at construction, before any view exists, so the adapter holds a snapshot of requests
     * grouped by action; later database changes replace it with a freshly grouped adapter.
     */
    init {
        val unSyncedRequests = realm.unsyncedRequests
        val groupedUnHandled = unSyncedRequests.groupBy { it.action }.toMutableMap()
        adapter = UnSyncAdapter(groupedUnHandled)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_navigation_drawer, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called after onViewCreated, so the view!! lookups in init find a view.
        init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the @OnClick handlers to the sync and close icons in the inflated layout.
        ButterKnife.bind(this, view)

    }

    /**
     * The adapter is attached before the subscription starts, so the first emission only has to
     * set the title.
     */
    private fun init() {
        initAdapter()
        initListeners()
        checkUnSyncedRequests()
    }


    private fun setupSyncStateReceiver() {
        syncBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only a broadcast whose action matches the filter below reaches this handler.
                view!!.findViewById<AppCompatImageView>(R.id.ivSync)?.isEnabled = true

                view!!.findViewById<AppCompatImageView>(R.id.ivSync)?.animate()?.cancel()
            }
        }
        context?.registerReceiver(syncBroadcastReceiver, IntentFilter("com.obmemex.obmemex.MainBottomSheetFragment.stop_sync_requests"))

    }

    @OnClick(R.id.ivSync)
    fun doSyncNowClick() {
        // The icon stays disabled until the stop broadcast re-enables it, so taps in between start
        // nothing.
        view!!.findViewById<AppCompatImageView>(R.id.ivSync)?.isEnabled = false

        activity?.runOnUiThread {
            // The icon turns 12000 degrees in 30000 ms, about 33 turns at 400 degrees per second,
            // at a steady speed because of the linear interpolator. The spin ends after 30 s
            // unless the receiver cancels it sooner.
            view!!.findViewById<AppCompatImageView>(R.id.ivSync)?.animate()?.rotationBy(12000f)
                    ?.setDuration(30000)
                    ?.setInterpolator(LinearInterpolator())
                    ?.start()
        }

        // start sync service
        activity?.apply {
            val intent = Intent(context, SyncService::class.java)
            // The service receives the sync type as a string extra under this key.
            intent.putExtra("sync_type", "Manual")
            startService(intent)
        }
    }


    private fun checkUnSyncedRequests() {
        // Marks the initial emission, which only reports the current contents and need not rebuild
        // the list.
        var first = true
        // If repo is null, nothing subscribes, so the list keeps its constructor snapshot and the
        // title keeps its layout text.
        if (realm.repo != null) {
            // Cleared with the sheet's view, since it updates that view.
            compositeDisposable.add(
                    Realm.getDefaultInstance()
                            .where(UnSyncedRequest::class.java)
                            .findAll()
                            .asFlowable()
                            .subscribe { unSyncedRequests ->
                                initView(unSyncedRequests)
                                // every emission after the first one regroups the list from the current requests
                                if (!first) {
                                    // For example, requests with actions a, a, b become {a: 2
                                    // items, b: 1 item}, which shows as two rows.
                                    adapter = UnSyncAdapter(unSyncedRequests.groupBy { it.action }.toMutableMap())
                                    // Puts the new adapter into the RecyclerView in place of the
                                    // old one.
                                    initAdapter()
                                    // A new adapter has no click listener, so the sheet must be
                                    // registered again.
                                    initListeners()
                                }
                                first = false
                            })

        }
    }

    @OnClick(R.id.ivClose)
    fun doCloseClick() {
        dismiss()

    }


    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.rvSync)
                ?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun initListeners() {
        adapter.setClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    private fun initView(unSyncedRequests: RealmResults<UnSyncedRequest>) {

        // A non-empty queue shows its count through the format string. An empty queue shows the
        // done state: green texts and a disabled check icon.
        if (unSyncedRequests.size != 0) {
            view!!.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = getString(R.string.unhandled_requests_msg_2, unSyncedRequests.size.toString())
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = getString(R.string.unhandled_requests_msg)
            view!!.findViewById<AppCompatTextView>(R.id.tvPress)?.text = getString(R.string.great_job)
            view!!.findViewById<AppCompatTextView>(R.id.tvTitle)?.setTextColor(Color.parseColor("#22B428"))
            view!!.findViewById<AppCompatTextView>(R.id.tvPress)?.setTextColor(Color.parseColor("#22B428"))
            view!!.findViewById<AppCompatImageView>(R.id.ivSync)?.isEnabled = false
            view!!.findViewById<AppCompatImageView>(R.id.ivSync)?.setImageResource(R.drawable.ic_true_check)
        }

    }

    override fun onResume() {
        super.onResume()
        // Registering on each resume is paired with unregistering in onPause.
        setupSyncStateReceiver()
    }

    override fun onPause() {
        super.onPause()
        try {
            context?.unregisterReceiver(syncBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        // clear disposes the subscription so it stops updating this view, and leaves the container
        // usable for a later view.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onItemClick(view: View, layoutPosition: Int) {
    }

}
