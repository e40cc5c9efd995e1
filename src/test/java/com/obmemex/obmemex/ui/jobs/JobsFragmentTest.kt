/*
 * Exercises the jobs tab of an open visit against a stub server built on VisitSteps.jobsSeed. That
 * seed adds to client-alnoor a More category, with one job of each remaining type, and a Next
 * category marked as a sequence. openVisit stores an open visit and opens the dashboard. The
 * helpers then find the tab's rows by their label, tap them, and return the class of any screen a
 * tap started. The tests cover the online refresh, the offline and stalled-server fallbacks to
 * stored categories, a refresh that outlives its screen, the screen each job type opens, and the
 * order rules of sequence categories.
 */
package com.obmemex.obmemex.ui.jobs

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.source.jobs.JobsDataRepository
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.ui.availability.checkout.CheckoutDisplayActivity
import com.obmemex.obmemex.ui.availability.secoundry.SecondaryDisplayActivity
import com.obmemex.obmemex.ui.availability.shelf.ShelfShareActivity
import com.obmemex.obmemex.ui.availability.subcategory.SubCategoryActivity
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.dashboard.VisitSteps.jobsSeed
import com.obmemex.obmemex.ui.dashboard.VisitSteps.openVisit
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ui.dashboard.audit.AuditsActivity
import com.obmemex.obmemex.ui.dashboard.note.TakeNoteDialog
import com.obmemex.obmemex.ui.dashboard.photo.TakePhotoDialog
import com.obmemex.obmemex.ui.dashboard.tasks.TaskActivity
import com.obmemex.obmemex.ui.dashboard.visit.form.FormActivity
import com.obmemex.obmemex.ui.sales.SalesActivity
import com.obmemex.stubserver.StubServer
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import io.realm.RealmList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** The jobs tab of a visit: categories of the client's jobs, each job opening its screen, done marks and sequences. */
@RunWith(RobolectricTestRunner::class)
class JobsFragmentTest {
    /**
     * Every test here runs on the jobs seed: the rep is on job option 2, and client-alnoor has the
     * extra More and Next categories.
     */
    @get:Rule
    val running = ServerRule(StubServer(jobsSeed()))
    private val server = running.server
    /**
     * Each test sets this through openJobs or openVisit before any helper reads it.
     */
    private lateinit var dashboard: ClientDashboardActivity

    /** Opens the visit and waits for the tab's refresh from the server. */
    private fun openJobs() {
        dashboard = openVisit(server).get()
        // The updated toast marks the end of the tab's server refresh. Reading rows before it
        // could catch the list before its rebuild.
        waitFor { ShadowToast.getTextOfLatestToast() == dashboard.getString(R.string.updated) }
    }

    /**
     * Exactly one JobsFragment must be attached, since single throws otherwise.
     */
    private fun list(): RecyclerView =
        dashboard.supportFragmentManager.fragments.filterIsInstance<JobsFragment>().single().requireView().findViewById(R.id.recyclerView)

    /**
     * Category rows hold their label in name and job rows in descreption. findViewById gives null
     * for a view a row lacks, so the chain reads either kind of row.
     */
    private fun text(row: View) = (row.findViewById<TextView>(R.id.name) ?: row.findViewById(R.id.descreption)).text.toString()

    private fun texts() = rows(list()).map { text(it) }

    /**
     * Fails when no row, or more than one row, shows that label, so labels must be unique among
     * the listed rows.
     */
    private fun row(text: String) = rows(list()).single { text(it) == text }

