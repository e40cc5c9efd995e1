/*
 * Starts SyncService with sync_type Auto and reports success as soon as the start is requested,
 * not after the sync.
 */
package com.obmemex.obmemex.sync

import android.content.Intent
import androidx.work.Worker

class SyncWorker : Worker() {
    override fun doWork(): Result {
        val context = applicationContext
        val intent  = Intent(applicationContext,SyncService::class.java)
        intent.putExtra("sync_type","Auto")
        context.startService(intent)
        return Result.SUCCESS
    }
}
