/*
 * Backs the client dashboard screen. It holds the selected client, the current visit and task, and
 * a running visit clock as LiveData, and turns button actions into screen launches, dialogs and
 * the end-visit flow. Call getClient first, because most actions read client.value, and let
 * getCurrentVisit fill currentVisit before calling getTimer, which starts or stops the clock from
 * it. Ending a visit goes through DashboardDataSource.checkIfCanEndVisit, whose callbacks answer
 * with a dialog, a toast or a screen change. Clearing an open task or audit re-enters endVisit so
 * the checks run again.
 */
package com.obmemex.obmemex.ui.dashboard.viewmodels

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.common.base.mvvm.BaseViewModel
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.source.audit.AuditDaoImpl
import com.obmemex.obmemex.data.source.dashboard.DashboardDataSource
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.HeadersInfo
import com.obmemex.obmemex.model.audit.CurrentAudit
import com.obmemex.obmemex.model.feedback.Feedback
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.dashboard.audit.AuditsActivity
import com.obmemex.obmemex.ui.dashboard.client.EditClientActivity
import com.obmemex.obmemex.ui.dashboard.feedback.FeedBackDialog
import com.obmemex.obmemex.ui.dashboard.location.LocationShowActivity
import com.obmemex.obmemex.ui.dashboard.map.MapDialog
import com.obmemex.obmemex.ui.dashboard.photo.TakePhotoDialog
import com.obmemex.obmemex.ui.dashboard.tasks.TaskActivity
import com.obmemex.obmemex.ui.huawei.ServicePickupFormActivity
import com.obmemex.obmemex.ui.sales.SalesActivity
import com.obmemex.obmemex.ui.sales.client.ClientBalanceActivity
import com.obmemex.obmemex.ui.sales.invoice.InvoicesActivity
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.Timer
import com.obmemex.obmemex.utils.toast
import io.nlopez.smartlocation.SmartLocation
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

/**
 * dbHelper supplies the client, current task, current visit and cart data that the LiveData fields
 * below mirror.
 */
class DashboardViewModel (dbHelper: DashboardDbHelper) : BaseViewModel(){



    private var dbHelper : DashboardDbHelper
    /**
     * Built on the first end-visit confirmation that needs feedback and reused after that, so its
     * callback keeps the activity captured at creation.
     */
    private var dialog: FeedBackDialog? = null

    init {
        this.dbHelper = dbHelper
    }

    /**
     * Filled by getClient; when it is still null, the forced reads in getLastVisit and endVisit
     * throw instead of doing nothing.
     */
    private var client: MutableLiveData<Client> = MutableLiveData()
    private var chronograph: MutableLiveData<String> = MutableLiveData()

    private var currentTask  : MutableLiveData<CurrentTask> = MutableLiveData()

    private var currentVisit : MutableLiveData<CurrentVisit> = MutableLiveData()

    private var auditDataSource = AuditDaoImpl()


    companion object {
        // SHOW_MAP_ACTIVITY is the request code used when endVisit opens LocationShowActivity for
        // a result.
        const val START_VISIT : Byte = 1
        const val END_VISIT : Byte = 2
        const val SHOW_MAP_ACTIVITY : Int = 3
    }
    private var dashboardDataSource = DashboardDataSource()
    /**
     * Ticks every 1000 ms; each roll-up joins the three parts with colons, so "01", "05" and "09"
     * become "01:05:09" in chronograph.
     */
    private var timer = object : Timer(1000) {
        override fun onTimeRolledUp(hours: String, minutes: String, seconds: String) {
            chronograph.value = "$hours:$minutes:$seconds"
        }
    }
    private var lastVisit: MutableLiveData<Long> = MutableLiveData()

