/*
 * Shows the audits stored in Realm as a list and lets the user add, edit, delete, cancel or submit
 * them, optionally tied to a job passed in the activity intent. setup wires the adapter and
 * listeners, then opens two subscriptions to the repository's audit stream: one refills the shared
 * audits list behind the adapter, the other enables the submit menu item only while some audit has
 * inventories. For job-driven visits checkForceProduct creates the current audit if needed, seeds
 * one audit for the job's product and hides the add button. Submitting builds an AuditRequest from
 * the non-empty audits and the current audit's job data, then clears the current audit and closes
 * the activity.
 */
package com.obmemex.obmemex.ui.dashboard.audit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.source.audit.AuditRepository
import com.obmemex.obmemex.data.source.jobs.JobsDataRepository
import com.obmemex.obmemex.model.Audit
import com.obmemex.obmemex.model.audit.AuditRequest
import com.obmemex.obmemex.model.audit.CurrentAudit
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.ui.dashboard.audit.form.FormFragment
import com.obmemex.obmemex.ui.dashboard.audit.products.ProductsFragment
import com.obmemex.obmemex.utils.AppUtils

import io.reactivex.functions.Consumer
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

import java.util.ArrayList

class AuditsFragment : BaseFragment() {

    /**
     * Backing list shared with the adapter. getAudits' subscriber replaces its contents on each
     * emission, and row clicks index into it by position.
     */
    internal val audits = RealmList<Audit>()
    internal var auditRepository = AuditRepository()

