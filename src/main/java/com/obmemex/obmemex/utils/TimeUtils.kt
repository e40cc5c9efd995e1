package com.obmemex.obmemex.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Day boundaries in the device's time zone, and the time texts the app sends and shows.
 */
object TimeUtils {

    /** Epoch milliseconds, which count from UTC whatever the device's zone. */
    fun getCurrentTimeInMillisUTC(): Long = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis

    /** Local midnight of the day that holds [time]. */
    fun getStartOfDay(time: Long): Long = Calendar.getInstance().apply {
        // Read in the device's zone, like the fields set below.
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The last millisecond of the local day that holds [time]. */
    fun getEndOfDay(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = getStartOfDay(time)
        // Adds a calendar day, not 24 hours, so days of 23 or 25 hours at a clock change still end
        // at the right millisecond.
        add(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MILLISECOND, -1)
    }.timeInMillis

    /**
     * Device-zone wall time; the text carries no zone.
     */
    fun getLocalFormattedDate(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date(time))

    /** A duration as hours and minutes, e.g. 02:05. */
    fun millilsToTime(millis: Long): String = String.format(
        Locale.ENGLISH, "%02d:%02d",
        TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) % 60
    )

    /** A duration as hours, minutes and seconds, e.g. 02:05:09. */
    fun millilsToTime2(millis: Long): String = String.format(
        Locale.ENGLISH, "%02d:%02d:%02d",
        TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
        TimeUnit.MILLISECONDS.toSeconds(millis) % 60
    )
}
