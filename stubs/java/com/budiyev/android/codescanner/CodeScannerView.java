// Stand-in for com.budiyev.android.codescanner.CodeScannerView (code-scanner, not served by any
// registry). A plain empty view that stands where the camera preview would be. It remembers the
// CodeScanner built on it, so a test that finds the view can reach the scanner's callback.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    private CodeScanner codeScanner;

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setCodeScanner(CodeScanner codeScanner) {
        this.codeScanner = codeScanner;
    }

    public CodeScanner getCodeScanner() {
        return codeScanner;
    }
}
