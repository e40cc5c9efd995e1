package com.obmemex.obmemex.common.views

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Date picker shown through a FragmentManager. It opens on the time given to setDateTime (now by
 * default) and reports the picked date to the InteractionListener.
 */
class DatePickerDialog : DialogFragment() {

    /**
     * Read only in onCreateDialog, so setDateTime must be called before the dialog is shown.
     */
    private var dateTime = System.currentTimeMillis()
    private var listener: InteractionListener? = null

    interface InteractionListener {
        /**
         * month is zero-based, as in Calendar.MONTH.
         */
        fun onChooseDate(dayOfMonth: Int, month: Int, year: Int)
    }

    fun setDateTime(millis: Long) {
        dateTime = millis
    }

    /**
     * Kept in a plain field, so it is null after the fragment is recreated and a pick is then
     * dropped.
     */
    fun setInteractionListener(listener: InteractionListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Calendar.MONTH is zero-based, as the platform dialog expects.
        val calendar = Calendar.getInstance().apply { timeInMillis = dateTime }
        return android.app.DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth -> listener?.onChooseDate(dayOfMonth, month, year) },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }
}
