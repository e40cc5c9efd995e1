package com.obmemex.obmemex.ui.sales.returns

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.codescanner.CodeScannerView
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.returns.ReturnedProduct
import com.obmemex.obmemex.ui.sales.returns.ui.activities.ReturnsActivity
import com.obmemex.obmemex.ui.sales.returns.ui.dialogs.AddReturnDialog
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

/** The returns screen off the client dashboard: a product picked by name with a typed quantity, then a scanned QR code. */
@RunWith(RobolectricTestRunner::class)
class AddReturnTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    /**
     * Opens the add-return dialog from the list's first row. It waits for the previous dialog to
     * close first, so the lookup at the end finds the new dialog and not the one closing.
     */
    private fun addDialog(returns: ReturnsActivity): AddReturnDialog {
        waitFor { returns.supportFragmentManager.findFragmentByTag("add return") == null } // the last one closed
        val list = returns.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out the list by hand creates its rows, so getChildAt(0) has a row
        // to click.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        list.getChildAt(0).findViewById<View>(R.id.layout).performClick()
        waitFor { returns.supportFragmentManager.findFragmentByTag("add return") != null }
        return returns.supportFragmentManager.findFragmentByTag("add return") as AddReturnDialog
    }

    @Test
    fun pickedAndScannedProductsAddReturnLines() {
        val returns = ReturnSteps.openReturns(server, "client-alnoor", nameSpace = "alreef")
        returns.findViewById<EditText>(R.id.searchEditText).setText("orange")
        // The search leaves one row, so the dialog below is always for the orange product.
        waitFor { returns.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }

        val typed = addDialog(returns).requireDialog()
        assertEquals(listOf(true, true, true), listOf(R.id.return_type, R.id.cancel, R.id.ok).map { typed.findViewById<View>(it).height > 0 }) // laid out on a phone's screen
        typed.findViewById<TextInputLayout>(R.id.qty).editText!!.setText("2")
        typed.findViewById<View>(R.id.return_type).performClick()
        typed.findViewById<View>(R.id.ok).performClick()
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast())

        val scanned = addDialog(returns)
        // The camera permission is granted before the tap, because the capture button leads to the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        scanned.requireDialog().findViewById<View>(R.id.captureQrcode).performClick()
        // The scanner is built from the intent the dialog started for a result, so it gets the
        // same extras.
        val scan = shadowOf(returns).nextStartedActivityForResult
        val scanner = Robolectric.buildActivity(ScanningBarcodeActivity::class.java, scan.intent).setup().get()
        // The asserts below read these fields back: the expiry date first, the type second, the
        // serial number last.
        scanner.findViewById<CodeScannerView>(R.id.scanner_view).codeScanner.decodeCallback
            .onDecoded(Result("20/11/2027 AX-200 f2 f3 f4 f5 f6 f7 SN-0042", null, null, BarcodeFormat.QR_CODE))
        waitFor { scanner.isFinishing }
        // Robolectric does not pass results between activities built separately, so the scanner's
        // result is handed to the returns screen by hand.
        shadowOf(returns).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        val qty = scanned.requireDialog().findViewById<TextInputLayout>(R.id.qty).editText!!
        // A scan always adds a quantity of one, and the field is locked so it can't be changed.
        assertEquals("1", qty.text.toString())
        assertFalse(qty.isEnabled)
        scanned.requireDialog().findViewById<View>(R.id.ok).performClick()

        // single() holds because the typed and the scanned quantities land on one line for the
        // same product.
        val line = Realm.getDefaultInstance().where(ReturnedProduct::class.java).findAll().single()
        assertEquals("p-oj-1l", line.productId)
        assertEquals(1.1, line.productPrice, 1e-9) // Al Noor's wholesale price
        // The quantities keep the order they were added in: the typed one first, the scanned one
        // second.
        val (first, second) = line.quantities.toList()
        assertEquals(2.0, first.quantity, 1e-9)
        assertEquals("bad", first.reason)
        assertEquals(1.0, second.quantity, 1e-9)
        assertEquals(SimpleDateFormat("dd/MM/yyyy").parse("20/11/2027")!!.time, second.expDate)
        assertEquals("SN-0042", second.extras.reefSerialNumber)
        assertEquals("AX-200", second.extras.reefType)
        waitFor { returns.findViewById<TextView>(R.id.itemsCount).text == "1" } // one product in the cart
    }
}
