// Stand-in for com.budiyev.android.codescanner.CodeScanner (code-scanner, not served by any
// registry; it needs a camera). No frames are decoded here and the preview calls do nothing: a
// scanned result reaches the app through the callback it set, which getDecodeCallback() hands out
// (a test calls getDecodeCallback().onDecoded(result), reaching the scanner from its view through
// CodeScannerView.getCodeScanner()).
package com.budiyev.android.codescanner;

import android.content.Context;

public class CodeScanner {
    private volatile DecodeCallback decodeCallback;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        scannerView.setCodeScanner(this);
    }

    public DecodeCallback getDecodeCallback() {
        return decodeCallback;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    /**
     * Empty here; in code-scanner this starts the camera preview.
     */
    public void startPreview() {
    }

    public void releaseResources() {
    }
}
