/*
 * Shows a client's or rep's job categories and the jobs in them, and starts a job when it is
 * tapped. The repo's jobOption chooses the source. Option 0 deletes every stored Job and
 * JobCategory. Option 1 reads categories from the stored CurrentRep records. Option 2 reads them
 * from the Client whose id is clientId. getData refills the shared categories list that the
 * adapter reads. onCreateView and Realm change streams call it and then notify the adapter, while
 * pull-to-refresh refetches through the view model and rebuilds the adapter. Taps pass the
 * sequencing rules in isCanStart before being sent to the view-model method for the job's type.
 */
package com.obmemex.obmemex.ui.jobs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.data.source.jobs.JobsPrefHelperImpl
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.jobs.JobCategory
import com.obmemex.obmemex.ui.dashboard.adapters.JobsAdapter
import com.obmemex.obmemex.ui.jobs.viewmodels.JobsFragmentViewModel
import com.obmemex.obmemex.ui.jobs.viewmodels.JobsFragmentViewModelFactory
import com.obmemex.obmemex.utils.toast
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.realm.Realm
import io.realm.RealmList

import kotlinx.android.synthetic.main.fragment_jobs.view.*

import java.net.ConnectException

/**
 * These keys have the same values as the literal strings used in newInstance and onCreate, so
 * renaming one place alone breaks the argument passing.
 */
private const val REP_ID = "repId"
private const val CLIENT_ID="clientId"

class JobsFragment : BaseFragment() {
    lateinit var viewModel: JobsFragmentViewModel
    private lateinit var adapter: JobsAdapter
    private var clientId: String? = null
    private var repId: String? = null
    /**
     * This single list instance is shared with the adapter. getData clears and refills it in
     * place, so an adapter sees new content after it is notified.
     */
    private var categories = RealmList<JobCategory>()
    /**
     * The root view is kept so that later callbacks, such as streams and refreshes, can reach the
     * layout's views.
     */
    private var parentView: View? = null

    companion object {
        @JvmStatic
        fun newInstance(clientId: String, repId: String) =
            JobsFragment().apply {
                arguments = Bundle().apply {
                    putString("clientId", clientId)
                    putString("repId", repId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must be read before getData, because option 2 filters by clientId.
        arguments?.let {
            clientId = it.getString("clientId")
            repId = it.getString("repId")
        }
        // getData runs before the adapter is built, so the adapter starts with the current
        // categories.
        getData()
        adapter = JobsAdapter(categories)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.fragment_jobs, container, false)
        // The `!!` throws if there is no repo or its jobOption is null. Each branch ends by
        // setting the empty-state view from the adapter's item count.
        when (RealmCenter.instance.repo?.jobOption!!) {
            0 -> {
                // For option 0, getData wipes the stored jobs and categories and leaves the list
                // empty, so the empty-state layout is shown.
                getData()
                parentView?.findViewById<RelativeLayout>(R.id.emptyStateLayout)
                    ?.apply { visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE }
                adapter.notifyAllChanged()
                adapter.notifyDataSetChanged()
            }
            1 -> {
                // The CurrentRep results filtered by repId are observed. Each emission, the first
                // one and every later change, refills and redraws the list. Note that getData
                // itself reads all CurrentRep records, not only this one.
                val currentRepRealmResults = Realm.getDefaultInstance().where(CurrentRep::class.java)
                    .equalTo("id", repId)
                    .findAll()
                compositeDisposable.add(currentRepRealmResults.asFlowable()
                    .subscribe({
                        getData()
                        parentView?.findViewById<RelativeLayout>(R.id.emptyStateLayout)
                            ?.apply {
                                visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
                            }
                        adapter.notifyAllChanged()
                        adapter.notifyDataSetChanged()
                    }, {
                        // Stream errors are only printed, and the list keeps its last content.
                        it.printStackTrace()
                    }))
            }
            2 -> {
                // This is the same pattern as option 1, but it watches the Client whose id is
                // clientId.
                val clientRealmResults = Realm.getDefaultInstance().where(Client::class.java)
                    .equalTo("id", clientId)
                    .findAll()
                compositeDisposable.add(clientRealmResults.asFlowable()
                    .subscribe({
                        getData()
                        parentView?.findViewById<RelativeLayout>(R.id.emptyStateLayout)
                            ?.apply {
                                visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
                            }
                        adapter.notifyAllChanged()
                        adapter.notifyDataSetChanged()
                    }, {
                        it.printStackTrace()
                    }))
            }
        }
        return parentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is created here, so init and its listeners run only after onCreateView
        // has inflated parentView.
        viewModel = ViewModelProviders.of(
            this,
            JobsFragmentViewModelFactory(DashboardDbHelper())
        ).get(JobsFragmentViewModel::class.java)
        init()
    }

    private fun init() {
        // The `!!` throws if the fragment was created without a clientId argument.
        viewModel.getClient(clientId!!)
        // initListeners runs here and again inside initAdapter. Both listeners are plain setters,
        // so repeated calls leave exactly one of each.
        initListeners()
        initAdapter()
        // A refetch also runs on start-up, and it rebuilds the adapter for options 1 and 2.
        refreshJob()
    }

    private fun initAdapter() {
        // The click listener is registered again because refreshJob replaces the adapter before
        // calling this, and the new adapter would otherwise have no handler.
        initListeners()
        parentView?.recyclerView?.apply {
            adapter = this@JobsFragment.adapter
            setHasFixedSize(true)
            layoutManager =
                LinearLayoutManager(this@JobsFragment.context, LinearLayoutManager.VERTICAL, false)
            // This guard keeps one divider in place even though initAdapter runs again after every
            // refresh.
            if (itemDecorationCount == 0) addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@JobsFragment.context)
                    .color(Color.parseColor("#DCDCDC"))
                    .sizeResId(R.dimen.divider)
                    .build()
            )
        }
    }

