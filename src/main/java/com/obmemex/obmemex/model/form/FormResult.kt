/*
 * Gson mapping of a form submission read back as JSON. It uses the same snake_case names that
 * FormRequestSerializer writes, plus an _id and comments.
 */
package com.obmemex.obmemex.model.form

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.Comment
import com.obmemex.obmemex.model.GeoTag
import com.obmemex.obmemex.model.Tag

class FormResult {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("client_name")
    var clientName: String? = null

    @SerializedName("sync_id")
    var syncId: String? = null

    @SerializedName("user")
    var user: String? = null

    @SerializedName("user_name")
    var userName: String? = null


    /**
     * Declared as Any, so Gson fills it with generic maps, lists and primitives that callers must
     * cast themselves.
     */
    @Expose
    @SerializedName("results")
    var results: Any? = null

    /**
     * Kept at 0 when the JSON omits it, because the no-arg constructor sets the default.
     */
    @SerializedName("time")
    var time: Long = 0L

    @SerializedName("geo_tag")
    var geoTag: GeoTag? = null

    @SerializedName("battery_level")
    var batteryLevel: Int = 0

    @SerializedName("client")
    var client: String? = null

    @SerializedName("visit_id")
    var visitId: String? = null

    @SerializedName("form_id")
    var formId: String? = null

    /**
     * Starts as an empty list, so a missing tags field gives an empty list rather than null.
     */
    @SerializedName("tags")
    var tags: ArrayList<Tag> = ArrayList()

    @Expose
    @SerializedName("comments")
    var comments: ArrayList<Comment> = ArrayList()
}
