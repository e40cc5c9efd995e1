/*
 * Callback for components that handle a back-button press themselves.
 */
package com.obmemex.obmemex.listeners

interface OnBackPressed {

    fun onBackPressed()
}
