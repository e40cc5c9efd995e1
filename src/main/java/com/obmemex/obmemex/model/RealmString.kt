package com.obmemex.obmemex.model

import io.realm.RealmObject

/**
 * A single string as a Realm object, for lists of strings such as form options and form tags.
 */
open class RealmString(var string: String = "") : RealmObject()
