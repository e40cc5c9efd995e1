/*
 * Shows one record passed in the launching Intent's extras and can print it as a receipt on a
 * paired printer through the Printooth library. onCreate copies each extra into a labelled text
 * view and hides the condition and accessory rows whose boolean flags are false. It also sets up
 * the toolbar, whose print menu item calls printReceive. printReceive either opens the library's
 * scanning screen when no printer is paired, or reads the same extras again into an ordered list
 * of Printable rows and sends that list to the printer. Both paths read the same extras keys, so a
 * key renamed by the sender must be renamed in both methods.
 */
package com.obmemex.obmemex.ui.huawei.deatils

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.brasavia.printooth.data.DefaultPrinter
import com.brasavia.printooth.data.printable.Printable
import com.brasavia.printooth.ui.ScanningActivity
import com.brasavia.printooth.utilities.BitmapPrintingUtils
import com.brasavia.printooth.utilities.PrintingCallback
import com.brasavia.printooth.utilities.Printooth
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lint's warning about building setText text by concatenation is suppressed for the whole class,
 * because every label here is built inline from a literal prefix and an extra.
 */
@SuppressLint("SetTextI18n")
class HistoryDetailsActivity : BaseActivity() {
    /**
     * Refers to the library's BitmapPrintingUtils object, whose builders return the Printable rows
     * that printReceive collects into its list.
     */
    private val bitmapPrinting = BitmapPrintingUtils

