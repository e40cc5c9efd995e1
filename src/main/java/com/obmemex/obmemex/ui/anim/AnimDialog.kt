/*
 * Shows a "please wait" dialog whose body text keeps fading in. onCreateDialog builds the dialog
 * from its layout, binds the views to it, sets the title and then starts the fade on the body.
 */
package com.obmemex.obmemex.ui.anim

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife

import com.obmemex.obmemex.R

class AnimDialog : DialogFragment() {

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: AppCompatTextView
    @BindView(R.id.tvBody)
    lateinit var tvBody: AppCompatTextView

    private var mDialog: Dialog? = null
    private var fadeIn: Animation? = null
    private val handler = Handler()
    lateinit var listener: ((String) -> Unit)


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialog = Dialog(context!!)

        mDialog!!.setContentView(R.layout.anim_dialog)
        // Binding has to come before tvTitle and tvBody are used, because both are lateinit and
        // are set only by this call.
        ButterKnife.bind(this, mDialog!!)
        tvTitle.text = getString(R.string.please_wait)

        transactionText()

        return mDialog!!
    }



    private fun transactionText() {
        // Fades from transparent to opaque over 1000 ms after a 1000 ms start offset, repeating
        // forever. fillAfter keeps the final alpha if the animation stops.
        fadeIn = AlphaAnimation(0f, 1f)
        fadeIn?.fillAfter = true
        fadeIn?.duration = 1000
        fadeIn?.startOffset = 1000
        fadeIn?.repeatCount = Animation.INFINITE
        tvBody.text = getString(R.string.acquiring_gps_msg)
        tvBody.startAnimation(fadeIn)
    }

}
