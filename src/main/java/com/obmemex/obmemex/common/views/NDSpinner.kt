package com.obmemex.obmemex.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Spinner that reports a selection to its OnItemSelectedListener even when the chosen item is
 * the one already selected, so picking "custom" again reopens its picker.
 */
class NDSpinner : AppCompatSpinner {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    override fun setSelection(position: Int) {
        // Compared before super runs, since afterwards the position always matches.
        val reselected = position == selectedItemPosition
        super.setSelection(position)
        if (reselected)
            notifyReselected(position)
    }

    override fun setSelection(position: Int, animate: Boolean) {
        val reselected = position == selectedItemPosition
        super.setSelection(position, animate)
        if (reselected)
            notifyReselected(position)
    }

    private fun notifyReselected(position: Int) {
        // The base spinner does not call the listener when the position is unchanged, so it is
        // called here by hand.
        onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
    }
}
