/*
 * A ButterKnife binding. Its constructor, run on the UI thread, finds two required text views in
 * the source view and stores them in the dialog's tvTitle and tvBody fields. unbind clears both
 * fields and the target reference.
 */
package com.obmemex.obmemex.ui.anim;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmemex.repzopro.R;

public final class AnimDialog_ViewBinding implements Unbinder {
    private AnimDialog target;

    @UiThread
    public AnimDialog_ViewBinding(AnimDialog target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the view is absent or has the wrong type, and the
        // quoted field name goes into that error message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        target.tvBody = Utils.findRequiredViewAsType(source, com.obmemex.obmemex.R.id.tvBody, "field 'tvBody'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        AnimDialog target = this.target;
        if (target != null) {
            // The target is cleared first, so a second unbind call takes the else branch.
            this.target = null;
            target.tvTitle = null;
            target.tvBody = null;
        } else {
            // Calling unbind twice throws here.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
