/*
 * Base payload that fills itself during construction. The init block opens the default Realm,
 * copies the client, tags and visit ID from the stored current visit, and copies the rep's ID and
 * name. It then closes the Realm and stamps the UTC time and geo tag. Subclasses get these fields
 * before their own initializers run.
 */
package com.obmemex.obmemex.model

import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.TimeUtils

import io.realm.Realm

open class BasePostRequest {

    @SerializedName("battery_level")
    var batteryLevel: Int = 0

    @SerializedName("tags")
    var tags = arrayListOf<Tag>()


    @SerializedName("client")
    var clientId: String? = null

    @SerializedName("client_name")
    var clientName: String? = null

    @SerializedName("visit_id")
    var visitId: String? = null

    @SerializedName("user")
    var repId: String? = null

    @SerializedName("user_name")
    var repName: String? = null

    @SerializedName("time")
    var time: Long = 0L


    @SerializedName("geo_tag")
    var geoTag: GeoTag? = null


    init {
        val realm = Realm.getDefaultInstance()
        val currentVisit = realm.where(CurrentVisit::class.java).findFirst()
        // Without a current visit, the client, tags and visit fields keep their defaults of null
        // and an empty list.
        if (currentVisit != null) {
            // A current visit whose clientId is null throws here.
            val currentClient = RealmCenter.getInstance(realm).findClientById(currentVisit.clientId!!)
            clientId = currentClient?.id
            clientName = currentClient?.name
            val clientTags = arrayListOf<Tag>()
            // Tags stay empty when the client cannot be found or has no tags.
            currentClient?.serialazableTags?.let { clientTags.addAll(it) }
            tags = clientTags
            visitId = currentVisit.visitId
        }
        val rep = RealmCenter.getInstance(realm).repo
        repId = rep?.id
        repName = rep?.name
        realm.close()
        time = TimeUtils.getCurrentTimeInMillisUTC()
        geoTag = AppUtils.geoTag
    }
}
