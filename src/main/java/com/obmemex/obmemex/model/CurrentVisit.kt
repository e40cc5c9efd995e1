/*
 * Realm-stored record of an open client visit, keyed by clientId so each client holds at most one.
 */
package com.obmemex.obmemex.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CurrentVisit : RealmObject() {

    @PrimaryKey var clientId: String? = null
    var startTime: Long = 0

    var visitId: String? = null
    var clientName: String? = null
    var journeyId: String? = null
}