    private fun initListeners() {
        parentView?.refreshLayout?.setOnRefreshListener { refreshJob() }

        // The adapter's fourth argument, onClickTap, is passed to isCanStart as its firstOpening.
        // The third argument, firstOpening, is what the take methods receive.
        adapter.onItemClickListener = { job, category, firstOpening, onClickTap ->
            viewModel.jobCategoryId = category.id
            if (isCanStart(job, category, onClickTap))
                when (job.type) {
                    Job.TYPE_TASK -> viewModel.takeTask(this, job, firstOpening)
                    Job.TYPE_PHOTO -> viewModel.takePhoto(this, job, firstOpening)
                    Job.TYPE_NOTE -> viewModel.takeNote(activity as BaseActivity, job, firstOpening)
                    Job.TYPE_FORM -> viewModel.takeForm(context, job, firstOpening)
                    Job.TYPE_AUDIT -> viewModel.takeAudit(context!!, job, firstOpening)
                    Job.TYPE_AVAILABILITY -> viewModel.takeAvailability(context, job, firstOpening)
                    Job.TYPE_RETURN -> viewModel.takeReturns(context)
                    Job.TYPE_SHELFSHARE -> viewModel.takeShelfShare(context, job, firstOpening)
                    Job.TYPE_SECONDARY -> viewModel.takeSecondary(context, job, firstOpening)
                    Job.TYPE_CHECKOUT -> viewModel.takeCheckout(context, job, firstOpening)
                    else -> viewModel.takeSales(context)
                }
        }
    }

    private fun getData() {
        // Clearing first keeps repeated calls from duplicating categories.
        categories.clear()
        when (RealmCenter.instance.repo?.jobOption!!) {
            0 ->
                Realm.getDefaultInstance().executeTransaction {
                    it.delete(Job::class.java)
                    it.delete(JobCategory::class.java)
                }
            1 -> {
                val currentRepRealmResults =
                    Realm.getDefaultInstance().where(CurrentRep::class.java)
                        .findAll()
                // The jobCategory lists of every CurrentRep record are flattened into one list.
                // For example, records with 3 and 2 categories give 5 entries. The inner `!!`
                // throws if any record's list is null.
                categories.addAll(
                    currentRepRealmResults?.flatMap { it.jobCategory!! }!!
                )
            }
            2 -> {
                val clientRealmResults = Realm.getDefaultInstance().where(Client::class.java)
                    .equalTo("id", clientId)
                    .findAll()
                // Only the Client matching clientId contributes, so normally only that client's
                // categories are listed.
                categories.addAll(
                    clientRealmResults?.flatMap { it.jobCategory!! }!!
                )
            }
        }
    }

