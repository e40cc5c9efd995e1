/*
 * Checks which forms a client is offered and how generated form fields collect, validate and post
 * their answers, with each test running against the stub server from ServerRule. Each test opens
 * FormActivity from a DuringVisit, either through its take-form tile or through a job intent. It
 * then waits for the FormFragment, fills fields found by their position ids and submits through
 * the toolbar's submit item. The tests that submit read the answers back from the stub server's
 * stored form activities and expect exactly one form there. One test first saves a form straight
 * into Realm through RealmCenter, so the list also offers that form.
 */
package com.obmemex.obmemex.ui.dashboard.visit.form

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.budiyev.android.codescanner.CodeScannerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.form.FormItem
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.ui.dashboard.DuringVisit
import com.obmemex.obmemex.ui.dashboard.visit.form.dialog.MultipleSelectDialog
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity
import io.realm.Realm
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Which forms a client gets, and how the form's fields take and check their answers. */
@RunWith(RobolectricTestRunner::class)
class FormRulesTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    /**
     * Builds and sets up the activity from the intent that the visit's form tile would start.
     */
    private fun openFormActivity(visit: DuringVisit): FormActivity =
            Robolectric.buildActivity(FormActivity::class.java, visit.tile(R.id.takeForm)).setup().get()

    /**
     * Waits for the list to load, taps the only row whose form name equals name, and returns the
     * opened form's view. single fails if no row or several rows match.
     */
    private fun pick(activity: FormActivity, name: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount > 0 }
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                .single { it.findViewById<TextView>(R.id.form_name).text == name }.performClick()
        return filler(activity)
    }

    private fun filler(activity: FormActivity): View {
        // The fragment is added after the tap, so its presence is polled before its view is taken.
        waitFor { activity.supportFragmentManager.fragments.any { it is FormFragment } }
        return activity.supportFragmentManager.fragments.single { it is FormFragment }.requireView()
    }

    /**
     * Fires the toolbar's submit item straight through the menu, as a tap on it would.
     */
    private fun submit(filler: View) = filler.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)

    private fun postedResults(): com.google.gson.JsonObject {
        // Polls until a form arrives; single then requires exactly one posted form.
        waitFor { server.store().activities("form").isNotEmpty() }
        return server.store().activities("form").single().getAsJsonObject("results")
    }

    @Test
    fun aClientGetsTheFormsOfItsTagsAndTheFormsWithoutTags() {
        // Going by the test name, this client gets the forms of its tags plus untagged forms. The
        // only one expected is Customer feedback.
        val form = openFormActivity(DuringVisit(server, "client-citypharm"))
        val list = form.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Customer feedback", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.form_name).text)
    }

    @Test
    fun multipleChoiceBarcodeAndSignatureTakeTheirAnswers() {
        val activity = openFormActivity(DuringVisit(server, "client-citypharm"))
        val filler = pick(activity, "Customer feedback")
        // Option index 1 of the first field is posted as "Medium".
        filler.findViewById<Spinner>(0).setSelection(1)
        filler.findViewById<TextView>(1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MultipleSelectDialog
        val options = dialog.findViewById<RecyclerView>(R.id.rvOptions)
        // Waits until the third option has a view holder, so both picks below have views to click.
        waitFor { options.findViewHolderForAdapterPosition(2) != null }
        options.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        options.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Options 0 and 2 are joined with a comma and a space in option order, both as the field
        // text and as the posted value.
        dialog.findViewById<Button>(R.id.btnOk).performClick()
        assertEquals("Juice, Snacks", filler.findViewById<TextView>(1).text.toString())
        val pad = filler.findViewById<View>(2)
        // The three events come 10, 40 and 80 ms after t and draw a diagonal stroke from (10,10)
        // to (80,80) on field 2. That stroke's image is later posted as a URL on the stub server.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 80f).forEach { (action, at) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + at.toLong(), action, at, at, 0))
        }
        // A scanned barcode picks the stored product.
        filler.findViewById<View>(3).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        // Camera permission is granted before the scanner activity is built and set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(ScanningBarcodeActivity::class.java, scan.intent).setup().get()
        // Calls the decode callback directly with an EAN-13 result instead of decoding a camera
        // frame. The scanner then finishes with a result.
        scanner.findViewById<CodeScannerView>(R.id.scanner_view).codeScanner.decodeCallback
                .onDecoded(Result("6251234000028", null, null, BarcodeFormat.EAN_13))
        waitFor { scanner.isFinishing }
        // The scanner's result code and intent are handed back to the form activity by hand. Field
        // 3 then shows the stored product matched to that code.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("Apple Juice 1L", filler.findViewById<View>(3).findViewById<TextView>(R.id.tvProductName).text.toString())
        submit(filler)

        val results = postedResults()
        assertEquals("Medium", results.getAsJsonObject("satisfaction").get("value").asString)
        assertEquals("Juice, Snacks", results.getAsJsonObject("interests").get("value").asString)
        assertTrue(results.getAsJsonObject("signature").get("value").asString.startsWith(server.url() + "/images/"))
        // The product answer is posted as an object carrying the product's _id, not as text.
        assertEquals("p-apple-1l", results.getAsJsonObject("product_seen").getAsJsonObject("value").get("_id").asString)
    }

    @Test
    fun anEmptyRequiredFieldIsMarkedAndNothingIsSentUntilItIsFilled() {
        val visit = DuringVisit(server, "client-alnoor")
        // A stored form whose first field is required.
        RealmCenter.getInstance(Realm.getDefaultInstance()).saveForms(RealmList(Form("form-order", "Order check", RealmList(
                FormItem().apply { key = "po"; name = "PO number"; type = "text"; isRequired = true },
                FormItem().apply { key = "boxes"; name = "Boxes"; type = "number" }), RealmList())))
        val filler = pick(openFormActivity(visit), "Order check")
        // Only the optional field is filled at first, so this submit must fail validation.
        filler.findViewById<TextInputLayout>(1).editText!!.setText("4")
        submit(filler)

        // The empty required field carries the "required field" error after the first submit.
        assertEquals("required field", filler.findViewById<TextInputLayout>(0).error)
        filler.findViewById<TextInputLayout>(0).editText!!.setText("PO-7")
        submit(filler)

        val results = postedResults() // the one form sent is the second, filled submit
        assertEquals("PO-7", results.getAsJsonObject("po").get("value").asString)
        assertEquals("4", results.getAsJsonObject("boxes").get("value").asString)
    }

    @Test
    fun aFormJobOpensItsFormAndIsDoneOnSubmit() {
        val visit = DuringVisit(server, "client-alnoor")
        // The intent comes from visit.job for job-store-check, with takeForm passed as the lambda
        // that builds the form intent. No list pick is needed.
        val form = Robolectric.buildActivity(FormActivity::class.java, visit.job("job-store-check", false) { c, job, last -> takeForm(c, job, last) }).setup().get()
        // Submitting with no answers set still posts this job's form.
        submit(filler(form))

        waitFor { server.store().activities("form").isNotEmpty() }
        val posted = server.store().activities("form").single()
        assertEquals("job-store-check", posted.get("job_id").asString)
        assertTrue(posted.get("job").asBoolean)
        // Besides the post, the local Realm Job record is marked done.
        assertTrue(Realm.getDefaultInstance().where(Job::class.java).equalTo("id", "job-store-check").findFirst()!!.done)
    }
}
