/*
 * Holds a client and its in-progress task for the task screen, each filled from DashboardDbHelper
 * flowables whose subscriptions are kept in compositeDisposable. takePhoto opens TakePhotoDialog
 * only once camera permission is granted. onFirstImageCaptured either creates a new current task
 * or adds the image to the existing one. Later images and cancellation go straight to dbHelper.
 * Every photo or task step reads client.value, so getClient has to have emitted first, or null
 * client fields are passed on.
 */
package com.obmemex.obmemex.ui.dashboard.tasks.viewmodels

import android.Manifest.permission.CAMERA
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.common.base.mvvm.BaseViewModel
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.ui.dashboard.photo.TakePhotoDialog
import com.obmemex.obmemex.utils.TimeUtils

@SuppressLint("CheckResult")
class TaskViewModel(private val dbHelper: DashboardDbHelper) : BaseViewModel() {

    var client: MutableLiveData<Client> = MutableLiveData()
    private var currentTask: MutableLiveData<CurrentTask> = MutableLiveData()

    fun getClient(id: String): MutableLiveData<Client> {
        compositeDisposable.add(dbHelper.getClientFlowable(id).subscribe { client.value = it!! })
        return client
    }

    fun getCurrentTaskWithInit(): MutableLiveData<CurrentTask> {
        // When the helper returns no flowable, the LiveData is set to null and nothing is
        // subscribed; otherwise each emission replaces the value.
        dbHelper.getCurrentTaskFlowable()?.subscribe { currentTask.value = it }
                ?.also { compositeDisposable.add(it) }
                ?: run { currentTask.value = null }
        return currentTask
    }

    fun takePhoto(activity: BaseActivity, requestCode: Int) {

        //First check for permission
        if (ActivityCompat.checkSelfPermission(activity, CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Without permission the request is made with the caller's requestCode and the method
            // returns, so the dialog needs a second call after the grant.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(CAMERA),
                requestCode
            )
            return
        }

        val takePhotoDialog =
            TakePhotoDialog()
        val args = Bundle()
        args.putString("clientId", client.value?.id)
        takePhotoDialog.arguments = args
        takePhotoDialog.show(activity.supportFragmentManager, "Take Photo")

    }

    fun onFirstImageCaptured(base64Encoded: String, jobId: String?, jobCategoryId: String?, isLastJob: Boolean) {
        dbHelper.run {
            // A null current task creates a new record with client, start time and job data;
            // otherwise only the first image is stored on the existing task.
            if (currentTask.value == null) {
                saveOrUpdateCurrentTask(CurrentTask().apply {
                    clientId = client.value?.id
                    clientName = client.value?.name
                    startTime = TimeUtils.getCurrentTimeInMillisUTC()
                    firstImage = base64Encoded
                    this.jobId = jobId
                    this.isLastJob = isLastJob
                    this.jobCategoryId = jobCategoryId
                })
                // Re-subscribing lets currentTask pick up the newly saved record; each call adds
                // one more subscription to compositeDisposable.
                getCurrentTaskWithInit()
            } else saveFirstTaskImage(base64Encoded)
        }
    }

    fun onLastCaptured(base64Encoded: String) {
        dbHelper.saveLastTaskImage(base64Encoded)
    }

    fun cancelAudit(activity: BaseActivity) {
        dbHelper.cancelTask()
        Toast.makeText(activity, activity.getString(R.string.before_after_canceled), Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}
