package com.obmemex.obmemex.common.base.mvvm

import androidx.fragment.app.Fragment
import com.obmemex.obmemex.listeners.OnBackPressed
import io.reactivex.disposables.CompositeDisposable

/**
 * Base for fragments. Subscriptions in compositeDisposable are cleared with the fragment's view,
 * since they usually update it. onBackPressed behaves like the back key unless overridden.
 */
abstract class BaseFragment : Fragment(), OnBackPressed {

    protected val compositeDisposable = CompositeDisposable()

    /**
     * Goes through the activity's back dispatcher rather than activity.onBackPressed(), so an
     * activity that forwards the back key to this fragment is not called again.
     */
    override fun onBackPressed() {
        // Does nothing while the fragment is not attached to an activity.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onDestroyView() {
        // clear keeps the container usable when the view is recreated from the back stack.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
