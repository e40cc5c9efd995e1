package com.obmemex.obmemex.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Device position attached to requests as geo_tag, start_geo_tag or end_geo_tag.
 */
open class GeoTag(
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName("lng")
    var lng: Double = 0.0
) : RealmObject()
