/*
 * Carries the details sent when a visit ends: timing, user, client, battery level, feedback
 * option, end position and tags. Fields without @Expose are dropped only by a Gson built to
 * exclude unexposed fields.
 */
package com.obmemex.obmemex.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.GeoTag
import com.obmemex.obmemex.model.Tag

import io.realm.RealmList

class EndVisitModel {
    @SerializedName("visit_id")
    var visitId: String? = null

    @SerializedName("total_time")
    var totalTime: Long = 0

    @SerializedName("user_name")
    @Expose
    var userName: String? = null

    /**
     * The Long time fields default to 0, so an unset time is still written, as 0.
     */
    @SerializedName("time")
    @Expose
    var time: Long = 0

    @SerializedName("end_time")
    @Expose
    var endTime: Long = 0

    @SerializedName("start_time")
    @Expose
    var startTime: Long = 0

    @SerializedName("client")
    @Expose
    var client: String? = null

    @SerializedName("client_name")
    @Expose
    var clientName: String? = null

    @SerializedName("battery_level")
    @Expose
    var batteryLevel: Int = 0

    @SerializedName("user")
    @Expose
    var user: String? = null

    @SerializedName("option_id")
    var feedbackOptionId: String? = null

    @SerializedName("end_geo_tag")
    var endGeoTag: GeoTag? = null

    /**
     * Starts as an empty RealmList, so it is never null and is written as an empty array.
     */
    @SerializedName("tags")
    @Expose
    var tags: RealmList<Tag> = RealmList<Tag>()

    @SerializedName("sync_id")
    var syncId: String? = null
}
