package com.obmemex.obmemex.ui.sales.returns.data

import com.obmemex.obmemex.ui.sales.returns.data.local.DbHelper

/**
 * Everything the returns screens ask of their data: the local store (DbHelper) and the cart's
 * unique id kept in preferences.
 */
interface DataManager : DbHelper {
    /**
     * Creates and stores a new id for the returns cart, replacing any stored one.
     */
    fun createUniqeIdForCart(): String

    fun removeUniqueId()

    fun hasUniqueId(): Boolean

    /**
     * The stored cart id, or null when none has been created.
     */
    fun getUniqueId(): String?
}
