package com.obmemex.obmemex.common.base.mvvm

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Base for view models. Subscriptions in compositeDisposable are disposed when the view model is
 * cleared.
 */
abstract class BaseViewModel : ViewModel() {

    protected val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        // dispose: a cleared view model is not reused, so later additions are disposed
        // immediately.
        compositeDisposable.dispose()
        super.onCleared()
    }
}
