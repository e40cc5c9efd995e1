/*
 * Shows history records in a RecyclerView list, lets the user narrow them by client name or phone,
 * opens a details screen for a tapped row, and prints a receipt for a row on a Bluetooth printer
 * through Printooth. The full list passed to the constructor is kept in models, while
 * historyModelFiltered holds the rows actually shown. The filter always searches models and swaps
 * its result into historyModelFiltered. Binding and printing both read rows from
 * historyModelFiltered by position. The Context used for the details screen, for strings and for
 * toasts is taken in onCreateViewHolder, so it is null until the first row view has been created.
 */
package com.obmemex.obmemex.ui.huawei.history

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.brasavia.printooth.data.DefaultPrinter
import com.brasavia.printooth.data.Printable
import com.brasavia.printooth.utilities.BitmapPrintingUtils
import com.brasavia.printooth.utilities.PrintingCallback
import com.brasavia.printooth.utilities.Printooth
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.huawei.HistoryModel
import com.obmemex.obmemex.ui.huawei.deatils.HistoryDetailsActivity
import com.obmemex.obmemex.utils.toast

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException

/**
 * models may be null, in which case the list shows no rows, since getItemCount falls back to 0.
 */
class HistoryAdapter(private val models: List<HistoryModel>?) :
    RecyclerView.Adapter<HistoryAdapter.ViewHolder>(), Filterable {
    /**
     * Starts out as the same list as models and is replaced whenever a filter result is published.
     */
    private var historyModelFiltered: List<HistoryModel>? = null
    /**
     * Assigned from the parent in every onCreateViewHolder call; the click handlers and printing
     * callbacks read it later through safe calls.
     */
    private var context: Context? = null
    private val bitmapPrinting = BitmapPrintingUtils

    init {
        historyModelFiltered = models

    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself; the parent is
     * passed only so the row layout gets its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryAdapter.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.history_row, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = historyModelFiltered?.get(position) ?: HistoryModel()

        // tvShop shows the device model and tvOwner shows the shop; the !! operators throw a
        // NullPointerException if either field is null.
        holder.tvShop.text = model.deviceModel!!
        holder.tvOwner.text = model.shop!!
        // Locale.US keeps the digits of the dd/MM/yyyy date Western, whatever the device locale
        // is.
        holder.tvDate.text = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(model.activityTime)

        // The lambda captures this row's model at bind time, so a tap opens the details for the
        // record shown in this row.
        holder.itemView.setOnClickListener {
            // Each model field is passed as an extra under a key equal to its property name;
            // HistoryDetailsActivity has to read these same keys.
            val intent = Intent(context, HistoryDetailsActivity::class.java)
                        .putExtra("repIdentifier", model.repIdentifier)
                        .putExtra("costEstimationAcceptance", model.costEstimationAcceptance)
                        .putExtra("damageDescription", model.damageDescription)
                        .putExtra("dataType", model.dataType)
                        .putExtra("namespace", model.namespace)
                        .putExtra("platform", model.platform)
                        .putExtra("accBroken", model.accBroken)
                        .putExtra("activityTime", model.activityTime)
                        .putExtra("batteryLevel", model.batteryLevel)
                        .putExtra("clientId", model.clientId)
                        .putExtra("clientName", model.clientName)
                        .putExtra("clientPhone", model.clientPhone)
                        .putExtra("costEstimation", model.costEstimation)
                        .putExtra("curvature", model.curvature)
                        .putExtra("damageType", model.damageType)
                        .putExtra("deviceColor", model.deviceColor)
                        .putExtra("deviceImei", model.deviceImei)
                        .putExtra("deviceModel", model.deviceModel)
                        .putExtra("noPower", model.noPower)
                        .putExtra("notes", model.notes)
                        .putExtra("recipient", model.recipient)
                        .putExtra("repId", model.repId)
                        .putExtra("repName", model.repName)
                        .putExtra("scratches", model.scratches)
                        .putExtra("screenBroken", model.screenBroken)
                        .putExtra("serialNo", model.serialNo)
                        .putExtra("shop", model.shop)
                        .putExtra("shopPhone", model.shopPhone)
                        .putExtra("versionName", model.versionName)
                        .putExtra("withBattery", model.withBattery)
                        .putExtra("withBox", model.withBox)
                        .putExtra("withCharger", model.withCharger)
                        .putExtra("withMmc", model.withMmc)
                        .putExtra("withWarranty", model.withWarranty)
            // Does nothing if no Context has been captured yet.
            context?.startActivity(intent)
        }
        holder.ivPrint.setOnClickListener {
            // printReceive gets the position captured at bind time and looks the record up again
            // in the filtered list at the moment of the tap.
            printReceive(position)
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 when the filtered list is null.
        return historyModelFiltered?.size ?: 0
    }

    /**
     * ButterKnife.bind in init fills the lateinit views from itemView; onBindViewHolder relies on
     * this having run before it touches them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.tvShop)
        lateinit var tvShop: AppCompatTextView

        @BindView(R.id.tvOwner)
        lateinit var tvOwner: AppCompatTextView

        @BindView(R.id.tvDate)
        lateinit var tvDate: AppCompatTextView

        @BindView(R.id.ivPrint)
        lateinit var ivPrint: AppCompatImageView

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so the list is swapped and redrawn only on the UI thread.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val filterResults = FilterResults()

                // Keeps every record whose clientName or clientPhone contains the query, ignoring
                // case; for example "abc" matches "xABCy". Null fields never match, and an empty
                // query matches every record that has a non-null name or phone. The search always
                // starts from the full models list, so deleting characters from the query widens
                // the result again.
                filterResults.values = models?.filter {
                    it.clientName?.contains(charString, true) == true || it.clientPhone?.contains(
                        charString,
                        true
                    ) == true
                }

                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Kotlin's filter builds an ArrayList, so the cast succeeds. When models is null,
                // values is null and the list shows no rows.
                historyModelFiltered = filterResults.values as? ArrayList<HistoryModel>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Registers the status callbacks, builds the receipt as an ordered list of printables, and
     * then sends it in a single print call.
     */
    @Throws(JSONException::class)
    private fun printReceive(position: Int) {

        // Reads the record at the given position from the list currently shown.
        val model = historyModelFiltered?.get(position) ?: HistoryModel()

        val printer = Printooth.printer()

        //To set callback  over printing
        printer.setPrintingCallback(object : PrintingCallback {

            override fun connectingWithPrinter() {
                toast("Connecting to printer..", context)
            }

            override fun printingOrderSentSuccessfully() {
                toast("Print order sent successfully.", context)
            }

            override fun connectionFailed(error: String) {
                toast("Can't connect to printer", context)
            }

            override fun onError(error: String) {
                toast("Printing failed, $error", context)
            }

            override fun onMessage(message: String) {}
        })

        val printables = ArrayList<Printable>()

        // getString fills each resource's format argument. All of these values are null when
        // context is null, and the !! operators further down would then throw.
        val serialNo = context?.getString(R.string.serial_num, model.serialNo)
        val printTime =
            context?.getString(R.string.date, SimpleDateFormat("dd:MM:yyyy-hh:mm a", Locale.US).format(Date()))
        // The representative name comes from the repo held by RealmCenter, not from the history
        // record.
        val repName = context?.getString(R.string.representative_name, RealmCenter.instance.repo?.name)
        // ifEmpty prints "----" for an empty string, but a null field throws at the !! before that
        // check is reached.
        val shopName = context?.getString(R.string.market_name, model.shop!!.ifEmpty { "----" })
        val clientName = context?.getString(R.string.client_hi_name, model.clientName!!.ifEmpty { "----" })
        val clientPhone = context?.getString(R.string.client_hi_phone, model.clientPhone!!.ifEmpty { "----" })
        val phoneModelAndColor = context?.getString(
            R.string.phone_hi_model_and_color,
            model.deviceModel!!.ifEmpty {
                "----"
            })
        val deviceColor = context?.getString(R.string.device_hi_color, model.deviceColor!!.ifEmpty { "----" })

        val faults = context?.getString(R.string.faults_hi, model.damageDescription!!.ifEmpty { "----" })
        val notes = context?.getString(R.string.notes_cover_hi, model.notes!!.ifEmpty { "----" })
        val imei = context?.getString(R.string.imei_hi, model.deviceImei!!.ifEmpty { "----" })
        // The cost estimation is passed through as it is, with no "----" placeholder.
        val costEstimation = context?.getString(R.string.expected_cost_hi, model.costEstimation!!)
        val costEstimationAcceptance = model.costEstimationAcceptance
        // Picks the yes or the no string resource depending on whether the estimate was accepted.
        val costEstimationAcceptanceStr = context?.getString(
            if (costEstimationAcceptance!!)
                R.string.yes_ok_hi
            else
                R.string.no_ok_hi
        )

        val damageType: List<String> = model.damageType!!
        // Each flag turns into its label when true and into an empty string when false.
        val accBroken = if (model.accBroken!!) context?.getString(R.string.accBroken) else ""
        val curvature = if (model.curvature!!) context?.getString(R.string.curvature) else ""
        val noPower = if (model.noPower!!) context?.getString(R.string.noPower) else ""
        val scratches = if (model.scratches!!) context?.getString(R.string.scratches) else ""
        val screenBroken = if (model.screenBroken!!) context?.getString(R.string.screenBroken) else ""
        val withBattery = if (model.withBattery!!) context?.getString(R.string.withBattery) else ""
        val withBox = if (model.withBox!!) context?.getString(R.string.withBox) else ""
        val withCharger = if (model.withCharger!!) context?.getString(R.string.withCharger) else ""
        val withMmc = if (model.withMmc!!) context?.getString(R.string.withMmc) else ""
        val withWarranty = if (model.withWarranty!!) context?.getString(R.string.withWarranty) else ""

        // Printables are printed in the order they are added, from the top of the receipt to the
        // bottom.
        printables.add(bitmapPrinting.getPrintableTitleCustom("Example Phone Shop"))
        printables.add(bitmapPrinting.getPrintableInfo("________________________________________________________________"))
        printables.add(bitmapPrinting.getPrintableTitleSubCustom(context?.getString(R.string.cell_avenue_ar).toString()))
        printables.add(bitmapPrinting.getPrintableTitle(serialNo!!))
        printables.add(bitmapPrinting.getPrintableTitle(printTime!!))
        printables.add(bitmapPrinting.getPrintableTitle(repName!!, DefaultPrinter.ALLIGMENT_REGHT, 1))
        printables.add(bitmapPrinting.getPrintableTitle(clientPhone!!))
        printables.add(bitmapPrinting.getPrintableTitle(shopName!!))
        printables.add(bitmapPrinting.getPrintableTitle(clientName!!, DefaultPrinter.ALLIGMENT_REGHT, 1))
        printables.add(bitmapPrinting.getPrintableTitle(phoneModelAndColor!!))
        printables.add(bitmapPrinting.getPrintableTitle(deviceColor!!, DefaultPrinter.ALLIGMENT_REGHT, 1))
        printables.add(bitmapPrinting.getPrintableTitle(imei!!, DefaultPrinter.ALLIGMENT_LEFT, 1))
        // A fixed heading printed before the damage types, which are listed one per line.
        printables.add(bitmapPrinting.getPrintableTitle("الأعطال :-", DefaultPrinter.ALLIGMENT_REGHT))
        for (part in damageType) {
            // Each damage type gets a trailing comma, so the last one also ends with a comma.
            printables.add(bitmapPrinting.getPrintableInfo("$part,", DefaultPrinter.ALLIGMENT_LEFT, false))
        }
        printables.add(bitmapPrinting.getPrintableInfo(faults!!))
        printables.add(bitmapPrinting.getPrintableInfo(notes!!))

        printables.add(bitmapPrinting.getPrintableTitle("حالة الجهاز :-"))
        // All five slots are joined with ", " even when empty; for example, if only scratches is
        // true, the line reads ", , , <scratches label>, ".
        printables.add(
            bitmapPrinting.getPrintableInfo("$accBroken, $curvature, $noPower, $scratches, $screenBroken")
        )

        printables.add(bitmapPrinting.getPrintableTitle("الملحقات :-"))
        // The accessory line is built the same way, in the order box, battery, charger, memory
        // card, warranty.
        printables.add(bitmapPrinting.getPrintableInfo("$withBox, $withBattery, $withCharger, $withMmc, $withWarranty"))
        printables.add(bitmapPrinting.getPrintableInfo("_________________"))

        printables.add(bitmapPrinting.getPrintableInfo(costEstimation!!))
        printables.add(bitmapPrinting.getPrintableInfo(costEstimationAcceptanceStr!!, DefaultPrinter.ALLIGMENT_REGHT))
        // An empty printable with three new lines after it feeds blank paper after the last line.
        printables.add(Printable.PrintableBuilder().setNewLinesAfter(3).build())
        printer.print(printables)
    }


}
