/*
 * Declares the visit lifecycle: starting a visit for a client with an optional journey, ending it
 * with a battery level and optional feedback option, and reporting through a listener whether it
 * may end.
 */
package com.obmemex.obmemex.data.source.dashboard

import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.HeadersInfo

interface DashboardRepository {
    fun startVisit(
        client: Client,
        journeyId: String?,
        headersInfo: HeadersInfo,
        batteryLevel: Int,
        listener: DashboardDataSource.StartVisitListener?
    )

    fun endVisit(batteryLevel: Int, feedbackOptionId: String?)
    fun checkIfCanEndVisit(
        client: Client,
        listener: DashboardDataSource.CheckIfCanEndVisitListener
    )


}
