/*
 * Lets ViewModelProvider build a ClientBalanceViewModel around the given ReturnsDataManager,
 * whatever class is requested.
 */
package com.obmemex.obmemex.ui.sales.client

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager

class ClientBalanceViewModelFactory(var dm: ReturnsDataManager) : ViewModelProvider.NewInstanceFactory() {
    
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ClientBalanceViewModel(dm) as T
    
}
