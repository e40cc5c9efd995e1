/*
 * Stores, reads, checks and clears the returns cart's unique identifier.
 */
package com.obmemex.obmemex.ui.sales.returns.data.local

interface ReturnsPref {
    val uniqueId: String?

    fun hasUniqueId(): Boolean
    fun createUniqeIdForCart(): String
    fun removeUniqueId()
}
