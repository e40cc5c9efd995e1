/*
 * Supplies the returned-product details view model, built around the given returns data manager.
 */
package com.obmemex.obmemex.ui.sales.returns

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.viewmodles.ReturnedProductDetailsViewModel

class ReturnedProductLDetailsViewModelFactory(var dm: ReturnsDataManager) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested modelClass is not consulted, so the result is always a
        // ReturnedProductDetailsViewModel cast to T.
        return ReturnedProductDetailsViewModel(dm) as T
    }
}
