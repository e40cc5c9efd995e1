/*
 * Replays offline requests stored in Realm as UnSyncedRequest rows against the REST service.
 * syncJobs reads every stored row on a background executor and copies it out of Realm. For each
 * row it first calls replaceImageWithUrl, which uploads local image data found in the JSON body
 * and swaps in the returned URL, and then postRequest, which picks the REST call from the action
 * string. A failure in one request is logged and skipped so the rest still run, and the caller's
 * listener fires once the batch stream ends.
 */
package com.obmemex.obmemex.sync

import android.util.Log
import com.google.gson.Gson
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Note
import com.obmemex.obmemex.model.Photo
import com.obmemex.obmemex.model.Task
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.audit.AuditRequest
import com.obmemex.obmemex.model.availability.AvailabilityResult
import com.obmemex.obmemex.model.availability.CheckoutDisplayResult
import com.obmemex.obmemex.model.availability.SecondaryDisplayResult
import com.obmemex.obmemex.model.availability.ShelfShareResult
import com.obmemex.obmemex.model.dashboard.EndVisitModel
import com.obmemex.obmemex.model.dashboard.StartVisitModel
import com.obmemex.obmemex.utils.AppUtils
import io.paperdb.Paper
import io.reactivex.Flowable
import io.reactivex.Single
import io.realm.Realm
import org.json.JSONObject
import java.util.concurrent.Executors

object SyncManager {


