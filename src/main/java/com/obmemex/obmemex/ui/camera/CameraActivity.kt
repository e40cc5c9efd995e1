/*
 * Lets the user take a photo with the CameraView, review it and hand it back to the calling
 * activity as a file Uri. A tap on capture makes the camera call onPictureTaken, which stops the
 * preview, shows the JPEG bytes in an overlay with confirm and discard buttons, and keeps the
 * bytes in takenBitmap. Confirming writes those bytes to the app's external pictures directory and
 * finishes with RESULT_OK, the file Uri as data and the caller's "indicator" extra copied back.
 * Discarding restarts the camera. The camera runs only while camera permission is granted: onStart
 * asks for it, onResume and the permission callback start the camera, onPause stops it and
 * onDestroy releases it.
 */
package com.obmemex.obmemex.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import com.google.android.material.snackbar.Snackbar
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.Gesture
import com.otaliastudios.cameraview.GestureAction
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.GlideApp
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_camera.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CameraActivity : BaseActivity() {
    private lateinit var capture: ImageButton
    private lateinit var check: ImageView
    private lateinit var close: ImageView
    private lateinit var progress: ProgressBar
    private lateinit var photoPreview: ImageView
    private lateinit var imagePreviewView: View
    /**
     * Holds the JPEG bytes of the last capture; it is set only in onPictureTaken and read when the
     * user confirms, so it has no value until a first picture arrives.
     */
    private lateinit var takenBitmap: ByteArray
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        capture = findViewById(R.id.capture)
        imagePreviewView = findViewById(R.id.image_preview)
        check = findViewById(R.id.check)
        close = findViewById(R.id.close)
        photoPreview = findViewById(R.id.photo_preview)
        progress = findViewById(R.id.pb)

        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM)
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER)
        cameraView.playSounds = false
        // Listeners are attached once here, while starting the camera waits for onResume, after
        // the permission check.
        initListeners()
    }

    private fun initListeners() {
        cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(jpeg: ByteArray?) {
                super.onPictureTaken(jpeg)

                // Stopping the camera freezes the scene behind the review overlay until close
                // restarts it.
                cameraView.stop()
                progress.visibility = View.GONE
                check.visibility = View.VISIBLE
                close.visibility = View.VISIBLE
                imagePreviewView.visibility = View.VISIBLE
                // Glide decodes the raw JPEG bytes for the preview and shows a circular progress
                // drawable while it loads.
                GlideApp.with(this@CameraActivity)
                    .load(jpeg)
                    .placeholder(GlideUtils().circularProgressDrawable(this@CameraActivity))
                    .into(photoPreview)
                // A null jpeg throws here, after the overlay is already visible.
                takenBitmap = jpeg ?: throw NullPointerException()
            }
        })

        capture.setOnClickListener {
            cameraView.capturePicture()
        }

        check.setOnClickListener {
            // If writing the file failed, getLocalBitmapUri returns null and the result carries no
            // data Uri.
            val intent = Intent().setData(getLocalBitmapUri(takenBitmap))
            // Copies the "indicator" int from the launching intent into the result, using 0 when
            // it was absent.
            intent.putExtra("indicator", this@CameraActivity.intent.getIntExtra("indicator", 0))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        close.setOnClickListener {
            // The overlay is hidden but takenBitmap keeps the discarded bytes until the next
            // capture replaces them.
            cameraView.start()
            imagePreviewView.visibility = View.INVISIBLE
        }
    }

    private fun getLocalBitmapUri(bmp: ByteArray): Uri? {
        var bmpUri: Uri? = null
        try {
            val file =
                File(
                    this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png"
                )
            val out = FileOutputStream(file)
            out.write(bmp)
            out.close()
            bmpUri = Uri.fromFile(file)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bmpUri
    }

    override fun onStart() {
        super.onStart()
        // onStart only asks for permission and shows the alert; onResume, which runs next, finds
        // permission still missing while the dialog is open and leaves the camera off.
        if (ActivityCompat.checkSelfPermission(
                this@CameraActivity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 112 is the value matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this@CameraActivity, arrayOf(Manifest.permission.CAMERA),
                112
            )
            permissionAlert.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        if (ActivityCompat.checkSelfPermission(
                this@CameraActivity,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            cameraView.start()
            permissionAlert.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        cameraView.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraView.destroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only results for request code 112 are handled, and an empty grantResults, as from a
        // cancelled dialog, counts as denied.
        if (requestCode == 112) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraView.start()
                permissionAlert.visibility = View.GONE
            } else {
                // A true rationale flag means the user denied without blocking later prompts, so
                // the request is made again right away.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this@CameraActivity,
                        Manifest.permission.CAMERA
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this@CameraActivity, arrayOf(Manifest.permission.CAMERA),
                        112
                    )

                } else {
                    // Permission permanently denied: point the user to the app settings
                    Snackbar
                        .make(
                            imagePreviewView,
                            getString(R.string.camera_permission),
                            Snackbar.LENGTH_INDEFINITE
                        )
                        .setAction(getString(R.string.go_to_settings)) {
                            // Opens this app's system details screen, selected by a package: Uri
                            // built from packageName.
                            val intent = Intent()
                            intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }
                        .show()
                }
                // The alert stays visible in both denied branches until a later grant hides it.
                permissionAlert.visibility = View.VISIBLE
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
