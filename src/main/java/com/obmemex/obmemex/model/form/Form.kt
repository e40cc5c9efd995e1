/*
 * Realm entity describing a form, keyed by id, with its ordered items and the tags it is assigned
 * to.
 */
package com.obmemex.obmemex.model.form

import com.obmemex.obmemex.model.RealmString
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Form(
     @PrimaryKey var id:String? = null,
     var name: String? = null,
     var items: RealmList<FormItem>? = null,
     var assignedTags: RealmList<RealmString>? = null
) : RealmObject()
