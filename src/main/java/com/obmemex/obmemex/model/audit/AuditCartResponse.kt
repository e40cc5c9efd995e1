/*
 * Holds one audit cart as Gson reads it from JSON, with each property bound to the snake_case key
 * in its @SerializedName. Renaming a Kotlin property is harmless, but changing a key string breaks
 * the mapping. Keys missing from the JSON keep the initial values, so the lists start empty and
 * time and battery_level read 0.
 */
package com.obmemex.obmemex.model.audit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.Audit
import com.obmemex.obmemex.model.Comment
import com.obmemex.obmemex.model.GeoTag
import com.obmemex.obmemex.model.Tag

class AuditCartResponse {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName("client")
    var clientId: String? = null

    @SerializedName("client_name")
    var clientName: String? = null

    @SerializedName("audits")
    var audits: ArrayList<Audit> = ArrayList()

    @SerializedName("user_name")
    var repName: String? = null

    @SerializedName("user")
    var repId: String? = null

    @SerializedName("visit_id")
    var visitId: String? = null

    @SerializedName("time")
    var time: Long = 0

    @SerializedName("sync_id")
    var syncId: String? = null

    @SerializedName("tags")
    var tags: ArrayList<Tag> = ArrayList()

    /**
     * Private with no accessor, so only Gson, by reflection, fills it; other code cannot read it.
     */
    @SerializedName("job_id")
    private var jobId: String? = null

    @Expose
    @SerializedName("comments")
    var comments: ArrayList<Comment> = ArrayList()

    @SerializedName("geo_tag")
    private var geoTag: GeoTag? = null

    @SerializedName("battery_level")
    private var batteryLevel: Int=0


}
