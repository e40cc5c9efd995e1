/*
 * Fills the store check form during a visit in one Robolectric test: opens the form list from the
 * visit's take-form tile, picks the first form, answers its six generated fields and submits. The
 * fields are looked up by view ids 0 to 5 in field order. The camera and date fields go through a
 * camera result and a date dialog. The test then waits until the stub server holds the posted form
 * and the Realm queue of unsynced requests is empty, and checks each stored answer, including a
 * photo URL served by the stub server.
 */
package com.obmemex.obmemex.ui.dashboard.visit.form

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.ui.dashboard.DuringVisit
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Fill a form from the visit's activities tab. */
@RunWith(RobolectricTestRunner::class)
class FillFormTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun storeCheckFormIsPostedOnceWithItsAnswersAndUploadedPhoto() {
        val visit = DuringVisit(server, "client-alnoor")
        val form = Robolectric.buildActivity(FormActivity::class.java, visit.tile(R.id.takeForm)).setup().get()
        val list = form.findViewById<RecyclerView>(R.id.recyclerView)
        // This client is offered two forms; polling the count lets the list load before its rows
        // are read.
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Store check", "Customer feedback"), rowTexts(list))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { form.supportFragmentManager.fragments.any { it is FormFragment } }

        val filler = form.supportFragmentManager.fragments.single { it is FormFragment }.requireView()
        val fields = filler.findViewById<View>(R.id.linearLayout)
        fields.findViewById<CheckBox>(0).isChecked = true
        // Spinner option index 2 is posted as "Poor" below.
        fields.findViewById<Spinner>(1).setSelection(2)
        fields.findViewById<TextInputLayout>(2).editText!!.setText("12")
        fields.findViewById<TextInputLayout>(3).editText!!.setText("Clean shelves")
        // Field 4 is the photo field. Clicking it starts CameraActivity for a result rather than
        // taking a photo.
        fields.findViewById<View>(4).performClick()
        val camera = shadowOf(form).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        val photo = File(form.cacheDir, "shelf.jpg")
        // Writes a real 8 by 8 JPEG into the cache, so the returned file URI points at a readable
        // image the app can upload.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        fields.findViewById<TextView>(5).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePickerDialog months are zero based, so month 2 is March. The app posts this date
            // day first, as "5/3/2025".
            updateDate(2025, 2, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Waits until the picked date shows in field 5 before submitting.
        waitFor { fields.findViewById<TextView>(5).text.isNotEmpty() }
        // Clears earlier toasts so that the latest toast read below comes from the submit.
        ShadowToast.reset()
        filler.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)

        // Both conditions are needed: the server must hold the form and no UnSyncedRequest may
        // remain in Realm, so the post was sent and not merely queued.
        waitFor { server.store().activities("form").isNotEmpty() && Realm.getDefaultInstance().where(UnSyncedRequest::class.java).count() == 0L }
        assertEquals("Form Submitted", ShadowToast.getTextOfLatestToast())
        val posted = server.store().activities("form").single()
        assertEquals("form-store-check", posted.get("form_id").asString)
        // A form opened from the tile rather than from a job is posted with job false.
        assertFalse(posted.get("job").asBoolean)
        val results = posted.getAsJsonObject("results")
        assertEquals(true, results.getAsJsonObject("store_open").get("value").asBoolean)
        assertEquals("Poor", results.getAsJsonObject("shelf_state").get("value").asString)
        assertEquals("12", results.getAsJsonObject("facings").get("value").asString)
        assertEquals("Clean shelves", results.getAsJsonObject("remarks").get("value").asString)
        assertEquals("5/3/2025", results.getAsJsonObject("next_delivery").get("value").asString)
        val url = results.getAsJsonObject("shelf_photo").get("value").asString
        assertTrue(url, url.startsWith(server.url() + "/images/"))
    }

    /**
     * Reads each row's form name through the view holder at that adapter position.
     */
    private fun rowTexts(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.form_name).text.toString()
    }
}
