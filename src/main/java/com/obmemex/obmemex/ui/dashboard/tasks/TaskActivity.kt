/*
 * Runs a two-photo capture flow for a task: it takes a "before" photo and an "after" photo, shows
 * both, then lets the user submit or cancel. onCreate builds the view model before initViews and
 * initListeners, because both use it. Each capture goes through CameraActivity with request code
 * 3. onActivityResult shrinks the returned image to a Base64 JPEG string and passes it to the view
 * model. The current-task observer then redraws from the stored task state. With no task it starts
 * the first capture at once, an invalid task closes the screen, and a valid one shows its images
 * and enables submit when both exist.
 */
package com.obmemex.obmemex.ui.dashboard.tasks

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.ui.dashboard.before.BeforeAfterDialog
import com.obmemex.obmemex.ui.dashboard.tasks.viewmodels.TaskViewModel
import com.obmemex.obmemex.ui.dashboard.tasks.viewmodels.TaskViewModelFactory
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException

class TaskActivity : BaseActivity() {
    lateinit var viewModel: TaskViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task)

        // The factory gives the view model its DashboardDbHelper data source, and the instance is
        // scoped to this activity.
        viewModel = ViewModelProviders
                .of(this, TaskViewModelFactory(DashboardDbHelper()))
                .get(TaskViewModel::class.java)


        initViews()
        initListeners()
    }

    /**
     * Read once on first use and null if the extra is absent; the dialog arguments and the
     * first-image call both receive it.
     */
    private val jobCategoryId by lazy { intent?.extras?.getString("jobCategoryId") }

    private fun initListeners() {
        findViewById<ImageButton>(R.id.camera1)
                .setOnClickListener { startCameraFor(1) }

        findViewById<ImageButton>(R.id.camera2)
                .setOnClickListener { startCameraFor(2) }


        findViewById<Toolbar>(R.id.toolbar)
                .setOnMenuItemClickListener {item: MenuItem ->

                    if(item.itemId == R.id.cancel)
                        // Only the cancel item goes to the view model; every other menu item opens
                        // the before/after dialog.
                        viewModel.cancelAudit(this)
                    else{
                        val addPhotoBottomDialogFragment =
                                BeforeAfterDialog()
                        addPhotoBottomDialogFragment.arguments = Bundle().apply {
                            putString("client_id", viewModel.client.value?.id)
                            putString("jobCategoryId", jobCategoryId)
                        }
                        // Closes this screen once the dialog reports a submit.
                        addPhotoBottomDialogFragment.submitListener = {finish()}
                        addPhotoBottomDialogFragment.show(supportFragmentManager,
                                "Choose photo tags")
                    }
            // Returning true marks every menu click as handled.
            true
        }
    }

    private fun initViews() {
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.before_after)
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.take_photo)
        findViewById<Toolbar>(R.id.toolbar).apply{
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener {this@TaskActivity.onBackPressed()}
        }
        // The loaded client's id is later passed to the dialog; it is null if the client has not
        // arrived yet.
        viewModel.getClient(intent.getStringExtra("clientId"))
        viewModel.getCurrentTaskWithInit().observe(this) { task: CurrentTask? ->

            if (task != null && task!!.isValid) {
                // Stored images are Base64 strings, so they are decoded to bytes for Glide.
                if (task!!.firstImage != null) {
                    val decodedString = Base64.decode(task!!.firstImage, Base64.DEFAULT)
                    val decodedByte = decodedString
                    Glide.with(this).load(decodedByte).into(findViewById<ImageView>(R.id.firstPhoto))
                    // The second camera button appears only after the first photo exists.
                    findViewById<ImageButton>(R.id.camera2)
                            .visibility = View.VISIBLE
                }

                if (task!!.secondImage != null) {
                    val decodedString = Base64.decode(task!!.secondImage, Base64.DEFAULT)
                    val decodedByte = decodedString
                    Glide.with(this).load(decodedByte).into(findViewById<ImageView>(R.id.lastPhoto))
                    // Once the second photo exists, the first camera button is hidden.
                    findViewById<ImageButton>(R.id.camera1)
                            .visibility = View.GONE
                }

                // Example: with only the first image stored, submit stays disabled.
                findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.submit)
                        .isEnabled = task!!.firstImage != null && task!!.secondImage != null
            } else if (task != null && !task!!.isValid) {
                finish()
            } else {
                findViewById<ImageButton>(R.id.camera2)
                        .visibility = View.GONE

                findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.submit)
                        .isEnabled = false

                // Each emission without a task opens the camera for the first photo.
                startCameraFor(1)

            }
        }
    }

    /**
     * The indicator tells CameraActivity which photo it takes, where 1 is the first and 2 is the
     * second. The result is read back from the returned intent.
     */
    private fun startCameraFor(beforeAfter: Int) {
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("indicator", beforeAfter)
        startActivityForResult(intent, 3)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled captures are ignored.
        if (requestCode == 3
                && resultCode == RESULT_OK) {
            try {
                // The result must carry an image URI. Only FileNotFoundException is caught here.
                val bitmap = BitmapFactory.decodeStream(
                        contentResolver.openInputStream(data?.data!!))

                val stream = ByteArrayOutputStream()
                // JPEG quality 40 keeps the stored string small, and NO_WRAP keeps it on one line.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream)
                val byteArray = stream.toByteArray()
                val qImage = Base64.encodeToString(byteArray, Base64.NO_WRAP)

                // A missing indicator defaults to 0, so it is treated as the last image.
                if(data.getIntExtra("indicator", 0) == 1){
                    viewModel.onFirstImageCaptured(qImage
                            , intent.getStringExtra("jobId")
                            , jobCategoryId
                            , intent.getBooleanExtra("isLastJob", false))
                }else{
                    viewModel.onLastCaptured(qImage)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