    /**
     * Returns true only when the key holds a string that AppUtils.isUploaded rejects, meaning it
     * still needs uploading. A missing key makes getString throw, and any exception gives false,
     * so that field is left untouched.
     */
    private fun haveValidBase64(o: JSONObject, key: String): Boolean {
        return try {
            !AppUtils.isUploaded(o.getString(key))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns a Single of the same request object, with its body rewritten to hold uploaded URLs.
     * Other actions, a null action, or bodies with nothing left to upload give Single.just of the
     * unchanged request. For action_photo and action_task the uploads run on subscription, but for
     * submit_form they run during this call.
     */
    internal fun replaceImageWithUrl(request: UnSyncedRequest): Single<UnSyncedRequest> {
        var single = Single.just(request)
        request.action?.let {
            when (it) {
                "action_photo" -> {
                    val body = JSONObject(request.body)
                    // The returned URL replaces the photo field, and the request body is
                    // re-serialized from the updated JSON.
                    if (haveValidBase64(body, "photo")) {
                        val mediaString = body.getString("photo")
                        single = ServiceGenerator.get().getRestService().uploadImage(AppUtils.getImageRequestBody(mediaString))
                                .flatMap {
                                    body.put("photo", it.url)
                                    request.body = body.toString()
                                    Single.just(request)
                                }
                    }
                }
                "submit_form" -> {
                    val body = JSONObject(request.body)
                    val results = body.getJSONObject("results")
                    // Uploads every photo/signature value that is not yet uploaded and stores its URL instead
                    var uploadError: Throwable? = null
                    // No scheduler is set, so this stream runs synchronously on the calling
                    // thread, and uploadError is already set before the Single is chosen below.
                    // Each upload blocks with blockingGet. The first failure, including a missing
                    // type or value field, ends the stream and leaves later keys unprocessed.
                    Flowable.fromIterable(results.keys().asSequence().map { key -> key }.toList())
                            .map { key ->
                                val obj = results.getJSONObject(key)
                                if (obj.getString("type") == "photo" || obj.getString("type") == "signature" ) {
                                    val mediaString = obj.getString("value")

                                    if (!AppUtils.isUploaded(mediaString)) {
                                        val imageResult = ServiceGenerator.get().getRestService().uploadImage(AppUtils.getImageRequestBody(mediaString))

                                        val imageUrl = imageResult.blockingGet().url

                                        obj.put("value", imageUrl)
                                    }

                                }

                                request.body = body.toString()
                                Single.just(request)
                            }
                            .subscribe({ }, {
                                it.printStackTrace()
                                uploadError = it
                            })
                    // The body keeps any URLs swapped in before a failure. When an error was
                    // recorded, the returned Single fails instead of emitting the request.
                    request.body = body.toString()
                    single = uploadError?.let { e -> Single.error<UnSyncedRequest>(e) } ?: Single.just(request)
                }
                "action_task" -> {
                    val body = JSONObject(request.body)
                    // The upload chain runs only when both fields still hold data to upload. If
                    // either is missing or already uploaded, the request passes through unchanged.
                    // The start photo uploads first, then the end photo, and each URL is written
                    // into the body before the next step.
                    if (haveValidBase64(body, "start_photo") && haveValidBase64(body, "end_photo")) {
                        val startPhoto = body.getString("start_photo")
                        single = ServiceGenerator.get().getRestService().uploadImage(AppUtils.getImageRequestBody(startPhoto))
                                .flatMap {
                                    body.put("start_photo", it.url)
                                    request.body = body.toString()
                                    Single.just(request)
                                }.flatMap {
                                    // Reads end_photo from the body, which at this point still
                                    // holds the local data.
                                    ServiceGenerator.get().getRestService().uploadImage(AppUtils.getImageRequestBody(body.getString("end_photo")))
                                }.flatMap {
                                    body.put("end_photo", it.url)
                                    request.body = body.toString()
                                    Single.just(request)
                                }

                    }
                }
            }
        }
        return single
    }


    /**
     * Posts every queued request and calls syncListener after the batch. When the table is empty,
     * syncListener is never called.
     */
    fun syncJobs(syncListener: () -> Unit) {

        // Every call creates a new single-thread executor, and the sync below runs on it rather
        // than on the caller's thread.
        Executors.newSingleThreadExecutor().execute {
            // Realm instances are thread-confined, so this one is opened and closed on the
            // executor thread.
            val realm = Realm.getDefaultInstance()
            val result = realm.where(UnSyncedRequest::class.java).findAll()

            if (result.isNotEmpty()) {
                // copyFromRealm gives unmanaged objects. Their bodies can then be reassigned during
                // the image upload without a Realm write transaction.
                Flowable.fromIterable(realm.copyFromRealm(result))
                        .flatMapMaybe { unSynced ->
                            Single.defer { replaceImageWithUrl(unSynced) }
                                    .map { result -> postRequest(result) }
                                    .toMaybe()
                                    .doOnError {
                                        // Per-item failures are logged and turned into completion
                                        // by onErrorComplete. One bad request does not stop the
                                        // others, and the outer stream still reaches doOnComplete.
                                        it.printStackTrace()
                                        Log.d("SYNC", "FAIL")
                                    }
                                    .onErrorComplete()
                        }
                        .doOnError { }
                        .doOnComplete { syncListener() }
                        .subscribe({
                            Log.e("", "")
                        }, {
                            it.printStackTrace()
                            Log.d("SYNC", "FAIL")
                            // Reached only if the outer stream itself fails. It still calls
                            // syncListener, as doOnComplete does on success.
                            syncListener()
                        })
            }
            // Runs as soon as subscribe returns. The items were already copied out of Realm, so
            // they do not depend on this instance.
            realm.close()
        }
    }


    /**
     * Maps the action string to one REST call, deserializes the JSON body into that action's model
     * with Gson, and hands the call to a new Syncer. A null or unrecognized action sends nothing.
     */
    internal fun postRequest(request: UnSyncedRequest) {
        request.action?.let {
            // submit_form sends the raw body through AppUtils.getRequestBody instead of a model.
            // start_visit and end_visit also pass the currentIsoTime value from Paper's default
            // book, falling back to an empty string when none is stored.
            when (it) {
                "action_note" -> Syncer().postRequest(ServiceGenerator.get().getRestService().submitNote(Gson().fromJson(request.body, Note::class.java)))

                "action_task" -> Syncer().postRequest(ServiceGenerator.get().getRestService().submitTask(Gson().fromJson(request.body, Task::class.java)))

                "submit_form" -> Syncer().postRequest(ServiceGenerator.get().getRestService().submitForm(AppUtils.getRequestBody(request.body)))

                "action_photo" -> Syncer().postRequest(ServiceGenerator.get().getRestService().submitPhoto(Gson().fromJson(request.body, Photo::class.java)))

                "submit_audit" -> Syncer().postRequest(ServiceGenerator.get().getRestService().postAudit(Gson().fromJson(request.body, AuditRequest::class.java)))

                "start_visit" -> Syncer().postRequest(ServiceGenerator.get().getRestService().startVisit(Gson().fromJson(request.body, StartVisitModel::class.java),
                        Paper.book().read<String>("currentIsoTime") ?: ""))

                "end_visit" -> Syncer().postRequest(ServiceGenerator.get().getRestService().endVisit(Gson().fromJson(request.body, EndVisitModel::class.java),
                        Paper.book().read<String>("currentIsoTime") ?: ""))

                "submit_availability" -> Syncer().postRequest(ServiceGenerator.get().getRestService().sendAvailabilityMsl(Gson().fromJson(request.body, AvailabilityResult::class.java)))

                "submit_shelfshare" -> Syncer().postRequest(ServiceGenerator.get().getRestService().sendSelfShare(Gson().fromJson(request.body, ShelfShareResult::class.java)))

                "submit_secondary" -> Syncer().postRequest(ServiceGenerator.get().getRestService().sendSecondaryDisplay(Gson().fromJson(request.body, SecondaryDisplayResult::class.java)))

                "submit_checkout" -> Syncer().postRequest(ServiceGenerator.get().getRestService().sendCheckoutDisplay(Gson().fromJson(request.body, CheckoutDisplayResult::class.java)))

            }
        }

    }
}
