package com.obmemex.obmemex.model.form

import io.realm.RealmObject

/**
 * Registered in the Realm module; no code reads or writes it (form options are RealmStrings in
 * FormItem.options).
 */
open class FormItemOption : RealmObject()
