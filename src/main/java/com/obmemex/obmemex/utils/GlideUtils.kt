/*
 * Creates a new, already animating circular progress drawable with a stroke width of 5 and a
 * centre radius of 30 on every call, and keeps the latest one in a field.
 */
package com.obmemex.obmemex.utils

import android.content.Context
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

class GlideUtils {
    private var circularProgressDrawable: CircularProgressDrawable? = null

    fun circularProgressDrawable(context: Context): CircularProgressDrawable? {
        circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable?.strokeWidth = 5f
        circularProgressDrawable?.centerRadius = 30f
        circularProgressDrawable?.start()

        return circularProgressDrawable
    }
}