    /**
     * Both the rep id and the client id are forced non-null, so this throws before any request
     * when either is not loaded yet. Each call adds a new subscription. The result is set on the
     * main thread, and an error is only printed, which leaves the last value in place.
     */
    fun getLastVisit(headersInfo: HeadersInfo): MutableLiveData<Long> {
        compositeDisposable.add(ServiceGenerator.get().getRestService()
                .getLastVisit(RealmCenter.instance.repo?.id!!,
                        client.value?.id!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    lastVisit.value = it
                }, {
                    it.printStackTrace()
                }))
        return lastVisit
    }

    /**
     * Every emission from the helper replaces the client value, and the same LiveData instance is
     * returned each time, so observers keep getting later updates.
     */
    fun getClient(id: String): MutableLiveData<Client> {
        dbHelper.getClientFlowable(id).subscribe {
            client.value = it!!
        }
        return client
    }

    /**
     * Reads currentVisit only at call time: a visit starts the timer from its startTime (0 when
     * absent), and no visit stops it. Call again after the visit changes.
     */
    fun getTimer(): MutableLiveData<String> {
        if (currentVisit.value != null)
            timer.starTimer(currentVisit.value?.startTime?: 0)
        else
            timer.stopTimer()
        return chronograph
    }

    fun getCurrentTask(): MutableLiveData<CurrentTask> {
        // When the helper returns no flowable, the safe call gives null and the task is cleared.
        // Otherwise subscribe returns a non-null handle, and the value comes only from emissions.
        if (dbHelper.getCurrentTaskFlowable()?.subscribe{

            currentTask.value = it

        }==null)
            currentTask.value = null

        return currentTask
    }

    fun getCurrentVisit() : MutableLiveData<CurrentVisit> {
        // Same null rule as getCurrentTask: a missing flowable clears the visit, otherwise
        // emissions set it.
        if (dbHelper.getCurrentVisitFlowable()?.subscribe{

            currentVisit.value = it

        }==null)
            currentVisit.value = null

        return currentVisit
    }


    fun takePhoto(activity : BaseActivity,requestCode : Int) {
        // Without camera permission this only asks for it with the caller's request code and
        // returns, so the caller must trigger the action again after the grant.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), requestCode)
            return
        }
        val dialog = TakePhotoDialog()
        val bundle = Bundle()
        bundle.putString("clientId",client.value?.id)
        dialog.arguments=bundle
        dialog.show(activity.getSupportFragmentManager(),"Take Photo")

    }
    fun takeTask(activity : BaseActivity,requestCode : Int) {
        // Same camera gate as takePhoto; endVisit calls this with request code 112 when a task is
        // still open.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), requestCode)
            return
        }
        val i = Intent(activity, TaskActivity::class.java!!)
        i.putExtra("clientId", client.value?.id)
        activity.startActivity(i)
    }

    /**
     * Passes the client and the rep from RealmCenter, either of which may be null in the extras;
     * no permission check is made here.
     */
    fun takeAudit(context: Context) {
        val i = Intent(context, AuditsActivity::class.java!!)
        i.putExtra("client_name", client.value?.name)
        i.putExtra("client_id", client.value?.id)
        val repo = RealmCenter.instance.repo
        i.putExtra("rep_id", repo?.id)
        i.putExtra("rep_name", repo?.name)
        context.startActivity(i)
    }

    fun endVisit(activity: ClientDashboardActivity) {

        // Returns without any message when location services are off or GPS is unavailable;
        // otherwise it hands the client to the data source's checks.
        if (!SmartLocation.with(activity).location().state().locationServicesEnabled() || !SmartLocation.with(activity).location().state().isGpsAvailable) {
            return
        }
        dashboardDataSource.checkIfCanEndVisit(client.value!!,object : DashboardDataSource.CheckIfCanEndVisitListener{
            override fun haveUnCompleatedRequiredJobs() {
                        // Moves the dashboard pager to the page at index 2 so the required jobs
                        // are visible.
                        val viewPager =  activity.findViewById<ViewPager>(R.id.viewpager)
                        viewPager.setCurrentItem(2,true)
                        Toast.makeText(activity,"You have required jobs" , Toast.LENGTH_LONG).show()
                        return
            }

            override fun onBadLocationSettings() {

                            val i = Intent(activity, LocationShowActivity::class.java!!)
                            // The ids come from the dashboard's own intent, not from the client
                            // LiveData, and the trigger tells the location screen which flow
                            // opened it.
                            i.putExtra("clientId",activity.getIntent().getStringExtra("clientId"))
                            i.putExtra("journeyId",activity.getIntent().getStringExtra("journeyId"))
                            i.putExtra("trigger","end_visit")
                            activity.startActivityForResult(i,SHOW_MAP_ACTIVITY)
                            return
            }

            override fun onMockingDiscovered() {
                Toast.makeText(activity,activity.getString(R.string.remove_mocking), Toast.LENGTH_SHORT).show()
                return
            }

            override fun onCurrentTaskExisted(task: CurrentTask) {

                        val alertDialog = android.app.AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.task_in_progress))
                                .setPositiveButton(activity.getString(R.string.complete_task)) { dialog, which ->
                                    takeTask(activity, 112)
                                }.setNegativeButton(activity.getString(R.string.clear_task)) { dialog, which ->
                                    dbHelper?.cancelTask()
                                    // Refreshes currentTask after cancelling, then reruns endVisit
                                    // so the remaining checks, such as an open audit, are
                                    // evaluated again.
                                    getCurrentTask()
                                    endVisit(activity)
                                }
                        alertDialog.show()

                        return

            }

            override fun onCurrentAuditExisted(audit: CurrentAudit) {

                        val alertDialog = android.app.AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.audit_in_progress))
                                .setPositiveButton(activity.getString(R.string.complete_task)) { dialog, which ->
                                    takeAudit(activity)
                                }.setNegativeButton(activity.getString(R.string.clear_task)) { dialog, which ->
                                    dbHelper?.cancelAudit(auditDataSource)
                                    // Reruns the whole end-visit check after the audit is
                                    // cancelled; the task and visit LiveData are not refreshed
                                    // here.
                                    endVisit(activity)
                                }
                        alertDialog.show()

            }

            override fun onSuccess() {

                    // Location is checked again when the button is tapped, because settings can
                    // change while the dialog is open.
                    val alertDialog = android.app.AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.end_visit_dialog))
                            .setPositiveButton(activity.getString(R.string.end_visit)) { _, _ ->
                                if (!SmartLocation.with(activity).location().state().locationServicesEnabled() || !SmartLocation.with(activity).location().state().isGpsAvailable) {
                                    val message = activity.getString(R.string.location_msg)
                                    message.toast(activity)
                                    return@setPositiveButton
                                }
                                //end visit

                                if (Realm.getDefaultInstance().where(Feedback::class.java).count() > 0) {
                                    // The feedback dialog appears only when at least one Feedback
                                    // row exists in the default Realm. A null message is sent as
                                    // "0", and the activity finishes only after the dialog
                                    // returns.
                                    if (dialog == null) {
                                        dialog = FeedBackDialog(activity) { feedBackMsg ->
                                            dashboardDataSource.endVisit(AppUtils.getBatteryLevel(activity),feedBackMsg ?: "0")
                                            activity.finish()
                                        }
                                    }
                                    dialog!!.show()
                                } else {

                                    // With no feedback rows, the visit ends with a null message
                                    // and the dashboard closes at once.
                                    dashboardDataSource.endVisit(AppUtils.getBatteryLevel(activity),null)
                                    activity.finish()
                                }
                            }.create()
                    alertDialog.show()

            }
        })

    }

    fun showMapDialog(fm: FragmentManager) {
        // The map dialog gets only the client id through its arguments.
        val dialog = MapDialog()
        var bundle = Bundle()
        bundle.putString("clientId",client.value?.id)
        dialog.arguments = bundle
        dialog.show(fm, "Map")
    }



     fun navigateToClient(activity : ClientDashboardActivity) {
        // Returns when either coordinate is missing or when lng is the string "0"; a lat of "0"
        // still passes. For example, lat "30.1" and lng "31.2" open daddr=30.1,31.2 through
        // ACTION_VIEW.
        if (client.value?.lat == null || client.value?.lng == null) return

        if (client.value?.lng == "0") {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + client.value?.lat + "," + client.value?.lng))
        activity.startActivity(intent)
    }

    fun editClient(context: Context) {
        // The permission flag is forced, so a null repo or null permissions throws instead of
        // showing the toast.
        if (!RealmCenter.instance.repo?.repPermissions?.isRepCanEditClient!!) {
            Toast.makeText(context, context.getString(R.string.edit_client_permession), Toast.LENGTH_SHORT).show()
            return
        }
        val i = Intent(context, EditClientActivity::class.java!!)
        i.putExtra("clientId", client.value?.id?:null)
        context.startActivity(i)
    }

    fun  clientInvoices(activity : ClientDashboardActivity) {
        // Opens invoices for the client id held in LiveData, which may be null.
        val i = Intent(activity, InvoicesActivity::class.java!!)
        i.putExtra("clientId", client.value?.id)
        activity.startActivity(i)
    }

    fun clientBalance(activity : ClientDashboardActivity){
        // Opens the balance screen for the client id held in LiveData.
        val i = Intent(activity, ClientBalanceActivity::class.java!!)
        i.putExtra("clientId", client.value?.id)
        activity.startActivity(i)
    }

    fun takeSales(context: Context?) {


        // Does nothing when context is null, so a null context with no cart in the way ends
        // quietly.
        val sales = {
            if (context != null) {
                val i = Intent(context, SalesActivity::class.java)
                i.putExtra("client_name", client.value?.name)
                i.putExtra("client_id", client.value?.id)
                context.startActivity(i)
            }
        }
        // A cart that belongs to another client blocks the sale: confirming removes that cart and
        // then opens sales, while Cancel does nothing. A cart for this client, or no cart, opens
        // sales directly. context is forced here, so a null context throws in the blocking case.
        dbHelper.getCurrentCart()?.let {
            if (it.client != client.value?.id) {

                AlertDialog.Builder(context!!)
                        .setMessage("You have an open cart in ${it.clientName} please remove it and try again")
                        .setPositiveButton("Remove and open new cart") { dialog, which ->

                            dbHelper.removeCurrentCart()
                            sales()

                        }.setNegativeButton("Cancel") { _, _ ->

                        }.show()

                return
            }
        }

        sales()
    }

    fun serviceForm(activity : Activity) {
        // Reads clientId from the activity's intent, not from the client LiveData, and forwards it
        // under the key "client_id".
        val intent = Intent(activity, ServicePickupFormActivity::class.java)
        intent.putExtra("client_id",activity.intent.getStringExtra("clientId"))
        activity.startActivity(intent)
    }

    fun haveCurrentVisit(): Flowable<Boolean> {
        // Emits true while the CurrentVisit table has any rows, for example 1 row gives true and 0
        // rows gives false, and emits again as the query results change.
        return   Realm.getDefaultInstance().where(CurrentVisit::class.java).findAll().asFlowable()
                .map {
                    it.size>0
                }

    }


}
