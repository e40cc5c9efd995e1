/*
 * Holds an application Context set by init. Each get() wraps it in a new HeadersInfo and
 * ServiceManager, and throws if called before init.
 */
package com.obmemex.obmemex.data.network

import android.content.Context

import com.obmemex.obmemex.model.HeadersInfo

object ServiceGenerator {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context
    }

    fun get() =
            context?.let { ServiceManager(HeadersInfo(it)) } ?: throw IllegalStateException("You must call ServiceManager.init()")

}
