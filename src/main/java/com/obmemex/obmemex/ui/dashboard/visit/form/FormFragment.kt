/*
 * Builds a data-entry screen at runtime from a form definition's items and submits the answers for
 * one client visit. generateForm inflates one input per item into linearLayout, and getFormResults
 * later walks the same formItems and finds each input by its position, so the list must keep its
 * order between the two calls. Photo and barcode results come back through onActivityResult, keyed
 * by currentChoosedLayout, into the bitmaps, takeImages and pickedProducts maps. submitForm reads
 * and checks the answers, builds a FormRequest, stores a serialized copy in Realm, uploads photo
 * and signature images, and then hands the posting Single to Syncer.
 */
package com.obmemex.obmemex.ui.dashboard.visit.form

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.GlideApp
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.data.source.jobs.JobsDataRepository
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.form.FormItem
import com.obmemex.obmemex.model.form.FormItemResult
import com.obmemex.obmemex.model.form.FormRequest
import com.obmemex.obmemex.model.form.FormRequestSerializer
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.sync.Syncer
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.ui.dashboard.visit.form.dialog.MultipleSelectDialog
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.TimeUtils
import com.williamww.silkysignature.views.SignaturePad

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.util.Calendar

import kotlinx.android.synthetic.main.form_filler.*

import org.json.JSONObject

/**
 * Holds the form and client set by newInstance. Both must be set before onActivityCreated, because
 * fillUi and getFormObject dereference them with !!.
 */
@SuppressLint("InflateParams", "SetTextI18n")
class FormFragment : Fragment() {
    companion object {
        /**
         * copyFromRealm returns unmanaged copies, so the fragment's form and client are not tied
         * to the default Realm instance's thread or lifetime. The jobId, jobCategoryId and
         * isLastJob values read at submit time come from the fragment's arguments, which must be
         * non-null by then.
         */
        fun newInstance(form: Form, client: Client): FormFragment {
            val fragment = FormFragment()
            fragment.setForm(Realm.getDefaultInstance().copyFromRealm(form))
            fragment.setClient(Realm.getDefaultInstance().copyFromRealm(client))

            return fragment
        }
    }

    internal var form: Form? = null
    internal var client: Client? = null
    /**
     * Only seeds the date picker's starting date. It is set to the current time in
     * onActivityCreated and picking a date does not change it, so each picker opens at that
     * moment's date.
     */
    internal var calendar: Calendar = Calendar.getInstance()
    internal var realmCenter: RealmCenter = RealmCenter.instance
    /**
     * Holds the last selection map from MultipleSelectDialog for each item index and passes it
     * back when the dialog is reopened. Submitted values are read from the text view, not from
     * this map.
     */
    internal var multiSelectResults = hashMapOf<Int, HashMap<String, Boolean>>()
    private var imageView: AppCompatImageView? = null
    /**
     * Position i in this list is the view id given to item i's input, both when building and when
     * reading answers.
     */
    internal var formItems = arrayListOf<FormItem>()
    private val imageViews = HashMap<String, RelativeLayout>()
    /**
     * Decoded camera images for each photo item index. They are compressed only when the answers
     * are read.
     */
    private val bitmaps = HashMap<Int, Bitmap>()
    /**
     * Index of the photo or barcode item whose activity result is pending. Both flows share it, so
     * the most recent tap decides which item a returned result fills.
     */
    private var currentChoosedLayout: Int = 0

