/*
 * Builds a JobsFragmentViewModel around the given DashboardDbHelper for any requested class,
 * casting it to that type.
 */
package com.obmemex.obmemex.ui.jobs.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper

class JobsFragmentViewModelFactory(var dm : DashboardDbHelper) : ViewModelProvider.NewInstanceFactory()  {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return JobsFragmentViewModel(dm) as T
    }
}
