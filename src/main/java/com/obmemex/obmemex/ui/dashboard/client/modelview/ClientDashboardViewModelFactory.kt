package com.obmemex.obmemex.ui.dashboard.client.modelview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.ui.dashboard.viewmodels.DashboardViewModel

/**
 * Builds the client dashboard's DashboardViewModel around the given DashboardDbHelper.
 */
class ClientDashboardViewModelFactory(var dm: DashboardDbHelper) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is not checked. Because the cast to T is unchecked, a request for another class
     * fails where the result is used, not here.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Always builds a DashboardViewModel; the cast holds only when the caller requests it.
        return (DashboardViewModel(dm) as T)
    }

}
