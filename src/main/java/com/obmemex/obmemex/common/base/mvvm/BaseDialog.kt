package com.obmemex.obmemex.common.base.mvvm

import androidx.fragment.app.DialogFragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Base for dialogs shown through a FragmentManager. Subscriptions in compositeDisposable are
 * cleared when the dialog's view goes away.
 */
abstract class BaseDialog : DialogFragment() {

    protected val compositeDisposable = CompositeDisposable()

    override fun onDestroyView() {
        // clear rather than dispose, so the same dialog instance can subscribe again when its view
        // is recreated.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
