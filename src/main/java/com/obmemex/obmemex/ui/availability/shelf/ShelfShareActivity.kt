/*
 * The base activity hands its detached MSL copies to ShelfShareAdapter, whose rows show each MSL's
 * name with two editable lengths. Each edit is written straight into the copy's mslLength or
 * totalMslLength. At submit time buildResult packs both lengths per MSL into MslLength entries
 * with the visit, client, rep, location and battery data, and send posts the result on a new
 * thread.
 */
package com.obmemex.obmemex.ui.availability.shelf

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
import com.obmemex.obmemex.model.availability.MslLength
import com.obmemex.obmemex.model.availability.ShelfShareResult
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.ui.availability.MslEntryActivity
import com.obmemex.obmemex.utils.AppUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList
import retrofit2.Response

/**
 * Shelf share job: the rep enters, per MSL of the client, the shelf length of the MSL's products
 * and the total shelf length, sent as a ShelfShareResult ("submit_shelfshare").
 */
class ShelfShareActivity : MslEntryActivity() {

    override val titleRes = R.string.shelfshare
    override val action = "submit_shelfshare"

    override fun createAdapter(msls: RealmList<AvailabilityMsl>): RecyclerView.Adapter<*> = ShelfShareAdapter(msls)

    override fun buildResult(syncId: String): Any = ShelfShareResult().apply {
        time = System.currentTimeMillis()
        visitId = AppUtils.visitId
        mslId = this@ShelfShareActivity.mslId
        client = clientId
        clientName = this@ShelfShareActivity.clientName
        user = repId
        userName = repUserName
        geoTag = AppUtils.geoTag
        batteryLevel = AppUtils.getBatteryLevel(this@ShelfShareActivity)
        this.syncId = syncId
        // One entry per MSL in list order, with both lengths as entered; a field left blank is
        // sent as null.
        productsAvailable = msls.map { MslLength(it.id, it.mslLength, it.totalMslLength) }
        // True whenever the intent has a "jobId" key, even if its value is null.
        job = intent?.extras?.containsKey("jobId") == true
        jobId = this@ShelfShareActivity.jobId
        jobCategoryId = this@ShelfShareActivity.jobCategoryId
    }

    /**
     * The cast holds because the base class passes in the object that buildResult returned.
     */
    override fun send(result: Any): Single<Response<PostResponse>> =
        ServiceGenerator.get().getRestService().sendSelfShare(result as ShelfShareResult).subscribeOn(Schedulers.newThread())

    /**
     * Holds the same list as the activity, so writes from the rows reach the result built at
     * submit.
     */
    private class ShelfShareAdapter(val model: RealmList<AvailabilityMsl>) :
        RecyclerView.Adapter<ShelfShareAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shelf_share_row, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val msl = model[position]
            holder.title.text = msl?.name
            // Cleared first because each setText fires its watcher. With the previous MSL still
            // bound, a recycled row would overwrite that MSL's lengths with this row's values.
            holder.bound = null
            holder.mslLength.setText(msl?.mslLength?.let { AppUtils.removeZeros(it) } ?: "")
            holder.totalMslLength.setText(msl?.totalMslLength?.let { AppUtils.removeZeros(it) } ?: "")
            // Bound again only after both fields are set, so later typing writes into this MSL.
            holder.bound = msl
        }

        override fun getItemCount(): Int = model.size

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: AppCompatTextView = itemView.findViewById(R.id.tvTitle)
            val mslLength: TextInputEditText = itemView.findViewById(R.id.etMslLength)
            val totalMslLength: TextInputEditText = itemView.findViewById(R.id.etTotalMslLength)

            /** The MSL the fields write into; null while the row is being bound. */
            var bound: AvailabilityMsl? = null

            /**
             * Each field gets its own watcher, which writes only its own property. They are added
             * once per holder, so recycling does not stack them.
             */
            init {
                mslLength.addTextChangedListener(watcher { bound?.mslLength = it })
                totalMslLength.addTextChangedListener(watcher { bound?.totalMslLength = it })
            }

            // Text that is not a number clears the figure.
            private fun watcher(set: (Double?) -> Unit) = object : TextWatcher {
                // For example, "3.75" stores 3.75, while "" or "." stores null.
                override fun afterTextChanged(s: Editable?) = set(s?.toString()?.toDoubleOrNull())
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
        }
    }
}
