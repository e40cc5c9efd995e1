/*
 * Gson-mapped note tied to a client, user and visit, carrying text content, tags, a geo tag,
 * comments and optional job links; each serialized name binds a property to its JSON key.
 */
package com.obmemex.obmemex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList

import java.util.ArrayList

class Note {
    @Expose
    @SerializedName("client")
    var client: String? = null
    @Expose
    @SerializedName("user")
    var user: String? = null
    @Expose
    @SerializedName("user_name")
    var username: String? = null
    @Expose
    @SerializedName("client_name")
    var clientName: String? = null
    @Expose
    @SerializedName("tags")
    var tags: RealmList<Tag>? = null
    @Expose
    @SerializedName("activity_type")
    var activityType: String? = null
    @Expose
    @SerializedName("time")
    var time: Long = 0
    @Expose
    @SerializedName("visit")
    var visit: String? = null
    /**
     * Bound to the "_id" key and kept apart from syncId, which has its own key.
     */
    @Expose
    @SerializedName("_id")
    var id: String? = null
    @Expose
    @SerializedName("sync_id")
    var syncId: String? = null
    @Expose
    @SerializedName("content")
    var content: String? = null
    @Expose
    @SerializedName("visit_id")
    var visitId: String? = null
    @Expose
    @SerializedName("geo_tag")
    var geoTag: GeoTag? = null
    @SerializedName("battery_level")
    var batteryLevel: Int = 0
    @SerializedName("job_id")
    var jobId: String? = null
    @SerializedName("job_category_id")
    var jobCategoryId: String? = null
    /**
     * Starts as an empty list, so callers can append to a freshly built Note without a null check.
     */
    @Expose
    @SerializedName("comments")
    var comments: ArrayList<Comment> = ArrayList()
    @SerializedName("job")
    var isFromJob: Boolean = false
}
