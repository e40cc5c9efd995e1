/*
 * Holds one task record for JSON conversion with Gson, where each field's SerializedName gives its
 * JSON key; it has no behavior of its own.
 */
package com.obmemex.obmemex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList

class Task {
    @SerializedName("_id")
    var id: String? = null
    @SerializedName("job_category_id")
    var jobCategoryId: String? = null
    /**
     * Expose only takes effect if Gson is built with excludeFieldsWithoutExposeAnnotation, and
     * then fields without it, such as id, totalTime, jobId and comments, are skipped.
     */
    @Expose
    @SerializedName("client")
    var client: String? = null

    @SerializedName("total_time")
    var totalTime: String? = null
    @Expose
    @SerializedName("client_name")
    var clientName: String? = null
    @Expose
    @SerializedName("user_name")
    var userName: String? = null
    /**
     * The time fields are Long values that stay 0 when their key is missing.
     */
    @Expose
    @SerializedName("time")
    var time: Long = 0
    @Expose
    @SerializedName("start_time")
    var startTime: Long = 0
    @Expose
    @SerializedName("end_time")
    var endTime: Long = 0
    @Expose
    @SerializedName("geo_tag")
    var geoTag: GeoTag? = null
    @Expose
    @SerializedName("battery_level")
    var batteryLevel: Int = 0
    @Expose
    @SerializedName("user")
    var user: String? = null
    @Expose
    @SerializedName("sync_id")
    var syncId: String? = null
    @Expose
    @SerializedName("tags")
    var tags: RealmList<Tag>? = null
    @Expose
    @SerializedName("visit_id")
    var visidId: String? = null
    @Expose
    @SerializedName("start_photo")
    var startPhoto: String? = null
    @Expose
    @SerializedName("end_photo")
    var endPhoto: String? = null
    /**
     * The JSON key "job" maps to this Boolean, which defaults to false.
     */
    @SerializedName("job")
    var isFromJob: Boolean = false
    @SerializedName("job_id")
    var jobId: String? = null

    @SerializedName("comments")
    var comments: ArrayList<Comment>? = null

}
