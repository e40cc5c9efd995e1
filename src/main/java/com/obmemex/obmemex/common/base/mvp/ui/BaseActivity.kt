/*
 * Ties an MVP presenter to an activity's lifecycle and gives the view side toast and snackbar
 * helpers. A subclass supplies the presenter through getPresenter, which onCreate calls once and
 * stores. Each later lifecycle callback runs the platform's own handling first and then forwards
 * the same event to that stored presenter through getActions.
 */
package com.obmemex.obmemex.common.base.mvp.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.LayoutRes
import com.google.android.material.snackbar.Snackbar
import com.obmemex.obmemex.common.base.mvp.BaseContract
import com.obmemex.repzopro.R
import java8.util.Optional

@SuppressLint("Registered")
abstract class BaseActivity<V : BaseContract.View, T : BaseContract.Actions> :
    com.obmemex.obmemex.common.base.mvvm.BaseActivity(),
    BaseContract.View {

    private var actions: T? = null

    protected abstract fun getPresenter(): T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run after super.onCreate and before any other callback forwards to the presenter,
        // because getActions dereferences this field.
        actions = getPresenter()
    }

    protected fun setContentView(@LayoutRes resource: Int, hasToolbar: Boolean) {
        super.setContentView(resource)
        if (hasToolbar)
            // The layout must contain a view with id toolbar, which becomes the support action
            // bar.
            setSupportActionBar(findViewById(R.id.toolbar))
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
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun toast(msgRes: Int) {
        Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show()
    }

    override fun snack(msg: String) {
        // The decor view is the window's root, so the snackbar can be shown whatever layout was
        // set.
        Snackbar.make(window.decorView, msg, Snackbar.LENGTH_LONG).show()
    }

    override fun snack(msgRes: Int) {
        Snackbar.make(window.decorView, msgRes, Snackbar.LENGTH_LONG).show()
    }

    protected fun getActions(): Optional<T> {
        // Throws NullPointerException if called before onCreate stores the presenter, so the
        // returned Optional is never empty and ifPresent always runs its block.
        return Optional.of(actions!!)
    }
}
