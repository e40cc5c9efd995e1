/*
 * Stores the display's width and height in pixels in shared fields, which stay null until
 * screenSize is called. If no default display is available, both become 0.
 */
package com.obmemex.obmemex.utils

import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {

    var width: Int? = null
    var height: Int? = null

    fun screenSize(windowManager: WindowManager) {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay?.getMetrics(displayMetrics)

        height = displayMetrics.heightPixels
        width = displayMetrics.widthPixels
    }

}
