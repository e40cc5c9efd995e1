/*
 * Supplies the returns product list view model, built around the given returns data manager.
 */
package com.obmemex.obmemex.ui.sales.returns

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.viewmodles.ReturnsViewModel

class ReturnsProductListViewModelFactory(var dm: ReturnsDataManager):ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every create call returns a new ReturnsViewModel, whatever modelClass names.
        return ReturnsViewModel(dm)as T
    }
}
