// Stands in for the obmemex app's REST backend (a local stub server for tests and local runs):
// small JSON helpers shared by the Store and the Api, built on Gson's tree model.
package com.obmemex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

/** Lenient readers and small builders for Gson's JsonObject/JsonArray. */
final class Json {
    /** Nulls are left out of the output, like Retrofit's default Gson does when reading them back. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }

    static String toJson(JsonElement element) {
        return GSON.toJson(element);
    }

    /** The value as text; null when the key is missing, null, or holds an object/array. */
    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    /** A number, also accepted when sent as a numeric string; def otherwise. */
    static double num(JsonObject o, String key, double def) {
        if (o == null) return def;
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return def;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsDouble();
        if (p.isString()) {
            try {
                return Double.parseDouble(p.getAsString().trim());
            } catch (NumberFormatException ignored) {
                return def;
            }
        }
        return def;
    }

    static long lng(JsonObject o, String key, long def) {
        double d = num(o, key, Double.NaN);
        return Double.isNaN(d) ? def : (long) d;
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        if (o == null) return def;
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return def;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : Boolean.parseBoolean(p.getAsString());
    }

    static JsonObject obj(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The array under key, or an empty array (not stored back) when it is missing or not an array. */
    static JsonArray arr(JsonObject o, String key) {
        if (o == null) return new JsonArray();
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e.deepCopy());
        return a;
    }

    /** {k1: v1, k2: v2, ...}; values may be String, Number, Boolean, JsonElement or null. */
    static JsonObject of(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], element(keyValues[i + 1]));
        }
        return o;
    }

    static JsonElement element(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    /** Money and durations are rounded to 3 decimals so sums print cleanly. */
    static double round(double v) {
        return Math.round(v * 1000d) / 1000d;
    }

    /** Parses a JSON array of strings sent as query text (e.g. ["a","b"]); falls back to a comma list. */
    static java.util.List<String> stringList(String text) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (text == null || text.isBlank()) return out;
        try {
            JsonElement e = parse(text);
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsString());
                return out;
            }
            if (e.isJsonPrimitive()) {
                out.add(e.getAsString());
                return out;
            }
        } catch (RuntimeException ignored) {
            // not JSON: treat as a comma-separated list
        }
        for (String s : text.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }
}
