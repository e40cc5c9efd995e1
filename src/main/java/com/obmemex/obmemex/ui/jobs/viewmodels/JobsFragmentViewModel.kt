/*
 * This view model opens each kind of job screen or dialog for a client visit, and refreshes client
 * or rep data from the server into Realm. getClient feeds a shared LiveData. Every launcher reads
 * the client id or name from that LiveData, along with jobCategoryId, so both should be set before
 * a launcher runs or the extras carry null. Photo and note jobs finish their job through
 * JobsDataRepository in the dialog's finish listener, while activity jobs pass isLastJob on. The
 * two refetch methods return Completables that fetch over REST, carry locally done flags onto the
 * incoming jobs and write the result in one Realm transaction.
 */
package com.obmemex.obmemex.ui.jobs.viewmodels

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.common.base.mvvm.BaseViewModel
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.source.audit.AuditDaoImpl
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.data.source.jobs.JobsDataRepository
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.jobs.JobCategory
import com.obmemex.obmemex.ui.availability.checkout.CheckoutDisplayActivity
import com.obmemex.obmemex.ui.availability.secoundry.SecondaryDisplayActivity
import com.obmemex.obmemex.ui.availability.shelf.ShelfShareActivity
import com.obmemex.obmemex.ui.availability.subcategory.SubCategoryActivity
import com.obmemex.obmemex.ui.dashboard.audit.AuditsActivity
import com.obmemex.obmemex.ui.dashboard.note.TakeNoteDialog
import com.obmemex.obmemex.ui.dashboard.photo.TakePhotoDialog
import com.obmemex.obmemex.ui.dashboard.tasks.TaskActivity
import com.obmemex.obmemex.ui.dashboard.visit.form.FormActivity
import com.obmemex.obmemex.ui.sales.SalesActivity
import com.obmemex.obmemex.ui.sales.returns.ui.activities.ReturnsActivity

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList

/**
 * Lets getClient drop the Disposable returned by subscribe without a lint warning.
 */
@SuppressLint("CheckResult")
class JobsFragmentViewModel(private var dbHelper: DashboardDbHelper) : BaseViewModel() {

    /**
     * One LiveData instance for the lifetime of the view model, so observers attached earlier
     * still see later clients. Its current value supplies the client id and name for every
     * launcher and for reFetchClient.
     */
    private var client = MutableLiveData<Client>()
    /**
     * Each call adds another subscription, and every subscription writes into the same LiveData.
     * The method returns that same instance rather than a new one, so the latest emission from any
     * subscribed id wins.
     */
    fun getClient(id: String): MutableLiveData<Client> {
        dbHelper.getClientFlowable(id).subscribe { newClient ->
            client.value = newClient!!
        }
        return client
    }

    private val rep = MutableLiveData<CurrentRep>()

    /** The category of the tapped job, which the launchers below hand on. */
    var jobCategoryId: String? = null

    /**
     * The dialog receives ids through its arguments bundle. When the dialog runs its finish
     * listener, the job is finished with the last flag on the default Realm. The fragment must be
     * attached to an activity, or activity!! throws before the dialog is shown.
     */
    fun takePhoto(fragment: Fragment, job: Job, last: Boolean) {
        val dialog = TakePhotoDialog()
        val bundle = Bundle()
        bundle.putString("clientId", client.value?.id)
        bundle.putString("jobCategoryId", jobCategoryId)
        bundle.putString("jobId", job.id)
        dialog.arguments = bundle
        dialog.onFinishListener = {
            val localRealm = Realm.getDefaultInstance()
            JobsDataRepository(localRealm).finishJob(job.id!!, last)
        }
        dialog.show(fragment.activity?.supportFragmentManager!!, "Take Photo")
    }

    /**
     * The job is not finished here, unlike takePhoto and takeNote: TaskActivity receives isLastJob
     * instead. A detached fragment throws at activity!!.
     */
    fun takeTask(fragment: Fragment, job: Job, last: Boolean) {
        val intent = Intent(fragment.activity!!, TaskActivity::class.java).apply {
            putExtra("clientId", client.value?.id)
            putExtra("jobId", job.id)
            putExtra("jobCategoryId", jobCategoryId)
            putExtra("isLastJob", last)
        }
        fragment.activity!!.startActivity(intent)
    }

