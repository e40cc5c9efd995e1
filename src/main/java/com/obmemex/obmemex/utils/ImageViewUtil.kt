/*
 * Loads an image from a URL into an ImageView with Glide, tying the request to the view's context.
 */
package com.obmemex.obmemex.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageViewUtil {

    fun loadFromUrl(imageView: ImageView, url: String) {
        Glide.with(imageView.context).load(url)
            .into(imageView)
    }
}
