package com.obmemex.obmemex.model

import io.realm.RealmObject

/**
 * What the signed-in rep may do, from the rep's "permissions" object.
 */
open class RepPermissions : RealmObject() {
    /**
     * Every flag starts false, so a permission that is never set reads as not granted.
     */
    var isRepCanAddClient: Boolean = false
    var isRepCanEditClient: Boolean = false
    var isRepCanEditProductPrice: Boolean = false
    var isRepCanSkipPhotoTag: Boolean = false
}