    /**
     * Resets toasts first so a caller sees only this tap's message. It returns null when the tap
     * started no activity, for example when it only expanded a category or showed a dialog.
     */
    private fun tap(text: String): String? {
        ShadowToast.reset()
        row(text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(dashboard).nextStartedActivity?.component?.className
    }

    /** Writes the note into the open note dialog, submits it, and returns it as the server got it. */
    private fun writeNote(text: String): JsonObject {
        // The note dialog is found by its Take note tag, and !! fails if it is not showing.
        val note = (dashboard.supportFragmentManager.findFragmentByTag("Take note") as TakeNoteDialog).dialog!!
        note.findViewById<EditText>(R.id.notes).setText(text)
        note.findViewById<View>(R.id.submit).performClick()
        // Waits until the stub server's store records a note activity. single then requires that
        // exactly one note was posted during the test.
        waitFor { server.store().activities("note").isNotEmpty() }
        return server.store().activities("note").single()
    }

    /**
     * One test installs a global RxJava error handler. Resetting after every test keeps it from
     * swallowing errors in later tests.
     */
    @After
    fun stopCatching() = RxJavaPlugins.reset()

    @Test
    fun categoriesExpandToTheirJobsAndADoneNoteJobShowsAsDone() {
        openJobs()
        // Categories start collapsed, so only the five category rows of client-alnoor are listed.
        assertEquals(listOf("Merchandising", "Stock audit", "Displays", "More", "Next"), texts())
        // the refresh rebuilt the list and kept its one divider
        assertEquals(1, list().itemDecorationCount)
        // the refresh of this client's jobs keeps another client's stored categories
        val other = Realm.getDefaultInstance().where(Client::class.java).equalTo("id", "client-citypharm").findFirst()!!
        assertEquals(listOf("jc-merch"), other.jobCategory.map { it.id })
        // Tapping Merchandising expands it in place: its three jobs follow it and come before the
        // next category.
        tap("Merchandising")
        assertEquals(listOf("Merchandising", "Photograph the beverage shelf", "Note competitor promotions",
            "Fill the store check form", "Stock audit", "Displays", "More", "Next"), texts())

        tap("Note competitor promotions")
        // The note the server received must name the job and carry the job flag as true.
        val posted = writeNote("Two-for-one on cola")
        assertEquals("job-competitor-note", posted["job_id"].asString)
        assertTrue(posted["job"].asBoolean)
        val done = row("Note competitor promotions")
        // After the note, the row is disabled and shows the green check, and the stored Job is
        // marked done.
        assertFalse(done.isEnabled)
        assertEquals(R.drawable.ic_check_circle_green_24dp, shadowOf(done.findViewById<ImageView>(R.id.achieved).drawable).createdFromResId)
        assertTrue(Realm.getDefaultInstance().where(Job::class.java).equalTo("id", "job-competitor-note").findFirst()!!.done)
    }

    @Test
    fun offlineTheTabListsTheStoredCategoriesOfThisClientOnly() {
        // Here the server is stopped before the dashboard opens, so the refresh fails with
        // connection_failed and the list falls back to the categories stored after login.
        dashboard = openVisit(server, offline = true).get()
        waitFor { ShadowToast.getTextOfLatestToast() == dashboard.getString(R.string.connection_failed) }
        assertEquals(listOf("Merchandising", "Stock audit", "Displays", "More", "Next"), texts())
    }

    @Test
    fun aStalledServerFailsTheRefreshWithinHalfAMinute() {
        ServerSocket(0).use { stalled ->
            dashboard = openVisit(server, stalled = stalled).get()
            waitFor(40) { ShadowToast.getTextOfLatestToast() == dashboard.getString(R.string.something_wrong) }
        }
        assertEquals(dashboard.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Merchandising", "Stock audit", "Displays", "More", "Next"), texts())
    }

    @Test
    fun aRefreshThatEndsAfterTheVisitIsLeftReachesNoDetachedTab() {
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it }
        // The dashboard is paused, stopped and destroyed while its refresh hangs on the stalled
        // socket. Closing the socket at the end of use then ends that request.
        ServerSocket(0).use { stalled -> openVisit(server, stalled = stalled).pause().stop().destroy() }
        // the closed server resets the refresh, whose failure reaches the main thread
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // Any error sent to RxJava's global handler, such as a late result reaching the destroyed
        // tab, lands in crashes, so the list must stay empty.
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun eachJobOpensTheScreenOfItsType() {
        openJobs()
        // the form and the audited product, as the form list and the product download store them
        RealmCenter.instance.saveForms(RealmList(Form().apply { id = "form-store-check" }))
        // blockingGet runs the product request on the test thread, so the products are stored
        // before any job is tapped.
        val products = ServiceGenerator.get().getRestService().getProducts().blockingGet()
        Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(products) }
        // All four categories are expanded before their jobs are tapped, since row only finds rows
        // the list currently shows.
        tap("Next"); tap("More"); tap("Stock audit"); tap("Merchandising")

        // tap returns the started activity's class name, so each line pairs a job label with the
        // screen it opens.
        assertEquals(TaskActivity::class.java.name, tap("Before and after"))
        assertEquals(FormActivity::class.java.name, tap("Fill the store check form"))
        assertEquals(AuditsActivity::class.java.name, tap("Audit beverage stock"))
        assertEquals(SubCategoryActivity::class.java.name, tap("Availability"))
        assertEquals(ShelfShareActivity::class.java.name, tap("Shelf share"))
        assertEquals(SecondaryDisplayActivity::class.java.name, tap("Secondary display"))
        assertEquals(CheckoutDisplayActivity::class.java.name, tap("Checkout display"))
        assertEquals(SalesActivity::class.java.name, tap("Sales"))
        assertEquals(CameraActivity::class.java.name, tap("Photograph the beverage shelf"))
        // The photo job both starts the camera and leaves the Take Photo dialog attached.
        assertTrue(dashboard.supportFragmentManager.findFragmentByTag("Take Photo") is TakePhotoDialog)
        tap("Note competitor promotions")
        assertTrue(dashboard.supportFragmentManager.findFragmentByTag("Take note") is TakeNoteDialog)
    }

    @Test
    fun sequenceJobsOpenInOrderAndKeepTheRepInTheirCategoryUntilTheLast() {
        openJobs()
        // Next is the sequence category, and Stock audit holds jobs that must be done in order.
        tap("Next"); tap("Stock audit")
        // A repository over the same Realm marks jobs finished without going through their
        // screens.
        val jobs = JobsDataRepository(Realm.getDefaultInstance())

        // The availability job is refused while the audit job before it is unfinished: no screen
        // starts, and a toast names the category.
        assertNull(tap("Check beverage availability"))
        assertEquals("You must complete the jobs of Stock audit in order", ShadowToast.getTextOfLatestToast())

        jobs.finishJob("job-audit-bev", false)
        // With the audit job finished, Next's note is still refused while Stock audit has a job
        // left, so no note dialog may open.
        tap("Next note")
        assertEquals("You must complete your jobs in Stock audit", ShadowToast.getTextOfLatestToast())
        assertNull(dashboard.supportFragmentManager.findFragmentByTag("Take note"))
        assertEquals(SubCategoryActivity::class.java.name, tap("Check beverage availability"))

        // Once Stock audit's last job is finished, the Next note opens, and the posted note
        // carries jc-next as its category.
        jobs.finishJob("job-availability-bev", true)
        tap("Next note")
        assertEquals("jc-next", writeNote("In order")["job_category_id"].asString)
    }
}
