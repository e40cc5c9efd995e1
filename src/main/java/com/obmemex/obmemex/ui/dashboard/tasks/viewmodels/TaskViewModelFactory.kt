/*
 * Builds a TaskViewModel around the supplied DashboardDbHelper for each ViewModel class the
 * provider requests.
 */
package com.obmemex.obmemex.ui.dashboard.tasks.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper

class TaskViewModelFactory(var dm: DashboardDbHelper) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (TaskViewModel(dm) as T)
    }

}
