/*
 * Runs the visit lifecycle on the dashboard: it checks whether a visit may end, starts a visit and
 * ends one. Starting and ending each build a request model, save it as JSON in an UnSyncedRequest
 * under a sync id, and pass the REST call to Syncer.postRequest. Start does this as a chained
 * Single and end does it step by step. Location checks read the shared LocationProvider.location
 * and RealmCenter settings. dbHelper keeps the current visit from startVisit to endVisit, so
 * endVisit needs a current visit to exist.
 */
package com.obmemex.obmemex.data.source.dashboard

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.source.audit.AuditDaoImpl
import com.obmemex.obmemex.data.source.jobs.JobsDataRepository
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.model.HeadersInfo
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.audit.CurrentAudit
import com.obmemex.obmemex.model.dashboard.ClientGeolocation
import com.obmemex.obmemex.model.dashboard.EndVisitModel
import com.obmemex.obmemex.model.dashboard.Journey
import com.obmemex.obmemex.model.dashboard.StartVisitModel
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.sync.Syncer
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.LocationProvider
import com.obmemex.obmemex.utils.TimeUtils
import io.paperdb.Paper
import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmList
import retrofit2.Response

class DashboardDataSource : DashboardRepository {
    @SuppressLint("MissingPermission")
    override fun checkIfCanEndVisit(client: Client, listener: DashboardDataSource.CheckIfCanEndVisitListener) {
        // The checks run in a fixed order: open task, open audit, unfinished required jobs, mock
        // location, then location settings. The first failing check reports and returns, so the
        // listener gets exactly one callback.
        dbHelper.getCurrentTask()?.let { listener.onCurrentTaskExisted(it); return }
        dbHelper.getCurrentAudit(AuditDaoImpl())?.let { listener.onCurrentAuditExisted(it); return }
        // The jobs!! throws if any category's jobs list is null.
        client.jobCategory.flatMap { category -> category.jobs!! }.let {
            if (it.any { job -> !job.done && job.isRequired })
                listener.haveUnCompleatedRequiredJobs().apply { return }
        }

        // With no location fix the mock check is skipped. The settings check below then fails if
        // the settings require a location.
        LocationProvider.location?.let { if (it.isFromMockProvider) listener.onMockingDiscovered().apply { return } }
        if (!userHaveGoodLocationSettings(client = client, type = 2)) {
            listener.onBadLocationSettings().apply { return }
        }
        listener.onSuccess()
    }

    /**
     * Public and mutable, so another helper instance can be assigned to it.
     */
    var dbHelper: DashboardDbHelper = DashboardDbHelper()
    /**
     * Saves the model as a "start_visit" unsynced request under syncId, then emits the same model,
     * so it is stored before the network call is built.
     */
    private fun saveStartVisitRequest(startVisit: StartVisitModel, syncId: String): Single<StartVisitModel> {
        return Single.create { emitter ->
            startVisit.apply { dbHelper.saveUnSyncedRequest(UnSyncedRequest(Gson().toJson(this), "start_visit", syncId)) }
            emitter.onSuccess(startVisit)
        }
    }

    private fun getVisit(syncId: String, journeyId: String?, batteryLevel: Int, clientGeolocation: ClientGeolocation): Single<StartVisitModel> {
        // Single.create is lazy, so startTime and startGeoTag are taken when the chain is
        // subscribed, not when getVisit is called.
        return Single.create { it ->
            val model: StartVisitModel = StartVisitModel().apply {
                startTime = TimeUtils.getCurrentTimeInMillisUTC()
                this.batteryLevel = batteryLevel
                startGeoTag = AppUtils.geoTag
                this.syncId = syncId
                this.journeyId = journeyId
                clientGeoLocation = clientGeolocation
            }
            it.onSuccess(model)
        }
    }

    private fun getStartVisitRequest(startVisitModel: StartVisitModel): Single<Response<PostResponse>> {
        // The header value comes from the Paper key "currentIsoTime". It falls back to an empty
        // string when the key is absent.
        return ServiceGenerator.get().getRestService().startVisit(startVisitModel, Paper.book().read("currentIsoTime") ?: "")
    }

    override fun startVisit(client: Client, journeyId: String?, headersInfo: HeadersInfo, batteryLevel: Int, listener: StartVisitListener?) {
        // apply runs on a null result too, so these early returns happen even when listener is
        // null.
        LocationProvider.location?.let { if (it.isFromMockProvider) listener?.onMockingDiscovered().apply { return } }
        if (!userHaveGoodLocationSettings(client = client, type = 1)) {
            listener?.onBadLocationSettings().apply { return }
        }
        val syncId = AppUtils.syncId

        // The visit is recorded locally before the request pipeline is built, and endVisit later
        // reads it back.
        dbHelper.setCurrentVisit(client, journeyId)
        // The same syncId goes into the model and the stored request. The resulting Single is
        // handed to Syncer.
        getVisit(syncId, journeyId, batteryLevel, ClientGeolocation(client.lat, client.lng))
                .flatMap { saveStartVisitRequest(it, syncId) }.flatMap { getStartVisitRequest(it) }.let { Syncer().postRequest(it) }
    }

