package com.obmemex.obmemex.model

import io.realm.RealmObject

/**
 * One counted row of an audit; the audit form saves -1.0 for a quantity or price left empty and
 * 0 for an expiry date left empty.
 */
open class Inventory : RealmObject() {
    /**
     * Check for -1.0 before adding; an empty field is not zero.
     */
    var shelfQun: Double = 0.0
    var storeQun: Double = 0.0
    var shelfPrice: Double = 0.0
    var expDate: Long = 0
}
