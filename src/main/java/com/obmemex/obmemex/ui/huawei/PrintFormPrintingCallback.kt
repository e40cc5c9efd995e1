package com.obmemex.obmemex.ui.huawei

import androidx.appcompat.app.AlertDialog
import com.brasavia.printooth.utilities.PrintingCallback
import com.obmemex.obmemex.R
import com.obmemex.obmemex.utils.toast

/**
 * Reports the printing of a submitted service form. The printer may answer from a background
 * thread, so everything is shown on the UI thread. Once the receipt is sent, the user may print a
 * second copy through [ServicePickupFormActivity.printAgain].
 */
class PrintFormPrintingCallback(private val activity: ServicePickupFormActivity) : PrintingCallback {

    override fun connectingWithPrinter() {
        activity.runOnUiThread { toast("Connecting to printer..", activity) }
    }

    override fun connectionFailed(error: String) {
        activity.runOnUiThread { toast("Can't connect to printer", activity) }
    }

    override fun onError(error: String) {
        activity.runOnUiThread { toast("Printing failed, $error", activity) }
    }

    /**
     * Printer messages are not shown.
     */
    override fun onMessage(message: String) {
    }

    override fun printingOrderSentSuccessfully() {
        // Dialogs and toasts need the UI thread, and this answer may come from another one.
        activity.runOnUiThread {
            toast("Print order sent successfully.", activity)
            // No dialog is shown once the activity is finishing, since its window is going away.
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.print_another_copy)
                    .setPositiveButton(R.string.print) { _, _ -> activity.printAgain() }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        }
    }
}
