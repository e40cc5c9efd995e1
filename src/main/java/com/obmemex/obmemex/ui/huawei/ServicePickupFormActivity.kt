/*
 * Runs the service pickup form screen: the user fills in client, device, fault and accessory
 * fields, signs on a pad, and submits. Submitting runs one reactive chain that encodes and uploads
 * the signature, gets a serial number, builds a JSON form, writes it to a Firestore collection and
 * prints a receipt on a paired Bluetooth printer. The print step saves its formatted text lines in
 * member fields, and printAgain reuses them. So a reprint only works after a form has gone through
 * printForm. A barcode scanner can fill the IMEI field, and a toolbar menu item opens the history
 * screen.
 */
package com.obmemex.obmemex.ui.huawei

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.util.Log
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.brasavia.printooth.data.DefaultPrinter
import com.brasavia.printooth.data.Printable
import com.brasavia.printooth.ui.ScanningActivity
import com.brasavia.printooth.utilities.BitmapPrintingUtils
import com.brasavia.printooth.utilities.PrintingCallback
import com.brasavia.printooth.utilities.Printooth
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.ImageResponse
import com.obmemex.obmemex.ui.huawei.dialog.DeviceModelDialog
import com.obmemex.obmemex.ui.huawei.history.HistoryActivity
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.toast
import com.williamww.silkysignature.views.SignaturePad
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Activity that owns the form views and chains the submit steps. Views are looked up with
 * findViewById each time they are needed, except the two device text views, which ButterKnife
 * injects.
 */
class ServicePickupFormActivity : BaseActivity() {


    /**
     * Bound by ButterKnife in setup. It is set only through the dialog listeners and read into the
     * form as "deviceColor" and "deviceModel".
     */
    @BindView(R.id.tvValueDeviceColor)
    lateinit var tvValueDeviceColor: AppCompatTextView
    @BindView(R.id.tvValueDeviceModel)
    lateinit var tvValueDeviceModel: AppCompatTextView
    /**
     * Realm accessor shared with the app. It supplies the current representative (repo) and the
     * client records looked up by the "client_id" intent extra.
     */
    private var realmCenter = RealmCenter.instance
    /**
     * Holds the uploaded signature URL. The submit chain writes it from the upload response before
     * generateForm runs, and generateForm stores it under "signature". That order is what makes
     * the value current.
     */
    private var url:String? = null
    /**
     * One dialog instance serves both the model and the color pickers; the two click handlers swap
     * its arguments and listener before each show.
     */
    private var dialogView: DeviceModelDialog? = null
    private var bitmapPrinting = BitmapPrintingUtils
    /**
     * These title strings are filled by printForm from the submitted form and read back with !! by
     * printAgain. They stay null until a form has been printed once.
     */
    private var serialNoTitle: String? = null
    private var date: String? = null
    private var repNameTitle: String? = null
    private var marketNameTitle: String? = null
    private var clientNameTitle: String? = null
    private var clientPhoneTitle: String? = null
    private var modelAndColor: String? = null
    private var deviceColorTitle: String? = null
    private var damageDescriptionTitle: String? = null
    private var notesCoverTitle: String? = null
    private var imeiTitle: String? = null
    private var costEstimationTitle: String? = null
    private var acceptance: String? = null
    /**
     * Shared by both picker handlers, so each click overwrites the same "Devices" key before the
     * bundle is attached to the dialog.
     */
    private val bundle = Bundle()
    /**
     * Receives the serial number from getSerialNumber during submit. generateForm post-increments
     * it after using it.
     */
    private var currentSerial: Int = 0
    /**
     * Created in initViews. The null checks in the submit handlers guard the show and dismiss
     * calls.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Inflates the layout, runs setup, then pre-fills the client name and phone fields from the
     * Realm client matching the "client_id" intent extra.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_pickup_form_fragment)
        setup()
        val client = realmCenter.getClientById(intent.getStringExtra("client_id"))
        val clientPhone = findViewById<TextInputEditText>(R.id.client_phone)
        // When the condition holds, the phone field shows both numbers joined by " - ", for
        // example "555 - 777"; otherwise it is left blank.
        clientPhone.setText(if (client?.phone.toString().isNotEmpty() && client?.phone.toString().isNotEmpty()) "${client?.phone} - ${client?.cellPhone}" else "")
        val clientName = findViewById<TextInputEditText>(R.id.client_name)
        clientName.setText(client?.contactName)
    }
    /**
     * Builds the progress dialog and toolbar first, creates the shared picker dialog, then binds
     * the ButterKnife fields and click handlers. The click handlers depend on that binding.
     */
    private fun setup() {
        initViews()
        dialogView = DeviceModelDialog()
        // The @OnClick methods and @BindView fields have no effect until this bind call runs.
        ButterKnife.bind(this)
    }

