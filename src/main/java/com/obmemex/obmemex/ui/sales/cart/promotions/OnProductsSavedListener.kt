package com.obmemex.obmemex.ui.sales.cart.promotions

/**
 * Told when a batch of products has been written to Realm.
 */
interface OnProductsSavedListener {

    /**
     * Carries no data; a listener reads back from Realm whatever it needs.
     */
    fun onSaved()
}
