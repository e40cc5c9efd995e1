/*
 * Bundle keys written by TimeLineFragment.newInstance and read back in onCreate.
 */
@file:JvmName("TimeLineFragmentKt")

package com.obmemex.obmemex.ui.nav.timeline.base

const val DATE_FROM = "from"
const val DATE_TO = "to"
const val CLIENT_ID = "client id"