    /**
     * The layout must be set before any findViewById call below, or each lookup returns null and
     * the non-safe text assignments throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_details)

        // Bundle.get returns the stored value of any type, and the template calls toString on it,
        // so a missing key shows as the text null after the label.
        findViewById<AppCompatTextView>(R.id.tvSerialNo).text = "الرقم التسلسلي: ${intent?.extras?.get("serialNo")}"
        findViewById<AppCompatTextView>(R.id.tvDeviceModel).text =
            "موديل الجهاز: ${intent?.extras?.get("deviceModel")}"
        findViewById<AppCompatTextView>(R.id.tvDeviceColor)?.text =
            "لون الجهاز: ${intent?.extras?.get("deviceColor")}"
        findViewById<AppCompatTextView>(R.id.tvClient).text = "اسم العميل: ${intent?.extras?.get("clientName")}"
        findViewById<AppCompatTextView>(R.id.tvShop).text = "اسم المحل: ${intent?.extras?.get("shop")}"
        findViewById<AppCompatTextView>(R.id.tvShopPhone).text = "هاتف المحل: ${intent?.extras?.get("shopPhone")}"
        findViewById<AppCompatTextView>(R.id.tvRepName).text = "اسم المندوب: ${intent?.extras?.get("repName")}"
        findViewById<AppCompatTextView>(R.id.tvIMEI).text = "IMEI : ${intent?.extras?.get("deviceImei")}"
        // SimpleDateFormat.format(Object) accepts only a Date or a Number of epoch milliseconds,
        // so activityTime must be stored as one of those or this line throws
        // IllegalArgumentException; a null value also throws.
        findViewById<AppCompatTextView>(R.id.tvDate).text =
            "تاريخ العملية: ${SimpleDateFormat("dd/MM/yyyy", Locale.US).format(intent?.extras?.get("activityTime"))}"
        findViewById<AppCompatTextView>(R.id.tvDamageDescription).text =
            "شرح الاعطال: ${intent?.extras?.get("damageDescription")}"

        // The stored list's toString gives text like [Screen, Battery], and stripping both
        // brackets leaves Screen, Battery; a missing key becomes the text null, which passes
        // through unchanged.
        findViewById<AppCompatTextView>(R.id.tvDamageType).text =
            "الاعطال:${
                intent?.extras?.get("damageType").toString().replace(
                    "[", ""
                ).replace("]", "")
            }"
        findViewById<AppCompatTextView>(R.id.tvCostEstimation).text =
            "التكلفة المتوقعة: ${intent?.extras?.get("costEstimation")}"
        findViewById<AppCompatTextView>(R.id.tvNotes).text = "ملاحظات: ${intent?.extras?.get("notes")}"
        // The same pattern repeats for every flag below. When the flag is true, the view keeps its
        // label. When it is false, the else branch hides the view, so whatever text was set no
        // longer shows.
        findViewById<AppCompatTextView>(R.id.tvCostEstimationAcceptance)?.let { view ->
            val value = intent?.extras?.getBoolean("costEstimationAcceptance")!!
            view.text = "موافق: ${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvCostEstimationAcceptance).visibility = View.GONE
                }
            }"
        }

        // Unlike the row above, this lookup and the ones after it are not null-safe, so every one
        // of these ids must exist in activity_history_details.
        findViewById<AppCompatTextView>(R.id.tvAccBroken).let { view ->
            val value = intent?.extras?.getBoolean("accBroken")!!
            view.text = "كسور في ملحقات الجهاز${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvAccBroken).visibility = View.GONE
                }
            }"

        }

        findViewById<AppCompatTextView>(R.id.tvCurvature).let { view ->
            val value = intent?.extras?.getBoolean("curvature")!!
            view.text = "انحناء ${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvCurvature).visibility = View.GONE
                }
            }"

        }

        findViewById<AppCompatTextView>(R.id.tvNoPower).let { view ->
            val value = intent?.extras?.getBoolean("noPower")!!
            view.text = "الجهاز لا يعمل${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvNoPower).visibility = View.GONE
                }
            }"
        }

        findViewById<AppCompatTextView>(R.id.tvScratches).let { view ->
            val value = intent?.extras?.getBoolean("scratches")!!
            view.text = "خدوش${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvScratches).visibility = View.GONE
                }
            }"
        }

        findViewById<AppCompatTextView>(R.id.tvScreenBroken).let { view ->
            val value = intent?.extras?.getBoolean("screenBroken")!!
            view.text = "كسور فالشاشة${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvScreenBroken).visibility = View.GONE
                }
            }"
        }

        findViewById<AppCompatTextView>(R.id.tvWithBattery).let { view ->
            val value = intent?.extras?.getBoolean("withBattery")!!
            view.text = "مع بطارية${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvWithBattery).visibility = View.GONE
                }
            }"
        }

        findViewById<AppCompatTextView>(R.id.tvWithBox).let { view ->
            val value = intent?.extras?.getBoolean("withBox")!!
            view.text = "مع كرتونة${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvWithBox).visibility = View.GONE
                }
            }"
        }

        findViewById<AppCompatTextView>(R.id.tvWithCharger).let { view ->
            val value = intent?.extras?.getBoolean("withCharger")!!
            view.text = "مع شاحن${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvWithCharger).visibility = View.GONE
                }
            }"
        }

        findViewById<AppCompatTextView>(R.id.tvWithMmc).let { view ->
            val value = intent?.extras?.getBoolean("withMmc")!!
            view.text = "مع MMC${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvWithMmc).visibility = View.GONE
                }
            }"
        }

        findViewById<AppCompatTextView>(R.id.tvWithWarranty).let { view ->
            val value = intent?.extras?.getBoolean("withWarranty")!!
            view.text = "مع كفالة${
                if (value) {
                    ""
                } else {
                    findViewById<AppCompatTextView>(R.id.tvWithWarranty).visibility = View.GONE
                }
            }"
        }

        // Each call looks the toolbar up again, and the safe calls make the whole toolbar setup a
        // no-op if the layout has no toolbar.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<Toolbar>(R.id.toolbar)?.inflateMenu(R.menu.print)
        findViewById<Toolbar>(R.id.toolbar)?.title = getString(R.string.service_form_hui)
        // Returning true marks every menu click as handled, including ids that match no branch.
        findViewById<Toolbar>(R.id.toolbar)?.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                // The print item id comes from the com.obmemex.repzopro R class, not the
                // com.obmemex.obmemex R imported above, so the menu resource must define it there.
                com.obmemex.repzopro.R.id.print -> printReceive()
            }
            true
        }

    }

    /**
     * Builds the printed receipt from the same extras that onCreate displays, with the row order
     * in the list setting the printed order.
     */
    private fun printReceive() {
        if (!Printooth.hasPairedPrinter()) {
            // With no paired printer, this opens the library's scanning screen with request code
            // 115 and prints nothing on this tap.
            startActivityForResult(Intent(this, ScanningActivity::class.java), 115)
        } else {
            val printing = Printooth.printer()

            // The callback is set before print is called, so connection and send events for this
            // job reach the Toasts below.
            printing.setPrintingCallback(object : PrintingCallback {
                override fun connectingWithPrinter() {
                    Toast.makeText(this@HistoryDetailsActivity, "Connecting to printer..", Toast.LENGTH_SHORT).show()
                }

                override fun printingOrderSentSuccessfully() {
                    Toast.makeText(this@HistoryDetailsActivity, "Print order sent successfully.", Toast.LENGTH_SHORT)
                        .show()
                }

                override fun connectionFailed(error: String) {
                    Toast.makeText(this@HistoryDetailsActivity, "Can't connect to printer", Toast.LENGTH_SHORT).show()
                }

                override fun onError(error: String) {
                    Toast.makeText(this@HistoryDetailsActivity, "Printing failed, $error", Toast.LENGTH_SHORT).show()
                }

                // Messages from the printer are ignored, and only connection, success and error
                // events are shown to the user.
                override fun onMessage(message: String) {
                }

            })
            // Rows are appended in receipt order: the header, then record details, faults, device
            // state, accessories, cost and terms, with the duplicate marker last.
            val list = ArrayList<Printable>()
            // Unlike onCreate, these reads use getString, which returns null when a key is absent
            // or holds a non-String value. The toString calls below then turn that null into the
            // text null.
            val serialNoTitle = getString(R.string.serial_num, intent?.extras?.getString("serialNo"))
            // The date is the moment of printing, not the record's activityTime, formatted with a
            // 12-hour hh and an AM/PM marker.
            val date = getString(R.string.date, SimpleDateFormat("dd:MM:yyyy-hh:mm a", Locale.US).format(Date()))
            // The printed representative name comes from the repo held by RealmCenter, not from
            // the repName extra shown on screen, so the two can differ.
            val repNameTitle = getString(R.string.representative_name, RealmCenter.instance.repo?.name)
            val marketNameTitle = getString(R.string.market_name, intent?.extras?.getString("shop").toString())
            val clientNameTitle = getString(R.string.client_hi_name, intent?.extras?.getString("clientName").toString())
            val shopPhoneTitle = getString(R.string.client_hi_phone, intent?.extras?.getString("shopPhone").toString())
            val modelAndColor =
                getString(R.string.phone_hi_model_and_color, intent?.extras?.getString("deviceModel").toString())
            val deviceColor =
                getString(R.string.device_hi_color, intent?.extras?.getString("deviceColor").toString())

            val damageDescription =
                getString(R.string.faults_hi, intent?.extras?.getString("damageDescription").toString())
            val notesCover = getString(R.string.notes_cover_hi, intent?.extras?.getString("notes").toString())
            val imei = getString(R.string.imei_hi, intent?.extras?.getString("deviceImei").toString())
            val costEstimation =
                getString(R.string.expected_cost_hi, intent?.extras?.getString("costEstimation").toString())
            // As in onCreate, the !! throws only when the extras bundle is missing, and an absent
            // key counts as false.
            val costEstimationAcceptance = intent?.extras?.getBoolean("costEstimationAcceptance")!!
            // The cost-acceptance line always prints, choosing between the yes and no strings,
            // whereas the screen hides that row when the flag is false.
            val okOrNot =
                getString(if (costEstimationAcceptance) R.string.yes_ok_hi else R.string.no_ok_hi)
            // This reads the damage list as a string ArrayList, so the sender must store it with
            // that type; any other type gives null and no fault rows are printed.
            val damageType = intent?.extras?.getStringArrayList("damageType")

            val accBroken = intent?.extras?.getBoolean("accBroken")!!
            // A false flag becomes an empty string rather than being left out, which matters for
            // the joined lines further down.
            val accBrokenStr = if (accBroken) getString(R.string.accBroken) else ""
            val curvature = intent?.extras?.getBoolean("curvature")!!
            val curvatureStr = if (curvature) getString(R.string.curvature) else ""
            val noPower = intent?.extras?.getBoolean("noPower")!!
            val noPowerStr = if (noPower) getString(R.string.noPower) else ""
            val scratches = intent?.extras?.getBoolean("scratches")!!
            val scratchesStr = if (scratches) getString(R.string.scratches) else ""
            val screenBroken = intent?.extras?.getBoolean("screenBroken")!!
            val screenBrokenStr = if (screenBroken) getString(R.string.screenBroken) else ""

            val withBattery = intent?.extras?.getBoolean("withBattery")!!
            val withBatteryStr = if (withBattery) getString(R.string.withBattery) else ""
            val withBox = intent?.extras?.getBoolean("withBox")!!
            val withBoxStr = if (withBox) getString(R.string.withBox) else ""
            val withCharger = intent?.extras?.getBoolean("withCharger")!!
            val withChargerStr = if (withCharger) getString(R.string.withCharger) else ""
            val withMmc = intent?.extras?.getBoolean("withMmc")!!
            val withMmcStr = if (withMmc) getString(R.string.withMmc) else ""
            val withWarranty = intent?.extras?.getBoolean("withWarranty")!!
            val withWarrantyStr = if (withWarranty) getString(R.string.withWarranty) else ""

            // This header row is a fixed literal and does not come from the record.
            list.add(bitmapPrinting.getPrintableTitleCustom("Sample Store"))
            list.add(bitmapPrinting.getPrintableInfo("________________________________________________________________"))

            list.add(bitmapPrinting.getPrintableTitleSubCustom(getString(R.string.cell_avenue_ar)))
            list.add(bitmapPrinting.getPrintableTitle(serialNoTitle))
            list.add(bitmapPrinting.getPrintableTitle(date))
            // Some rows pass an alignment constant and a third argument, while the rest use the
            // builder's defaults.
            list.add(bitmapPrinting.getPrintableTitle(repNameTitle, DefaultPrinter.ALLIGMENT_REGHT, 1))
            list.add(bitmapPrinting.getPrintableTitle(shopPhoneTitle))
            list.add(bitmapPrinting.getPrintableTitle(marketNameTitle))
            list.add(bitmapPrinting.getPrintableTitle(clientNameTitle, DefaultPrinter.ALLIGMENT_REGHT, 1))
            list.add(bitmapPrinting.getPrintableTitle(modelAndColor))
            list.add(bitmapPrinting.getPrintableTitle(deviceColor, DefaultPrinter.ALLIGMENT_REGHT, 1))
            list.add(bitmapPrinting.getPrintableTitle(imei, DefaultPrinter.ALLIGMENT_LEFT, 1))

            // One info row follows per damage entry, each ending in a comma; when the list is null
            // or empty, only this heading prints.
            list.add(bitmapPrinting.getPrintableTitle("الأعطال :-", DefaultPrinter.ALLIGMENT_REGHT))

            damageType?.forEach {
                list.add(
                    bitmapPrinting.getPrintableInfo(
                        "$it,", DefaultPrinter.ALLIGMENT_LEFT, false
                    )
                )
            }

            list.add(bitmapPrinting.getPrintableTitle(damageDescription))
            list.add(bitmapPrinting.getPrintableTitle(notesCover))

            list.add(bitmapPrinting.getPrintableTitle("حالة الجهاز :-"))
            // All five strings are joined with commas whether empty or not, so when only noPower
            // is true the line reads ", , <noPower text>, , ".
            list.add(bitmapPrinting.getPrintableInfo("$accBrokenStr, $curvatureStr, $noPowerStr, $scratchesStr, $screenBrokenStr"))

            list.add(bitmapPrinting.getPrintableTitle("الملحقات :-"))
            // Accessories follow the same joining, but in a different order from the screen: box
            // comes first and battery second.
            list.add(bitmapPrinting.getPrintableInfo("$withBoxStr, $withBatteryStr, $withChargerStr, $withMmcStr, $withWarrantyStr"))


            list.add(bitmapPrinting.getPrintableInfo("________________________________________________________________"))
            list.add(bitmapPrinting.getPrintableInfo(costEstimation))
            // Unlike the other rows, the acceptance line is passed false as its third argument,
            // the same value given to each damage entry row.
            list.add(bitmapPrinting.getPrintableInfo(okOrNot, DefaultPrinter.ALLIGMENT_REGHT, false))

            list.add(bitmapPrinting.getPrintableInfo("________________________________________________________________"))
            // The terms text is split over several fixed rows, each passed separately to
            // getPrintablePrivacy; the last of them adds an extra argument of 2.
            list.add(bitmapPrinting.getPrintablePrivacy("بمجرد تسليم الجهاز لمركز عملاء هواوي يحق للمركز فتح الجهاز واصلاحه دون الرجوع للعميل"))
            list.add(bitmapPrinting.getPrintablePrivacy("لغايات الفحص يرجى اعادة تعيين كلمة السر الخاصة بالجهاز لغايات الصيانة و حسب سياسة المتجر النموذجي"))
            list.add(bitmapPrinting.getPrintablePrivacy("مركز خدمة عملاء هواوي\u00a0سيتم عمل سوفتوير لكل جهاز داخل الكفالة, يرجى اخذ نسخه"))
            list.add(bitmapPrinting.getPrintablePrivacy("احتياطية من كافة البرامج و المعلومات, حيث أن شركة المتجر النموذجي\u00a0مركز خدمة عملاء هواوي"))
            list.add(bitmapPrinting.getPrintablePrivacy("و مراكز الصيانة المعتمدة لا تتحمل مسوؤلية فقدان للمعلومات او البرامج المحملة على الجهاز."))
            list.add(bitmapPrinting.getPrintablePrivacy("الكفالة لا تشمل و تعتبر لاغية في حال تعرض الجهاز الى لأي شكل من سوء الاستخدام, التخزين الغير"))
            list.add(bitmapPrinting.getPrintablePrivacy("المناسب ، الرطوبة المفرطه او البلل، درجات الحرارة المفرطه ، التيار الكهربائي العالي"))
            list.add(bitmapPrinting.getPrintablePrivacy("محاولة الإصلاح خارج مركز الصيانة المعتمد،"))
            list.add(bitmapPrinting.getPrintablePrivacy("الإنسكابات من السوائل و الأطعمه، الكسور او الصدمات ، محاولة فك شيفرة الجهاز أو انزال"))
            list.add(bitmapPrinting.getPrintablePrivacy("برامج غير معتمده ، استخدام اكسسوارات او ملحقات غير اصلية."))
            list.add(bitmapPrinting.getPrintablePrivacy("يحق لشركة المتجر النموذجي\u00a0(مركز خدمة عملاء هواوي)"))
            list.add(bitmapPrinting.getPrintablePrivacy("فقط قرار إستبدال أو إصلاح الجهاز", 2))
            // The duplicate marker closes the receipt as its own row type.
            list.add(bitmapPrinting.getPrintableDuplicate("------------- DUPLICATE -------------"))

            // The whole list is handed over in one call, and the outcome is reported only through
            // the callback set above.
            printing.print(list)
        }
    }
}
