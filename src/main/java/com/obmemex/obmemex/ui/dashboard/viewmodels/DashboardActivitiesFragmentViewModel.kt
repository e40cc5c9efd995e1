/*
 * Backs the client dashboard's action list. It loads a client by id and the current task from
 * DashboardDbHelper flowables into LiveData. Each action method then opens a dialog or starts a
 * screen and hands it that client's id, sometimes with its name. The extra keys differ per screen,
 * "clientId" versus "client_id" and "client_name", so receivers must read the matching key.
 * Actions read client.value, so they pass null until getClient has emitted.
 */
package com.obmemex.obmemex.ui.dashboard.viewmodels

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.common.base.mvvm.BaseViewModel
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.ui.availability.AvailabilityActivity
import com.obmemex.obmemex.ui.dashboard.audit.AuditsActivity
import com.obmemex.obmemex.ui.dashboard.note.TakeNoteDialog
import com.obmemex.obmemex.ui.dashboard.photo.TakePhotoDialog
import com.obmemex.obmemex.ui.dashboard.tasks.TaskActivity
import com.obmemex.obmemex.ui.dashboard.visit.form.FormActivity
import com.obmemex.obmemex.ui.sales.SalesActivity
import com.obmemex.obmemex.ui.sales.returns.ui.activities.ReturnsActivity

class DashboardActivitiesFragmentViewModel(var dbHelper: DashboardDbHelper)
    : BaseViewModel() {

    private var client: MutableLiveData<Client> = MutableLiveData()
    private var currentTask: MutableLiveData<CurrentTask> = MutableLiveData()

    fun getClient(id: String): MutableLiveData<Client> {
        // The subscription is held in compositeDisposable, like the current task subscription,
        // so it is tied to that container.
        compositeDisposable.add(dbHelper.getClientFlowable(id).subscribe { client.value = it!! })
        return client
    }

    fun getCurrentTask(): MutableLiveData<CurrentTask> {
        // A missing flowable leaves the task LiveData set to null, with no subscription added.
        dbHelper.getCurrentTaskFlowable()?.subscribe { currentTask.value = it }
                ?.also { compositeDisposable.add(it) }
                ?: run { currentTask.value = null }
        return currentTask
    }

    fun takePhoto(activity: BaseActivity) {
        val takePhotoDialog = TakePhotoDialog()
        val args = Bundle()
        args.putString("clientId", client.value?.id)
        takePhotoDialog.arguments = args
        takePhotoDialog.show(activity.supportFragmentManager, "Take Photo")
    }

    fun takeTask(activity: BaseActivity) {
        // TaskActivity gets only the client id, under "clientId".
        activity.startActivity(Intent(activity, TaskActivity::class.java).apply {
            putExtra("clientId", client.value?.id)
        })
    }

    fun takeNote(baseActivity: BaseActivity) {
        val takeNoteDialog = TakeNoteDialog()
        val args = Bundle()
        args.putString("clientId", client.value?.id)

        takeNoteDialog.arguments = args

        takeNoteDialog.show(baseActivity.supportFragmentManager, "Take note")
    }

    fun takeAudit(context: Context) {
        context.startActivity(Intent(context, AuditsActivity::class.java).apply {
            putExtra("client_name", client.value?.name)
            putExtra("client_id", client.value?.id)
            // Rep id and name come from RealmCenter's repo and are put as null when no repo is
            // set.
            RealmCenter.instance.repo.let {
                putExtra("rep_id", it?.id)
                putExtra("rep_name", it?.name)
            }
        })
    }

    fun takeForm(context: Context?) {
        // A null context starts nothing; takeReturns and availabilityLayout do the same check.
        if (context != null) {
            context.startActivity(Intent(context, FormActivity::class.java).apply {
                putExtra("clientId", client.value?.id)
            })
        }
    }

    fun takeSales(context: Context?) {
        // Wrapping the launch in a lambda lets it run either right away or later from the dialog's
        // positive button.
        val openSales: () -> Unit = {
            if (context != null) {
                context.startActivity(Intent(context, SalesActivity::class.java).apply {
                    putExtra("client_name", client.value?.name)
                    putExtra("client_id", client.value?.id)
                })
            }
        }

        // If has open cart will ask user if he want to discard it when open sales
        dbHelper.getCurrentCart()?.also {
            // Example: an open cart for client A while this dashboard shows B shows the dialog; a
            // cart for B, or no cart, opens sales directly. An unloaded client gives a null id,
            // which differs from any non-null cart client.
            if (it.client != client.value?.id) {
                AlertDialog.Builder(context!!)
                        .setMessage("You have an open cart in ${it.clientName} please remove it and try again")
                        .setPositiveButton("Remove and open new cart") { _, _ ->
                            dbHelper.removeCurrentCart()
                            // The other client's cart is removed before SalesActivity starts.
                            openSales()
                        }
                        .setNegativeButton("Cancel") { _, _ -> }
                        .show()
                // Returning here stops openSales from running immediately, so it runs only after
                // the user confirms removal.
                return
            }
        }

        openSales()
    }

    fun takeReturns(context: Context?) {
        if (context != null) {
            context.startActivity(Intent(context, ReturnsActivity::class.java).apply {
                putExtra("clientId", client.value?.id)
            })
        }
    }

    fun availabilityLayout(context: Context?) {
        if (context != null) {
            context.startActivity(Intent(context, AvailabilityActivity::class.java).apply {
                putExtra("clientId", client.value?.id)
            })
        }
    }
}
