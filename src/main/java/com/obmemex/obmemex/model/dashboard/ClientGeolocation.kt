/*
 * Holds one latitude/longitude pair as strings, copied from the constructor into nullable fields
 * that Gson reads and writes as "lat" and "lng".
 */
package com.obmemex.obmemex.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClientGeolocation(lat: String,
                        lng: String
) {
    @field:SerializedName("lat")
    @field:Expose
    var lat: String? = lat

    @field:SerializedName("lng")
    @field:Expose
    var lng: String? = lng
}
