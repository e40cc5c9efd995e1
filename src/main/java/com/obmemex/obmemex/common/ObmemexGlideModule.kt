package com.obmemex.obmemex.common

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp (and GlideRequests /
 * GlideRequest / GlideOptions) in this package from it; no options are changed.
 */
@GlideModule
class ObmemexGlideModule : AppGlideModule()
