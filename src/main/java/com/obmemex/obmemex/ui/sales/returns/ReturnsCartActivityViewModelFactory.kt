/*
 * Supplies the returns cart view model, built around the given returns data manager.
 */
package com.obmemex.obmemex.ui.sales.returns

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.viewmodles.ReturnsCartViewModel

class ReturnsCartActivityViewModelFactory(var dm : ReturnsDataManager) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so this factory should only be asked for a ReturnsCartViewModel.
        return ReturnsCartViewModel(dm) as T
    }
}