    /**
     * Stays null until setup creates it, which is why the subscriber calls it with a safe call.
     */
    private var adapter: AuditsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_odit_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // setup relies on view!! and context!!, both of which are available once the view has been
        // created.
        setup()
    }

    private fun setup() {

        // The adapter wraps this same audits instance, so calling notifyDataSetChanged after the
        // list is refilled is enough to redraw the rows.
        adapter = AuditsAdapter(context!!, audits)

        view!!.findViewById<ListView>(R.id.listView).adapter = adapter

        initListeners()

        // fillUi inflates the toolbar menu, whose submit item checkSubmitAvailability's subscriber
        // looks up. If that item is missing, the safe calls turn the update into a no-op.
        fillUi()
        checkForceProduct()
        checkSubmitAvailability()
    }

    private fun checkSubmitAvailability() {
        // If getAuditsFollowable returns null, nothing is subscribed. Otherwise the disposable is
        // kept in compositeDisposable.
        auditRepository.getAuditsFollowable()?.subscribe(
                object : Consumer<RealmResults<Audit>> {
                    override fun accept(results: RealmResults<Audit>) {


                        // Submit is enabled only if at least one audit has a non-empty inventories
                        // list. For example, audits with 0 and 3 entries enable it, while two
                        // audits with 0 entries disable it.
                        view?.findViewById<Toolbar>(R.id.toolbar)
                                ?.menu
                                ?.findItem(R.id.submit)
                                ?.isEnabled = results
                                .filter { it.inventories.isNotEmpty() }
                                .isNotEmpty()
                    }
                }
        )?.let { compositeDisposable.add(it) }
    }

    /**
     * Applies only to job-driven audits, that is, when the intent has a jobId extra or the stored
     * current audit already carries a jobId.
     */
    @SuppressLint("RestrictedApi")
    private fun checkForceProduct() {

        var currentAudit = auditRepository.getCurrentAudit()
        var jobId = currentAudit?.jobId

        if (activity!!.intent.hasExtra("jobId") || jobId != null) {
            // A current audit is built from the intent extras only if none is stored, and an
            // existing one is kept unchanged.
            if (currentAudit == null) {
                auditRepository.apply {

                    CurrentAudit().apply {
                        clientId = activity!!.intent.getStringExtra("client_id")
                        this.jobId = activity!!.intent.getStringExtra("jobId")
                        jobCategoryId = activity!!.intent.getStringExtra("jobCategoryId")
                        isLastJob = activity!!.intent.getBooleanExtra("isLastJob", false)
                    }.run {
                        createCurrentAudit(this)
                    }
                }

            }

            // If the list is still empty at this point, one audit is seeded for the job's product.
            // The intent's jobId takes precedence over the stored one.
            if (audits.isEmpty()) {

                Realm.getDefaultInstance().executeTransaction { realm ->
                    var job = realm.where(Job::class.java).equalTo("id",
                            activity!!.intent.getStringExtra("jobId") ?: jobId
                    ).findFirst()

                    var product = realm.where(Product::class.java).equalTo("id", job?.productId)
                            .findFirst()

                    // The seeded audit copies only the product id and name. Both stay null when
                    // the job or its product is not found.
                    Audit().apply {
                        productId = product?.id
                        productName = product?.name
                    }.run {
                        realm.copyToRealm(this)
                    }


                }
            }
            // Hiding the add button stops a job-driven audit from opening ProductsFragment. In
            // other cases the button stays visible.
            view!!.findViewById<FloatingActionButton>(R.id.add).visibility = View.GONE
        }
    }

    /**
     * Called for every toolbar menu item other than cancel.
     */
    private fun submit() {
        // Makes sure a current audit exists whenever audits exist, so its job fields can be read
        // below.
        checkForCurrentAudit()

        // The same syncId goes into the request and is also passed to submitAudit.
        val syncId = AppUtils.syncId
        val audits = auditRepository.getNonEmptyAudits()
        val currentAudit = auditRepository.getCurrentAudit()

        // With no non-empty audits the screen closes without building or submitting a request.
        if (audits.isEmpty()) {
            auditRepository.removeCurrentAudit()

            Toast.makeText(context, R.string.audits_submitted, Toast.LENGTH_SHORT).show()
            activity?.finish()
            return
        }

        val request = AuditRequest().apply {
            this.audits = audits.toCollection(ArrayList())

            this.syncId = syncId
            this.visitId = AppUtils.visitId
            this.batteryLevel = AppUtils.getBatteryLevel(context)
            // job is true exactly when the current audit has a jobId. jobId and jobCategoryId are
            // copied even when they are null.
            this.job = currentAudit?.jobId != null
            this.jobId = currentAudit?.jobId
            this.jobCategoryId = currentAudit?.jobCategoryId
            // The job is finished, using the current audit's isLastJob flag, while the request is
            // being built and before submitAudit runs.
            if (currentAudit?.jobId != null) {
                val realm = Realm.getDefaultInstance()
                val jobsDataRepository = JobsDataRepository(realm)
                jobsDataRepository.finishJob(currentAudit.jobId!!, currentAudit.isLastJob)
            }
        }

        auditRepository.submitAudit(request, syncId)

        // Removing the current audit means the next checkForceProduct or checkForCurrentAudit
        // builds a new one from the intent.
        auditRepository.removeCurrentAudit()

        // The toast and finish run only while the fragment is still attached to its activity.
        if (isAdded) {
            Toast.makeText(context, R.string.audits_submitted, Toast.LENGTH_SHORT).show()
            activity?.finish()
        }
    }

    /**
     * Unlike checkForceProduct, this sets no jobCategoryId, so a current audit created here
     * submits a null category.
     */
    private fun checkForCurrentAudit() {
        if (auditRepository.getCurrentAudit() == null && auditRepository.hasAudits()) {

            auditRepository.apply {
                val clientId = activity?.intent?.getStringExtra("client_id")
                val jobId = activity?.intent?.getStringExtra("jobId")
                // isLastJob defaults to false when the extra is absent.
                val isLastJob = activity?.intent?.getBooleanExtra("isLastJob", false)!!

                CurrentAudit().apply {
                    this.clientId = clientId
                    this.jobId = jobId
                    this.isLastJob = isLastJob
                }.run { createCurrentAudit(this) }
            }
        }

    }

    private fun initListeners() {
        view!!.findViewById<Toolbar>(R.id.toolbar)
                .setOnMenuItemClickListener { item ->

                    if (item.itemId == R.id.cancel) {
                        cancelAudit()
                    } else {
                        // Returning false reports the menu click as not handled.
                        submit()
                    }
                    false
                }

        view!!.findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener {
                    activity?.onBackPressed()
                }

        view!!.findViewById<FloatingActionButton>(R.id.add)
                .setOnClickListener {
                    // ProductsFragment is added on top of this one and pushed on the back stack,
                    // so back returns to the list. The client_id extra must be present.
                    activity?.supportFragmentManager
                            ?.beginTransaction()
                            ?.apply {
                                add(R.id.container, ProductsFragment.newInstance(
                                        activity?.intent?.getStringExtra("client_id")!!
                                ))

                                addToBackStack("requestAddAudit")
                            }?.commit()
                }

        view!!.findViewById<ListView>(R.id.listView)
                .setOnItemClickListener { adapterView, view, i, l ->
                    activity?.supportFragmentManager
                            ?.beginTransaction()
                            ?.apply {

                                addToBackStack("onChooseAudit")

                                // Row index i maps directly into audits because the adapter shows
                                // that same list.
                                add(R.id.container, FormFragment.newInstance(audits[i]!!))
                            }?.commit()
                }
    }

    /**
     * Cancelling removes only the current audit record and leaves the audits themselves in the
     * repository.
     */
    private fun cancelAudit() {
        auditRepository.removeCurrentAudit()

        activity?.onBackPressed()
    }

    private fun fillUi() {

        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        // The menu must be inflated here so the toolbar listener and the submit-enable subscriber
        // have items to work with.
        view!!.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.audit)

        getAudits()
    }

    private fun getAudits() {
        auditRepository.getAuditsFollowable()?.subscribe(
                object : Consumer<RealmResults<Audit>> {
                    override fun accept(results: RealmResults<Audit>) {
                        // The list is cleared and refilled rather than reassigned, because the
                        // adapter holds this exact instance.
                        audits.clear()
                        audits.addAll(results)

                        adapter?.notifyDataSetChanged()

                        // The empty-state message is shown for zero audits and hidden otherwise.
                        view?.findViewById<TextView>(R.id.message)?.visibility = if (audits.size < 1) View.VISIBLE else View.GONE

                    }
                }
        )?.let { compositeDisposable.add(it) }
    }


    /**
     * Each row shows the product name followed by an entry count, plus a delete button that offers
     * undo.
     */
    inner class AuditsAdapter(context: Context, audits: RealmList<Audit>) : ArrayAdapter<Audit>(context,
            R.layout.audit_list_item, audits as MutableList<Audit>) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

            val audit = getItem(position)
            var localConvertView = convertView
            if (localConvertView == null) {
                localConvertView = LayoutInflater.from(context).inflate(R.layout.audit_list_item, parent, false)
            }

            localConvertView?.findViewById<TextView>(R.id.name)?.apply {
                // For example, product "Milk" with 3 inventories yields "Milk ( 3 <entries text>
                // )".
                val stringBuilder = StringBuilder()
                        .append(audit?.productName)
                        .append(" ( ")
                        .append(audit?.inventories?.size)
                        .append(" ")
                        .append(context.getString(R.string.entries))
                        .append(" )").toString()

                val spannableString = SpannableString(stringBuilder)
                // Both spans start right after the product name, so only the count suffix is
                // recoloured and shrunk to 70% size.
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#4183D7")), audit!!.productName.length, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(RelativeSizeSpan(0.7f), audit.productName.length, stringBuilder.length, 0) // set size
                text = spannableString
            }

            localConvertView?.let {
                it.findViewById<ImageView>(R.id.delete)?.setOnClickListener() {
                    // The audit is copied out of Realm before removal so that Undo can re-add this
                    // detached copy after the managed object is gone.
                    var deletedAudit = Realm.getDefaultInstance().copyFromRealm(audits[position]!!)
                    // Removal is keyed by productId, not by row position.
                    auditRepository.removeAudit(audits[position]?.productId!!);

                    Snackbar.make(view!!.findViewById(R.id.listView), "Removed", Snackbar.LENGTH_LONG)
                            .setAction("Undo") { v -> auditRepository.addAudit(deletedAudit) }.show();

                }
            }

            return localConvertView
        }
    }

    companion object {

        /**
         * Returns a fresh fragment with no arguments.
         */
        fun newInstance(): AuditsFragment {
            return AuditsFragment()
        }
    }
}
