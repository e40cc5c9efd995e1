/*
 * Availability list for a category, stored in Realm and mapped by Gson, that links its products
 * through a RealmList.
 */
package com.obmemex.obmemex.model.availability

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore

/**
 * Open because Realm subclasses each RealmObject with a generated proxy.
 */
open class AvailabilityMsl : RealmObject() {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("category_id")
    var categoryId: String? = null

    @Expose
    @SerializedName("is_active")
    var isActive: Boolean? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("shelf_share_total")
    var shelfShareTotal: Int? = null

    @Expose
    @SerializedName("product_ids")
    var productIds: RealmList<AvailabilityProducts>? = null

    @Expose
    @SerializedName("__v")
    var v: Int? = null

    var done: Boolean? = false

    @Ignore
    var totalMslLength: Double? = null

    @Ignore
    var mslLength: Double? = null

    @Ignore
    var checkoutCount: Double? = null

    @Ignore
    var secondaryCount: Double? = null
}
