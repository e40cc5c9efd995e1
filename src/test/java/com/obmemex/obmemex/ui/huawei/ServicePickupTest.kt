/*
 * Exercises the service pickup form end to end with Robolectric: logging in, opening a client's
 * dashboard, filling the form, saving it to Firestore, printing through Printooth, and browsing
 * the saved history and its details. Setup in @Before clears Firestore's local data and writes the
 * device and colour lists. openForm and fillAndSubmit give every test the same filled form, so one
 * saved document with a known serial is expected. assertPrinted checks printed output by
 * rebuilding each expected line with BitmapPrintingUtils and comparing bitmaps, alignment and
 * trailing new lines. pairPrinter must run before submitting when a print is expected; without it,
 * submitting opens the pairing screen instead.
 */
package com.obmemex.obmemex.ui.huawei

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.brasavia.printooth.data.DefaultPrinter
import com.brasavia.printooth.data.Printable
import com.brasavia.printooth.ui.ScanningActivity
import com.brasavia.printooth.utilities.BitmapPrintingUtils
import com.brasavia.printooth.utilities.Printooth
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.huawei.HistoryModel
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.huawei.deatils.HistoryDetailsActivity
import com.obmemex.obmemex.ui.huawei.dialog.DeviceModelDialog
import com.obmemex.obmemex.ui.huawei.history.HistoryActivity
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * The service pickup form of the generalco rep, opened from a client's dashboard menu: the device
 * picker, the saved and printed form, its history, details and reprint. Receipt lines are bitmaps,
 * so they are compared with the same lines drawn again (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ServicePickupTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server
    /**
     * Firestore instance shared by the setup, the helpers and the assertions.
     */
    private val firestore = FirebaseFirestore.getInstance()
    private val print = BitmapPrintingUtils

    @Before
    fun deviceModels() {
        // Clears locally persisted data first, so documents from an earlier test are not counted
        // by savedForms.
        firestore.clearPersistence()
        // Writes three device names and two colours. With more than one row loaded, a search can
        // narrow a picker to one row.
        firestore.collection("huawei").document("form_info")
            .set(mapOf("devices" to listOf("P30 Pro", "Mate 20", "Nova 5T"), "colors" to listOf("Black", "Blue")))
    }

    /**
     * Runs queued main-looper tasks so that clicks, dialogs and fragment transactions finish
     * before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Logs in as the generalco rep, opens Phone Corner's dashboard as its client row does and picks the form item. */
    private fun openForm(): ServicePickupFormActivity {
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn("generalco", "tech1", "secret789")).nextStartedActivity).setup()
        // Polls Realm until the client is stored, so the dashboard built next can look it up by
        // id.
        waitFor { RealmCenter.instance.getClientById(CLIENT) != null }
        // Builds the same kind of intent a client row sends, carrying only the clientId extra.
        val row = Intent(RuntimeEnvironment.getApplication(), ClientDashboardActivity::class.java).putExtra("clientId", CLIENT)
        val dashboard = Robolectric.buildActivity(ClientDashboardActivity::class.java, row).setup().get()
        val menu = dashboard.findViewById<Toolbar>(R.id.toolbar).menu
        // Asserts the menu offers the form to this rep before firing its item.
        assertTrue(menu.findItem(R.id.huaweiForm).isVisible)
        menu.performIdentifierAction(R.id.huaweiForm, 0)
        // The dashboard's next started intent opens the form activity.
        return Robolectric.buildActivity(ServicePickupFormActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
    }

    /** Opens the model or colour picker, searches and taps the one row left. */
    private fun pick(form: ServicePickupFormActivity, item: Int, tag: String, search: String) {
        // The click shows a DeviceModelDialog under tag; idling lets the fragment be added before
        // the lookup by tag.
        form.findViewById<View>(item).performClick()
        idle()
        val dialog = (form.supportFragmentManager.findFragmentByTag(tag) as DeviceModelDialog).requireDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rvDevice)
        // First waits for the full list, so the search filters loaded data. Then it waits for the
        // filter to leave one row: for example, "mate" keeps one of the three devices.
        waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        dialog.findViewById<EditText>(R.id.etSearch).setText(search)
        waitFor { list.adapter!!.itemCount == 1 }
        rows(list)[0].performClick()
        idle()
    }

    /**
     * Sets text on the inner EditText, since the TextInputLayout wraps it.
     */
    private fun type(form: ServicePickupFormActivity, field: Int, text: String) =
        form.findViewById<TextInputLayout>(field).editText!!.setText(text)

    /** Fills the form as a rep does (picked model and colour, scanned IMEI, ticked boxes, a signature) and submits it. */
    private fun fillAndSubmit(form: ServicePickupFormActivity) {
        pick(form, R.id.llDeviceModel, "Devices", "mate")
        // "bla" narrows the two colours to Black, which is later printed as the device colour.
        pick(form, R.id.llDeviceColor, "Colors", "bla")
        form.findViewById<View>(R.id.iv_barcode).performClick()
        // Skips the scanner activity and returns its barcode result code with the IMEI extra, as a
        // scan would.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, ScanningBarcodeActivity.RESULT_BARCODE,
            Intent().putExtra("barcode", IMEI))
        type(form, R.id.anotherAccessories, "Cracked back glass")
        type(form, R.id.notes, "Blue case")
        type(form, R.id.costIstimation, "25")
        // Each click ticks one box. withBox is not in the list, so it is saved as false.
        for (box in listOf(R.id.displayFault, R.id.cameraFault, R.id.withCharger, R.id.scratches, R.id.costIstimationAcceptance)) {
            form.findViewById<View>(box).performClick()
        }
        val pad = form.findViewById<View>(R.id.mSignaturePad)
        val now = SystemClock.uptimeMillis()
        // A horizontal stroke from x 20 to x 220 at y 80, timed 20 to 220 ms after now, gives the
        // pad a signature to save.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 220f)) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + x.toLong(), action, x, 80f, 0))
        }
        // Idles so work queued by the stroke runs before submit.
        idle()
        form.findViewById<View>(R.id.bt_submit).performClick()
    }

    private fun pairPrinter() {
        // Presses button1 on a built ScanningActivity. The second test shows that the form prints
        // only after this step.
        Robolectric.buildActivity(ScanningActivity::class.java).setup().get().findViewById<View>(android.R.id.button1).performClick()
    }

    /**
     * Reads the task's result at once without awaiting it, so the fetch must already have
     * completed.
     */
    private fun savedForms() = firestore.collection("form_result").get().result!!.documents

    /**
     * Checks counts, then compares pair by pair. Images are compared with Bitmap.sameAs, and a
     * null printed image matches only a null expected one; then alignment and new lines after are
     * compared. Printed entries are cast to the utilities' Printable type.
     */
    private fun assertPrinted(expected: List<Printable>, printed: List<com.brasavia.printooth.data.printable.Printable>) {
        assertEquals(expected.size, printed.size)
        for ((want, line) in expected.zip(printed.map { it as Printable })) {
            assertTrue(line.image?.sameAs(want.image) ?: (want.image == null))
            assertEquals(want.alignment, line.alignment)
            assertEquals(want.newLinesAfter, line.newLinesAfter)
        }
    }

    @Test
    fun submittedFormIsSavedWithItsSignatureAndPrinted() {
        // Pairs first, so submitting prints instead of opening pairing as in the next test.
        pairPrinter()
        val form = openForm()
        assertEquals("Ali Darwish", form.findViewById<TextView>(R.id.client_name).text.toString())
        assertEquals("+96264000005 - +962791000005", form.findViewById<TextView>(R.id.client_phone).text.toString())
        fillAndSubmit(form)
        // Waits until something is printed before reading the form and the saved document.
        waitFor { Printooth.getPrinted().isNotEmpty() }

        assertEquals("Mate 20", form.findViewById<TextView>(R.id.tvValueDeviceModel).text.toString())
        val saved = savedForms().single()
        val data = saved.data!!
        assertEquals("HUI-REP-003-1", data["serialNo"])
        // Only the two ticked fault boxes are saved, as a list in the order shown.
        assertEquals(listOf("Display fault", "Camera fault"), data["damageType"])
        assertEquals(true, data["withCharger"])
        assertEquals(false, data["withBox"])
        // Opening the saved signature URL and getting a JPEG shows that the pad image was
        // uploaded.
        assertEquals("image/jpeg", URL(data["signature"] as String).openConnection().contentType)
        // The same document also maps onto HistoryModel, whose fields hold the namespace, phone,
        // shop and IMEI checked here.
        val model = saved.toObject(HistoryModel::class.java)!!
        assertEquals("generalco", model.namespace)
        assertEquals("+96264000005 - +962791000005", model.clientPhone)
        assertEquals("Phone Corner", model.shop)
        assertEquals(IMEI, model.deviceImei)
        waitFor { ShadowToast.showedToast("Success") }
        assertTrue(ShadowToast.showedToast("Success"))

        val printed = Printooth.getPrinted()
        // The receipt starts with four header entries: the store title, a rule, a subtitle and the
        // serial.
        val expected = listOf(
            print.getPrintableTitleCustom("Example Store"),
            print.getPrintableInfo("________________________________________________________________"),
            print.getPrintableTitleSubCustom(form.getString(R.string.cell_avenue_ar)),
            print.getPrintableTitle(form.getString(R.string.serial_num, "HUI-REP-003-1")))
        assertPrinted(expected, printed.take(4))
        // The body starts at printed index 6, so entries 4 and 5 are not compared. Only ticked
        // boxes appear: the two faults each end with a comma, scratches comes under condition and
        // the charger under accessories. Some lines are right or left aligned with one new line
        // after.
        val body = listOf(
            print.getPrintableTitle(form.getString(R.string.market_name, "Phone Corner")),
            print.getPrintableTitle(form.getString(R.string.client_hi_name, "Ali Darwish")),
            print.getPrintableTitle(form.getString(R.string.client_hi_phone, "+96264000005 - +962791000005"), DefaultPrinter.ALLIGMENT_REGHT, 1),
            print.getPrintableTitle(form.getString(R.string.phone_hi_model_and_color, "Mate 20")),
            print.getPrintableTitle(form.getString(R.string.device_hi_color, "Black"), DefaultPrinter.ALLIGMENT_REGHT, 1),
            print.getPrintableTitle(form.getString(R.string.imei_hi, IMEI), DefaultPrinter.ALLIGMENT_LEFT, 1),
            print.getPrintableTitle("الأعطال :-"),
            print.getPrintableInfo("Display fault,", DefaultPrinter.ALLIGMENT_LEFT, false),
            print.getPrintableInfo("Camera fault,", DefaultPrinter.ALLIGMENT_LEFT, false),
            print.getPrintableTitle(form.getString(R.string.faults_hi, "Cracked back glass")),
            print.getPrintableTitle(form.getString(R.string.notes_cover_hi, "Blue case")),
            print.getPrintableTitle("حالة الجهاز :-"),
            print.getPrintableInfo(form.getString(R.string.scratches)),
            print.getPrintableTitle("الملحقات :-"),
            print.getPrintableInfo(form.getString(R.string.withCharger)),
            print.getPrintableInfo("________________________________________________________________"),
            print.getPrintableInfo(form.getString(R.string.expected_cost_hi, "25")),
            print.getPrintableInfo(form.getString(R.string.yes_ok_hi), DefaultPrinter.ALLIGMENT_REGHT, false))
        assertPrinted(body, printed.drop(6).take(body.size))
        // 6 header entries, 18 body entries and 13 closing entries make 37 printed entries in all.
        assertEquals(6 + body.size + 13, printed.size) // a rule and twelve lines of terms end it
    }

    @Test
    fun withoutAPrinterTheFormIsSavedAndPairingOpensAndWithoutTheServerNothingIsSaved() {
        // No pairPrinter here, so submit saves the form and then opens the pairing screen instead
        // of printing.
        val form = openForm()
        fillAndSubmit(form)
        waitFor { ShadowToast.showedToast("Success") }
        assertEquals(1, savedForms().size)
        val pairing = shadowOf(form).nextStartedActivityForResult
        assertEquals(ScanningActivity::class.java.name, pairing.intent.component!!.className)
        assertEquals(115, pairing.requestCode)
        assertTrue(Printooth.getPrinted().isEmpty())

        // Pairs from the intent the form sent. The form's test-print button then prints only the
        // three header entries.
        Robolectric.buildActivity(ScanningActivity::class.java, pairing.intent).setup().get().findViewById<View>(android.R.id.button1).performClick()
        form.findViewById<View>(R.id.testPrinter).performClick()
        waitFor { Printooth.getPrinted().isNotEmpty() }
        assertPrinted(listOf(print.getPrintableTitleCustom("Example Store"),
            print.getPrintableInfo("________________________________________________________________"),
            print.getPrintableTitleSubCustom(form.getString(R.string.cell_avenue_ar))), Printooth.getPrinted())

        // With the stub server stopped, a second submit shows the connection error toast, and the
        // saved count stays at 1.
        server.stop()
        idle()
        form.findViewById<View>(R.id.bt_submit).performClick()
        waitFor { ShadowToast.showedToast(form.getString(R.string.internet_connection_error)) }
        assertTrue(ShadowToast.showedToast(form.getString(R.string.internet_connection_error)))
        assertEquals(1, savedForms().size)
    }

    @Test
    fun historyListsTheSavedFormAndItsDetailsReprintAsDuplicate() {
        pairPrinter()
        val form = openForm()
        fillAndSubmit(form)
        waitFor { Printooth.getPrinted().isNotEmpty() }
        // The history item starts HistoryActivity, which is built from the form's next started
        // intent.
        form.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.history, 0)
        val history = Robolectric.buildActivity(HistoryActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        val historyList = history.findViewById<RecyclerView>(R.id.rvHistory)
        waitFor { historyList.adapter?.itemCount == 1 }
        val row = rows(historyList)[0]
        // In this row, tvShop shows the device model and tvOwner shows the shop.
        assertEquals("Mate 20", row.findViewById<TextView>(R.id.tvShop).text.toString())
        assertEquals("Phone Corner", row.findViewById<TextView>(R.id.tvOwner).text.toString())

        // The search view is the toolbar item's action view. setQuery with submit false filters
        // the list as typing would.
        val search = history.findViewById<Toolbar>(R.id.toolbar).menu.findItem(com.obmemex.repzopro.R.id.search).actionView as SearchView
        // A query found in no saved field empties the list. Part of the client's second phone
        // number brings the one row back.
        search.setQuery("0999", false)
        waitFor { historyList.adapter!!.itemCount == 0 }
        assertEquals(0, historyList.adapter!!.itemCount)
        search.setQuery("791000005", false)
        waitFor { historyList.adapter!!.itemCount == 1 }

        rows(historyList)[0].performClick()
        // Tapping the row starts HistoryDetailsActivity. It shows the serial, the IMEI and the
        // faults joined by a comma and space, and shows or hides the scratches and box lines by
        // their saved flags.
        val details = Robolectric.buildActivity(HistoryDetailsActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
        assertEquals("الرقم التسلسلي: HUI-REP-003-1", details.findViewById<TextView>(R.id.tvSerialNo).text.toString())
        assertEquals("IMEI : $IMEI", details.findViewById<TextView>(R.id.tvIMEI).text.toString())
        assertEquals("الاعطال:Display fault, Camera fault", details.findViewById<TextView>(R.id.tvDamageType).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.tvScratches).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.tvWithBox).visibility)

        // Clears the first print so the list holds only the reprint.
        Printooth.clearPrinted()
        details.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(com.obmemex.repzopro.R.id.print, 0)
        waitFor { Printooth.getPrinted().isNotEmpty() }
        val reprint = Printooth.getPrinted()
        // The reprint has the serial at index 3, as the first print did, and ends with a single
        // DUPLICATE entry.
        assertPrinted(listOf(print.getPrintableTitle(details.getString(R.string.serial_num, "HUI-REP-003-1"))), reprint.subList(3, 4))
        assertPrinted(listOf(print.getPrintableDuplicate("------------- DUPLICATE -------------")), reprint.takeLast(1))
    }

    companion object {
        /**
         * The client id whose dashboard openForm opens. IMEI is the value the fake scan returns,
         * and it is later read back as the saved device IMEI.
         */
        private const val CLIENT = "client-phonecorner"
        private const val IMEI = "356938035643809"
    }
}
