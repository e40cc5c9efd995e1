package com.obmemex.obmemex.ui.scanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity

/**
 * Hosts ScanningBarcodeFragment and returns the first code it reads: a barcode with result code
 * [RESULT_BARCODE] and the text under "barcode", a QR code with [RESULT_QRCODE] and the text under
 * "qrcode". Leaving without a scan returns RESULT_CANCELED (0).
 */
class ScanningBarcodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanning_barcode)
        // Set first, so every way out (back, or the camera refused) returns cancelled unless a
        // listener replaces it.
        setResult(Activity.RESULT_CANCELED)
        val fragment = ScanningBarcodeFragment.newInstance().apply {
            // The fragment closes the activity right after calling a listener, so the result is
            // set here, before that.
            barcodeListener = { setResult(RESULT_BARCODE, Intent().putExtra("barcode", it)) }
            qrcodeListener = { setResult(RESULT_QRCODE, Intent().putExtra("qrcode", it)) }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.scannerContainer, fragment)
            .commit()
        // The scanner needs the camera. The permission dialog pauses this screen, and the
        // fragment starts its preview again when the screen resumes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    /**
     * An empty grantResults means the request was interrupted, and it counts as a refusal.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without the camera nothing can be scanned, so the screen closes as cancelled.
        if (requestCode == REQUEST_CAMERA &&
            (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish()
        }
    }

    companion object {
        /**
         * 1 and 2 stay clear of RESULT_CANCELED (0) and RESULT_OK (-1), so callers can tell all
         * four apart.
         */
        const val RESULT_BARCODE = 1
        const val RESULT_QRCODE = 2
        private const val REQUEST_CAMERA = 112
    }
}
