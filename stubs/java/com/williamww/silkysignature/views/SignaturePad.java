// Stands in for com.williamww.silkysignature.views.SignaturePad of the silky-signature library
// (williamww), which no package registry serves. silky-signature is a fork of gcacace's
// signature-pad, which is served as com.github.gcacace:signature-pad:1.3.1 (aar, AndroidX, no
// android.support classes), so this view hands everything on to that one: touch strokes are drawn
// by com.github.gcacace.signaturepad.views.SignaturePad, and clear() / getSignatureBitmap() come
// from it. Layout attributes (penColor, penMinWidth, penMaxWidth, velocityFilterWeight,
// clearOnDoubleClick) are that library's.
package com.williamww.silkysignature.views;

import android.content.Context;
import android.util.AttributeSet;

public class SignaturePad extends com.github.gcacace.signaturepad.views.SignaturePad {

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
