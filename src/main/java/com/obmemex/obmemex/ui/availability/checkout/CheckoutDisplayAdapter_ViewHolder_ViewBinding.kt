/*
 * Looks up a row's title and number views in the given view and assigns them to the ViewHolder's
 * fields, and unbind later clears those fields again. The lookups happen in the constructor, so
 * the holder is usable right after it is built.
 */
package com.obmemex.obmemex.ui.availability.checkout

import android.view.View

import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.google.android.material.textfield.TextInputEditText
import com.obmemex.repzopro.R

class `CheckoutDisplayAdapter$ViewHolder_ViewBinding` @UiThread constructor(target: CheckoutDisplayAdapter.ViewHolder?, view: View?) :
    Unbinder {
    private var target: CheckoutDisplayAdapter.ViewHolder? = null
    override fun unbind() {
        // A second unbind finds target already null and throws, because the field is cleared
        // before the views are.
        val target: CheckoutDisplayAdapter.ViewHolder? = target
            ?: throw  IllegalStateException("Bindings already cleared.")
        this.target = null
        target!!.tvTitle = null
        target.etNum = null
    }

    init {
        this.target = target
        target!!.tvTitle = Utils.findRequiredViewAsType(
            view,
            R.id.tvTitle,
            "field 'tvTitle'",
            AppCompatTextView::class.java
        )
        target.etNum = Utils.findRequiredViewAsType(
            view,
            com.obmemex.obmemex.R.id.etNum,
            "field 'etNum'",
            TextInputEditText::class.java
        )
    }
}
