/*
 * The base activity hands its detached MSL copies to CheckoutDisplayAdapter, which records each
 * checkout count on them. At submit time buildResult packs those counts with the visit, client,
 * rep, location and battery data, and send posts the result on a new thread.
 */
package com.obmemex.obmemex.ui.availability.checkout

import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.model.availability.AvailabilityMsl
import com.obmemex.obmemex.model.availability.CheckoutDisplayResult
import com.obmemex.obmemex.model.availability.MslCheckout
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.ui.availability.MslEntryActivity
import com.obmemex.obmemex.utils.AppUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList
import retrofit2.Response

/**
 * Checkout display job: the rep enters, per MSL of the client, the checkout count
 * (CheckoutDisplayAdapter), sent as a CheckoutDisplayResult ("submit_checkout").
 */
class CheckoutDisplayActivity : MslEntryActivity() {

    override val titleRes = R.string.checkout
    override val action = "submit_checkout"

    override fun createAdapter(msls: RealmList<AvailabilityMsl>): RecyclerView.Adapter<*> = CheckoutDisplayAdapter(msls)

    override fun buildResult(syncId: String): Any = CheckoutDisplayResult().apply {
        time = System.currentTimeMillis()
        visitId = AppUtils.visitId
        mslId = this@CheckoutDisplayActivity.mslId
        client = clientId
        clientName = this@CheckoutDisplayActivity.clientName
        user = repId
        userName = repUserName
        geoTag = AppUtils.geoTag
        batteryLevel = AppUtils.getBatteryLevel(this@CheckoutDisplayActivity)
        this.syncId = syncId
        // One MslCheckout per MSL in list order, including MSLs whose count was never entered.
        productsAvailable = msls.map { MslCheckout(it.id, it.checkoutCount) }
        // True whenever the intent has a "jobId" key, even if its value is null, so jobId itself
        // may still be null.
        job = intent?.extras?.containsKey("jobId") == true
        jobId = this@CheckoutDisplayActivity.jobId
        jobCategoryId = this@CheckoutDisplayActivity.jobCategoryId
    }

    /**
     * The cast holds because the base class passes in the object that buildResult returned.
     */
    override fun send(result: Any): Single<Response<PostResponse>> =
        ServiceGenerator.get().getRestService().sendCheckoutDisplay(result as CheckoutDisplayResult).subscribeOn(Schedulers.newThread())
}
