/*
 * Gson-mapped photo record mirroring Note's client, user, visit, tag and job fields, with the
 * photo property in place of text content.
 */
package com.obmemex.obmemex.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList

import java.util.ArrayList

class Photo {
    @SerializedName("client")
    var client: String? = null
    @Expose
    @SerializedName("geo_tag")
    var geoTag: GeoTag? = null
    @Expose
    @SerializedName("time")
    var time: Long = 0
    @SerializedName("photo")
    var photo: String? = null
    /**
     * The property is named visidId, but Gson reads and writes it under the "visit_id" key.
     */
    @Expose
    @SerializedName("visit_id")
    var visidId: String? = null
    @Expose
    @SerializedName("activity_type")
    var activityType: String? = null
    @Expose
    @SerializedName("tags")
    var tags: RealmList<Tag>? = null
    @Expose
    @SerializedName("user_name")
    var userName: String? = null
    @Expose
    @SerializedName("user")
    var user: String? = null
    @Expose
    @SerializedName("client_name")
    var clientName: String? = null
    @SerializedName("_id")
    var id: String? = null
    @SerializedName("sync_id")
    var syncId: String? = null
    @SerializedName("battery_level")
    var batteryLevel: Int = 0
    @SerializedName("job_id")
    var jobId: String? = null
    @SerializedName("job_category_id")
    var jobCategoryId: String? = null
    /**
     * Defaults to an empty list, so it is non-null on a freshly built Photo.
     */
    @SerializedName("comments")
    var comments: ArrayList<Comment> = ArrayList()
    @SerializedName("job")
    var isFromJob: Boolean = false
}
