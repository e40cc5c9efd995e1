/*
 * Realm-stored record of a job being worked on for a client, holding its timing, identifiers, two
 * image references and a last-job flag.
 */
package com.obmemex.obmemex.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CurrentTask : RealmObject() {
    /**
     * As the primary key, clientId allows at most one stored task per client.
     */
    @PrimaryKey
    var clientId: String? = null
    var clientName: String? = null
    var startTime: Long = 0
    var endTime: Long = 0
    var totalTime: Long = 0
    var transactionId: String? = null
    var jobCategoryId: String? = null
    var jobId: String? = null
    var firstImage: String? = null
    var secondImage: String? = null
    var isLastJob: Boolean = false
}