    override fun endVisit(batteryLevel: Int, feedbackOptionId: String?) {
        val currentVisit = (dbHelper.getCurrentVisit())
        val clientId = currentVisit?.clientId
        // clientId!! throws when there is no current visit, so startVisit must run first.
        val client = dbHelper.getClient(clientId!!)
        val jobCategories = Realm.getDefaultInstance()
        JobsDataRepository(jobCategories).removeCurrentCategory()
        val syncer = Syncer()
        val endVisitRequest
                = ServiceGenerator.get().getRestService()
        val model = EndVisitModel().apply {
            this.feedbackOptionId = feedbackOptionId
            this.client = client?.id
            clientName = client?.name
            tags = RealmList<Tag>().apply {
                // copyFromRealm gives unmanaged copies of the client's tags to fill the plain
                // RealmList in the model.
                addAll(Realm.getDefaultInstance().copyFromRealm(client?.tags))
            }
            user = RealmCenter.instance.repo?.id
            userName = RealmCenter.instance.repo?.name
            endTime = TimeUtils.getCurrentTimeInMillisUTC()
            startTime = (currentVisit!!).startTime
            // endTime and time each read the clock separately, so they can differ slightly.
            time = TimeUtils.getCurrentTimeInMillisUTC()
            visitId = (currentVisit).visitId
            this.batteryLevel = batteryLevel
            endGeoTag = AppUtils.geoTag
            syncId = AppUtils.syncId
        }
        Gson().toJson(model).let {
            // syncId was just assigned, so the !! relies on AppUtils.syncId being non-null.
            dbHelper.saveUnSyncedRequest(UnSyncedRequest(it, "end_visit", model.syncId!!))
        }
        // Clears done on the client's jobs, the rep's jobs and the client's MSL availability
        // items. If the visit came from a journey, it also marks that client's first Journey as
        // visited.
        Realm.getDefaultInstance().executeTransaction {
            val clientProxy = it.where(Client::class.java).equalTo("id", client?.id).findFirst()
            clientProxy?.jobCategory?.flatMap { jobCategoryProxy -> jobCategoryProxy.jobs!! }?.forEach { jopProxy -> jopProxy.done = false;
            }
            // Looks up CurrentRep by the rep's id, the user the end-visit request carries.
            val currentRepProxy = it.where(CurrentRep::class.java).equalTo("id", model.user).findFirst()
            currentRepProxy?.jobCategory?.flatMap { jobCategoryProxy -> jobCategoryProxy.jobs!! }?.forEach { jopProxy -> jopProxy.done = false }
            val clientAvailability = it.where(Client::class.java).equalTo("id", client?.id).findFirst()
            clientAvailability?.availabilityMsl?.forEach { mslProxy -> mslProxy.done = false }

            if ((currentVisit!!).journeyId != null) {
                val journeyProxy = it.where(Journey::class.java).equalTo("client.id", client?.id).findFirst()
                journeyProxy?.visited = true
            }
        }
        // The end request is stored before it is posted. The current visit is removed only after
        // the post call is handed to Syncer.
        syncer.postRequest(endVisitRequest.endVisit(model, Paper.book().read("currentIsoTime") ?: ""))
        dbHelper.removeCurrentVisit()
    }

    // type 1 checks the visit start setting, type 2 the visit end setting
    private fun userHaveGoodLocationSettings(type: Byte, client: Client): Boolean {
        // No settings gives false, and a location that is not required gives true. A required
        // location with no fix gives false. Example: type 2 with visitEndEnabled false gives true
        // however far the user is. The radius check runs only when the matching toggle is on and
        // the client's location is verified.
        RealmCenter.instance.settings?.let { settings ->
            if (settings.requiredLocationToMakeVisit) {
                LocationProvider.location?.let { location ->
                    return if ((type == 1.toByte() && settings.visitStartEnabled || type == 2.toByte() && settings.visitEndEnabled) && client.isLocationVerified) {
                        AppUtils.isUserWithinRadius(settings.geoFencingDistance, client, location)
                    } else true
                }
                return false
            }
            return true
        }
        return false
    }

    /**
     * checkIfCanEndVisit calls exactly one of these per check.
     */
    interface CheckIfCanEndVisitListener {
        fun onBadLocationSettings()
        fun onMockingDiscovered()
        fun onSuccess()
        fun haveUnCompleatedRequiredJobs()
        fun onCurrentAuditExisted(audit: CurrentAudit)
        fun onCurrentTaskExisted(task: CurrentTask)
    }

    /**
     * Has only failure callbacks. A successful start gives no callback.
     */
    interface StartVisitListener {
        fun onBadLocationSettings()
        fun onMockingDiscovered()
    }
}
