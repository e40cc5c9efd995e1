package com.obmemex.obmemex.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A rep a client is assigned to.
 */
open class Rep : RealmObject() {
    /**
     * Both stay null when the JSON leaves out their keys.
     */
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null
}
