package com.obmemex.obmemex.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Holds the server settings for visits, invoices and live location tracking.
 */
open class Settings : RealmObject() {

    @PrimaryKey
    var id: Int = 0
    @SerializedName("visit_end")
    var visitEndEnabled: Boolean = false
    @SerializedName("visit_start")
    var visitStartEnabled: Boolean = false
    @SerializedName("invoice_footer")
    var invoiceFooter: String? = null
    @SerializedName("radius")
    var geoFencingDistance: Int = 0
    @SerializedName("strict_visit")
    var requiredLocationToMakeVisit: Boolean = true
    @SerializedName("default_currency")
    var defaultCurrency: String? = null
    @SerializedName("tax_number")
    var taxNumber: String? = null
    @SerializedName("collect_live_location")
    var collectLiveLocation: Boolean = true
    @SerializedName("allow_partial_payment")
    var isPartialPaymentAllowed = true
    // The time at which we should start collecting the live location
    @SerializedName("from")
    var collectLiveLocationFrom: String? = null

    // The time after which we should stop collecting the live location
    @SerializedName("to")
    var collectLiveLocationTo: String? = null

    /**
     * Every instance gets the same key, so storing settings again replaces the single stored row.
     */
    init {
        id = 1
    }

    // Method used to check if we should collect location for now or not as per received json
    fun canCollectLocation(): Boolean {
        val calendar = Calendar.getInstance()
        // Moves today onto 1 Jan 1970 but keeps the current time of day, so it can be compared
        // with the parsed bounds, which also fall on that date.
        calendar.set(1970, 0, 1)
        // Both bounds are exclusive, so the exact from and to minutes never count, and a window
        // that crosses midnight never matches. A missing bound always disables collection.
        return collectLiveLocation && collectLiveLocationFrom != null && collectLiveLocationTo != null &&
                Date(calendar.timeInMillis).after(SimpleDateFormat("HH:mm")
                        .parse(collectLiveLocationFrom)) &&
                Date(calendar.timeInMillis).before(SimpleDateFormat("HH:mm")
                        .parse(collectLiveLocationTo))
    }
}
