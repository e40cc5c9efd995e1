// Part of the stand-in for Cloud Firestore for Android (com.google.firebase:firebase-firestore),
// which no package registry serves; not a class of the real API. It holds every document in
// memory, keyed by collection path and document id, as maps of plain values: String, Boolean, Long
// (all whole numbers), Double, java.util.Date, null, List and Map. Objects that are not maps are
// turned into maps through Gson (toJsonTree), and read back the same way (toObject). Snapshot
// listeners of a collection get the new results on the main thread after each write that
// changes them.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class DocumentStore {

    private static final Gson GSON = new Gson();
    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** collection path -> (document id -> data). */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    // ---- reads and writes ----

    void write(String collectionPath, String id, Object data) {
        Object value = normalize(data);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException(
                    "Invalid data. Data must be a Map or a suitable object, but it was " + data);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> document = (Map<String, Object>) value;
        synchronized (this) {
            TreeMap<String, Map<String, Object>> collection = collections.get(collectionPath);
            if (collection == null) {
                collection = new TreeMap<>();
                collections.put(collectionPath, collection);
            }
            collection.put(id, document);
            notifyListeners(collectionPath);
        }
    }

    synchronized Map<String, Object> read(String collectionPath, String id) {
        TreeMap<String, Map<String, Object>> collection = collections.get(collectionPath);
        return collection == null ? null : collection.get(id);
    }

    synchronized QuerySnapshot query(Query query) {
        List<DocumentSnapshot> documents = new ArrayList<>();
        TreeMap<String, Map<String, Object>> collection = collections.get(query.collectionPath);
        if (collection != null) {
            for (Map.Entry<String, Map<String, Object>> entry : collection.entrySet()) {
                if (matches(entry.getValue(), query.filters)) {
                    documents.add(new DocumentSnapshot(new DocumentReference(query.firestore,
                            query.collectionPath, entry.getKey()), entry.getValue()));
                }
            }
        }
        return new QuerySnapshot(documents);
    }

    synchronized void clear() {
        Collection<String> paths = new ArrayList<>(collections.keySet());
        collections.clear();
        for (String path : paths) {
            notifyListeners(path);
        }
    }

    // ---- snapshot listeners ----

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        deliver(registration, query(query));
        return registration;
    }

    /** Called with the lock held. */
    private void notifyListeners(String collectionPath) {
        for (Registration registration : registrations) {
            if (registration.query.collectionPath.equals(collectionPath)) {
                deliver(registration, query(registration.query));
            }
        }
    }

    /** Called with the lock held; posts the snapshot unless its results are what was last sent. */
    private void deliver(final Registration registration, final QuerySnapshot snapshot) {
        List<Object> results = new ArrayList<>();
        for (DocumentSnapshot document : snapshot.getDocuments()) {
            results.add(document.getId());
            results.add(document.rawData());
        }
        if (results.equals(registration.lastResults)) {
            return;
        }
        registration.lastResults = results;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!registration.removed) {
                registration.listener.onEvent(snapshot, null);
            }
        });
    }

    private final class Registration implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        volatile boolean removed;
        List<Object> lastResults;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (DocumentStore.this) {
                registrations.remove(this);
            }
        }
    }

    // ---- queries ----

    private static boolean matches(Map<String, Object> document, List<Object[]> filters) {
        for (Object[] filter : filters) {
            String field = (String) filter[0];
            if (!hasValueAt(document, field) || !sameValue(valueAt(document, field), filter[1])) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(Object stored, Object wanted) {
        if (stored == null || wanted == null) {
            return stored == wanted;
        }
        if (stored instanceof Number && wanted instanceof Number) {
            if (stored instanceof Long && wanted instanceof Long) {
                return stored.equals(wanted);
            }
            return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
        }
        return stored.equals(wanted);
    }

    private static Object valueAt(Map<String, Object> document, String fieldPath) {
        Object current = document;
        for (String part : fieldPath.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return current;
    }

    private static boolean hasValueAt(Map<String, Object> document, String fieldPath) {
        Object current = document;
        for (String part : fieldPath.split("\\.")) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) {
                return false;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return true;
    }

    // ---- values ----

    static String newId() {
        StringBuilder id = new StringBuilder(20);
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    static String trimSlashes(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> data) {
        return (Map<String, Object>) normalize(data);
    }

    static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        return GSON.fromJson(GSON.toJsonTree(data), valueType);
    }

    /** A fresh copy of the value made of plain values only (see the class comment). */
    static Object normalize(Object value) {
        if (value == null || JSONObject.NULL.equals(value)) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        // A Character becomes a one-letter string here, where the real SDK's mapper rejects
        // characters and asks for strings.
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        // Short and Byte are widened to Long here, and any other Number to Double; the real mapper
        // accepts only int, long, float and double and rejects other number types.
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Dates stay java.util.Date, so getData hands them back as Date, where the real SDK gives
        // com.google.firebase.Timestamp.
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type are turned into strings here; the real mapper rejects maps
                // whose keys are not strings.
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        // Java arrays become lists here, where the real mapper refuses to serialize arrays and
        // asks for lists instead.
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(normalize(Array.get(value, i)));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, normalize(json.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                list.add(normalize(json.opt(i)));
            }
            return list;
        }
        if (value instanceof JsonElement) {
            return fromJson((JsonElement) value);
        }
        // Other objects go through Gson, which reads every non-transient field, private ones too,
        // and leaves out null fields; the real mapper reads public getters and fields, honours
        // @PropertyName and writes null properties as null. So a whereEqualTo on a field that was
        // null finds no match here, because hasValueAt needs the key to exist.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(fromJson(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                try {
                    return Long.parseLong(text);
                } catch (NumberFormatException tooBig) {
                    return primitive.getAsDouble();
                }
            }
            return primitive.getAsDouble();
        }
        return primitive.getAsString();
    }
}
