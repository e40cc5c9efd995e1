/*
 * Ties an MVP presenter to a fragment's lifecycle. onCreateView asks the subclass for a presenter
 * on every call, but it inflates the layout named by getResourceId only once and returns the
 * cached root after that. Lifecycle callbacks forward to the current presenter after the
 * fragment's own handling. Snackbars anchor on the cached root.
 */
package com.obmemex.obmemex.common.base.mvp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.obmemex.obmemex.common.base.mvp.BaseContract
import java8.util.Optional

abstract class BaseFragment<V : BaseContract.View, T : BaseContract.Actions> :
    Fragment(), BaseContract.View {

    private var actions: T? = null
    protected abstract fun getPresenter(): T
    protected abstract fun getResourceId(): Int
    private var parentView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This is replaced on every onCreateView, so a presenter from an earlier view pass is
        // dropped without receiving onDestroy from this class.
        actions = getPresenter()
        // The inflated view is kept and reused when the fragment's view is recreated
        if(parentView == null){
            parentView = inflater.inflate(getResourceId(), container, false)
            // The flag is true only on the pass that inflated the root and false when the cached
            // root is reused.
            onViewCreated(parentView, true)
        }else {
            onViewCreated(parentView, false)
        }
        return parentView
    }

    private fun onViewCreated(view: View?, isFirst: Boolean) {

    }

    override fun onResume() {
        super.onResume()
        getActions().ifPresent { it.onResume() }
    }

    override fun onStart() {
        super.onStart()
        getActions().ifPresent { it.onStart() }
    }

    override fun onPause() {
        super.onPause()
        getActions().ifPresent { it.onPause() }
    }

    override fun onStop() {
        super.onStop()
        getActions().ifPresent { it.onStop() }
    }

    override fun onDestroy() {
        super.onDestroy()
        getActions().ifPresent { it.onDestroy() }
    }

    override fun showProgressDialog() {

    }

    override fun hideProgressDialog() {

    }

    override fun showLoginDialog() {

    }

    override fun toast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    override fun toast(msgRes: Int) {
        Toast.makeText(context, msgRes, Toast.LENGTH_LONG).show()
    }

    override fun snack(msg: String) {
        // Requires onCreateView to have run at least once, because parentView is null before that
        // and the non-null assertion throws.
        Snackbar.make(parentView!!, msg, Snackbar.LENGTH_LONG).show()
    }

    override fun snack(msgRes: Int) {
        Snackbar.make(parentView!!, msgRes, Snackbar.LENGTH_LONG).show()
    }

    fun getActions(): Optional<T> {
        // Throws NullPointerException until the first onCreateView stores a presenter. After that,
        // the Optional always holds the most recent one.
        return Optional.of(actions!!)
    }
}
