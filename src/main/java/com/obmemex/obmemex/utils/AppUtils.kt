package com.obmemex.obmemex.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.location.Location
import android.os.BatteryManager
import android.provider.Settings
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.GeoTag
import com.obmemex.obmemex.sync.SyncService
import io.realm.Realm
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID

/**
 * The values every activity request carries (sync id, geo tag, visit id, battery), request bodies,
 * distances and number texts.
 */
object AppUtils {
    private const val PREFERENCES = "app_utils"
    private const val SALES_DATA_LAST_UPDATE = "sales_data_last_update"
    /**
     * Used both as the delay before the first run and as the repeat interval.
     */
    private const val COLLECT_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES

    /** A new id for each request, which the server echoes back once it has stored it. */
    val syncId: String
        get() = UUID.randomUUID().toString()

    /** Where the device is now, or null before the first fix. */
    val geoTag: GeoTag?
        get() = LocationProvider.location?.let { GeoTag(it.latitude, it.longitude) }

    /** The open visit's id, or null when no visit is open. */
    val visitId: String?
        get() = RealmCenter.instance.currentVisit?.visitId

    fun getVisitId(realm: Realm): String? = RealmCenter.getInstance(realm).currentVisit?.visitId

    /** Battery charge in percent, or -1 when the battery state can't be read. */
    fun getBatteryLevel(context: Context?): Int {
        // With a null receiver this only returns the last sticky battery broadcast and registers
        // nothing.
        val battery = context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return -1
        val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Integer percent, truncated: level 45 of scale 50 gives 90. A scale of 0 or less is
        // refused to avoid dividing by zero.
        return if (level < 0 || scale <= 0) -1 else level * 100 / scale
    }

    /**
     * Uses the system display density, not the app context's. For example, 8 dp at density 2.625
     * gives 21.0.
     */
    fun convertDpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    fun getRequestBody(json: String): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

    fun getRequestBody(json: JSONObject): RequestBody = getRequestBody(json.toString())

    /** The upload-image body for a base64 encoded image. */
    fun getImageRequestBody(base64: String): RequestBody = getRequestBody(JSONObject().put("image", base64))

    /** An image field holds base64 until it is uploaded, and its URL after. */
    fun isUploaded(image: String): Boolean = image.startsWith("http://") || image.startsWith("https://")

    fun jsonToMap(json: JSONObject): Map<String, Any> {
        val map = HashMap<String, Any>()
        // Keys holding JSON null are left out of the map, not stored as null.
        json.keys().forEach { key -> jsonValue(json.get(key))?.let { map[key] = it } }
        return map
    }

    private fun jsonValue(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> jsonToMap(value)
        is JSONArray -> (0 until value.length()).mapNotNull { jsonValue(value.get(it)) }
        else -> value
    }

    /** The number without a fraction when it is whole, e.g. 2.0 gives "2" and 2.5 gives "2.5". */
    fun getNumberWithoutFractionsIfNeeded(number: Double): String =
        if (number % 1 == 0.0) number.toLong().toString() else number.toString()

    /** The number with at most three decimals and no trailing zeros, e.g. 2.50 gives "2.5". */
    fun removeZeros(number: Double): String = DecimalFormat("0.###", DecimalFormatSymbols(Locale.ENGLISH)).format(number)

    fun getDistanceBetweenLocations(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
        val result = FloatArray(1)
        Location.distanceBetween(lat1, lng1, lat2, lng2, result)
        // Metres. Only the distance is asked for, so the bearings distanceBetween can add are not
        // requested.
        return result[0]
    }

    fun distanceBetweenLocations(first: Location, second: Location): Float = first.distanceTo(second)

    fun distanceBetweenClientAndMe(me: Location, client: Client): Float =
        getDistanceBetweenLocations(client.lat.toDouble(), client.lng.toDouble(), me.latitude, me.longitude)

    /** Whether the rep stands within [radius] metres of the client's stored location. */
    fun isUserWithinRadius(radius: Int, client: Client, location: Location): Boolean =
        distanceBetweenClientAndMe(location, client) <= radius

    /** Metres below a kilometre, else kilometres with one decimal. */
    fun formatDistance(meters: Float): String =
        if (meters < 1000) String.format(Locale.ENGLISH, "%d m", meters.toInt())
        else String.format(Locale.ENGLISH, "%.1f km", meters / 1000)

    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun isTimeAutomatic(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) == 1

    fun isTimeZoneAutomatic(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, 0) == 1

    fun getSalesDataLastUpdate(context: Context): Long =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(SALES_DATA_LAST_UPDATE, 0)

    fun setSalesDataLastUpdate(context: Context, time: Long) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(SALES_DATA_LAST_UPDATE, time).apply()
    }

    /** Schedules the repeating alarm that starts SyncService to send what is still unsynced. */
    fun setCollectAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code 0 and the same intent give the same PendingIntent each call, so scheduling
        // again replaces the alarm instead of adding another.
        val intent = PendingIntent.getService(
            context, 0, Intent(context, SyncService::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME, android.os.SystemClock.elapsedRealtime() + COLLECT_INTERVAL,
            COLLECT_INTERVAL, intent
        )
    }
}
