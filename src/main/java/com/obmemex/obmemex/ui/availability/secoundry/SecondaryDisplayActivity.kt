/*
 * The base activity hands its detached MSL copies to SecondaryDisplayAdapter, whose rows show each
 * MSL's name and an editable count. Every edit is written straight into the matching copy's
 * secondaryCount. At submit time buildResult turns those counts into MalSecondary entries
 * alongside the visit, client, rep, location and battery data, and send posts the result on a new
 * thread.
 */
package com.obmemex.obmemex.ui.availability.secoundry

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.model.availability.AvailabilityMsl
import com.obmemex.obmemex.model.availability.MalSecondary
import com.obmemex.obmemex.model.availability.SecondaryDisplayResult
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.ui.availability.MslEntryActivity
import com.obmemex.obmemex.utils.AppUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList
import retrofit2.Response

/**
 * Secondary display job: the rep enters, per MSL of the client, the number of secondary displays,
 * sent as a SecondaryDisplayResult ("submit_secondary").
 */
class SecondaryDisplayActivity : MslEntryActivity() {

    override val titleRes = R.string.secondary
    override val action = "submit_secondary"

    override fun createAdapter(msls: RealmList<AvailabilityMsl>): RecyclerView.Adapter<*> = SecondaryDisplayAdapter(msls)

    override fun buildResult(syncId: String): Any = SecondaryDisplayResult().apply {
        time = System.currentTimeMillis()
        visitId = AppUtils.visitId
        mslId = this@SecondaryDisplayActivity.mslId
        client = clientId
        clientName = this@SecondaryDisplayActivity.clientName
        user = repId
        userName = repUserName
        geoTag = AppUtils.geoTag
        batteryLevel = AppUtils.getBatteryLevel(this@SecondaryDisplayActivity)
        this.syncId = syncId
        // One entry per MSL in list order; an MSL left blank is sent with a null count.
        productsAvailable = msls.map { MalSecondary(it.id, it.secondaryCount) }
        // True whenever the intent has a "jobId" key, even if its value is null.
        job = intent?.extras?.containsKey("jobId") == true
        jobId = this@SecondaryDisplayActivity.jobId
        jobCategoryId = this@SecondaryDisplayActivity.jobCategoryId
    }

    /**
     * The cast holds because the base class passes in the object that buildResult returned.
     */
    override fun send(result: Any): Single<Response<PostResponse>> =
        ServiceGenerator.get().getRestService().sendSecondaryDisplay(result as SecondaryDisplayResult).subscribeOn(Schedulers.newThread())

    /**
     * Holds the same list as the activity, so writes from the rows reach the result built at
     * submit.
     */
    private class SecondaryDisplayAdapter(val model: RealmList<AvailabilityMsl>) :
        RecyclerView.Adapter<SecondaryDisplayAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.checkout_display_row, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val msl = model[position]
            holder.title.text = msl?.name
            // Cleared first because setText fires the watcher. With the old MSL still bound, a
            // recycled row would copy this row's value into the MSL it showed before.
            holder.bound = null
            // A null count shows as an empty field; any other count is formatted by
            // AppUtils.removeZeros.
            holder.count.setText(msl?.secondaryCount?.let { AppUtils.removeZeros(it) } ?: "")
            // Bound again only after the text is set, so later typing writes into this MSL.
            holder.bound = msl
        }

        override fun getItemCount(): Int = model.size

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: AppCompatTextView = itemView.findViewById(R.id.tvTitle)
            val count: TextInputEditText = itemView.findViewById(R.id.etNum)

            /** The MSL the field writes into; null while the row is being bound. */
            var bound: AvailabilityMsl? = null

            /**
             * The watcher is added once per holder, so recycling rows does not stack watchers.
             */
            init {
                // Text that is not a number clears the count.
                count.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // For example, "12.5" stores 12.5, while "" or "-" stores null.
                        bound?.secondaryCount = s?.toString()?.toDoubleOrNull()
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }
        }
    }
}
