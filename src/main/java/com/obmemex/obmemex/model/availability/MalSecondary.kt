/*
 * Pairs one shelf list id with its secondary display count.
 */
package com.obmemex.obmemex.model.availability

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MalSecondary(
    @SerializedName("msl_id")
    @Expose
    var mslId: String? = null,
    @SerializedName("secondary_count")
    @Expose
    var secondaryCount: Any? = null
)
