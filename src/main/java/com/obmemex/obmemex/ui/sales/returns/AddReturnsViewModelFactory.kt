/*
 * Supplies the add-return dialog's view model, built around the given returns data manager.
 */
package com.obmemex.obmemex.ui.sales.returns

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.viewmodles.AddReturnDialogViewModel

class AddReturnsViewModelFactory(var dm: ReturnsDataManager): ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored: every request yields an AddReturnDialogViewModel, unchecked-cast
        // to T.
        return AddReturnDialogViewModel(dm) as T
    }
}