    private fun refreshJob() {
        // Only options 1 and 2 have a branch here, so for option 0 a refresh fetches nothing.
        when (RealmCenter.instance.repo?.jobOption!!) {
            2 -> {
                compositeDisposable.add(viewModel.reFetchClient()
                    .subscribe({
                        getData()
                        // A new adapter is built over the same categories list, and initAdapter
                        // then attaches it and gives it the click listener.
                        adapter = JobsAdapter(categories)
                        toast(getString(R.string.updated), context)
                        initAdapter()
                        parentView?.refreshLayout?.isRefreshing = false
                        parentView?.findViewById<RelativeLayout>(R.id.emptyStateLayout)
                            ?.apply {
                                visibility =
                                    if (adapter.itemCount > 0) View.GONE else View.VISIBLE
                            }
                    }, {
                        it.printStackTrace()
                        // A ConnectException gets a connection message, and every other error gets
                        // a generic one.
                        if (it is ConnectException)
                            toast(getString(R.string.connection_failed), context)
                        else
                            toast(getString(R.string.something_wrong), context)
                        // The refresh spinner is stopped and the empty state updated on failure as
                        // well, from the adapter's current items.
                        parentView?.refreshLayout?.isRefreshing = false
                        parentView?.findViewById<RelativeLayout>(R.id.emptyStateLayout)
                            ?.apply {
                                visibility =
                                    if (adapter.itemCount > 0) View.GONE else View.VISIBLE
                            }
                    }))
            }
            1 -> {
                compositeDisposable.add(viewModel.reFetchRep()
                    .subscribe({
                        getData()
                        adapter = JobsAdapter(categories)
                        initAdapter()
                        toast(getString(R.string.updated), context)
                        parentView?.refreshLayout?.isRefreshing = false
                        parentView?.findViewById<RelativeLayout>(R.id.emptyStateLayout)
                            ?.apply {
                                visibility =
                                    if (adapter.itemCount > 0) View.GONE else View.VISIBLE
                            }
                    }, {
                        it.printStackTrace()
                        if (it is ConnectException)
                            toast(getString(R.string.connection_failed), context)
                        else
                            toast(getString(R.string.something_wrong), context)
                        parentView?.refreshLayout?.isRefreshing = false
                        parentView?.findViewById<RelativeLayout>(R.id.emptyStateLayout)
                            ?.apply {
                                visibility =
                                    if (adapter.itemCount > 0) View.GONE else View.VISIBLE
                            }
                    }))
            }
        }


    }

    /**
     * Returns true only when the job may start. A category without sequencing allows any job that
     * is not done. A sequenced category checks the current category stored in JobsPrefHelperImpl.
     * Example: if the stored id belongs to another category, a toast naming that category is shown
     * and false is returned.
     */
    private fun isCanStart(job: Job, category: JobCategory, firstOpening: Boolean): Boolean {
        val jobsPrefHelperImpl = JobsPrefHelperImpl()
        if (category.isSequence) {
            val currentCategory = jobsPrefHelperImpl.getCurrentCategory()
            when {
                // When no category has been started, the job starts only if the flag is true.
                // Otherwise the user is told to finish the category in sequence.
                currentCategory == null ->
                    if (firstOpening) return true
                    else toast(
                        "${getString(R.string.must_sequance_1)} ${category.name} ${getString(R.string.must_sequance_2)}",
                        context
                    )
                currentCategory == category.id -> {
                    // In the current category a job that is already done returns false without any
                    // toast.
                    if (!job.done) {
                        if (firstOpening) return true
                        else toast(
                            "${getString(R.string.must_sequance_1)} ${category.name} ${getString(R.string.must_sequance_2)}",
                            context
                        )
                    }
                }
                else -> {
                    // If the lookup finds no category, the string template prints "null" in place
                    // of the name.
                    toast(
                        "You must complete your jobs in ${RealmCenter.instance.findJobCategoryById(
                            currentCategory
                        )?.name}",
                        context
                    )
                }
            }
        } else {
            if (!job.done)
                return true
        }
        return false
    }
}
