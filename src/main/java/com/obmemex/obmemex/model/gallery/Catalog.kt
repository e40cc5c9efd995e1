package com.obmemex.obmemex.model.gallery

import com.google.gson.annotations.SerializedName

/**
 * One entry of GET /api/v2/catalog.
 */
class Catalog {
    /**
     * Each of the three properties stays null when the entry lacks its key.
     */
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    /**
     * Address of the catalog's file or image.
     */
    @SerializedName("url")
    var url: String? = null
}
