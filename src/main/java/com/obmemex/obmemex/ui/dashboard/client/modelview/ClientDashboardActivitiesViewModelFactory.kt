package com.obmemex.obmemex.ui.dashboard.client.modelview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.ui.dashboard.viewmodels.DashboardActivitiesFragmentViewModel

/**
 * Builds the activities tab's DashboardActivitiesFragmentViewModel around the given
 * DashboardDbHelper.
 */
class ClientDashboardActivitiesViewModelFactory(var dm: DashboardDbHelper) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is not checked. Because the cast to T is unchecked, a request for another class
     * fails with ClassCastException where the result is used, not here.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Always builds a DashboardActivitiesFragmentViewModel; the cast holds only when the
        // caller requests it.
        return (DashboardActivitiesFragmentViewModel(dm) as T)
    }

}
