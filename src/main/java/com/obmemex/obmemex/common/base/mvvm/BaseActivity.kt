package com.obmemex.obmemex.common.base.mvvm

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * Base for every screen. Subscriptions added to compositeDisposable are disposed when the
 * activity is destroyed.
 */
@SuppressLint("Registered")
abstract class BaseActivity : AppCompatActivity() {

    /**
     * A plain field, so getCompositeDisposable() below can return it without a getter clash.
     */
    @JvmField
    protected val compositeDisposable = CompositeDisposable()

    /**
     * Gives Java callers the usual getter name for the field.
     */
    protected fun getCompositeDisposable(): CompositeDisposable = compositeDisposable

    override fun onDestroy() {
        // dispose rather than clear: the activity is finished, so anything added afterwards is
        // disposed at once.
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
