package com.obmemex.obmemex.utils

import android.location.Location
import com.obmemex.obmemex.model.Client
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The rules under the visit geofence, the day filters and the cart's number texts. */
@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    private fun location(lat: Double, lng: Double) = Location("gps").apply { latitude = lat; longitude = lng }

    @Test
    fun geofenceComparesTheDistanceToTheClientWithTheRadius() {
        val client = Client().apply { lat = "31.9500"; lng = "35.9100" }
        // 0.0009 degrees of latitude is about 100 metres
        val rep = location(31.9509, 35.9100)

        val distance = AppUtils.distanceBetweenClientAndMe(rep, client)
        assertEquals(100f, distance, 1f)
        assertEquals(distance, AppUtils.distanceBetweenLocations(rep, location(31.95, 35.91)), 0.01f)
        assertTrue(AppUtils.isUserWithinRadius(150, client, rep))
        assertFalse(AppUtils.isUserWithinRadius(50, client, rep))
        assertEquals("100 m", AppUtils.formatDistance(100.4f))
        assertEquals("1.3 km", AppUtils.formatDistance(1260f))
    }

    @Test
    fun dayBoundsEncloseTheWholeLocalDay() {
        val noon = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 14, 12, 30, 15) }.timeInMillis
        val start = Calendar.getInstance().apply { timeInMillis = TimeUtils.getStartOfDay(noon) }
        val end = Calendar.getInstance().apply { timeInMillis = TimeUtils.getEndOfDay(noon) }

        assertEquals(listOf(14, 0, 0, 0, 0), listOf(start[Calendar.DAY_OF_MONTH], start[Calendar.HOUR_OF_DAY], start[Calendar.MINUTE], start[Calendar.SECOND], start[Calendar.MILLISECOND]))
        assertEquals(listOf(14, 23, 59, 59, 999), listOf(end[Calendar.DAY_OF_MONTH], end[Calendar.HOUR_OF_DAY], end[Calendar.MINUTE], end[Calendar.SECOND], end[Calendar.MILLISECOND]))
        assertEquals(TimeUtils.getStartOfDay(noon), TimeUtils.getStartOfDay(TimeUtils.getEndOfDay(noon)))
    }

    @Test
    fun numbersLoseTrailingZerosAndForeignDigits() {
        assertEquals("2.5", AppUtils.removeZeros(2.50))
        assertEquals("3", AppUtils.removeZeros(3.0))
        assertEquals("1.235", AppUtils.removeZeros(1.23456))
        assertEquals("2", AppUtils.getNumberWithoutFractionsIfNeeded(2.0))
        assertEquals("2.5", AppUtils.getNumberWithoutFractionsIfNeeded(2.5))
        assertEquals("12.5", JavaUtils.arabicToenglish("\u0661\u0662\u066B\u0665"))
    }
}
