/*
 * A Realm-stored object holding two nullable strings that Gson maps from the reef_qr JSON keys.
 */
package com.obmemex.obmemex.ui.sales.returns.data.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class ReturnExtras : RealmObject() {
    @SerializedName("reef_qr_type")
    var reefType: String? = null

    @SerializedName("reef_qr_serial_number")
    var reefSerialNumber: String? = null
}
