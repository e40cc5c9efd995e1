/*
 * Gson-mapped payload pairing a list of client strings with a numeric date, which defaults to
 * zero.
 */
package com.obmemex.obmemex.model

import com.google.gson.annotations.SerializedName

data class AddScheduleModel(

	@field:SerializedName("clients")
	var clients: ArrayList<String> = arrayListOf(),

	@field:SerializedName("date")
	var date: Long = 0L
)
