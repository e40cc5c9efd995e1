package com.obmemex.obmemex.model.form

import com.obmemex.obmemex.model.RealmString
import io.realm.RealmList
import io.realm.RealmObject

/**
 * One field of a Form: type is the input kind ("text", "number", "list", "multi_select",
 * "boolean", "photo", ...), key names its result, and options lists the choices of list fields.
 */
open class FormItem : RealmObject() {
    /**
     * Non-null defaults, so an unset field reads as an empty string, not null.
     */
    var key: String = ""
    var name: String = ""
    var type: String = ""
    var options: RealmList<RealmString> = RealmList()
    /**
     * A field is optional unless this is set.
     */
    var isRequired: Boolean = false
}
