/*
 * Base presenter that holds a nullable view and a Handler. Every lifecycle action is a no-op
 * except onCreate and onDestroy, which create and release them. Subclasses that override either of
 * those must call super.
 */
package com.obmemex.obmemex.common.base.mvp

import android.os.Handler
import androidx.annotation.CallSuper

abstract class BasePresenter<out V : BaseContract.View>(
    protected var view: @UnsafeVariance V?
) : BaseContract.Actions {

    private var _handler: Handler? = null

    @CallSuper
    override fun onCreate(vararg args: Any) {
        // Handler() binds to the calling thread's Looper, so onCreate needs to run on a thread
        // that has one.
        _handler = Handler()
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    @CallSuper
    override fun onDestroy() {
        view = null
        _handler = null
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    /**
     * Creates a handler when onCreate has not run yet or onDestroy cleared it, so it never returns
     * null.
     */
    fun getHandler(): Handler {
        if (this._handler == null) {
            this._handler = Handler()
        }

        return this._handler as Handler
    }
}
