/*
 * Holds the date range for the client balance screen as two LiveData timestamps, plus a LiveData
 * for balance info. Each setter maps a preset position to milliseconds: -1 stores -1, 0 to 6
 * compute a boundary from the device calendar, and any other position opens a date picker. The
 * picked value arrives later through the picker's listener, so observers see both an immediate
 * assignment and the later one.
 */
package com.obmemex.obmemex.ui.sales.client

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

import com.obmemex.obmemex.common.base.mvvm.BaseViewModel
import com.obmemex.obmemex.common.views.DatePickerDialog
import com.obmemex.obmemex.model.returns.ClientBalanceInfo
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.utils.TimeUtils

import java.util.Calendar

class ClientBalanceViewModel(
    var dataManager: ReturnsDataManager
    ): BaseViewModel() {


    var intervalFrom = MutableLiveData<Long>()
    var intervalTo = MutableLiveData<Long>()
    var info = MutableLiveData<ClientBalanceInfo>()

    /**
     * The day handed to TimeUtils.getStartOfDay is, for positions 0 to 2, the first day of the
     * current month, week and year; for 3 to 5, the first day of the previous one; and for 6,
     * today.
     */
    fun setIntervalFrom(position: Int, supportFragmentManager: FragmentManager) {
        this.intervalFrom.value = when (position) {
            -1 -> -1L
            0 -> TimeUtils.getStartOfDay(Calendar.getInstance().apply { set(Calendar.DATE, 1) }.timeInMillis)
            1 -> TimeUtils.getStartOfDay(Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }.timeInMillis)
            2 -> TimeUtils.getStartOfDay(Calendar.getInstance().apply { set(Calendar.DAY_OF_YEAR, 1) }.timeInMillis)
            // Going back a month before setting the day keeps the result in the previous month: on
            // 31 March the add lands on 28 or 29 February, and the day then becomes 1 February.
            3 -> TimeUtils.getStartOfDay(Calendar.getInstance().apply { add(Calendar.MONTH,-1); set(Calendar.DATE, getActualMinimum(Calendar.DATE)) }.timeInMillis)
            4 -> TimeUtils.getStartOfDay(Calendar.getInstance().apply { add(Calendar.WEEK_OF_MONTH,-1); set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }.timeInMillis)
            5 -> TimeUtils.getStartOfDay(Calendar.getInstance().apply { add(Calendar.YEAR,-1); set(Calendar.DAY_OF_YEAR, getActualMinimum(Calendar.DAY_OF_YEAR)) }.timeInMillis)
            6 -> TimeUtils.getStartOfDay(System.currentTimeMillis())
            else -> {
                DatePickerDialog().apply {
                    this.setDateTime(System.currentTimeMillis())
                    this.setInteractionListener(object: DatePickerDialog.InteractionListener {
                        override fun onChooseDate(day: Int, month: Int, year: Int) {
                            intervalFrom.value = Calendar.getInstance().apply {
                                clear()
                                set(Calendar.YEAR, year)
                                set(Calendar.MONTH, month)
                                set(Calendar.DAY_OF_MONTH, day)
                            }.timeInMillis
                        }
                    })
                    this.show(supportFragmentManager, "datePicker")
                }
                // The picker answers later, so this branch reassigns the current value, which
                // still notifies observers; the picked day is stored at local midnight because
                // clear() zeroes every other field.
                intervalFrom.value
            }
        }
    }

    /**
     * Positions 0 to 2 end at the current time; 3 to 5 end at the end of the last day of the
     * previous month, week and year; and 6 ends at the end of today. pickDateListener runs only
     * after a date is picked.
     */
    fun setIntervalTo(position: Int, supportFragmentManager: FragmentManager, pickDateListener: () -> Unit) {
        this.intervalTo.value = when (position) {
            -1 -> -1L
            0 -> TimeUtils.getCurrentTimeInMillisUTC()
            1 -> TimeUtils.getCurrentTimeInMillisUTC()
            2 -> TimeUtils.getCurrentTimeInMillisUTC()
            3 -> TimeUtils.getEndOfDay(Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(Calendar.DATE, getActualMaximum(Calendar.DATE)) }.timeInMillis)
            // (firstDayOfWeek + 5) % 7 + 1 is the day before the first day of the week: with
            // Sunday (1) first it gives 7, Saturday, and with Monday (2) first it gives 1, Sunday.
            4 -> TimeUtils.getEndOfDay(Calendar.getInstance().apply { add(Calendar.WEEK_OF_MONTH, -1); set(Calendar.DAY_OF_WEEK, (firstDayOfWeek + 5) % 7 + 1) }.timeInMillis)
            5 -> TimeUtils.getEndOfDay(Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.DAY_OF_YEAR, getActualMaximum(Calendar.DAY_OF_YEAR)) }.timeInMillis)
            6 -> TimeUtils.getEndOfDay(System.currentTimeMillis())
            else -> {
               DatePickerDialog().apply {
                    this.setDateTime(System.currentTimeMillis())
                    this.setInteractionListener(object: DatePickerDialog.InteractionListener {
                        override fun onChooseDate(day: Int, month: Int, year: Int) {
                            // The end of the picked day, so items later that day fall inside.
                            intervalTo.value = TimeUtils.getEndOfDay(Calendar.getInstance().apply {
                                clear()
                                set(Calendar.YEAR, year)
                                set(Calendar.MONTH, month)
                                set(Calendar.DAY_OF_MONTH, day)
                            }.timeInMillis)
                            pickDateListener()
                        }
                    })
                    this.show(supportFragmentManager, "datePicker")
                }
                intervalTo.value
            }
        }
    }
}
