/*
 * Robolectric test of one full audit during a visit at client-alnoor, from the takeAudit tile
 * through to the post on the server. The add button opens ProductsFragment, where category tabs
 * narrow the products and a scan from ScanningBarcodeActivity picks one. FormFragment then takes
 * that product's quantities, price and expiry, and submit on AuditsFragment posts the audit. top
 * waits until the fragment on top of the container is of the expected type, so each step reads the
 * screen it just moved to. The end checks what the server stored, and that the local Audit rows,
 * the Paper key and the activity are gone.
 */
package com.obmemex.obmemex.ui.dashboard.audit

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.codescanner.CodeScannerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.Audit
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.ui.dashboard.DuringVisit
import com.obmemex.obmemex.ui.dashboard.audit.form.FormFragment
import com.obmemex.obmemex.ui.dashboard.audit.products.ProductsFragment
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity
import io.paperdb.Paper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Audit products from the visit's activities tab. */
@RunWith(RobolectricTestRunner::class)
class AuditTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    /**
     * F is reified so the is-check can run on the type at run time.
     */
    private inline fun <reified F : Fragment> AuditsActivity.top(): View {
        val shown = { supportFragmentManager.fragments.lastOrNull { it.id == R.id.container } }
        waitFor { shown() is F }
        // The !! holds because waitFor only returns once the top fragment is an F.
        return shown()!!.requireView()
    }

    /**
     * The name view id comes from the other module's R class, the one the rows' layout uses.
     */
    private fun RecyclerView.names() = rows(this).map { it.findViewById<TextView>(com.obmemex.repzopro.R.id.name).text.toString() }

    @Test
    fun productFoundByCategoryAndScannedBarcodeIsAuditedAndPosted() {
        val visit = DuringVisit(server, "client-alnoor")
        val audits = Robolectric.buildActivity(AuditsActivity::class.java, visit.tile(R.id.takeAudit)).setup().get()
        audits.top<AuditsFragment>().findViewById<View>(R.id.add).performClick()

        // The products are downloaded; a category and a sub-category narrow the list.
        val products = audits.top<ProductsFragment>()
        val list = products.findViewById<RecyclerView>(R.id.productsListView)
        // Three category tabs appear once the products are downloaded; choosing tab 1 rebuilds the
        // sub-category tabs, so the test waits for three there before selecting.
        waitFor { products.findViewById<TabLayout>(R.id.categoriesTabLayout).tabCount == 3 }
        products.findViewById<TabLayout>(R.id.categoriesTabLayout).getTabAt(1)!!.select()
        waitFor { products.findViewById<TabLayout>(R.id.subCategoriesTabLayout).tabCount == 3 }
        products.findViewById<TabLayout>(R.id.subCategoriesTabLayout).getTabAt(1)!!.select()
        // That sub-category holds exactly two products, listed in this order.
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Orange Juice 1L", "Apple Juice 1L"), list.names())

        // A scanned barcode becomes the search, which finds that product in every category.
        products.findViewById<View>(R.id.barcode).performClick()
        // The barcode button starts the scanner for a result; the test reads that request and
        // builds the scanner itself.
        val scan = shadowOf(audits).nextStartedActivityForResult
        // The camera permission is granted before setup so the scanner screen can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(ScanningBarcodeActivity::class.java, scan.intent).setup().get()
        // Feeding a Result straight to the decode callback stands for a scan of this EAN-13 code
        // without any camera frames.
        scanner.findViewById<CodeScannerView>(R.id.scanner_view).codeScanner.decodeCallback
                .onDecoded(Result("6251234000035", null, null, BarcodeFormat.EAN_13))
        // The scanner finishes itself after a decode; its result is then handed back to the audit
        // screen.
        waitFor { scanner.isFinishing }
        shadowOf(audits).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // The scanned code becomes the search text, and that search matches one product across all
        // categories.
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals("6251234000035", products.findViewById<EditText>(R.id.search).text.toString())
        // Tapping the product adds it to the audit and returns to AuditsFragment, which waitFor
        // then sees in its list.
        rows(list)[0].findViewById<View>(R.id.layout).performClick()

        // Shelf and store quantity, price and expiry of the product.
        val auditList = audits.top<AuditsFragment>().findViewById<ListView>(R.id.listView)
        waitFor { auditList.adapter.count == 1 }
        shadowOf(auditList).performItemClick(0)
        val entry = audits.top<FormFragment>()
        val row = entry.findViewById<View>(R.id.formLayout)
        row.findViewById<TextInputLayout>(R.id.shelf_qun).editText!!.setText("6")
        row.findViewById<TextInputLayout>(R.id.store_qun).editText!!.setText("24")
        row.findViewById<TextInputLayout>(R.id.shelf_price).editText!!.setText("0.3")
        // The expiry is picked through a date dialog rather than typed.
        row.findViewById<View>(R.id.expDate).performClick()
        waitFor { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Calendar months are zero-based, so 0 is January; the positive button confirms the
            // date.
            updateDate(2026, 0, 31)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitFor { row.findViewById<TextView>(R.id.expDate).text.isNotEmpty() }
        // Saving returns to AuditsFragment, where submit is enabled once a product has been
        // counted.
        entry.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        val menu = audits.top<AuditsFragment>().findViewById<Toolbar>(R.id.toolbar).menu
        waitFor { menu.findItem(R.id.submit).isEnabled }
        menu.performIdentifierAction(R.id.submit, 0)

        // The test waits for both the server's copy and an empty unsynced queue, so the post went
        // through and left nothing queued.
        waitFor { server.store().activities("audit").isNotEmpty() && Realm.getDefaultInstance().where(UnSyncedRequest::class.java).count() == 0L }
        val audit = server.store().activities("audit").single().getAsJsonArray("audits").single().asJsonObject
        // The scanned code belongs to p-water-500, not to either juice listed earlier.
        assertEquals("p-water-500", audit.get("productId").asString)
        val counted = audit.getAsJsonArray("inventories").single().asJsonObject
        // A delta of 0.0 requires exact equality.
        assertEquals(6.0, counted.get("shelfQun").asDouble, 0.0)
        assertEquals(24.0, counted.get("storeQun").asDouble, 0.0)
        assertEquals(0.3, counted.get("shelfPrice").asDouble, 0.0)
        // expDate is posted as epoch milliseconds and read back in the default time zone to
        // compare year, month and day with the picked date.
        val expiry = Calendar.getInstance().apply { timeInMillis = counted.get("expDate").asLong }
        assertEquals(listOf(2026, 0, 31), listOf(expiry.get(Calendar.YEAR), expiry.get(Calendar.MONTH), expiry.get(Calendar.DAY_OF_MONTH)))
        // After the submit, no Audit rows remain in Realm, the "current audit" key is gone from
        // Paper, and the audit screen is finishing.
        assertEquals(0, Realm.getDefaultInstance().where(Audit::class.java).count())
        assertFalse(Paper.book().contains("current audit"))
        assertTrue(audits.isFinishing)
    }
}
