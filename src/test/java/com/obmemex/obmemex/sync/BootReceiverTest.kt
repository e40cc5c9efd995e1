/*
 * Sends ACTION_BOOT_COMPLETED to the app and checks that exactly one repeating alarm results, and
 * that its PendingIntent starts SyncService. Every alarm already scheduled is cancelled first. The
 * single alarm found afterwards can therefore only come from the receiver.
 */
package com.obmemex.obmemex.sync

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** After a reboot the manifest's BootReceiver sets the repeating collect alarm again. */
@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    @Test
    fun bootCompletedRearmsTheRepeatingAlarmThatStartsSyncService() {
        val app = RuntimeEnvironment.getApplication()
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarms = shadowOf(alarmManager)
        // A reboot drops the alarm the app set when it started
        alarms.scheduledAlarms.forEach { alarmManager.cancel(it.operation) }
        assertTrue(alarms.scheduledAlarms.isEmpty())

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The broadcast is only delivered when the main looper runs, so it is idled before the
        // alarms are read.
        shadowOf(Looper.getMainLooper()).idle()

        val alarm = alarms.scheduledAlarms.single()
        // A positive interval marks the alarm as repeating rather than one-shot.
        assertTrue(alarm.intervalMs > 0)
        val operation = shadowOf(alarm.operation)
        assertTrue(operation.isServiceIntent)
        assertEquals(SyncService::class.java.name, operation.savedIntent.component!!.className)
    }
}
