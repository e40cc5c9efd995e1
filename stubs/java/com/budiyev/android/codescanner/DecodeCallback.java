// Stand-in for com.budiyev.android.codescanner.DecodeCallback (code-scanner, not served by any
// registry; it needs camera frames). Receives a decoded zxing Result.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
