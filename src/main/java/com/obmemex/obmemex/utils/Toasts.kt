package com.obmemex.obmemex.utils

import android.content.Context
import android.widget.Toast

/** Shows [msg] in a short toast; does nothing without a context. */
fun toast(msg: String, ctx: Context?) {
    ctx?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
}

/** The same as toast(msg, ctx) with the text as receiver; its own JVM name keeps the two apart. */
@JvmName("toastText")
fun String.toast(ctx: Context?) = toast(this, ctx)
