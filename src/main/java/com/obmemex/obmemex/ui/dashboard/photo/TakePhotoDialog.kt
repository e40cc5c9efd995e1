/*
 * Shows a dialog that opens the camera as soon as it appears, lets the user pick photo tags from a
 * searchable list and add a note, then queues and uploads the photo. onCreateDialog loads a
 * detached copy of the client, onActivityCreated builds the views, launches CameraActivity and
 * loads tags, and onActivityResult stores the captured image in bitmap, which submit requires.
 * submit chains four Singles: build a Photo holding the base64 image, save it locally as an
 * UnSyncedRequest, upload the image and swap the stored base64 for the returned URL, then post the
 * photo. The tags list and selected map are shared by reference with TagsAdapter, so they are
 * mutated in place and followed by notifyDataSetChanged.
 */
package com.obmemex.obmemex.ui.dashboard.photo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.GlideApp
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.Comment
import com.obmemex.obmemex.model.HeadersInfo
import com.obmemex.obmemex.model.Photo
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.sync.Syncer
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.ui.dashboard.adapters.TagsAdapter
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.TimeUtils

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException

import org.json.JSONObject

import retrofit2.Response

/**
 * Also acts as the TagsAdapter listener, so tag taps come back through onTagChecked.
 */
class TakePhotoDialog : DialogFragment(), TagsAdapter.TagInteractionListener {
    private var d: Dialog? = null
    private val realmCenter = RealmCenter.instance
    private var client: Client? = null
    private var bitmap: Bitmap? = null
    private val tags = ArrayList<Tag>()
    /**
     * Keys are ids of the selected tags, and presence alone means selected. Values are only ever
     * set to true, and unchecking removes the key.
     */
    private val selected = HashMap<String, Boolean>()
    /**
     * Once set, onTagChecked ignores every tap, so the job's tag cannot be unselected or joined by
     * others.
     */
    private var forceTag: Boolean = false
    /**
     * The adapter is built with the same list and map instances, so code that replaces their
     * contents must keep these objects and notify the adapter.
     */
    private var tagsAdapter = TagsAdapter(tags, selected)
    /**
     * Called after the submission is handed to Syncer and before the dialog dismisses itself, not
     * after the upload finishes.
     */
    var onFinishListener: (() -> Unit)? = null
    /**
     * Reads the notes field, so it needs the view to exist. Empty notes give an empty list.
     * Otherwise it gives one Comment with the repo's id and name when a repo is stored, type "rep"
     * and the current UTC time.
     */
    val comments: ArrayList<Comment>
        get() {
            return if (requireView().findViewById<TextInputLayout>(R.id.notes).editText?.text.toString().isEmpty()) {
                ArrayList()
            } else {
                val list = ArrayList<Comment>()
                val comment = Comment()
                val repo = realmCenter.repo
                if (repo != null) {
                    comment.userId = repo.id
                    comment.userName = repo.name
                }
                comment.userType = "rep"
                comment.comment = requireView().findViewById<TextInputLayout>(R.id.notes).editText!!.text.toString()
                comment.time = TimeUtils.getCurrentTimeInMillisUTC()
                list.add(comment)
                list
            }
        }

    /**
     * Built from the keys of selected, so its order follows the HashMap and is not the display
     * order.
     */
    private val selectedTagsIds: Array<String>
        get() {
            val list = ArrayList<String>()
            for (key in selected.keys) list.add(key!!)
            return list.toTypedArray()
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs a "clientId" argument that matches a stored client, otherwise a null assertion
        // throws. copyFromRealm gives an unmanaged copy, so client stays readable outside that
        // Realm instance.
        client = Realm.getDefaultInstance().copyFromRealm(realmCenter.findClientById(arguments!!.getString("clientId")!!)!!)
        setupWindow()
        // Returns the Dialog that setupWindow built.
        return d!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.take_photo_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()
        val item = (requireView().findViewById<Toolbar>(R.id.toolbar)).menu.findItem(R.id.submit)
        // The submit item is enabled only while a captured bitmap exists, and its state is checked
        // again each time the dialog resumes, such as on return from the camera.
        item.isEnabled = bitmap != null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views and the adapter must be set up before listeners and tags use them.
        // forceTagIfNeeded runs after getPhotoTags so its notify also shows the loaded tags.
        initViews()
        initListeners()
        takePhoto()
        getPhotoTags()
        forceTagIfNeeded()
    }

