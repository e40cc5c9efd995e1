/*
 * Follows the profile picture flow from start to finish. The toolbar's navigation button opens
 * ProfilePictureActivity, which shows the CurrentRep name from Realm and starts CameraActivity for
 * a result. The test writes a small JPEG to the cache directory, returns its file URI as the
 * camera result and waits until the profile screen sets RESULT_OK. After that, the server's rep
 * record must hold a URL under the server's images path, and the local rep's profilePhoto must
 * hold the same URL.
 */
package com.obmemex.obmemex.ui.nav.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.ui.main.MainActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The rep's profile picture, opened from the main screen toolbar's navigation icon. */
@RunWith(RobolectricTestRunner::class)
class ProfilePictureTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun newCameraPhotoIsUploadedAndBecomesTheRepsPicture() {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The line above clicks the first ImageButton child of the toolbar, which is how the
        // navigation icon is reached here.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ProfilePictureActivity::class.java.name, opened.component!!.className)

        val profile = Robolectric.buildActivity(ProfilePictureActivity::class.java, opened).setup().get()
        // The rep is read from Realm before the photo step, so the name check uses what the login
        // stored.
        val rep = Realm.getDefaultInstance().where(CurrentRep::class.java).findFirst()!!
        assertEquals(rep.name, profile.findViewById<TextView>(R.id.tvName).text.toString())
        profile.findViewById<TextView>(R.id.btTakePhoto).performClick()
        // nextStartedActivityForResult keeps the intent and request code that receiveResult needs
        // to deliver the result back.
        val camera = shadowOf(profile).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)

        val photo = File(profile.cacheDir, "photo.jpg")
        // An 8x8 bitmap compressed to JPEG at quality 90 is a real, decodable image, and it keeps
        // the upload small.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Returns RESULT_OK with the photo's file URI as the intent data.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The assertions below run only after the profile screen has set its own result code.
        waitFor { shadowOf(profile).resultCode == Activity.RESULT_OK }

        val url = server.store().rep(server.repId()).get("profile_pic").asString
        // The URL is also the message, so a failed prefix check shows the actual value.
        assertTrue(url, url.startsWith(server.url() + "/images/"))
        // The local rep must hold exactly the URL that the server stored.
        assertEquals(url, Realm.getDefaultInstance().where(CurrentRep::class.java).findFirst()!!.profilePhoto)
    }
}
