/*
 * Sends a pending sync request and settles the matching locally stored UnSyncedRequest according
 * to the outcome. postRequest subscribes on a new thread. A success deletes the Realm record whose
 * syncId the response body names. A 401, 503 or 451, or a connect/unknown-host failure, enqueues a
 * network-constrained WorkManager job tagged "Sync" unless one is already waiting. Any other HTTP
 * response is copied with its headers into a Firestore collection named by the current day and
 * then deleted locally, while other throwables go to Crashlytics and a Firestore debug collection.
 * Missing records or unparseable request bodies are reported to LogDna along with the sync ids
 * still stored.
 */
package com.obmemex.obmemex.sync

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkStatus

import com.crashlytics.android.Crashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.brasavia.logdnaandroidclient.Line
import com.brasavia.logdnaandroidclient.Line.CustomField
import com.brasavia.logdnaandroidclient.LogDna
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.InternetUtils
import com.obmemex.obmemex.utils.TimeUtils

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.io.PrintWriter
import java.io.StringWriter
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

class Syncer {
    /**
     * The returned Disposable is not kept, so the call cannot be cancelled. With no observeOn,
     * both callbacks run on the new thread, which is why scheduleSyncRequest hops to the main
     * looper.
     */
    fun postRequest(request: Single<Response<PostResponse>>) {
        request
            .subscribeOn(Schedulers.newThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    removeUnSyncedRequest(response.body()!!)
                } else if (response.code() == 401 || response.code() == 503 || response.code() == 451) {
                    scheduleSyncRequest()
                } else {
                    // Any other non-success code, such as 400 or 500, is treated as a request that
                    // will not succeed on retry: it is reported and its local record is removed.
                    sendDamagedRequestToFirebaseAndDeleteIt(response)
                }
            }, { throwable ->
                throwable.printStackTrace()
                // Only unreachable-network failures are retried; every other throwable leaves the
                // stored record untouched and is only reported.
                if (throwable is ConnectException || throwable is UnknownHostException) {
                    scheduleSyncRequest()
                } else {
                    Crashlytics.logException(throwable)
                    saveErrorCodeWithUnsyncRequest(throwable)
                }
            })
    }

    private fun saveErrorCodeWithUnsyncRequest(throwable: Throwable) {
        // For an HTTP error, the code, message and serialized request body are stored; any other
        // throwable stores its message and full stack trace instead. Both branches write to the
        // same collection.
        if (throwable is HttpException) {
            val errorBodyDebug = HashMap<String, Any>()
            errorBodyDebug["code"] = throwable.code()
            errorBodyDebug["message"] = throwable.message()
            errorBodyDebug["request_body"] =
                InternetUtils.bodyToString(throwable.response()!!.raw().request().body()!!)
            val firebaseFirestore = FirebaseFirestore.getInstance()
            val unsyncedRequests = firebaseFirestore.collection("unsync_android_test")
            unsyncedRequests.add(errorBodyDebug)

        } else {
            val errorBodyDebug = HashMap<String, Any>()
            errorBodyDebug["message"] = throwable.message ?: ""
            // The PrintWriter writes into the StringWriter, so sw.toString() holds the whole
            // trace, including causes.
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            throwable.printStackTrace(pw)
            errorBodyDebug["stack_trace"] = sw.toString()
            val firebaseFirestore = FirebaseFirestore.getInstance()
            val unsyncedRequests = firebaseFirestore.collection("unsync_android_test")
            unsyncedRequests.add(errorBodyDebug)
        }
    }

    /**
     * Looks up the status of "Sync" jobs once, through LiveData, and enqueues a new job only when
     * none is waiting.
     */
    private fun scheduleSyncRequest() {
        val statusLD: LiveData<List<WorkStatus>> =
            WorkManager.getInstance().getStatusesByTag("Sync")
        val statusObserver: Observer<List<WorkStatus>> = object : Observer<List<WorkStatus>> {
            override fun onChanged(value: List<WorkStatus>) {
                if (value != null) {
                    val filter = value.filter { workStatus ->
                        workStatus.state.name == "ENQUEUED"
                    }
                    // Only ENQUEUED jobs count. A RUNNING or finished job does not block a new
                    // one, so a failure during a SyncWorker run can still add a job.
                    if (filter.isEmpty()) {
                        // constraints
                        val constraints =
                            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        // Create the request
                        val oneTimeWorkRequest =
                            OneTimeWorkRequest.Builder(SyncWorker::class.java)
                                .setConstraints(constraints).addTag("Sync").build()
                        WorkManager.getInstance().enqueue(oneTimeWorkRequest)
                    }
                }
                // Removing itself after the first delivery turns the observer into a one-shot
                // query. If it stayed attached, every later status change would enqueue again.
                statusLD.removeObserver(this)
            }
        }
        val mainThreadHandler = Handler(Looper.getMainLooper())
        // observeForever must be called on the main thread, but this method is reached from the
        // RxJava thread, so the registration is posted to the main looper.
        mainThreadHandler.post { statusLD.observeForever(statusObserver) }
    }

    private fun sendDamagedRequestToFirebaseAndDeleteIt(response: Response<PostResponse>) {
        // The sync id is read from the JSON body of the sent request, because an error response
        // carries no PostResponse body to take it from.
        var syncId: String? = null
        try {
            val body = InternetUtils.bodyToString(response.raw().request().body()!!)
            val jsonObject = JSONObject(body)
            syncId = jsonObject.getString("sync_id")
        } catch (e: Exception) {
            e.printStackTrace()
            // If the body cannot be parsed, syncId stays null, so nothing is uploaded or deleted;
            // the failure is only logged.
            logCantParseResponseBodyError(response, e)
        }
        if (syncId != null) {
            val realm: Realm = Realm.getDefaultInstance()
            // copyFromRealm returns a detached copy, so its fields can be read outside a
            // transaction.
            val unSyncedRequest =
                realm.where(UnSyncedRequest::class.java).equalTo("syncId", syncId).findFirst()
                    ?.let { realm.copyFromRealm(it) }
            val realmCenter: RealmCenter = RealmCenter.getInstance(realm)
            val nameSpace = realmCenter.repo?.nameSpace!!
            val unsyncedObject = HashMap<String, Any>()
            unsyncedObject["namespace"] = nameSpace
            unsyncedObject["datetime"] =
                TimeUtils.getLocalFormattedDate(System.currentTimeMillis())
            // The URL comes from the network response's request; when networkResponse() is null,
            // the safe-call chain yields null and toString() stores the string "null".
            unsyncedObject["url"] =
                response.raw().networkResponse()?.request()?.url().toString()
            unsyncedObject["action"] = unSyncedRequest?.action!!
            unsyncedObject["syncId"] = unSyncedRequest.syncId
            unsyncedObject["body"] = AppUtils.jsonToMap(JSONObject(unSyncedRequest.body))
            // params is always an empty map here.
            unsyncedObject["params"] = HashMap<String, Any>()
            val requestHeaders = HashMap<String, String>()
            // Request headers go into a map, so a repeated header name keeps only its last value.
            // The same holds for response headers below.
            for (i in 0 until response.raw().networkResponse()!!.request()!!.headers()!!.size()) {
                val name = response.raw().networkResponse()?.request()?.headers()?.name(i)!!
                val value = response.raw().networkResponse()?.request()?.headers()?.value(i)!!
                requestHeaders[name] = value
            }
            unsyncedObject["headers"] = requestHeaders
            val responseObject = HashMap<String, Any>()
            val responseHeaders = HashMap<String, String>()
            var key: String
            var value: String
            for (i in 0 until response.raw().headers().size()) {
                key = response.raw().headers().name(i)!!
                value = response.raw().headers().value(i)!!
                responseHeaders[key] = value
            }
            responseObject["code"] = response.code()
            responseObject["headers"] = responseHeaders
            // Reading errorBody() consumes its stream; an absent error body is stored as an empty
            // string.
            responseObject["body"] = response.errorBody()?.string() ?: ""
            val packet = HashMap<String, Any>()
            packet["request"] = unsyncedObject
            packet["response"] = responseObject
            val firebaseFirestore = FirebaseFirestore.getInstance()
            // The collection path ends in the current day as yyyy-MM-dd. Locale.US keeps the
            // digits ASCII whatever the device locale is.
            val unsyncedRequests = firebaseFirestore.collection(
                "unsynced/aggregate/${SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.US
                ).format(System.currentTimeMillis())}"
            )
            // add() is not awaited, so the local delete on the next line runs whether or not the
            // upload succeeds.
            unsyncedRequests.add(packet)
            removeUnSyncedRequest(syncId)
        }
    }

    /**
     * Sends an ERROR line to LogDna when the sync id cannot be extracted. It includes two views of
     * what is still stored: each record's syncId field and the sync_id inside each record's body,
     * so the two can be compared.
     */
    private fun logCantParseResponseBodyError(response: Response<PostResponse>, e: Exception) {
        val realm = Realm.getDefaultInstance()
        val rep = realm.where(CurrentRep::class.java).findFirst()
        val unsyncedRequests = realm.where(UnSyncedRequest::class.java).findAll()
        val stayedIdsInWrappers = ArrayList<String?>()
        unsyncedRequests.forEach { stayedIdsInWrappers.add(it!!.syncId) }
        val stayedIdsInRequests = ArrayList<String>()
        unsyncedRequests.forEach {
            try {
                // A stored body that is not valid JSON, or lacks sync_id, is skipped here rather
                // than aborting the report.
                stayedIdsInRequests.add(JSONObject(it!!.body).getString("sync_id"))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        val line = Line.Builder().setApp("Android")
            .setLevel("ERROR")
            .setLine("Can't parse request body to extract the syncId")
            .addCustomField(CustomField("stack_trace", e.stackTrace.joinToString("\n")))
            .addCustomField(CustomField("response", Gson().toJson(response)))
            .addCustomField(CustomField("rep_name", rep?.name!!))
            .addCustomField(CustomField("rep_user_name", rep.username!!))
            .addCustomField(CustomField("name_space", rep.nameSpace!!))
            .addCustomField(CustomField("stayed_ids_in_wrappers", Gson().toJson(stayedIdsInWrappers)))
            .addCustomField(CustomField("stayed_ids_in_requests", Gson().toJson(stayedIdsInRequests)))
            .build()
        LogDna.log(line)
    }

    private fun removeUnSyncedRequest(response: PostResponse) {
        // use closes this Realm instance after the transaction; the lookup and the delete happen
        // in the same write.
        Realm.getDefaultInstance().use { it.executeTransaction { realm ->
            val unSyncedRequest =
                realm.where(UnSyncedRequest::class.java).equalTo("syncId", response.syncId)
                    .findFirst()
            if (unSyncedRequest == null) {
                // The warning is logged inside the open transaction, using the same realm, before
                // the null-safe delete, which then does nothing.
                logRequestNotFoundWarn(response, realm)
            }
            unSyncedRequest?.deleteFromRealm()
        } }
    }

    private fun logRequestNotFoundWarn(response: PostResponse, realm: Realm) {
        // Builds the same two lists of stored ids as logCantParseResponseBodyError, so a response
        // id can be checked against both the syncId fields and the body ids.
        val rep = realm.where(CurrentRep::class.java).findFirst()
        val unsyncedRequests = realm.where(UnSyncedRequest::class.java).findAll()
        val stayedIdsInWrappers = ArrayList<String?>()
        unsyncedRequests.forEach { stayedIdsInWrappers.add(it!!.syncId) }
        val stayedIdsInRequests = ArrayList<String>()
        unsyncedRequests.forEach { stayedIdsInRequests.add(JSONObject(it!!.body).getString("sync_id")) }

        val line = Line.Builder().setApp("Android")
            .setLevel("WARN")
            .setLine("SyncId: ${response.syncId} is not found in the database")
            .addCustomField(CustomField("rep_name", rep?.name!!))
            .addCustomField(CustomField("rep_user_name", rep.username!!))
            .addCustomField(CustomField("name_space", rep.nameSpace!!))
            .addCustomField(CustomField("id_come_with_response", response.syncId!!))
            .addCustomField(CustomField("stayed_ids_in_wrappers", Gson().toJson(stayedIdsInWrappers)))
            .addCustomField(CustomField("stayed_ids_in_requests", Gson().toJson(stayedIdsInRequests)))
            .build()
        LogDna.log(line)
    }

    private fun removeUnSyncedRequest(syncId: String) {
        // This overload deletes by a sync id taken from the sent request body; it is used once a
        // failed response has been uploaded to Firestore.
        Realm.getDefaultInstance().executeTransaction { realm ->
            val unSyncedRequest =
                realm.where(UnSyncedRequest::class.java).equalTo("syncId", syncId).findFirst()
            unSyncedRequest?.deleteFromRealm()
        }
    }
}