    /**
     * Deferred work: only when the chain subscribes does it read the signature pad, compress its
     * bitmap to JPEG at quality 60, and emit the bytes as one Base64 string.
     */
    private fun getSignatureImage(): Single<String> {
        return Single.create { emitter: SingleEmitter<String> ->
            val imageStream = ByteArrayOutputStream()
            val mSignaturePad = findViewById<SignaturePad>(R.id.mSignaturePad)
            // The JPEG quality of 60 trades image size against clarity for the upload.
            mSignaturePad.signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 60, imageStream)
            // NO_WRAP keeps the Base64 text on one line with no inserted line breaks, so it can go
            // into a request body as a single value.
            val encodedImage = Base64.encodeToString(imageStream.toByteArray(), Base64.NO_WRAP)
            emitter.onSuccess(encodedImage)
        }
    }

    /**
     * Opens the shared dialog for choosing a device model. The chosen name is written straight
     * into tvValueDeviceModel.
     */
    @OnClick(R.id.llDeviceModel)
    fun doDeviceModelClick() {
        if (dialogView!=null){
            // The dialog is shown with "devices" under the "Devices" key here and an empty string
            // in the color handler; this value, together with the tag, is what separates the two
            // uses of the same instance.
            bundle.putString("Devices", "devices")
            dialogView?.arguments = bundle
            dialogView?.listener = { modelName ->
                tvValueDeviceModel.text = modelName
            }
            dialogView?.show(supportFragmentManager, "Devices")
        }


    }
    /**
     * Opens the same dialog for choosing a color. Its listener replaces the model listener, so
     * only the latest picker's result is routed to a text view.
     */
    @OnClick(R.id.llDeviceColor)
    fun doColorDeviceClick() {
        if (dialogView!=null){
            bundle.putString("Devices", "")
            dialogView?.arguments = bundle
            dialogView?.listener = { color ->
                tvValueDeviceColor.text = color
            }
            dialogView?.show(supportFragmentManager, "Colors")
        }


    }

    /**
     * Runs the whole submit pipeline and shows the progress dialog while it runs. The Disposable
     * is added to the inherited compositeDisposable.
     */
    @OnClick(R.id.bt_submit)
    fun doSubmitClick() {

         // Step order matters. The Base64 signature is uploaded, and the returned URL is stored in
         // url (the map emits Unit). Then a serial is fetched and stored, the form is built from
         // url and currentSerial, and the form is sent to Firestore and then printed. Any step
         // that errors skips straight to the error branch below.
         compositeDisposable.add(getSignatureImage()
             .flatMap { uploadImageAndReplaceItWithBase64(it) }
             .map { url = it.url }
             .flatMap { getSerialNumber() }
             .flatMap {
                 // Must be set before generateForm, which builds the serial text from this field.
                 // For example, if 7 arrives, "HUI-<identifier>-7" is used and the field becomes
                 // 8.
                 currentSerial = it
                 generateForm()
             }
             .flatMap {
                 // Passes the built JSONObject on; the same object then flows into printForm.
                 sendFormToFireStore(
                     it,

                     )
             }
             .flatMap { printForm(it) }
             .subscribeOn(Schedulers.newThread())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe({
                 if (progressDialog!=null) progressDialog!!.dismiss()

                 toast("Success", this)
             }, {
                 // An IllegalArgumentException is shown as a missing-field prompt. Every other
                 // error, including JSON and null-pointer errors from building or printing the
                 // form, shows the connection-error message.
                 if (it is IllegalArgumentException) {
                     if (progressDialog!=null) progressDialog!!.dismiss()
                     toast("please fill the required field", this)
                 } else {
                     it.printStackTrace()
                     if (progressDialog!=null) progressDialog!!.dismiss()
                     toast(getString(R.string.internet_connection_error), this)
                 }

             }))
        // Shown after the subscription is added, and dismissed in either subscriber branch on the
        // main thread because of observeOn.
        if (progressDialog!=null) progressDialog!!.show()

    }

    /**
     * Starts the barcode scanner; its result fills the IMEI field in onActivityResult.
     */
    @OnClick(R.id.iv_barcode)
    fun doScanBarcodeClick(){
        // scan barcode
        captureBarcode()
    }

    /**
     * Wipes the signature pad. A later submit then encodes whatever the pad returns as its current
     * bitmap.
     */
    @OnClick(R.id.bt_clear)
    fun doClearSignatureClick() {
        val mSignaturePad = findViewById<SignaturePad>(R.id.mSignaturePad)
        mSignaturePad.clear()
    }