    /**
     * A null context does nothing, with no message. This and the next three launchers put
     * identical extras, including the job's mslId, and differ only in the target activity.
     */
    fun takeAvailability(context: Context?, job: Job, last: Boolean) {
        if (context != null) {
            val intent = Intent(context, SubCategoryActivity::class.java).apply {
                putExtra("clientId", client.value?.id)
                putExtra("jobId", job.id)
                putExtra("isLastJob", last)
                putExtra("jobCategoryId", jobCategoryId)
                putExtra("mslId", job.mslId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Same extras as takeAvailability, aimed at the shelf share screen.
     */
    fun takeShelfShare(context: Context?, job: Job, last: Boolean) {
        if (context != null) {
            val intent = Intent(context, ShelfShareActivity::class.java).apply {
                putExtra("clientId", client.value?.id)
                putExtra("jobId", job.id)
                putExtra("isLastJob", last)
                putExtra("jobCategoryId", jobCategoryId)
                putExtra("mslId", job.mslId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Same extras as takeAvailability, aimed at the secondary display screen.
     */
    fun takeSecondary(context: Context?, job: Job, last: Boolean) {
        if (context != null) {
            val intent = Intent(context, SecondaryDisplayActivity::class.java).apply {
                putExtra("clientId", client.value?.id)
                putExtra("jobId", job.id)
                putExtra("isLastJob", last)
                putExtra("jobCategoryId", jobCategoryId)
                putExtra("mslId", job.mslId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Same extras as takeAvailability, aimed at the checkout display screen.
     */
    fun takeCheckout(context: Context?, job: Job, last: Boolean) {
        if (context != null) {
            val intent = Intent(context, CheckoutDisplayActivity::class.java).apply {
                putExtra("clientId", client.value?.id)
                putExtra("jobId", job.id)
                putExtra("isLastJob", last)
                putExtra("jobCategoryId", jobCategoryId)
                putExtra("mslId", job.mslId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Works like takePhoto, but shows through the given activity's fragment manager. It sets the
     * listener before the arguments, which makes no difference because neither is used until show.
     */
    fun takeNote(baseActivity: BaseActivity, job: Job, last: Boolean) {
        val dialog = TakeNoteDialog()
        val bundle = Bundle()
        bundle.putString("clientId", client.value?.id)
        bundle.putString("jobId", job.id)
        bundle.putString("jobCategoryId", jobCategoryId)
        dialog.onFinishListener = {
            val localRealm = Realm.getDefaultInstance()
            JobsDataRepository(localRealm).finishJob(job.id!!, last)
        }
        dialog.arguments = bundle
        dialog.show(baseActivity.supportFragmentManager, "Take note")
    }

    /**
     * Two guards come before launching. First, the job's product must exist locally, and a null
     * productId throws at !!. Second, only one audit may be open: launching is allowed when there
     * is no open audit or the open one belongs to this job. For example, with an audit open on job
     * A, tapping job B shows the toast, while tapping A reopens the audit. The extras use
     * snake_case client and rep keys, unlike the other launchers.
     */
    fun takeAudit(context: Context, job: Job, last: Boolean) {
        if (RealmCenter.instance.getProductById(job.productId!!) != null) {
            val currentAudit = AuditDaoImpl().getCurrentAudit()
            if (currentAudit == null || currentAudit.jobId == job.id) {
                val intent = Intent(context, AuditsActivity::class.java).apply {
                    putExtra("client_name", client.value?.name)
                    putExtra("client_id", client.value?.id)
                    putExtra("jobId", job.id)
                    putExtra("jobCategoryId", jobCategoryId)
                    putExtra("isLastJob", last)
                    val repository = RealmCenter.instance.repo
                    putExtra("rep_id", repository?.id)
                    putExtra("rep_name", repository?.name)
                }
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "You have an open audit, please close it and try again", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "Please refresh products and try again", Toast.LENGTH_SHORT).show()
        }

    }

    fun takeForm(context: Context?, job: Job, last: Boolean) {
        // The job's form must already be stored in the default Realm, counted by id. If it is
        // there but context is null, nothing happens.
        if (Realm.getDefaultInstance().where(Form::class.java).equalTo("id", job.formId).count() > 0) {
            if (context != null) {
                val intent = Intent(context, FormActivity::class.java).apply {
                    putExtra("clientId", client.value?.id)
                    putExtra("jobId", job.id)
                    putExtra("jobCategoryId", jobCategoryId)
                    putExtra("isLastJob", last)
                }
                context.startActivity(intent)
            }
        } else {
            Toast.makeText(context, "Please refresh your forms list and try again", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Only one cart may be open at a time. If a cart belongs to another client, say a cart open
     * for client X while opening sales for Y, a dialog offers to remove it and then open sales.
     * Cancel leaves both unchanged. A cart for the same client, or no cart, opens sales directly.
     */
    fun takeSales(context: Context?) {
        // Local helper that reads client.value when it runs, not when takeSales was called.
        fun openSales() {
            if (context != null) {
                val intent = Intent(context, SalesActivity::class.java).apply {
                    putExtra("client_name", client.value?.name)
                    putExtra("client_id", client.value?.id)
                    putExtra("jobCategoryId", jobCategoryId)
                }
                context.startActivity(intent)
            }
        }
        val currentCart = dbHelper.getCurrentCart()
        if (currentCart != null) {
            if (currentCart.client != client.value?.id) {
                // With a foreign cart and a null context this throws instead of silently returning
                // like openSales.
                AlertDialog.Builder(context ?: throw NullPointerException())
                        .setMessage("You have an open cart in ${currentCart.clientName} please remove it and try again")
                        .setPositiveButton("Remove and open new cart") { _, _ ->
                            dbHelper.removeCurrentCart()
                            openSales()
                        }
                        .setNegativeButton("Cancel") { _, _ ->
                        }
                        .show()
            } else {
                openSales()
            }
        } else {
            openSales()
        }
    }

    /**
     * Same null-context rule as the other launchers; no job or isLastJob is passed.
     */
    fun takeReturns(context: Context?) {
        if (context != null) {
            val intent = Intent(context, ReturnsActivity::class.java).apply {
                putExtra("clientId", client.value?.id)
                putExtra("jobCategoryId", jobCategoryId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The done job ids are read before the request, on the calling thread, across all jobs in
     * Realm. If no client is loaded, the NullPointerException is thrown while building the chain,
     * before any Completable is returned. The network call runs on io, and the Realm write runs on
     * the main thread.
     */
    fun reFetchClient(): Completable {
        val doneJobIds = Realm.getDefaultInstance().where(Job::class.java).equalTo("done", true).findAll()?.map { job ->
            job.id
        }
        return ServiceGenerator.get().getRestService().getClient(client.value?.id ?: throw NullPointerException())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { newClient ->
                    Realm.getDefaultInstance().executeTransaction { realm ->
                        // Keep jobs already completed locally marked as done before replacing them
                        newClient.jobCategory.map {
                            // A category with a null job list adds nothing to the flattened list.
                            it.jobs ?: RealmList()
                        }.fold(mutableListOf()) { jobTotalList: MutableList<Job>, jobList: RealmList<Job> ->
                            jobTotalList.apply {
                                addAll(jobList)
                            }
                        }.forEach { job: Job ->
                            if (job.id in (doneJobIds ?: throw NullPointerException())) {
                                job.done = true
                            }
                        }
                        // Done flags are copied onto the incoming jobs, which are upserted over the
                        // stored ones. Example: if jobs a and b are done locally and the server
                        // sends a, b and c, then a and b are stored as done and c keeps the
                        // server's value.
                        newClient.availabilityMsl?.forEach { msl ->
                            msl.productIds?.forEach { product -> product.mslId = msl.id }
                        }
                        // Before the upsert, each product listed under an availability MSL gets
                        // that MSL's id as its mslId. copyToRealmOrUpdate merges by primary key,
                        // so stored jobs missing from the response remain, unlike in reFetchRep.
                        realm.copyToRealmOrUpdate(newClient)
                    }
                    // Completes only after the transaction returns; an exception from it becomes
                    // the Completable's error.
                    Completable.complete()
                }
    }

    /**
     * The rep id comes from RealmCenter, and a missing rep throws while building the chain.
     * Otherwise this follows the same thread and done-flag steps as reFetchClient, but tolerates a
     * null category list.
     */
    fun reFetchRep(): Completable {
        val doneJobIds = Realm.getDefaultInstance().where(Job::class.java).equalTo("done", true).findAll()?.map { job ->
            job.id
        }
        return ServiceGenerator.get().getRestService().getRep(RealmCenter.instance.repo?.id
                ?: throw NullPointerException())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { newRep ->
                    Realm.getDefaultInstance().executeTransaction { realm ->
                        // Keep jobs already completed locally marked as done before replacing them
                        newRep.jobCategory?.let { jobs ->
                            jobs.map {
                                it.jobs
                            }.fold(mutableListOf()) { jobTotalList: MutableList<Job>, jobList: RealmList<Job>? ->
                                jobTotalList.apply {
                                    // Null job lists are skipped rather than replaced with an
                                    // empty list.
                                    if (jobList != null) {
                                        addAll(jobList)
                                    }
                                }
                            }.forEach { job: Job ->
                                if (job.id in (doneJobIds
                                                ?: throw NullPointerException())) {
                                    job.done = true
                                }
                            }
                        }
                        // Every stored Job and JobCategory is deleted, for all clients, before the
                        // rep is upserted. Only jobs in the response come back, and done state
                        // survives only through the ids captured earlier. Example: if a and b are
                        // done locally and the server sends b and c, then b is stored as done, c
                        // keeps the server's value and a is gone.
                        realm.delete(Job::class.java)
                        realm.delete(JobCategory::class.java)
                        realm.copyToRealmOrUpdate(newRep)
                    }
                    Completable.complete()
                }
    }

}
