/*
 * Holds a client's balance summary as five Double totals read from snake_case JSON keys; all five
 * must be supplied when constructing it.
 */
package com.obmemex.obmemex.model.returns

import com.google.gson.annotations.SerializedName

data class ClientBalanceInfo(
  @SerializedName("total_cash_orders")
  var totalCashOrders: Double,
  @SerializedName("total_returns")
  var totalReturns: Double,
  @SerializedName("total_payment")
  var totalPayment: Double,
  @SerializedName("total_refund")
  var totalRefund: Double,
  @SerializedName("total_balance")
  var totalBalance: Double
)
