/*
 * Carries the request that starts a visit, adding the journey, start time, the client's location
 * and the start position to the BasePostRequest fields.
 */
package com.obmemex.obmemex.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.BasePostRequest
import com.obmemex.obmemex.model.GeoTag

class StartVisitModel : BasePostRequest() {

    @SerializedName("journey_id")
    var journeyId: String? = null

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("start_time")
    @Expose
    var startTime: Long = 0

    @SerializedName("client_geo_location")
    @Expose
    var clientGeoLocation: ClientGeolocation? = null

    @SerializedName("start_geo_tag")
    @Expose
    var startGeoTag: GeoTag? = null

    @SerializedName("sync_id")
    var syncId: String? = null
}