    /**
     * Maps an item index to the id of the product matched by the latest successful scan for that
     * item.
     */
    private var pickedProducts: HashMap<Int, String> = HashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.form_filler, container, false)
    }

    /**
     * setup uses the synthetic views toolbar and linearLayout, which resolve only after
     * onCreateView has returned the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        calendar.timeInMillis = System.currentTimeMillis()
        setup()
    }

    private fun setup() {
        fillUi()
        initListeners()
    }

    /**
     * Any menu item click triggers submitForm. The menu inflated in generateForm carries the
     * submit action.
     */
    private fun initListeners() {
        toolbar.setOnMenuItemClickListener {
            submitForm()
            return@setOnMenuItemClickListener true
        }
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
    }

    private fun fillUi() {
        // form must be set and its items non-null, or the !! throws. Items are appended to
        // whatever formItems already holds.
        formItems.addAll(form?.items!!)
        generateForm()
    }

    private fun generateForm() {
        val inflater = LayoutInflater.from(context)
        toolbar.inflateMenu(R.menu.form_fragment)
        toolbar.title = form?.name

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        // Each input gets its item index as view id so results can be read back by position
        for (i in 0 until formItems.size) {
            val item = formItems[i]
            when (item.type) {
                "text", "number" -> {
                    val group = inflater.inflate(R.layout.form_item_edittext, null, false) as ViewGroup
                    val t2 = group.findViewById<TextInputLayout>(R.id.l2)
                    t2.hint = item.name
                    t2.id = i
                    // TYPE_NUMBER_FLAG_DECIMAL lets the user type a decimal point, so a value like
                    // 2.5 can be entered. The value is still collected as plain text.
                    if (item.type == "number") {
                        t2.editText!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

                    }
                    linearLayout.addView(group)
                }
                "date" -> {
                    val group = inflater.inflate(R.layout.form_item_date, null, false) as ViewGroup
                    val t3 = group.findViewById<TextView>(R.id.tv)
                    t3.hint = item.name
                    t3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    t3.setTextColor(resources.getColor(android.R.color.black))
                    t3.id = i
                    // The picker reports a zero-based month, hence m + 1: choosing the first month
                    // with day 7 shows "7/1/" followed by the year. The text is the only place the
                    // date is kept, and it is what getFormResults submits.
                    t3.setOnClickListener {
                        val year = calendar.get(Calendar.YEAR)
                        val month = calendar.get(Calendar.MONTH)
                        val day = calendar.get(Calendar.DAY_OF_MONTH)
                        DatePickerDialog(
                                context!!,
                                DatePickerDialog.OnDateSetListener { view, yr, m, d ->
                                    t3.text = "$d/${m + 1}/$yr"
                                },
                                year,
                                month,
                                day
                        ).show()
                    }
                    linearLayout.addView(group)
                }
                "list" -> {
                    val group = inflater.inflate(R.layout.form_item_spinner, null, false) as ViewGroup
                    val spinner: Spinner = group.findViewById(R.id.spinner)
                    val title: TextView = group.findViewById(R.id.tv1)
                    title.text = item.name
                    val spnLevelList = ArrayList<String>()
                    // Spinner positions match item.options one-to-one, which getFormResults relies
                    // on when it indexes options by selectedItemPosition.
                    spnLevelList.addAll(item.options.map { it.string })
                    val adapter = ArrayAdapter(context!!, R.layout.spinner_layout, spnLevelList)
                    spinner.adapter = adapter
                    spinner.id = i
                    linearLayout.addView(group)
                }
                "multi_select" -> {
                    val group = inflater.inflate(R.layout.form_item_multiselect, null, false) as ViewGroup
                    val title = group.findViewById<AppCompatTextView>(R.id.title)
                    val selectableTv = group.findViewById<AppCompatTextView>(R.id.spinner)

                    title.text = item.name
                    selectableTv.hint = getString(R.string.select_options)

                    selectableTv.id = i
                    // Inside the result callback, it still refers to the clicked view, so the map
                    // is stored under the item index. Only keys whose value is true are shown,
                    // joined with the default ", " separator: {A=true, B=false, C=true} shows "A,
                    // C".
                    selectableTv.setOnClickListener {
                        MultipleSelectDialog(activity!!, formItems[it.id], multiSelectResults[it.id], { result ->
                            val filtered = result.filter { it.value }
                            selectableTv.text = filtered.keys.joinToString(transform = { it })
                            multiSelectResults[it.id] = result
                        }).show()
                    }
                    linearLayout.addView(group)
                }
                "boolean" -> {
                    val group = inflater.inflate(R.layout.form_item_boolean, null, false) as ViewGroup
                    val tv = group.findViewById<TextView>(R.id.label)
                    tv.setTextColor(resources.getColor(android.R.color.black))
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    val yesNo = group.findViewById<CheckBox>(R.id.yes_no)
                    tv.text = item.name
                    yesNo.id = i
                    linearLayout.addView(group)
                }
                "photo" -> {
                    val group = inflater.inflate(R.layout.form_item_photo, null, false) as ViewGroup
                    imageView = group.findViewById(R.id.photo)
                    val namePhoto = group.findViewById<TextView>(com.obmemex.repzopro.R.id.name)
                    val takePhoto = group.findViewById<RelativeLayout>(R.id.rlTakePhoto)
                    // The id goes on the whole group, so onActivityResult can find the group and
                    // then its photo, vImg and tvImage children by resource id. mId also records
                    // the index so the camera can be retried after a permission result.
                    group.id = i
                    group.setOnClickListener {
                        mId = it.id
                        takePhoto(it.id)
                    }
                    imageViews[i.toString()] = takePhoto

                    // Every photo item starts as not taken, which lets getFormResults read
                    // takeImages[i] with !!. The flag becomes true only after a camera result is
                    // decoded.
                    takeImages[i] = false
                    namePhoto.text = item.name + ":"
                    linearLayout.addView(group)
                }
                "signature" -> {
                    val group = inflater.inflate(R.layout.form_item_segniture, null, false) as ViewGroup
                    val renew = group.findViewById<ImageView>(R.id.renew)
                    val signaturePad = group.findViewById<SignaturePad>(R.id.signature_pad)
                    signaturePad.id = i
                    val questionTv = group.findViewById<TextView>(R.id.question)
                    // Clearing only wipes the pad. A blank pad is still collected as an image by
                    // getFormResults.
                    renew.setOnClickListener {
                        signaturePad.clear()
                    }
                    questionTv.text = item.name
                    linearLayout.addView(group)
                }
                "product_barcode_scan" -> {
                    val group = inflater.inflate(R.layout.scan_product_code, null, false) as ViewGroup
                    val tryAgain = group.findViewById<AppCompatImageView>(R.id.ivTryAgain)
                    val title = group.findViewById<AppCompatTextView>(com.obmemex.repzopro.R.id.tvTitle)
                    val clBeforeScan = group.findViewById<ConstraintLayout>(R.id.clBeforeScan)
                    val clAfterScan = group.findViewById<ConstraintLayout>(R.id.clAfterScan)
                    val pickedProduct = group.findViewById<AppCompatTextView>(R.id.tvProductTitle)

                    // The group id is the item index. Tapping the group stores that index in
                    // currentChoosedLayout before the scanner opens, so onActivityResult knows
                    // which group to update.
                    group.id = i
                    title.text = item.name
                    pickedProduct.text = item.name
                    // This only swaps the layouts' visibility back. The product already stored in
                    // pickedProducts for this index stays until a new scan finds a match.
                    tryAgain.setOnClickListener {
                        clBeforeScan.visibility = View.VISIBLE
                        clAfterScan.visibility = View.GONE
                    }
                    group.setOnClickListener {
                        currentChoosedLayout = it.id
                        captureBarcode()
                    }
                    linearLayout.addView(group)
                }

            }
        }


    }

    /**
     * Request code 33 is the code onActivityResult checks for camera results.
     */
    private fun takePhoto(id: Int) {
        currentChoosedLayout = id
        val intent = Intent(context, CameraActivity::class.java)
        startActivityForResult(intent, 33)
    }

    /**
     * Reads answers from the views rather than from the model. Every item is visited even after a
     * required field is found empty, so all empty required text, date and multi-select fields are
     * flagged in one pass. Those fields are skipped with continue, and missingRequired tells
     * submitForm to stop. Empty optional fields of these types are left out, while list, boolean
     * and signature items always produce a result.
     */
    private fun getFormResults(): ArrayList<FormItemResult> {
        val results = arrayListOf<FormItemResult>()
        // Reset on each call so that an earlier failed attempt does not block a later one.
        missingRequired = false

        for (i in 0 until formItems.size) {
            val item = formItems[i]
            when (item.type) {
                "text", "number" -> {
                    val t = linearLayout.findViewById<TextInputLayout>(i)
                    if (item.isRequired) {
                        if (t.editText!!.text.toString().isEmpty()) {
                            t.error = "required field"
                            missingRequired = true
                            continue
                        }
                    }
                    if (t.editText!!.text.toString().isNotEmpty()) {
                        results.add(FormItemResult(item.key, t.editText!!.text.toString(), item.name, item.type))
                    }
                }
                "date" -> {
                    val t = linearLayout.findViewById<TextView>(i)

                    if (item.isRequired) {
                        if (t.text.toString().isEmpty()) {
                            Toast.makeText(context, "${item.name} is required field", Toast.LENGTH_SHORT).show()
                            missingRequired = true
                            continue
                        }
                    }
                    if (t.text.toString().isNotEmpty()) {
                        results.add(FormItemResult(item.key, t.text.toString(), item.name, item.type))
                    }

                }
                "list" -> {
                    val spinner: Spinner = linearLayout.findViewById(i)
                    // The value is the option string at the spinner's selected position. No
                    // required check is made for lists.
                    results.add(FormItemResult(item.key, item.options[spinner.selectedItemPosition]!!.string, item.name, item.type))
                }
                "boolean" -> {
                    val yesno = linearLayout.findViewById<CheckBox>(i)

                    // This value is a Boolean, unlike the string values of the other types. An
                    // unchecked box yields false.
                    results.add(FormItemResult(item.key, yesno.isChecked, item.name, item.type))
                }
                "multi_select" -> {
                    val list = linearLayout.findViewById<AppCompatTextView>(i)
                    if (item.isRequired) {
                        if (list.text.toString().isEmpty()) {
                            Toast.makeText(context, "${item.name} is required field", Toast.LENGTH_SHORT).show()
                            missingRequired = true
                            continue
                        }
                    }
                    if (list.text.toString().isNotEmpty()) {
                        // Submits the joined text as displayed, for example "A, C", not the
                        // selection map.
                        results.add(FormItemResult(item.key, list.text.toString(), item.name, item.type))
                    }
                }
                "photo" -> {
                    // The bitmap is compressed as JPEG at quality 30 and then encoded as Base64
                    // with DEFAULT flags, which inserts line breaks. processResults later replaces
                    // this string with an uploaded URL.
                    if (takeImages[i]!!) {
                        val baos = ByteArrayOutputStream()
                        bitmaps[i]?.compress(Bitmap.CompressFormat.JPEG, 30, baos)
                        val imageinByte = baos.toByteArray()
                        val encodedImage: String = Base64.encodeToString(imageinByte, Base64.DEFAULT)
                        results.add(FormItemResult(item.key, encodedImage, item.name, item.type))
                    }
                }

                "product_barcode_scan" -> {
                    if (pickedProducts.containsKey(i)) {
                        // The stored product id is reloaded from Realm, detached from it and
                        // turned into JSON through Gson. The value is therefore a JSONObject
                        // snapshot of the product row at submit time.
                        val product: JSONObject = JSONObject(Gson().toJson(Realm.getDefaultInstance().copyFromRealm(RealmCenter.instance.getProductById(pickedProducts[i]!!))))

                        results.add(FormItemResult(item.key, product, item.name, item.type))
                    }
                }
                "signature" -> {
                    val signature = linearLayout.findViewById<SignaturePad>(i)
                    val baos = ByteArrayOutputStream()
                    // Signatures use JPEG quality 35, slightly higher than photos.
                    signature.signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 35, baos)
                    val imageinByte = baos.toByteArray()
                    val encodedImage: String = Base64.encodeToString(imageinByte, Base64.DEFAULT)
                    results.add(FormItemResult(item.key, encodedImage, item.name, item.type))
                }
            }

        }

        return results
    }

    /**
     * Acts only when the arguments carry a jobId. isLastJob defaults to false when it is absent.
     */
    private fun markJobAsDone() {
        if (arguments!!.getString("jobId") != null) {
            val realm = Realm.getDefaultInstance()
            val jobRepository = JobsDataRepository(realm)
            jobRepository.finishJob(arguments!!.getString("jobId"), arguments!!.getBoolean("isLastJob", false))
        }
    }

    /**
     * The body runs on subscription, not when this method is called, so the Realm reads happen on
     * whichever thread subscribes to the chain. A current visit and a client with an id are
     * required, because both are dereferenced with !!. The client name and id come from the stored
     * client record, while tags come from the fragment's copy. job is true exactly when a jobId
     * argument exists.
     */
    private fun getFormObject(syncId: String, batteryLevel: Int, formResults: ArrayList<FormItemResult>): Single<FormRequest> {
        return Single.create<FormRequest> {
            val form = FormRequest()
            val realmCenter = RealmCenter.getInstance(Realm.getDefaultInstance())
            val myRepo = realmCenter.repo
            form.user = myRepo?.id
            form.userName = myRepo?.name

            val selectedClient = realmCenter.findClientById(client?.id!!)
            form.clientName = selectedClient?.name
            form.client = selectedClient?.id
            form.formId = this@FormFragment.form?.id
            val visit = realmCenter.currentVisit
            val visitId = visit!!.visitId
            form.visitId = visitId
            form.time = TimeUtils.getCurrentTimeInMillisUTC()
            form.geoTag = AppUtils.geoTag
            form.batteryLevel = batteryLevel
            form.tags = client?.tags
            form.syncId = syncId
            form.results = formResults
            form.jobId = arguments!!.getString("jobId")
            form.jobCategoryId = arguments!!.getString("jobCategoryId")
            form.job = form.jobId != null
            it.onSuccess(form)
        }
    }

    /**
     * Only photo and signature results are uploaded, and their value must be the Base64 string set
     * by getFormResults. The same result object is changed in place, with its value becoming the
     * url from the response. Results of other types pass through unchanged. Each upload subscribes
     * on a new thread.
     */
    private fun uploadImageAndReplaceItWithBase64IfNeeded(formItemResult: FormItemResult): Single<FormItemResult> {

        if (formItemResult.type == "photo" || formItemResult.type == "signature") {
            return ServiceGenerator.get().getRestService().uploadImage(AppUtils.getImageRequestBody(formItemResult.value as String)).map {
                formItemResult.value = it.url
                return@map formItemResult
            }.subscribeOn(Schedulers.newThread())
        }
        return Single.just(formItemResult)
    }

    /**
     * Runs on the io scheduler, and use closes the Realm after the transaction. Because this step
     * runs before processResults, the stored copy still holds the Base64 images, not the uploaded
     * URLs.
     */
    private fun saveFormRequest(form: FormRequest, syncId: String): Single<FormRequest> {
        /* Save form request to realm then try to submit it */
        return Single.create<FormRequest> {
            val serializedFrom = GsonBuilder().registerTypeAdapter(FormRequest::class.java, FormRequestSerializer()).create().toJson(form)
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.copyToRealm(UnSyncedRequest(serializedFrom, "submit_form", syncId))
                }
            }
            it.onSuccess(form)
        }.subscribeOn(Schedulers.io())

    }

    /**
     * Uploads run concurrently through flatMapSingle, which emits results in completion order, so
     * the rebuilt list may be in a different order from form.results. A failed upload fails the
     * whole Single. The same FormRequest is returned with its results replaced.
     */
    private fun processResults(form: FormRequest): Single<FormRequest> {
        return Observable.fromIterable(form.results)
                .flatMapSingle { uploadImageAndReplaceItWithBase64IfNeeded(it) }
                .toList()
                .flatMap { Single.just(form).map { f ->

                    f.results = ArrayList(it);

                    return@map f
                } }
    }

    /**
     * Serializes the form after the uploads, so photo and signature values are URLs at this point.
     */
    private fun getApiRequest(form: FormRequest): Single<retrofit2.Response<PostResponse>> {
        val finalForm = GsonBuilder()
                .registerTypeAdapter(FormRequest::class.java, FormRequestSerializer()).create()
                .toJson(form)
        return ServiceGenerator.get().getRestService().submitForm(AppUtils.getRequestBody(finalForm)).subscribeOn(Schedulers.io())
    }

    private fun submitForm() {
        /* get formResults is an array hold all form fields and their results and it get results from ui not from object */
        val formResults = getFormResults()
        // When a required field is empty, the screen stays open with its errors shown and nothing
        // is saved.
        if (missingRequired) return
        // The job is finished after the results are read and before they are saved, regardless of
        // whether the submission later succeeds.
        markJobAsDone()
        // The same syncId is set on the FormRequest and on the saved UnSyncedRequest, which ties
        // the local copy to the posted one.
        val syncId = AppUtils.syncId
        // run exposes the composed Single as this. The chain is only assembled here; subscribing
        // to it and running it are left to Syncer.postRequest.
        getFormObject(syncId, AppUtils.getBatteryLevel(context), formResults).flatMap { saveFormRequest(it, syncId) }.flatMap { processResults(it) }.flatMap { getApiRequest(it) }.run {
            val syncer = Syncer()
            syncer.postRequest(this)
        }
        // The toast and back navigation follow immediately; nothing in this method waits for or
        // reacts to the chain's outcome.
        Toast.makeText(activity, "Form Submitted", Toast.LENGTH_SHORT).show()
        activity!!.onBackPressed()
    }

    private fun setForm(form: Form) {
        this.form = form
    }

    private fun setClient(client: Client) {
        this.client = client

    }

    /**
     * Index of the last tapped photo item, -1 until one is tapped. It is used to retry the camera
     * after a permission result.
     */
    private var mId: Int = -1
    /**
     * Maps a photo item index to whether a picture has been decoded for it.
     */
    private val takeImages = HashMap<Int, Boolean>()
    private var missingRequired = false

    private fun captureBarcode() {
        // Request code 0 routes the scan result to the barcode branch of onActivityResult.
        startActivityForResult(Intent(context, ScanningBarcodeActivity::class.java), 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 100 is handled, and an empty grant array is ignored. If permission is
        // denied, or no photo item has been tapped yet, an indefinite snackbar offers to retry
        // takePhoto with mId.
        if (grantResults.isNotEmpty() && requestCode == 100) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (mId != -1)) {
                takePhoto(mId)
            } else {
                Snackbar.make(linearLayout, getString(R.string.please_give_camera_permission), Snackbar.LENGTH_INDEFINITE).setAction(R.string.give_permission) {
                    takePhoto(mId)
                }.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The full image is decoded from the returned content URI into bitmaps for submission,
        // while Glide loads the same URI separately for display. takeImages is set last, so a
        // FileNotFoundException from openInputStream leaves the item counted as not taken.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            try {
                val vImg = linearLayout.findViewById<ConstraintLayout>(currentChoosedLayout).findViewById<View>(R.id.vImg)
                val tvImage = linearLayout.findViewById<ConstraintLayout>(currentChoosedLayout).findViewById<AppCompatTextView>(R.id.tvImage)
                val contentResolver = activity!!.contentResolver
                val selectedImage: Bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(data!!.data!!))
                bitmaps[currentChoosedLayout] = selectedImage
                vImg.visibility = View.GONE
                tvImage.visibility = View.GONE
                GlideApp.with(context!!).load(data.data).centerCrop().into(linearLayout.findViewById<ConstraintLayout>(currentChoosedLayout).findViewById(R.id.photo))
                takeImages[currentChoosedLayout] = true
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

        } else if (requestCode == 0) {
            // Only result code 1 leads to reading the "barcode" extra. The first Product whose
            // barcode field equals that extra is used.
            if (resultCode == 1) {
                val photo = linearLayout.findViewById<ConstraintLayout>(currentChoosedLayout).findViewById<AppCompatImageView>(R.id.ivProduct)
                val productName = linearLayout.findViewById<ConstraintLayout>(currentChoosedLayout).findViewById<AppCompatTextView>(R.id.tvProductName)
                val clBeforeScan = linearLayout.findViewById<ConstraintLayout>(currentChoosedLayout).findViewById<ConstraintLayout>(R.id.clBeforeScan)
                val clAfterScan = linearLayout.findViewById<ConstraintLayout>(currentChoosedLayout).findViewById<ConstraintLayout>(R.id.clAfterScan)
                val product = Realm.getDefaultInstance().where(Product::class.java).equalTo("barcode", data!!.getStringExtra("barcode")).findFirst()
                // On a match, the group switches to its after-scan layout and the product id is
                // stored for this index. With no match, any earlier pick for the index is kept.
                if (product != null) {
                    clBeforeScan.visibility = View.GONE
                    clAfterScan.visibility = View.VISIBLE
                    productName.text = product.name
                    GlideApp.with(context!!).load(product.productImg).into(photo)
                    pickedProducts[currentChoosedLayout] = product.id!!
                } else {

                    Toast.makeText(context, getString(R.string.item_not_exist), Toast.LENGTH_SHORT).show()
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d("barcode", "RESULT_CANCELED")
            }
        }
    }
}