    private fun setupWindow() {
        d = Dialog(this.activity!!)
        d!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        d!!.setContentView(R.layout.take_photo_dialog)
        d!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        d!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun forceTagIfNeeded() {
        // Only a "jobId" argument triggers this. If that job has a tag, its id is preselected and
        // locked through forceTag.
        if (arguments!!.containsKey("jobId")) {
            val job = Realm.getDefaultInstance().where(Job::class.java).equalTo("id", arguments!!.getString("jobId")).findFirst()
            if (job?.tag != null) {
                selected[job.tag?.id ?: throw NullPointerException()] = true
                forceTag = true
                tagsAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun getPhotoTags() {
        tags.clear()
        // Queries tags that match the current search text. It does not notify the adapter itself.
        tags.addAll(Realm.getDefaultInstance().copyFromRealm(realmCenter.getPhotoTags(requireView().findViewById<TextInputLayout>(R.id.search)?.editText!!.text.toString())))
    }

    private fun initViews() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.choose_tag)
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.take_photo)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        tagsAdapter.setTagInteractionListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = tagsAdapter
    }

    private fun initListeners() {
        val editText = requireView().findViewById<TextInputLayout>(R.id.search).editText
        // Every edit reruns the tag query with the whole current search text and refreshes the
        // list.
        if (editText != null) editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                tags.clear()
                tags.addAll(Realm.getDefaultInstance().copyFromRealm(realmCenter.getPhotoTags(requireView().findViewById<TextInputLayout>(R.id.search)?.editText!!.text.toString())))
                tagsAdapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })
        // Submit starts the upload and cancel relaunches the camera to retake the photo. Returning
        // true marks every click as handled.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { menuItem: MenuItem ->
            if (menuItem.itemId == R.id.submit) {
                submit()
            } else if (menuItem.itemId == R.id.cancel) {
                takePhoto()
            }
            true
        }
    }

    /**
     * Each read compresses bitmap again as JPEG at quality 50 and encodes it with NO_WRAP, so the
     * string has no line breaks. bitmap must be non-null.
     */
    private val base64Image: String
        get() {
            val byteArrayOutputStream = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
            val bytes = byteArrayOutputStream.toByteArray()
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }

    private fun submit() {
        // Guards against submitting before any image has been captured.
        if (bitmap == null) {
            Toast.makeText(context, "No image taken", Toast.LENGTH_SHORT).show()
            return
        }
        val perms = realmCenter.repo!!.repPermissions
        // Tags are required unless the rep's permissions allow skipping them. For example, with
        // skipping not allowed and no tag selected, a toast appears and nothing is queued.
        if (!perms!!.isRepCanSkipPhotoTag && selected.isEmpty()) {
            Toast.makeText(context, getString(R.string.tag_message), Toast.LENGTH_SHORT).show()
            return
        }
        val syncId = AppUtils.syncId
        val headersInfo = HeadersInfo(activity)
        val batteryLevel = AppUtils.getBatteryLevel(activity)
        // The request is saved locally before any network call. The upload step then rewrites that
        // saved request, found by the same syncId, and the final step posts the photo with its
        // URL.
        val postRequestSingle = getPhoto(base64Image, syncId, batteryLevel)
                .flatMap { photo -> saveRequest(photo, syncId, headersInfo) }
                .flatMap { photo -> uploadImageAndReplaceBase64WithUrl(photo, base64Image, headersInfo) }
                .flatMap { photo -> getApiRequest(photo, headersInfo) }

        // Syncer receives the unsubscribed chain. The toast and dismiss run at once, without
        // waiting for the chain's result.
        val syncer = Syncer()
        syncer.postRequest(postRequestSingle)
        Toast.makeText(context, R.string.image_submitted, Toast.LENGTH_SHORT).show()
        if (onFinishListener != null) onFinishListener!!()
        dismiss()
    }

    /**
     * Inside one transaction it finds the saved request by syncId, parses its JSON body, sets
     * "photo" to the URL and stores it back. It also updates the in-memory photo. The request must
     * exist, or the null assertion throws.
     */
    private fun replaceBase64WithUrl(photo: Photo, url: String?): Single<Photo> {
        return Single.create { emitter: SingleEmitter<Photo> ->
            Realm.getDefaultInstance().use { it.executeTransaction { realm: Realm ->
                val localRequest = realm.where(UnSyncedRequest::class.java).equalTo("syncId", photo.syncId).findFirst()
                localRequest!!.body = JSONObject(localRequest.body!!).put("photo", url).toString()
            } }
            photo.photo = url
            emitter.onSuccess(photo)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    private fun getApiRequest(photo: Photo, headersInfo: HeadersInfo): Single<Response<PostResponse>> {
        val service = ServiceGenerator.get().getRestService()
        // Posts the photo, which by this point carries the URL, and emits the raw Retrofit
        // Response.
        return service.submitPhoto(photo).subscribeOn(Schedulers.newThread())
    }

    private fun uploadImageAndReplaceBase64WithUrl(photo: Photo, image: String, headersInfo: HeadersInfo): Single<Photo> {
        val service = ServiceGenerator.get().getRestService()
        // Sends the base64 image in a request body built by AppUtils, then passes the returned URL
        // to replaceBase64WithUrl.
        return service.uploadImage(AppUtils.getImageRequestBody(image)).flatMap { photoResponse -> replaceBase64WithUrl(photo, photoResponse.url) }
                .subscribeOn(Schedulers.newThread())
    }

    private fun getPhoto(imageBase64: String, syncId: String, batteryLevel: Int): Single<Photo> {
        return Single.create { photoSingleEmitter: SingleEmitter<Photo> ->
            val photo = Photo()
            val realm = Realm.getDefaultInstance()
            // isFromJob is true exactly when a "jobId" argument was given. jobId and jobCategoryId
            // are taken from the arguments as they are.
            photo.isFromJob = arguments!!.containsKey("jobId")
            photo.jobId = arguments!!.getString("jobId")
            photo.jobCategoryId = arguments!!.getString("jobCategoryId")
            photo.clientName = client!!.name
            photo.client = client!!.id
            val repo = RealmCenter.getInstance(realm).repo
            photo.user = repo!!.id
            photo.userName = repo.name
            photo.geoTag = AppUtils.geoTag
            photo.comments = comments
            photo.visidId = AppUtils.getVisitId(realm)
            photo.time = TimeUtils.getCurrentTimeInMillisUTC()
            photo.batteryLevel = batteryLevel
            val tagsList = RealmList<Tag>()
            // The tags are the selected tags looked up by id, followed by all of the client's own
            // tags.
            tagsList.addAll(realmCenter.getPhotoTagsByIds(selectedTagsIds, realm))
            tagsList.addAll(client!!.tags)
            photo.tags = tagsList
            // The image travels as base64 here and is replaced with the uploaded URL later in the
            // chain.
            photo.photo = imageBase64
            photo.syncId = syncId

            photoSingleEmitter.onSuccess(photo)
        }.also { it.subscribeOn(AndroidSchedulers.mainThread()) }
    }

    private fun saveRequest(photo: Photo, syncId: String, headersInfo: HeadersInfo): Single<Photo> {
        return Single.create { emitter: SingleEmitter<Photo> ->
            val unSyncedRequest = UnSyncedRequest(
                    Gson().toJson(photo),
                    "action_photo",
                    syncId
            )
            val realmLocal = Realm.getDefaultInstance()
            RealmCenter.getInstance(realmLocal).setUnSyncedRequest(unSyncedRequest)
            realmLocal.close()
            emitter.onSuccess(photo)
        } .subscribeOn(Schedulers.io())
    }

    override fun onTagChecked(position: Int) {
        // When forceTag is set, taps change nothing.
        if (forceTag) return
        val id = tags[position].id
        // Toggles the tag: a selected id is removed and an unselected one is added.
        if (selected.containsKey(id)) selected.remove(id) else selected[id] = true
        tagsAdapter.notifyDataSetChanged()
    }

    private fun takePhoto() {
        // The result comes back to onActivityResult under REQUEST_TAKE_PHOTO.
        startActivityForResult(Intent(context, CameraActivity::class.java), REQUEST_TAKE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful camera result replaces the image. A cancelled camera leaves the
        // earlier bitmap, if any.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                // The bitmap for upload is decoded from the returned content URI. Glide loads the
                // same URI separately, center-cropped, into the preview.
                this.bitmap = BitmapFactory.decodeStream(activity!!.contentResolver.openInputStream(data!!.data!!))
                GlideApp.with(this.activity!!)
                        .load(data.data)
                        .centerCrop()
                        .into(requireView().findViewById<ImageView>(R.id.imageView))
            } catch (e: FileNotFoundException) {
                // When the URI cannot be opened, the stack trace is printed and bitmap stays
                // unchanged.
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Request code used to tell the camera result apart in onActivityResult.
         */
        const val REQUEST_TAKE_PHOTO = 33
    }
}
