/*
 * One form answer, whose value must be Boolean, JSONObject or String to match its type.
 */
package com.obmemex.obmemex.model.form

class FormItemResult(
    var key: String = "",
    var value: Any = "",
    var label: String = "",
    var type: String = ""
)
