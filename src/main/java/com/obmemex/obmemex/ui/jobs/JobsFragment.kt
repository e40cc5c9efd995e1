package com.obmemex.obmemex.ui.jobs

/**
 * Argument keys for this fragment's Bundle; readers must use the same strings.
 */
private const val REP_ID = "repId"
private const val CLIENT_ID="clientId"
