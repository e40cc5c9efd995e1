package com.obmemex.obmemex.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Product sub-category under the Category whose id is parentId; stored with id as the primary key.
 */
open class SubCategory : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    var parentId: String? = null
}
