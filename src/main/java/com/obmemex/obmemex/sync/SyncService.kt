/*
 * Checks that the REST backend responds, then either finishes at once or runs SyncManager.syncJobs
 * when RealmCenter still holds unsynced requests. The check runs on the IO scheduler and its
 * result is handled on the main thread. A successful response, an unsuccessful one and an error
 * each end by sending the stop-sync broadcast.
 */
package com.obmemex.obmemex.sync

import android.app.IntentService
import android.content.Intent
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.utils.toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SyncService : IntentService("SyncServiceIntent") {
    val compositeDisposable = CompositeDisposable()
    override fun onHandleIntent(intent: Intent?) {
        compositeDisposable.add(ServiceGenerator.get().getRestService().detailsHealthCheck()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // A count below one means nothing is waiting, so no sync job is started.
                        if (RealmCenter.instance.getUnSyncedRequestsCount() < 1) {
                            sendStopSyncBroadCast()
                            stopSelf()
                        } else {
                            // The stop broadcast and stopSelf are passed as the callback, so they
                            // run only when syncJobs invokes it.
                            SyncManager.syncJobs {
                                sendStopSyncBroadCast()
                                stopSelf()
                            }
                        }
                    } else {
                        toast("Error onHandleIntent", baseContext)
                        sendStopSyncBroadCast()
                    }
                }, { t ->
                    t.printStackTrace()
                    sendStopSyncBroadCast()
                }))
    }

    internal fun sendStopSyncBroadCast() {
        val intent = Intent("com.obmemex.obmemex.MainBottomSheetFragment.stop_sync_requests")
        sendBroadcast(intent)
    }
}
