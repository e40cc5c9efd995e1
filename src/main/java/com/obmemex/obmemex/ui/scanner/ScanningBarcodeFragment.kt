package com.obmemex.obmemex.ui.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.obmemex.obmemex.R

/**
 * Fragment class responsible for initiated barcode scanner
 */
class ScanningBarcodeFragment : Fragment() {
    /**
     * code scanner object which handles the camera preview and decoding
     */
    private lateinit var codeScanner: CodeScanner
    /**
     *  invoked when qr code scanned
     */
    var qrcodeListener:((String)->Unit)?=null
    /**
     * invoked when bar code scanned
     */
    var barcodeListener:((String)->Unit)?=null
    /**
     * inflates the scanner layout
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scanning_barcode, container, false)
    }
    /**
     *  invoked once view stable
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val scannerView: CodeScannerView = view.findViewById(R.id.scanner_view)
        val activity = requireActivity()
        codeScanner = CodeScanner(activity,scannerView)
        codeScanner.decodeCallback =object :DecodeCallback {
            override fun onDecoded(result: Result) {
                // The decode callback may arrive off the main thread, so listener calls and
                // navigation are posted to the UI thread.
                activity.runOnUiThread {
                    // Only QR codes go to qrcodeListener; every other format goes to
                    // barcodeListener, and a null listener drops the result.
                    if (result.barcodeFormat ==BarcodeFormat.QR_CODE){
                        qrcodeListener?.invoke(result.text)
                    }else{
                        barcodeListener?.invoke(result.text)
                    }
                    // Closes the scanner after the first result, whichever listener handled it.
                    activity.onBackPressed()
                }
            }
        }
        // Tapping the preview restarts it, so scanning can resume after the preview has stopped.
        scannerView.setOnClickListener {
            codeScanner.startPreview()
        }
    }
    /**
     * start the camera preview and new scanning thread
     */
    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }
    /**
     * stop and release  scanning thread resources
     */
    override fun onPause() {
        // Resources are released before the superclass pause so the camera is freed whenever the
        // fragment leaves the foreground.
        codeScanner.releaseResources()
        super.onPause()
    }
    companion object {
        /**
         * creates a new scanner fragment
         */
        @JvmStatic
        fun newInstance(): ScanningBarcodeFragment {

            return ScanningBarcodeFragment()

        }}
}