/**
 * Builds the list of checked fault boxes as fixed English labels, in the layout's order. For
 * example, if signalFault and batteryFault are checked, it returns ["Signal fault(2G/3G/4G)",
 * "Battery fault"]. With nothing checked it returns an empty list. The result is stored as
 * "damageType" and printed line by line.
 */
private fun faults(): ArrayList<String> {
        val faults = ArrayList<String>()
        val powerOnOrPowerOffFault = findViewById<AppCompatCheckBox>(R.id.powerOnOrPowerOffFault)
        if (powerOnOrPowerOffFault.isChecked) {
            faults.add("Power-on or power-off fault")
        }

        val signalFault = findViewById<AppCompatCheckBox>(R.id.signalFault)

        if (signalFault.isChecked) {
            faults.add("Signal fault(2G/3G/4G)")
        }
        val softwareFault = findViewById<AppCompatCheckBox>(R.id.softwareFault)

        if (softwareFault.isChecked) {
            faults.add("Software fault")
        }
        val audioFault = findViewById<AppCompatCheckBox>(R.id.audioFault)

        if (audioFault.isChecked) {
            faults.add("Audio fault")
        }
        val displayFault = findViewById<AppCompatCheckBox>(R.id.displayFault)

        if (displayFault.isChecked) {
            faults.add("Display fault")
        }
        val chargingFault = findViewById<AppCompatCheckBox>(R.id.chargingFault)


        if (chargingFault.isChecked) {
            faults.add("Charging fault")
        }
        val touchscreenFault = findViewById<AppCompatCheckBox>(R.id.touchscreenFault)


        if (touchscreenFault.isChecked) {
            faults.add("Touchscreen fault")
        }
        val cameraFault = findViewById<AppCompatCheckBox>(R.id.cameraFault)


        if (cameraFault.isChecked) {
            faults.add("Camera fault")
        }
        val cardDetectionFault = findViewById<AppCompatCheckBox>(R.id.cardDetectionFault)


        if (cardDetectionFault.isChecked) {
            faults.add("Card detection fault")
        }
        val vibratorFault = findViewById<AppCompatCheckBox>(R.id.vibratorFault)


        if (vibratorFault.isChecked) {
            faults.add("Vibrator fault")
        }
        val appearanceOrStructureFault =
            findViewById<AppCompatCheckBox>(R.id.appearanceOrStructureFault)


        if (appearanceOrStructureFault.isChecked) {
            faults.add("Appearance or structure problem")
        }
        val keypadFault = findViewById<AppCompatCheckBox>(R.id.keypadFault)


        if (keypadFault.isChecked) {
            faults.add("Keypad fault")
        }

        val auxiliaryFunctionFault =
            findViewById<AppCompatCheckBox>(R.id.auxiliaryFunctionFault)

        if (auxiliaryFunctionFault.isChecked) {
            faults.add("Auxiliary function fault")
        }

        val abnormalUseFault =
            findViewById<AppCompatCheckBox>(R.id.abnormalUseFault)

        if (abnormalUseFault.isChecked) {
            faults.add("Abnormal use")
        }

        val othersFaults =
            findViewById<AppCompatCheckBox>(R.id.othersFaults)

        if (othersFaults.isChecked) {
            faults.add("Others")
        }
        val wirelessModuleFault =
            findViewById<AppCompatCheckBox>(R.id.wirelessModuleFault)

        if (wirelessModuleFault.isChecked) {
            faults.add("Wireless module fault")
        }
        val headsetFault =
            findViewById<AppCompatCheckBox>(R.id.headsetFault)

        if (headsetFault.isChecked) {
            faults.add("Headset fault")
        }
        val accessoryFault =
            findViewById<AppCompatCheckBox>(R.id.accessoryFault)

        if (accessoryFault.isChecked) {
            faults.add("Accessory fault")
        }
        val batteryFault =
            findViewById<AppCompatCheckBox>(R.id.batteryFault)

        if (batteryFault.isChecked) {
            faults.add("Battery fault")
        }
        val userExperienceFault =
            findViewById<AppCompatCheckBox>(R.id.userExperienceFault)

        if (userExperienceFault.isChecked) {
            faults.add("User experience problem")
        }
        val reachLiquids =
            findViewById<AppCompatCheckBox>(R.id.reachLiquids)

        // The reachLiquids box is reported under the label "Water damage", not under a name
        // matching its id.
        if (reachLiquids.isChecked) {
            faults.add("Water damage")
        }
        return faults
    }

    /**
     * Collects localized labels for the checked accessory boxes, in a fixed order. This list is
     * used only for printing; the form stores the same boxes as separate booleans.
     */
    private fun getAccessories(): ArrayList<String> {
        val accessories = ArrayList<String>()

        val withBox = findViewById<AppCompatCheckBox>(R.id.withBox)
        if (withBox.isChecked) {
            accessories.add(getString(R.string.withBox))
        }
        val withCharger = findViewById<AppCompatCheckBox>(R.id.withCharger)
        if (withCharger.isChecked) {
            accessories.add(getString(R.string.withCharger))
        }

        val withBattery = findViewById<AppCompatCheckBox>(R.id.withBattery)

        if (withBattery.isChecked) {
            accessories.add(getString(R.string.withBattery))
        }

        val withMmc = findViewById<AppCompatCheckBox>(R.id.withMmc)

        if (withMmc.isChecked) {
            accessories.add(getString(R.string.withMmc))
        }

        val withWarranty = findViewById<AppCompatCheckBox>(R.id.withWarranty)

        if (withWarranty.isChecked) {
            accessories.add(getString(R.string.withWarranty))
        }
        return accessories
    }
    /**
     * Collects localized labels for the checked device-condition boxes. Like getAccessories, it
     * feeds only the printout, while generateForm stores each box as its own boolean.
     */
    private fun getDeviceStatus(): ArrayList<String> {
        val deviceStatus = ArrayList<String>()

        val screenBroken = findViewById<AppCompatCheckBox>(R.id.broken)

        if (screenBroken.isChecked) {
            deviceStatus.add(getString(R.string.screenBroken))
        }

        val accessoriesIsBroken = findViewById<AppCompatCheckBox>(R.id.accBroken)

        if (accessoriesIsBroken.isChecked) {
            deviceStatus.add(getString(R.string.accBroken))
        }

        val scratches = findViewById<AppCompatCheckBox>(R.id.scratches)

        if (scratches.isChecked) {
            deviceStatus.add(getString(R.string.scratches))
        }

        val curvature = findViewById<AppCompatCheckBox>(R.id.curvature)

        if (curvature.isChecked) {
            deviceStatus.add(getString(R.string.curvature))
        }

        val noPower = findViewById<AppCompatCheckBox>(R.id.noPower)

        if (noPower.isChecked) {
            deviceStatus.add(getString(R.string.noPower))
        }
        return deviceStatus
    }
    /**
     * Deferred builder for the JSON form. It reads the representative from Realm, the client by
     * the intent's "client_id", the current text fields and checkboxes, the stored signature url
     * and currentSerial. It must run after url and currentSerial are set by the earlier steps in
     * doSubmitClick.
     */
    private fun generateForm(): Single<JSONObject> {
        return Single.create { emitter: SingleEmitter<JSONObject> ->
            val form = JSONObject()
            // The serial text is "HUI-" + the repo identifier + "-" + currentSerial.
            // Post-increment means the emitted number is used first. For example, identifier "R1"
            // with serial 3 gives "HUI-R1-3" and leaves currentSerial at 4. If repo is null,
            // String.plus inserts the text "null".
            form.put("serialNo", "HUI-".plus(realmCenter.repo?.identifier).plus("-").plus(currentSerial++))
            form.put("repName", realmCenter.repo?.name)
            form.put("repId", realmCenter.repo?.id)
            form.put("repIdentifier", realmCenter.repo?.identifier)
            // org.json drops a key whose value is null, so a missing client or client name leaves
            // out "clientId" or "shop". printForm's getString("shop") then throws JSONException.
            val cline = realmCenter.findClientById(intent.getStringExtra("client_id"))
            form.put("clientId", cline?.id)
            form.put("shop", cline?.name)
            form.put("shopPhone","${cline?.phone} / ${cline?.cellPhone}")
            val costEstimationAcceptance =
                findViewById<AppCompatCheckBox>(R.id.costIstimationAcceptance)

            // Stored as a boolean; printForm later reads it with getBoolean to choose the yes or
            // no acceptance text.
            form.put("costEstimationAcceptance", costEstimationAcceptance.isChecked)
            form.put("dataType", "service_form")
            form.put("clientName", findViewById<TextInputLayout>(R.id.clientName).editText!!.text.toString())
            // JSONObject.put replaces the earlier "shopPhone" value, so the stored shopPhone is
            // the typed client phone, not the client record's numbers. printForm prints this value
            // under the client phone title.
            form.put("shopPhone",findViewById<TextInputLayout>(R.id.clientPhone).editText!!.text.toString())
            // History searches the forms by clientPhone
            form.put("clientPhone",findViewById<TextInputLayout>(R.id.clientPhone).editText!!.text.toString())
            form.put("deviceModel",tvValueDeviceModel.text.toString())
            form.put("deviceColor", tvValueDeviceColor.text.toString())
            // the damage description is read from the anotherAccessories field
            form.put("damageDescription",findViewById<TextInputLayout>(R.id.anotherAccessories).editText!!.text.toString())
            form.put("notes", findViewById<TextInputLayout>(R.id.notes).editText!!.text.toString())
            form.put("deviceImei",findViewById<TextInputLayout>(R.id.deviceImei).editText!!.text.toString())
            form.put("costEstimation",findViewById<TextInputLayout>(R.id.costIstimation).editText!!.text.toString())
            // These accessory flags are stored one key per box, in parallel with the label lists
            // that only the printer uses.
            form.put("withBox",findViewById<AppCompatCheckBox>(R.id.withBox).isChecked)
            form.put("withCharger", findViewById<AppCompatCheckBox>(R.id.withCharger).isChecked)
            form.put("withBattery", findViewById<AppCompatCheckBox>(R.id.withBattery).isChecked)
            form.put("withMmc", findViewById<AppCompatCheckBox>(R.id.withMmc).isChecked)
            form.put("withWarranty", findViewById<AppCompatCheckBox>(R.id.withWarranty).isChecked)
            // The fault list goes in as a single value under "damageType".
            form.put("damageType", faults())
            form.put("platform", "android")
            form.put("batteryLevel", AppUtils.getBatteryLevel(this))
            form.put("namespace", realmCenter.repo?.nameSpace)
            // Wall-clock milliseconds at build time, taken when the chain reaches this step, not
            // when the button was pressed.
            form.put("activityTime", System.currentTimeMillis())
            form.put("versionName", AppUtils.getAppVersion(this))
            form.put("screenBroken",findViewById<AppCompatCheckBox>(R.id.broken).isChecked)
            form.put("accBroken", findViewById<AppCompatCheckBox>(R.id.accBroken).isChecked)
            form.put("scratches", findViewById<AppCompatCheckBox>(R.id.scratches).isChecked)
            form.put("curvature", findViewById<AppCompatCheckBox>(R.id.curvature).isChecked)
            form.put("noPower", findViewById<AppCompatCheckBox>(R.id.noPower).isChecked)
            // This is the URL returned by the upload response, not the Base64 image itself.
            form.put("signature", url)
            emitter.onSuccess(form)
        }
    }

    /**
     * The serial source is SerialNumberSingleOnSubscribe, bound to this activity; its emitted Int
     * becomes currentSerial.
     */
    private fun getSerialNumber(): Single<Int> {
        return Single.create(SerialNumberSingleOnSubscribe(this))
    }

    /**
     * Despite the parameter name, this receives the Base64 signature text. AppUtils wraps it into
     * a request body, and the REST service's upload returns an ImageResponse whose url the chain
     * keeps.
     */
    private fun uploadImageAndReplaceItWithBase64(url: String): Single<ImageResponse> {
        return ServiceGenerator.get().getRestService()
            .uploadImage(AppUtils.getImageRequestBody(url))
    }

    /**
     * Creates the progress dialog and configures the toolbar with a back arrow, the history menu
     * and the form title. Each toolbar call is null-safe, so a layout without a toolbar skips
     * them.
     */
    private fun initViews(){
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("please wait..")
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { onBackPressed() }
        findViewById<Toolbar>(R.id.toolbar)?.inflateMenu(R.menu.history)
        findViewById<Toolbar>(R.id.toolbar)?.title = getString(R.string.service_form_hui)
        // Every menu click is reported as handled by returning true, but only the history item
        // starts an activity.
        findViewById<Toolbar>(R.id.toolbar)?.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.history) {
                startActivity(Intent(this, HistoryActivity::class.java))
            }
            return@setOnMenuItemClickListener true
        }
    }

    /**
     * Request code 0 is the code onActivityResult matches to read the scanned barcode.
     */
    private fun captureBarcode() {
        startActivityForResult(Intent(this, ScanningBarcodeActivity::class.java), 0)
    }

    /**
     * Only request code 0 is acted on. The printer pairing screens started with 115 reach only the
     * super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            // The scanner must finish with result code 1, since Activity.RESULT_OK is -1. data is
            // force-unwrapped, so an empty result with code 1 throws.
            if (resultCode == 1) {
                val barcode = data!!.getStringExtra("barcode")
                findViewById<TextInputLayout>(R.id.deviceImei)?.editText?.setText(barcode)

            } else if (resultCode == 0) {
                Log.d("barcode", "RESULT_CANCELED")
            }
        }
    }


    /**
     * Starts an add of the form, converted to a map, to the "form_result" collection.
     */
    private fun sendFormToFireStore(form: JSONObject): Single<JSONObject> {
        FirebaseFirestore.getInstance().collection("form_result")
            .add(AppUtils.jsonToMap(form))
        // Returns at once without waiting for the Firestore task, so the chain moves on to
        // printing whether or not the write later succeeds.
        return Single.just(form)
    }


    /**
     * Prints a short header (store title, a rule line and the localized subtitle) to check the
     * paired printer. If none is paired, it opens the pairing screen with request code 115
     * instead.
     */
    @OnClick(R.id.testPrinter)
    fun doTestPrinterClick() {
        if (!Printooth.hasPairedPrinter()) startActivityForResult(
            Intent(
                this,
                ScanningActivity::class.java
            ), 115
        )
        else {
            val printing = Printooth.printer()
            printing.setPrintingCallback(object : PrintingCallback {
                override fun connectingWithPrinter() {
                    toast("Connecting to printer..", this@ServicePickupFormActivity)
                }

                override fun connectionFailed(error: String) {
                    toast("Can't connect to printer", this@ServicePickupFormActivity)
                }

                override fun onError(error: String) {
                    toast("Printing failed, $error", this@ServicePickupFormActivity)
                }

                override fun printingOrderSentSuccessfully() {
                    toast("Print order sent successfully.", this@ServicePickupFormActivity)

                }

                // Printer messages are ignored here; only connection, error and success events
                // show toasts.
                override fun onMessage(message: String) {
                }
            })
            val list = ArrayList<Printable>()
            list.add(
                bitmapPrinting.getPrintableTitleCustom(
                    "Example Store"
                )
            )

            list.add(
                bitmapPrinting.getPrintableInfo(
                    "________________________________________________________________"
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitleSubCustom(
                    getString(R.string.cell_avenue_ar)
                )
            )
            printing.print(list)
        }
    }

    /**
     * If no printer is paired, it opens the pairing screen and still passes the form on, so the
     * submit chain ends in "Success" without printing. Otherwise it formats each field from the
     * form into the member title strings, builds the receipt list in order, and sends it through
     * PrintFormPrintingCallback.
     */
    private fun printForm(form: JSONObject): Single<JSONObject> {

        if (!Printooth.hasPairedPrinter()) startActivityForResult(
            Intent(
                this,
                ScanningActivity::class.java
            ), 115
        )
        else {
            val printing = Printooth.printer()
            printing.setPrintingCallback(PrintFormPrintingCallback(this))
            val list = ArrayList<Printable>()
            // These assignments are what printAgain depends on: they keep the last printed form's
            // text until the next submit replaces it.
            serialNoTitle = getString(R.string.serial_num,form.getString("serialNo"))
            // The date uses the local clock as day/month/year and 12-hour time with an AM/PM
            // marker. The US locale keeps that marker in English.
            date = getString(R.string.date, SimpleDateFormat("dd/MM/yyyy - hh:mm a", Locale.US).format(Date()))
            repNameTitle = getString(R.string.representative_name,realmCenter.repo?.name)
            marketNameTitle = getString(R.string.market_name,form.getString("shop"))
            clientNameTitle = getString(R.string.client_hi_name,form.getString("clientName"))
            clientPhoneTitle = getString(R.string.client_hi_phone, form.getString("shopPhone"))
            val model = form.getString("deviceModel")
            val colorTitle = form.getString("deviceColor")
            modelAndColor = getString(R.string.phone_hi_model_and_color,model)
            deviceColorTitle =  getString(R.string.device_hi_color,colorTitle)
            damageDescriptionTitle =  getString(R.string.faults_hi, form.getString("damageDescription"))
            notesCoverTitle =  getString(R.string.notes_cover_hi, form.getString("notes"))
            imeiTitle =  getString(R.string.imei_hi, form.getString("deviceImei"))
            costEstimationTitle = getString(R.string.expected_cost_hi,form.getString("costEstimation"))
            // The acceptance checkbox value stored in the form selects which of the two localized
            // strings is printed.
            acceptance = getString(if (form.getBoolean("costEstimationAcceptance")) R.string.yes_ok_hi else R.string.no_ok_hi)
            list.add(
                bitmapPrinting.getPrintableTitleCustom(
                    "Example Store"
                )
            )

            list.add(
                bitmapPrinting.getPrintableInfo(
                    "________________________________________________________________"
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitleSubCustom(
                    getString(R.string.cell_avenue_ar)
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    serialNoTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    date!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    repNameTitle!!,
                    DefaultPrinter.ALLIGMENT_REGHT,
                    1
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    marketNameTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    clientNameTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    clientPhoneTitle!!,
                    DefaultPrinter.ALLIGMENT_REGHT,
                    1
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    modelAndColor!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    deviceColorTitle!!,
                    DefaultPrinter.ALLIGMENT_REGHT,
                    1
                )
            )

            list.add(
                bitmapPrinting.getPrintableTitle(
                    imeiTitle!!,
                    DefaultPrinter.ALLIGMENT_LEFT,
                    1
                )
            )

            list.add(
                bitmapPrinting.getPrintableTitle(
                    "الأعطال :-"
                )
            )
            // Faults are read again from the checkboxes, not from the form's "damageType". Each
            // fault prints as its own left-aligned line ending in a comma.
            faults().forEach {
                list.add(
                    bitmapPrinting.getPrintableInfo(
                        "$it,",
                        DefaultPrinter.ALLIGMENT_LEFT,
                        false
                    )
                )
            }

            list.add(
                bitmapPrinting.getPrintableTitle(
                    damageDescriptionTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    notesCoverTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    "حالة الجهاز :-"
                )
            )
            // ArrayList.toString gives "[a, b]"; stripping the brackets leaves "a, b", and an
            // empty list prints as an empty string.
            list.add(
                bitmapPrinting.getPrintableInfo(
                    getDeviceStatus().toString().replace("[","").replace("]","")
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    "الملحقات :-"
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    getAccessories().toString().replace("[","").replace("]","")
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    "________________________________________________________________"
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    costEstimationTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    acceptance!!,
                    DefaultPrinter.ALLIGMENT_REGHT,
                    false
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    "________________________________________________________________"
                )
            )
            // Fixed terms-and-conditions lines in Arabic, each printed in the privacy style, one
            // Printable per line.
            list.add(
                bitmapPrinting.getPrintablePrivacy("بمجرد تسليم الجهاز لمركز عملاء هواوي يحق للمركز فتح الجهاز واصلاحه دون الرجوع للعميل"))
            list.add(
                bitmapPrinting.getPrintablePrivacy("لغايات الفحص يرجى اعادة تعيين كلمة السر الخاصة بالجهاز لغايات الصيانة و حسب سياسة المثال"))
            list.add(
                bitmapPrinting.getPrintablePrivacy("مركز خدمة عملاء هواوي\u00a0سيتم عمل سوفتوير لكل جهاز داخل الكفالة, يرجى اخذ نسخه"))
            list.add(
                bitmapPrinting.getPrintablePrivacy("احتياطية من كافة البرامج و المعلومات, حيث أن شركة المثال\u00a0مركز خدمة عملاء هواوي"))
            list.add(
                bitmapPrinting.getPrintablePrivacy("و مراكز الصيانة المعتمدة لا تتحمل مسوؤلية فقدان للمعلومات او البرامج المحملة على الجهاز."))
            list.add(
                bitmapPrinting.getPrintablePrivacy("الكفالة لا تشمل و تعتبر لاغية في حال تعرض الجهاز الى لأي شكل من سوء الاستخدام, التخزين الغير"))
            list.add(
                bitmapPrinting.getPrintablePrivacy("المناسب ، الرطوبة المفرطه او البلل، درجات الحرارة المفرطه ، التيار الكهربائي العالي"))
            list.add(
                bitmapPrinting.getPrintablePrivacy("محاولة الإصلاح خارج مركز الصيانة المعتمد،"))
            list.add(
                bitmapPrinting.getPrintablePrivacy("الإنسكابات من السوائل و الأطعمه، الكسور او الصدمات ، محاولة فك شيفرة الجهاز أو انزال"))
            list.add(
                bitmapPrinting.getPrintablePrivacy("برامج غير معتمده ، استخدام اكسسوارات او ملحقات غير اصلية."))
            list.add(
                bitmapPrinting.getPrintablePrivacy("يحق لشركة المثال\u00a0(مركز خدمة عملاء هواوي)"))
            list.add(
                bitmapPrinting.getPrintablePrivacy("فقط قرار إستبدال أو إصلاح الجهاز",4))

            printing.print(list)

        }
        // The same form object is emitted in both branches, so the subscriber sees success whether
        // or not printing was started.
        return Single.just(form)
    }

    /**
     * Reprints the last receipt from the title strings saved by printForm; calling it before any
     * printForm run throws on the !! reads. If no printer is paired, it opens the pairing screen
     * instead.
     */
    internal fun printAgain() {
        if (!Printooth.hasPairedPrinter()) startActivityForResult(
            Intent(
                this,
                ScanningActivity::class.java
            ), 115
        )
        else {
            val printing = Printooth.printer()
            printing.setPrintingCallback(object : PrintingCallback {
                override fun connectingWithPrinter() {
                    toast("Connecting to printer..", this@ServicePickupFormActivity)
                }

                override fun connectionFailed(error: String) {
                    toast("Can't connect to printer", this@ServicePickupFormActivity)
                }

                override fun onError(error: String) {
                    toast("Printing failed, $error", this@ServicePickupFormActivity)
                }

                override fun printingOrderSentSuccessfully() {
                    toast("Print order sent successfully.", this@ServicePickupFormActivity)

                }

                override fun onMessage(message: String) {
                }
            })
            val list = ArrayList<Printable>()
            list.add(
                bitmapPrinting.getPrintableTitleCustom(
                    "Example Store"
                )
            )

            list.add(
                bitmapPrinting.getPrintableInfo(
                    "________________________________________________________________"
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitleSubCustom(
                    getString(R.string.cell_avenue_ar)
                )
            )
            // The header fields come from the saved strings, but faults, condition and accessories
            // below are read again from the current checkboxes. Changes made since the submit
            // therefore show up in the reprint.
            list.add(
                bitmapPrinting.getPrintableTitle(
                    serialNoTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    date!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    repNameTitle!!,
                    DefaultPrinter.ALLIGMENT_REGHT,
                    1
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    marketNameTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    clientNameTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    clientPhoneTitle!!,
                    DefaultPrinter.ALLIGMENT_REGHT,
                    1
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    modelAndColor!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    deviceColorTitle!!,
                    DefaultPrinter.ALLIGMENT_REGHT,
                    1
                )
            )

            list.add(
                bitmapPrinting.getPrintableTitle(
                    imeiTitle!!,
                    DefaultPrinter.ALLIGMENT_LEFT,
                    1
                )
            )

            list.add(
                bitmapPrinting.getPrintableTitle(
                    "الأعطال :-"
                )
            )
            faults().forEach {
                list.add(
                    bitmapPrinting.getPrintableInfo(
                        "$it,",
                        DefaultPrinter.ALLIGMENT_LEFT,
                        false
                    )
                )
            }

            // Unlike printForm, the damage description and notes are printed in the info style
            // here, not the title style.
            list.add(
                bitmapPrinting.getPrintableInfo(
                    damageDescriptionTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    notesCoverTitle!!
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    "حالة الجهاز :-"
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    getDeviceStatus().toString().replace("[","").replace("]","")
                )
            )
            list.add(
                bitmapPrinting.getPrintableTitle(
                    "الملحقات :-"
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    getAccessories().toString().replace("[","").replace("]","")
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    "________________________________________________________________"
                )
            )
            list.add(
                bitmapPrinting.getPrintableInfo(
                    costEstimationTitle!!
                )
            )
            // The third argument is true here but false in printForm, so the acceptance line can
            // be styled differently on a reprint.
            list.add(
                bitmapPrinting.getPrintableInfo(
                    acceptance!!,
                    DefaultPrinter.ALLIGMENT_REGHT,
                    true
                )
            )

            // An empty Printable that adds three new lines after the last text, feeding paper past
            // the receipt.
            list.add(Printable.PrintableBuilder().setNewLinesAfter(3).build())
            printing.print(list)

        }
    }

}
