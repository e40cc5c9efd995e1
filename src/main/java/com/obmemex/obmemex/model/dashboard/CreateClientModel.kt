/*
 * Describes a client record as Gson sends and receives it, with one annotated property for each
 * JSON key. Every field carries @Expose, so a Gson built to exclude unexposed fields still keeps
 * the whole record.
 */
package com.obmemex.obmemex.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateClientModel {
    /**
     * This is a non-null Boolean, so Gson always writes it, as false unless it is set.
     */
    @SerializedName("disabled")
    @Expose
    var disabled: Boolean = false

    @SerializedName("client_code")
    @Expose
    var clientCode: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("contact_name")
    @Expose
    var contactName: String? = null

    @SerializedName("contact_title")
    @Expose
    var contactTitle: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("cell_phone")
    @Expose
    var cellPhone: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("website")
    @Expose
    var website: String? = null

    @SerializedName("zip")
    @Expose
    var zip: String? = null

    @SerializedName("city")
    @Expose
    var city: String? = null

    @SerializedName("state")
    @Expose
    var state: String? = null

    @SerializedName("country")
    @Expose
    var country: String? = null

    /**
     * Coordinates are kept as strings, matching ClientGeolocation, so they are sent in the form
     * they were entered.
     */
    @SerializedName("lng")
    @Expose
    var lng: String? = null

    @SerializedName("lat")
    @Expose
    var lat: String? = null

    /**
     * Left null until set; Gson omits null fields by default, so the key is not sent at all.
     */
    @SerializedName("tags")
    @Expose
    var tags: ArrayList<String>? = null

    @SerializedName("location_verified")
    @Expose
    var locationVerified: Boolean = false

    /**
     * Gson maps the "_id" key to this property because of the annotation.
     */
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("formatted_address")
    @Expose
    var formattedAddress: String? = null

    @SerializedName("assigned_to")
    @Expose
    var assignedTo: ArrayList<String>? = null

    @SerializedName("parent_client_id")
    @Expose
    var parentClientId: String? = null
}
