/*
 * Opens a full-screen view of one image whose URL arrives under EXTRA_IMAGE_URL, loaded by Glide
 * into the layout's image view.
 */
package com.obmemex.obmemex.common.views

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.utils.GlideUtils

/**
 * Shows the image at the "image_url" extra on the whole screen.
 */
class FullImageViewActivity : BaseActivity() {

    companion object {
        const val EXTRA_IMAGE_URL = "image_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_image_view)
        // Glide.with(this) ties the request to this activity's lifecycle; a circular progress
        // drawable shows until the image arrives.
        Glide.with(this)
            .load(intent.getStringExtra(EXTRA_IMAGE_URL))
            .placeholder(GlideUtils().circularProgressDrawable(this))
            .into(findViewById<ImageView>(R.id.image))
    }
}
