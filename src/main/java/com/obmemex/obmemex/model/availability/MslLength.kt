/*
 * Holds one shelf list's length and total length for ShelfShareResult. Both are untyped, so Gson
 * turns JSON numbers into Doubles.
 */
package com.obmemex.obmemex.model.availability

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class MslLength(
    @SerializedName("msl_id")
    @Expose
    var mslId: String? = null,
    @SerializedName("msl_length")
    @Expose
    var mslLength: Any? = null,
    @SerializedName("total_msl_length")
    @Expose
    var totalMslLength: Any? = null
)
