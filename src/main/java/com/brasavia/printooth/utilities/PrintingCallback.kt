/*
 * Declares callbacks for printer connection, failure, error, message and successful-send events.
 */
package com.brasavia.printooth.utilities

interface PrintingCallback {
    fun connectingWithPrinter()
    fun connectionFailed(error: String)
    fun onError(error: String)
    fun onMessage(message: String)
    fun printingOrderSentSuccessfully()
}
