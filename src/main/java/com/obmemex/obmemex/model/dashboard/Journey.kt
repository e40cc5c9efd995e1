/*
 * Stores a journey in Realm, keyed by journeyId, and links it to a client along with a distance
 * and a visited flag.
 */
package com.obmemex.obmemex.model.dashboard

import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.Client

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * Declared open because Realm needs to subclass its model classes.
 */
open class Journey : RealmObject() {
    @SerializedName("journey_id")
    @PrimaryKey
    var journeyId: String? = null
    @SerializedName("journey_name")
    var journeyName: String? = null
    @SerializedName("client")
    var client: Client? = null
    /**
     * journey distance to go
     */
    var distance = 30000f
    /**
     * whether the journey was visited
     */
    var visited: Boolean = false

    companion object {

        /**
         * A constant rather than a stored field, so Realm does not persist it.
         */
        @Ignore
        const val TODAYS_JOURNEY = "today's journey"
    }
}
