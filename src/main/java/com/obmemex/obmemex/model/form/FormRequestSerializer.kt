/*
 * Builds the upload JSON for a FormRequest by hand. Top-level fields are renamed to snake_case.
 * The answers list becomes one object keyed by each answer's key. The type string of each answer
 * decides how its value is cast and written.
 */
package com.obmemex.obmemex.model.form

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obmemex.obmemex.model.GeoTag
import org.json.JSONObject
import java.lang.reflect.Type

class FormRequestSerializer : JsonSerializer<FormRequest> {
    override fun serialize(
        src: FormRequest?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.add("user", JsonPrimitive(src?.user))
        jsonObject.add("user_name", JsonPrimitive(src?.userName))
        jsonObject.add("client", JsonPrimitive(src?.client))
        jsonObject.add("client_name", JsonPrimitive(src?.clientName))
        jsonObject.add("form_id", JsonPrimitive(src?.formId))
        jsonObject.add("visit_id", JsonPrimitive(src?.visitId))
        jsonObject.add("time", JsonPrimitive(src?.time))
        // A null geoTag becomes JSON null through toJsonTree.
        jsonObject.add("geo_tag", Gson().toJsonTree(src?.geoTag, GeoTag::class.java))
        jsonObject.add("battery_level", JsonPrimitive(src?.batteryLevel))
        // Passing the raw List type makes Gson serialize each tag by its runtime class.
        jsonObject.add("tags", Gson().toJsonTree(src?.tags, List::class.java))
        jsonObject.add("sync_id", JsonPrimitive(src?.syncId))
        // Unlike the fields above, the optional job fields are omitted rather than written when
        // null.
        if (src?.jobId != null)
            jsonObject.add("job_id", JsonPrimitive(src?.jobId))
        if (src?.jobCategoryId != null)
            jsonObject.add("job_category_id", JsonPrimitive(src?.jobCategoryId))
        src?.job?.let { jsonObject.add("job", JsonPrimitive(it)) }

        // Key "q1", label "Done", type "boolean", value true becomes "q1":
        // {"label":"Done","value":true,"type":"boolean"}. A repeated key replaces the earlier
        // entry.
        val results = JsonObject()
        src?.results?.forEach { result ->
            val key = result.key
            val finalJson = JsonObject().apply {
                addProperty("label", result.label)
                // The cast follows the declared type, so a value of another class throws
                // ClassCastException.
                if (result.type == "boolean") {
                    addProperty("value", result.value as Boolean)
                } else if (result.type == "product_barcode_scan") {
                    val gson = Gson()
                    // The JSONObject is reparsed into a Gson tree, so it is embedded as a nested
                    // object instead of a quoted string.
                    add("value", gson.fromJson((result.value as JSONObject).toString(), JsonElement::class.java))
                } else {
                    addProperty("value", result.value as String)
                }
                addProperty("type", result.type)
            }
            results.add(key, finalJson)
        }
        jsonObject.add("results", results)
        return jsonObject

    }
}
