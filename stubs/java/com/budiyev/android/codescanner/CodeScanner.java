// Stand-in for com.budiyev.android.codescanner.CodeScanner (code-scanner, not served by any
// registry; it needs a camera). No frames are decoded here: startPreview()/releaseResources() only
// track the preview state, and a scanned result reaches the app through the callback it set,
// which getDecodeCallback() hands out (a test calls getDecodeCallback().onDecoded(result); the
// scanner is also reachable from its view through CodeScannerView.getCodeScanner()).
package com.budiyev.android.codescanner;

import android.content.Context;

public class CodeScanner {
    private final CodeScannerView scannerView;
    private volatile DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        this.scannerView = scannerView;
        scannerView.setCodeScanner(this);
    }

    public DecodeCallback getDecodeCallback() {
        return decodeCallback;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void stopPreview() {
        previewActive = false;
    }

    public void releaseResources() {
        previewActive = false;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    public CodeScannerView getScannerView() {
        return scannerView;
    }
}
