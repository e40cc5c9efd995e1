/*
 * Shows the rep's name and profile photo and lets a new camera photo replace it. The photo comes
 * back from CameraActivity as a Uri and is turned into a Base64 JPEG, then uploaded. The returned
 * url is then written to the rep's server profile and to the stored CurrentRep, and the picture is
 * reloaded. While an upload runs the take-photo button stays disabled, and it is enabled again on
 * both success and failure.
 */
package com.obmemex.obmemex.ui.nav.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import com.bumptech.glide.Glide
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.GlideUtils
import com.obmemex.obmemex.utils.toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_profile_picture.*
import java.io.ByteArrayOutputStream

/**
 * Shows the rep's profile picture and replaces it with a new camera photo: the photo is uploaded,
 * the rep's profile is updated with its url on the server and locally, and the result is
 * RESULT_OK.
 */
class ProfilePictureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_picture)
        setTitle(R.string.profile_picture)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val rep = RealmCenter.instance.repo
        tvName.text = rep?.name
        showPhoto(rep?.profilePhoto)
        btTakePhoto.setOnClickListener {
            startActivityForResult(Intent(this, CameraActivity::class.java), REQUEST_TAKE_PHOTO)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled camera, or a result without a Uri, uploads nothing.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && uri != null)
            upload(encode(uri))
    }

    /**
     * The photo as a one-line Base64 JPEG, the form the upload endpoint takes.
     */
    private fun encode(uri: Uri): String {
        val bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri))
        val stream = ByteArrayOutputStream()
        // Quality is 40 on Bitmap.compress's 0 to 100 scale; lower values give smaller, lossier
        // files.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream)
        // NO_WRAP keeps the output on one line, without the line breaks Base64 would otherwise add
        // every 76 characters.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    private fun upload(image: String) {
        // Without a stored rep there is no id to upload for, so nothing happens.
        val rep: CurrentRep = RealmCenter.instance.repo ?: return
        val service = ServiceGenerator.get().getRestService()
        progress.visibility = View.VISIBLE
        // Disabled so that a second photo cannot start another upload while this one runs.
        btTakePhoto.isEnabled = false
        compositeDisposable.add(
            service.uploadProfilePicture(rep.id!!, AppUtils.getImageRequestBody(image))
                .flatMap { response ->
                    rep.profilePhoto = response.url
                    // toSingleDefault turns the profile update's completion into the uploaded url.
                    // The url therefore reaches subscribe only after both calls succeed, and a
                    // failure of either call goes to the error branch.
                    service.updateProfile(rep.id!!, rep).toSingleDefault(response.url)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ url ->
                    Realm.getDefaultInstance().executeTransaction {
                        // The first stored CurrentRep gets the same url inside a write
                        // transaction, so later reads of the local rep see the new photo.
                        it.where(CurrentRep::class.java).findFirst()?.profilePhoto = url
                    }
                    progress.visibility = View.GONE
                    btTakePhoto.isEnabled = true
                    showPhoto(url)
                    // RESULT_OK tells the screen that started this one that the photo changed.
                    setResult(Activity.RESULT_OK)
                    getString(R.string.profile_picture_updated).toast(this)
                }, { error ->
                    error.printStackTrace()
                    progress.visibility = View.GONE
                    btTakePhoto.isEnabled = true
                    getString(R.string.internet_connection_error).toast(this)
                })
        )
    }

    private fun showPhoto(url: String?) {
        Glide.with(this)
            .load(url)
            .placeholder(GlideUtils().circularProgressDrawable(this))
            .error(R.mipmap.no_image_found)
            .into(ivProfile)
    }

    companion object {
        private const val REQUEST_TAKE_PHOTO = 1
    }
}
