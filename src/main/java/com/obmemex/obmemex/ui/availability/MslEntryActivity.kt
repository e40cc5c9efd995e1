package com.obmemex.obmemex.ui.availability

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.jobs.JobsDataRepository
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.availability.AvailabilityMsl
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.sync.Syncer
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.toast
import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmList
import retrofit2.Response

/**
 * Base of the screens where the rep enters one figure set per MSL of the client for a job
 * (shelf share, secondary display, checkout display). Extras: "clientId", "jobId", "isLastJob",
 * "jobCategoryId", "mslId". Done queues the result as an unsynced request under [action], hands
 * the request to Syncer, marks the job done and closes, as SubCategoryActivity does.
 */
abstract class MslEntryActivity : BaseActivity() {

    /** Detached copies of the client's MSLs; the adapters write the entered figures into them. */
    protected val msls: RealmList<AvailabilityMsl> = RealmList()

    /**
     * Lazy, so each extra is read on first use, after the intent is available.
     */
    protected val clientId: String? by lazy { intent?.getStringExtra("clientId") }
    protected val mslId: String? by lazy { intent?.getStringExtra("mslId") }
    protected val jobId: String? by lazy { intent?.getStringExtra("jobId") }
    protected val jobCategoryId: String? by lazy { intent?.getStringExtra("jobCategoryId") }

    /** Title shown in the toolbar. */
    protected abstract val titleRes: Int

    /** UnSyncedRequest action that SyncManager replays. */
    protected abstract val action: String

    protected abstract fun createAdapter(msls: RealmList<AvailabilityMsl>): RecyclerView.Adapter<*>

    /** The result to send, with its sync id. */
    protected abstract fun buildResult(syncId: String): Any

    protected abstract fun send(result: Any): Single<Response<PostResponse>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msl_list)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(titleRes)
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener { onBackPressed() }
        }
        val realm = Realm.getDefaultInstance()
        RealmCenter.getInstance(realm).findClientById(clientId ?: "")?.availabilityMsl?.let {
            // These are detached copies, so writing to them needs no Realm transaction and leaves
            // the stored client unchanged.
            msls.addAll(realm.copyFromRealm(it))
        }
        findViewById<RecyclerView>(R.id.rvMsl).adapter = createAdapter(msls)
        val fabDone = findViewById<FloatingActionButton>(R.id.fabDone)
        findViewById<TextView>(R.id.tvIsEmpty).visibility = if (msls.isEmpty()) View.VISIBLE else View.GONE
        // Done stays hidden when there are no MSLs. submit runs only from its click, so an empty
        // result is never submitted.
        if (msls.isEmpty()) fabDone.hide()
        fabDone.setOnClickListener { submit() }
    }

    private fun submit() {
        // The queued body and the live request share one sync_id.
        val syncId = AppUtils.syncId
        val result = buildResult(syncId)
        // Stored before the send starts, so a copy exists even if the request fails.
        RealmCenter.getInstance(Realm.getDefaultInstance())
            .setUnSyncedRequest(UnSyncedRequest(Gson().toJson(result), action, syncId))
        Syncer().postRequest(send(result))
        jobId?.let {
            // A missing isLastJob extra counts as false.
            JobsDataRepository(Realm.getDefaultInstance()).finishJob(it, intent.getBooleanExtra("isLastJob", false))
        }
        getString(R.string.submitted).toast(this)
        // Closes at once, without waiting for the network result.
        finish()
    }

    /** Client and rep names of the result, in the form the results take them. */
    protected val clientName: String?
        get() = RealmCenter.instance.findClientById(clientId ?: "")?.name
    protected val repId: String?
        get() = RealmCenter.instance.repo?.id
    protected val repUserName: String?
        get() = RealmCenter.instance.repo?.username
}
