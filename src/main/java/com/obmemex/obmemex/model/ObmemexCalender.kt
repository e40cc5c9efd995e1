package com.obmemex.obmemex.model

import io.realm.RealmObject

/**
 * Registered in the Realm module; no code reads or writes it.
 */
open class ObmemexCalender : RealmObject()
