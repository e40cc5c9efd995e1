/*
 * Holds report screen state: a from/to time range, which starts as the bounds of the current day,
 * and a LiveData that carries a RepReport to observers.
 */
package com.obmemex.obmemex.ui.nav.report

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obmemex.obmemex.model.report_old.RepReport
import com.obmemex.obmemex.utils.TimeUtils

class ReportViewModel : ViewModel() {
    var from: Long
    var to: Long
    val reportLiveData: MutableLiveData<RepReport> = MutableLiveData()

    /**
     * Both bounds are read from the clock once, when the ViewModel is created, and change later
     * only through the public setters.
     */
    init {
        from = TimeUtils.getStartOfDay(System.currentTimeMillis())
        to = TimeUtils.getEndOfDay(System.currentTimeMillis())
    }


}
