// Stands in for the obmemex app's REST backend (a local stub server for tests and local runs):
// the in-memory data, loaded from the seed and changed by what the app posts.
package com.obmemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * All data of the stub backend, kept in memory. Every public method is synchronized, so the
 * HttpServer's worker threads see one consistent store. JSON keys are the ones the app's model
 * classes carry (their @SerializedName, else the field name).
 */
public final class Store {

    /** An error the server answers with this HTTP status and {"message": ...}. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Who a token belongs to. */
    public static final class Session {
        public final String repId;
        public final String namespace;
        public final String deviceId;

        Session(String repId, String namespace, String deviceId) {
            this.repId = repId;
            this.namespace = namespace;
            this.deviceId = deviceId;
        }
    }

    static final class Image {
        final byte[] bytes;
        final String contentType;

        Image(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** Activity collections, by the name used in comment paths and by the bulk results. */
    public static final List<String> ACTIVITY_KINDS = List.of("note", "photo", "task", "form", "audit",
            "availability", "shelf_share", "secondary_display", "checkout_display");

    private final AtomicLong idCounter = new AtomicLong();
    private final Map<String, Integer> serials = new HashMap<>();
    private volatile String baseUrl = "";

    private final List<JsonObject> reps = new ArrayList<>();
    private final Map<String, JsonObject> tags = new LinkedHashMap<>();
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, JsonObject> subCategories = new LinkedHashMap<>();
    private final Map<String, JsonObject> jobCategories = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> clients = new LinkedHashMap<>();
    private final List<JsonObject> journeys = new ArrayList<>();
    private final JsonArray forms;
    private final JsonArray settings;
    private final JsonArray feedbackOptions;
    private final JsonArray catalog;

    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, Image> images = new HashMap<>();

    private final Map<String, JsonObject> visits = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> activities = new LinkedHashMap<>();
    private final List<JsonObject> salesOrders = new ArrayList<>();
    private final List<JsonObject> cashInvoices = new ArrayList<>();
    private final List<JsonObject> payments = new ArrayList<>();
    private final List<JsonObject> returns = new ArrayList<>();
    private final Map<String, JsonObject> returnsByRequestId = new HashMap<>();

    // ------------------------------------------------------------------ seed

    /** Reads a seed file. */
    public static JsonObject loadSeed(Path file) throws IOException {
        return Json.parse(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The default seed: the file named by the system property stubserver.seed, else
     * stubs/server/seed.json under the working directory.
     */
    public static JsonObject loadDefaultSeed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null && !prop.isBlank()) return loadSeed(Paths.get(prop));
        Path file = Paths.get("stubs", "server", "seed.json");
        if (Files.isRegularFile(file)) return loadSeed(file);
        throw new IOException("No seed: " + file.toAbsolutePath() + " is missing");
    }

    public Store(JsonObject seed) {
        for (String kind : ACTIVITY_KINDS) activities.put(kind, new ArrayList<>());
        for (JsonElement e : Json.arr(seed, "tags")) put(tags, e.getAsJsonObject().deepCopy());
        for (JsonElement e : Json.arr(seed, "categories")) {
            JsonObject cat = e.getAsJsonObject();
            String catId = Json.str(cat, "_id");
            for (JsonElement s : Json.arr(cat, "sub_categories")) {
                JsonObject sub = s.getAsJsonObject().deepCopy();
                sub.addProperty("parentId", catId);
                put(subCategories, sub);
            }
            put(categories, Json.of("_id", catId, "name", Json.str(cat, "name"), "type", Json.str(cat, "type")));
        }
        for (JsonElement e : Json.arr(seed, "job_categories")) {
            JsonObject jc = e.getAsJsonObject().deepCopy();
            for (JsonElement j : Json.arr(jc, "jobs")) {
                JsonObject job = j.getAsJsonObject();
                if (job.has("tag") && job.get("tag").isJsonPrimitive()) job.add("tag", ref(tags, job.get("tag"), "tag"));
            }
            put(jobCategories, jc);
        }
        JsonArray seedReps = seed.has("reps") ? Json.arr(seed, "reps") : new JsonArray();
        if (seed.has("rep")) seedReps.add(seed.getAsJsonObject("rep"));
        for (JsonElement e : seedReps) {
            JsonObject rep = e.getAsJsonObject().deepCopy();
            rep.add("job_category", refs(jobCategories, Json.arr(rep, "job_category"), "job category"));
            reps.add(rep);
        }
        if (reps.isEmpty()) throw new IllegalArgumentException("seed: no rep");
        for (JsonElement e : Json.arr(seed, "products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (p.has("category") && p.get("category").isJsonPrimitive()) p.add("category", ref(categories, p.get("category"), "category"));
            p.add("sub_category", refs(subCategories, Json.arr(p, "sub_category"), "sub category"));
            if (!p.has("active")) p.addProperty("active", true);
            if (!p.has("promotion")) p.add("promotion", new JsonArray());
            if (!p.has("price_list")) p.add("price_list", new JsonArray());
            put(products, p);
        }
        String now = nowIso();
        for (JsonElement e : Json.arr(seed, "clients")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.add("tags", refs(tags, Json.arr(c, "tags"), "tag"));
            if (c.has("priceTag") && c.get("priceTag").isJsonPrimitive()) c.add("priceTag", ref(tags, c.get("priceTag"), "tag"));
            c.add("assigned_to", repRefs(Json.arr(c, "assigned_to")));
            c.add("jobCategory", refs(jobCategories, Json.arr(c, "jobCategory"), "job category"));
            JsonArray msls = new JsonArray();
            for (JsonElement m : Json.arr(c, "availabilityMsl")) {
                JsonObject msl = m.getAsJsonObject().deepCopy();
                msl.add("product_ids", refs(products, Json.arr(msl, "product_ids"), "product"));
                msls.add(msl);
            }
            c.add("availabilityMsl", msls);
            if (!c.has("updatedAt")) c.addProperty("updatedAt", now);
            put(clients, c);
        }
        for (JsonElement e : Json.arr(seed, "journeys")) {
            JsonObject j = e.getAsJsonObject().deepCopy();
            if (!clients.containsKey(Json.str(j, "client"))) throw new IllegalArgumentException("seed: journey with unknown client " + j);
            journeys.add(j);
        }
        forms = Json.arr(seed, "forms").deepCopy();
        settings = Json.arr(seed, "settings").deepCopy();
        feedbackOptions = Json.arr(seed, "feedback_options").deepCopy();
        catalog = Json.arr(seed, "catalog").deepCopy();
        JsonObject seedImages = Json.obj(seed, "images");
        if (seedImages != null) {
            for (String name : seedImages.keySet()) {
                byte[] bytes = Base64.getMimeDecoder().decode(seedImages.get(name).getAsString());
                images.put(name, new Image(bytes, contentType(bytes)));
            }
        }
    }

    private static void put(Map<String, JsonObject> map, JsonObject o) {
        String id = Json.str(o, "_id");
        if (id == null) throw new IllegalArgumentException("seed: entry without _id: " + o);
        map.put(id, o);
    }

    /** A seed reference: an id string is replaced by a copy of the entry, an object is kept. */
    private static JsonElement ref(Map<String, JsonObject> map, JsonElement e, String what) {
        if (!e.isJsonPrimitive()) return e;
        JsonObject found = map.get(e.getAsString());
        if (found == null) throw new IllegalArgumentException("seed: unknown " + what + " " + e);
        return found.deepCopy();
    }

    private static JsonArray refs(Map<String, JsonObject> map, JsonArray items, String what) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) out.add(ref(map, e, what));
        return out;
    }

    /** Rep ids become {_id, name}, the shape of the app's model.Rep; unknown ids are an error. */
    private JsonArray repRefs(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ids) {
            if (!e.isJsonPrimitive()) {
                out.add(e);
                continue;
            }
            JsonObject rep = findRep(e.getAsString());
            if (rep == null) throw new ApiError(422, "Unknown rep " + e.getAsString());
            out.add(Json.of("_id", Json.str(rep, "_id"), "name", Json.str(rep, "name")));
        }
        return out;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** A 24-hex-digit id like the ones the app gets from the real backend. */
    private String newId() {
        return String.format("%08x%016x", Instant.now().getEpochSecond(), idCounter.incrementAndGet());
    }

    private static String nowIso() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private String nextSerial(String prefix) {
        int n = serials.merge(prefix, 1, Integer::sum);
        return String.format("%s-%06d", prefix, n);
    }

    private static ApiError notFound(String what) {
        return new ApiError(404, what + " not found");
    }

    // ------------------------------------------------------------------ seed credentials

    /** The seed reps (including credentials), as loaded. */
    public synchronized List<JsonObject> seedReps() {
        return reps.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    private JsonObject findRep(String id) {
        for (JsonObject r : reps) if (id != null && id.equals(Json.str(r, "_id"))) return r;
        return null;
    }

    // ------------------------------------------------------------------ devices and tokens

    /** POST /api/v2/device: every registration gets a new device id. */
    public synchronized JsonObject registerDevice() {
        return Json.of("device_id", UUID.randomUUID().toString());
    }

    /** 400 for an unknown namespace, 422 for a wrong username or password (or a disabled rep). */
    public synchronized JsonObject authenticate(String username, String password, String namespace, String deviceId) {
        if (namespace == null || namespace.isBlank()
                || reps.stream().noneMatch(r -> namespace.trim().equalsIgnoreCase(Json.str(r, "namespace")))) {
            throw new ApiError(400, "Unknown namespace");
        }
        JsonObject rep = null;
        for (JsonObject r : reps) {
            if (namespace.trim().equalsIgnoreCase(Json.str(r, "namespace"))
                    && username != null && username.trim().equalsIgnoreCase(Json.str(r, "username"))
                    && password != null && password.equals(Json.str(r, "password"))) {
                rep = r;
            }
        }
        if (rep == null || Json.bool(rep, "disabled", false)) throw new ApiError(422, "Wrong username or password");
        Session session = new Session(Json.str(rep, "_id"), Json.str(rep, "namespace"), deviceId);
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, session);
        refreshTokens.put(refresh, session);
        return Json.of("access_token", access, "refresh_token", refresh, "rep", session.repId);
    }

    /**
     * A new access token for a valid refresh token of the same namespace. The refresh token stays
     * valid and is returned unchanged (the app never stores a rotated one). A bad refresh token or
     * namespace gets 400, which TokenAuthenticator treats like 401 (sign out) but which does not
     * send the refresh call itself back into OkHttp's authenticator.
     */
    public synchronized JsonObject reauthenticate(String refreshToken, String namespace) {
        Session s = refreshToken == null ? null : refreshTokens.get(refreshToken.trim());
        if (s == null) throw new ApiError(400, "Invalid refresh token");
        if (namespace == null || !namespace.trim().equalsIgnoreCase(s.namespace)) throw new ApiError(400, "Unknown namespace");
        String access = "at-" + UUID.randomUUID();
        accessTokens.put(access, s);
        return Json.of("access_token", access, "refresh_token", refreshToken.trim());
    }

    /** The session of an Authorization header (raw token, "Bearer " tolerated), or null. */
    public synchronized Session session(String authorization) {
        if (authorization == null) return null;
        String token = authorization.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        return accessTokens.get(token);
    }

    /** Every access token stops working; refresh tokens stay valid, so the app's refresh path runs. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** Every refresh token stops working too (the app then signs the rep out on its next refresh). */
    public synchronized void expireRefreshTokens() {
        refreshTokens.clear();
    }

    // ------------------------------------------------------------------ rep, settings, reference data

    /** The rep as the app's CurrentRep reads it: no password and no namespace. */
    public synchronized JsonObject rep(String id) {
        JsonObject rep = findRep(id);
        if (rep == null) throw notFound("Rep");
        JsonObject out = rep.deepCopy();
        out.remove("password");
        out.remove("namespace");
        return out;
    }

    /** PUT /api/v2/rep/{id}: profile fields are taken over; id, username, permissions and sales type are not. */
    public synchronized JsonObject updateRep(String id, JsonObject body) {
        JsonObject rep = findRep(id);
        if (rep == null) throw notFound("Rep");
        for (String key : List.of("name", "phone", "gender", "profile_pic", "identifier")) {
            if (Json.has(body, key)) rep.add(key, body.get(key).deepCopy());
        }
        return rep(id);
    }

    public synchronized JsonArray settings() {
        return settings.deepCopy();
    }

    public synchronized JsonArray tags(String type) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tags.values()) {
            if (type == null || type.isEmpty() || type.equalsIgnoreCase(Json.str(t, "type"))) out.add(t.deepCopy());
        }
        return out;
    }

    public synchronized JsonArray forms() {
        return forms.deepCopy();
    }

    public synchronized JsonArray feedbackOptions() {
        return feedbackOptions.deepCopy();
    }

    public synchronized JsonArray catalog() {
        return catalog.deepCopy();
    }

    /** GET /api/v2/product; activeOnly drops products whose "active" is false. */
    public synchronized JsonArray products(boolean activeOnly) {
        JsonArray out = new JsonArray();
        for (JsonObject p : products.values()) {
            if (!activeOnly || Json.bool(p, "active", true)) out.add(p.deepCopy());
        }
        return out;
    }

    // ------------------------------------------------------------------ clients

    private static boolean assignedTo(JsonObject client, String repId) {
        JsonArray assigned = Json.arr(client, "assigned_to");
        if (assigned.size() == 0) return true;
        for (JsonElement e : assigned) {
            String id = e.isJsonObject() ? Json.str(e.getAsJsonObject(), "_id") : e.getAsString();
            if (id != null && id.equals(repId)) return true;
        }
        return false;
    }

    private static long updatedAtMillis(JsonObject client) {
        try {
            return Instant.parse(Json.str(client, "updatedAt", "")).toEpochMilli();
        } catch (DateTimeException e) {
            return 0L;
        }
    }

    /** The rep's clients (assigned to the rep, or to nobody); updatedSince > 0 keeps those changed since then. */
    public synchronized JsonArray clientsForRep(String repId, Long updatedSince) {
        JsonArray out = new JsonArray();
        for (JsonObject c : clients.values()) {
            if (!assignedTo(c, repId)) continue;
            if (updatedSince != null && updatedSince > 0 && updatedAtMillis(c) < updatedSince) continue;
            out.add(c.deepCopy());
        }
        return out;
    }

    public synchronized JsonObject client(String id) {
        JsonObject c = clients.get(id);
        if (c == null) throw notFound("Client");
        return c.deepCopy();
    }

    private JsonArray tagRefs(JsonArray ids) {
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : ids) {
            if (e.isJsonObject()) {
                out.add(e);
                continue;
            }
            String id = e.getAsString();
            JsonObject tag = tags.get(id);
            if (tag == null) {
                tag = tags.values().stream().filter(t -> id.equals(Json.str(t, "tag"))).findFirst().orElse(null);
            }
            if (tag == null) throw new ApiError(422, "Unknown tag " + id);
            if (seen.add(Json.str(tag, "_id"))) out.add(tag.deepCopy());
        }
        return out;
    }

    /** POST /api/v3/client: the CreateClientModel becomes a stored Client. */
    public synchronized JsonObject createClient(JsonObject body, Session session) {
        if (Json.str(body, "name", "").isBlank()) throw new ApiError(422, "name is required");
        JsonObject c = new JsonObject();
        for (String key : body.keySet()) {
            if (!body.get(key).isJsonNull() && !key.equals("tags") && !key.equals("assigned_to")) c.add(key, body.get(key).deepCopy());
        }
        c.add("tags", tagRefs(Json.arr(body, "tags")));
        JsonArray assigned = Json.arr(body, "assigned_to");
        if (assigned.size() == 0 && session != null) assigned.add(session.repId);
        c.add("assigned_to", repRefs(assigned));
        String id = Json.has(body, "_id") && !clients.containsKey(Json.str(body, "_id")) ? Json.str(body, "_id") : newId();
        c.addProperty("_id", id);
        if (!Json.has(c, "client_code")) c.addProperty("client_code", nextSerial("C"));
        c.add("jobCategory", new JsonArray());
        c.add("availabilityMsl", new JsonArray());
        c.addProperty("disabled", Json.bool(body, "disabled", false));
        c.addProperty("location_verified", Json.bool(body, "location_verified", false));
        c.addProperty("updatedAt", nowIso());
        clients.put(id, c);
        return c.deepCopy();
    }

    /**
     * PUT /api/v3/client/{id}: fields the body carries (non-null) replace the stored ones. The edit
     * screen always sends disabled=false and location_verified=false without showing them, so those
     * two stay as stored.
     */
    public synchronized JsonObject updateClient(String id, JsonObject body) {
        JsonObject c = clients.get(id);
        if (c == null) throw notFound("Client");
        for (String key : body.keySet()) {
            JsonElement v = body.get(key);
            if (v.isJsonNull() || key.equals("_id") || key.equals("disabled") || key.equals("location_verified")) continue;
            if (key.equals("tags")) c.add("tags", tagRefs(v.getAsJsonArray()));
            else if (key.equals("assigned_to")) c.add("assigned_to", repRefs(v.getAsJsonArray()));
            else c.add(key, v.deepCopy());
        }
        c.addProperty("updatedAt", nowIso());
        return c.deepCopy();
    }

    // ------------------------------------------------------------------ journeys

    private static ZoneId zone(String timeZone) {
        try {
            return timeZone == null || timeZone.isBlank() ? ZoneId.systemDefault() : ZoneId.of(timeZone.trim());
        } catch (DateTimeException e) {
            return ZoneId.systemDefault();
        }
    }

    private static LocalDate day(long millis, ZoneId zone) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate();
    }

    /**
     * The rep's journeys on the day of date (in the given time zone). A seed journey with
     * "day_offset" falls on today plus that many days; a scheduled one on its "date".
     */
    public synchronized JsonArray journeys(String repId, long date, String timeZone) {
        ZoneId zone = zone(timeZone);
        LocalDate wanted = day(date, zone);
        JsonArray out = new JsonArray();
        for (JsonObject j : journeys) {
            if (!repId.equals(Json.str(j, "rep"))) continue;
            LocalDate on = Json.has(j, "date") ? day(Json.lng(j, "date", 0), zone)
                    : LocalDate.now(zone).plusDays(Json.lng(j, "day_offset", 0));
            JsonObject client = clients.get(Json.str(j, "client"));
            if (!on.equals(wanted) || client == null) continue;
            out.add(Json.of("journey_id", Json.str(j, "journey_id"), "journey_name", Json.str(j, "journey_name"),
                    "client", client.deepCopy()));
        }
        return out;
    }

    /** POST /api/v2/journey/rep/{repId}: one journey per listed client on the given date. */
    public synchronized JsonArray addSchedule(String repId, JsonObject body) {
        if (findRep(repId) == null) throw notFound("Rep");
        long date = Json.lng(body, "date", -1);
        if (date < 0) throw new ApiError(422, "date is required");
        List<JsonObject> created = new ArrayList<>();
        for (JsonElement e : Json.arr(body, "clients")) {
            String clientId = e.getAsString();
            JsonObject client = clients.get(clientId);
            if (client == null) throw new ApiError(422, "Unknown client " + clientId);
            created.add(Json.of("journey_id", newId(), "journey_name", "Schedule: " + Json.str(client, "name"),
                    "rep", repId, "client", clientId, "date", date));
        }
        journeys.addAll(created);
        JsonArray out = new JsonArray();
        for (JsonObject j : created) {
            out.add(Json.of("journey_id", Json.str(j, "journey_id"), "journey_name", Json.str(j, "journey_name"),
                    "client", clients.get(Json.str(j, "client")).deepCopy(), "date", date));
        }
        return out;
    }

    // ------------------------------------------------------------------ images

    private static String contentType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return "application/octet-stream";
    }

    /** Stores the base64 image of {"image": ...} and returns {"url": <this server>/images/<name>}. */
    public synchronized JsonObject saveImage(JsonObject body) {
        String data = Json.str(body, "image");
        if (data == null || data.isBlank()) throw new ApiError(422, "image is required");
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) data = data.substring(comma + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.trim());
        } catch (IllegalArgumentException e) {
            throw new ApiError(422, "image is not base64");
        }
        if (bytes.length == 0) throw new ApiError(422, "image is empty");
        String type = contentType(bytes);
        String ext = type.startsWith("image/") ? type.substring(6).replace("jpeg", "jpg") : "bin";
        String name = newId() + "." + ext;
        images.put(name, new Image(bytes, type));
        return Json.of("url", baseUrl + "/images/" + name);
    }

    /** POST /api/v2/upload-image/profile-pic/{id}: stores the image and makes it the rep's profile_pic. */
    public synchronized JsonObject saveProfilePicture(String repId, JsonObject body) {
        JsonObject rep = findRep(repId);
        if (rep == null) throw notFound("Rep");
        JsonObject result = saveImage(body);
        rep.add("profile_pic", result.get("url"));
        return result;
    }

    synchronized Image image(String name) {
        return images.get(name);
    }

    // ------------------------------------------------------------------ posted activities

    private static String requireSyncId(JsonObject body) {
        String syncId = Json.str(body, "sync_id");
        if (syncId == null || syncId.isBlank()) throw new ApiError(422, "sync_id is required");
        return syncId;
    }

    private static JsonObject bySyncId(List<JsonObject> list, String syncId) {
        for (JsonObject o : list) if (syncId.equals(Json.str(o, "sync_id"))) return o;
        return null;
    }

    private static void fillUser(JsonObject o, Session s) {
        if (s != null && !Json.has(o, "user")) o.addProperty("user", s.repId);
    }

    /**
     * Stores a posted note, photo, task, form, audit or availability/shelf/secondary/checkout
     * result once per sync_id (a repeat returns the stored one) and gives it an _id and a
     * comments list. The answer to the app is {"sync_id", "_id"}.
     */
    public synchronized JsonObject postActivity(String kind, JsonObject body, Session session) {
        List<JsonObject> list = activities.get(kind);
        if (list == null) throw notFound("Activity type " + kind);
        String syncId = requireSyncId(body);
        JsonObject existing = bySyncId(list, syncId);
        if (existing == null) {
            existing = body.deepCopy();
            if (!Json.has(existing, "_id")) existing.addProperty("_id", newId());
            if (!existing.has("comments") || !existing.get("comments").isJsonArray()) existing.add("comments", new JsonArray());
            if (!Json.has(existing, "time")) existing.addProperty("time", System.currentTimeMillis());
            if (!Json.has(existing, "visit_id") && Json.has(existing, "visit")) existing.add("visit_id", existing.get("visit"));
            fillUser(existing, session);
            existing.addProperty("received_at", System.currentTimeMillis());
            list.add(existing);
        }
        return Json.of("sync_id", syncId, "_id", Json.str(existing, "_id"));
    }

    /** What was stored for one activity kind, in posting order (copies). */
    public synchronized List<JsonObject> activities(String kind) {
        List<JsonObject> list = activities.get(kind);
        if (list == null) throw notFound("Activity type " + kind);
        return list.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    /** POST /api/v2/activity/{kind}/comment/{id}: appends the comment (once per comment sync_id). */
    public synchronized JsonObject addComment(String kind, String activityId, JsonObject comment, Session session) {
        if (!List.of("note", "photo", "task", "form", "audit").contains(kind)) throw notFound("Activity type " + kind);
        JsonObject activity = null;
        for (JsonObject a : activities.get(kind)) if (activityId.equals(Json.str(a, "_id"))) activity = a;
        if (activity == null) throw notFound("Activity");
        JsonArray comments = Json.arr(activity, "comments");
        activity.add("comments", comments);
        String syncId = Json.str(comment, "sync_id");
        for (JsonElement c : comments) {
            if (syncId != null && syncId.equals(Json.str(c.getAsJsonObject(), "sync_id"))) return c.getAsJsonObject().deepCopy();
        }
        JsonObject stored = comment.deepCopy();
        if (!Json.has(stored, "time")) stored.addProperty("time", System.currentTimeMillis());
        if (!Json.has(stored, "user_id") && session != null) stored.addProperty("user_id", session.repId);
        if (!Json.has(stored, "user_type")) stored.addProperty("user_type", "rep");
        comments.add(stored);
        return stored.deepCopy();
    }

    // ------------------------------------------------------------------ visits

    private JsonObject visitRecord(String visitId) {
        return visits.computeIfAbsent(visitId, id -> Json.of("visit_id", id));
    }

    private static void copyIfPresent(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (Json.has(from, k)) to.add(k, from.get(k).deepCopy());
    }

    /** POST /api/v2/activity/visit/start (StartVisitModel); the visit id is the one the app made up. */
    public synchronized JsonObject startVisit(JsonObject body, String extra, Session session) {
        String syncId = requireSyncId(body);
        for (JsonObject v : visits.values()) {
            if (syncId.equals(Json.str(v, "start_sync_id"))) return Json.of("sync_id", syncId, "visit_id", Json.str(v, "visit_id"));
        }
        String visitId = Json.str(body, "visit_id", Json.str(body, "_id", syncId));
        JsonObject v = visitRecord(visitId);
        copyIfPresent(body, v, "client", "client_name", "user", "user_name", "journey_id", "start_geo_tag",
                "client_geo_location", "battery_level", "tags", "geo_tag");
        if (!Json.has(v, "user") && session != null) v.addProperty("user", session.repId);
        v.addProperty("start_time", Json.lng(body, "start_time", Json.lng(body, "time", System.currentTimeMillis())));
        v.addProperty("start_sync_id", syncId);
        v.addProperty("started", true);
        if (extra != null && !extra.isEmpty()) v.addProperty("x_extra", extra);
        return Json.of("sync_id", syncId, "visit_id", visitId);
    }

    /** POST /api/v2/activity/visit/end (EndVisitModel); an end may arrive before its start (offline queue). */
    public synchronized JsonObject endVisit(JsonObject body, String extra, Session session) {
        String syncId = requireSyncId(body);
        for (JsonObject v : visits.values()) {
            if (syncId.equals(Json.str(v, "end_sync_id"))) return Json.of("sync_id", syncId, "visit_id", Json.str(v, "visit_id"));
        }
        String visitId = Json.str(body, "visit_id");
        if (visitId == null || visitId.isBlank()) throw new ApiError(422, "visit_id is required");
        JsonObject v = visitRecord(visitId);
        for (String k : List.of("client", "client_name", "user", "user_name", "tags")) {
            if (!Json.has(v, k) && Json.has(body, k)) v.add(k, body.get(k).deepCopy());
        }
        if (!Json.has(v, "user") && session != null) v.addProperty("user", session.repId);
        if (!Json.has(v, "start_time") && Json.lng(body, "start_time", 0) > 0) v.addProperty("start_time", Json.lng(body, "start_time", 0));
        long end = Json.lng(body, "end_time", Json.lng(body, "time", System.currentTimeMillis()));
        v.addProperty("end_time", end);
        long total = Json.lng(body, "total_time", 0);
        if (total <= 0 && Json.has(v, "start_time")) total = Math.max(0, end - Json.lng(v, "start_time", end));
        v.addProperty("total_time", total);
        copyIfPresent(body, v, "option_id", "end_geo_tag");
        v.addProperty("end_sync_id", syncId);
        if (extra != null && !extra.isEmpty()) v.addProperty("x_extra_end", extra);
        return Json.of("sync_id", syncId, "visit_id", visitId);
    }

    private List<JsonObject> visitsOf(String repId) {
        return visits.values().stream().filter(v -> repId.equals(Json.str(v, "user"))).collect(Collectors.toList());
    }

    /** The rep's last started visit if it has not ended, as OpenVisitResponse; null when there is none. */
    public synchronized JsonObject openVisit(String repId) {
        JsonObject last = null;
        for (JsonObject v : visitsOf(repId)) {
            if (!Json.bool(v, "started", false)) continue;
            if (last == null || Json.lng(v, "start_time", 0) >= Json.lng(last, "start_time", 0)) last = v;
        }
        if (last == null || Json.has(last, "end_time")) return null;
        JsonObject out = Json.of("visit_id", Json.str(last, "visit_id"), "client", Json.str(last, "client"),
                "client_name", Json.str(last, "client_name"), "start_time", Json.lng(last, "start_time", 0));
        copyIfPresent(last, out, "journey_id");
        return out;
    }

    /** Start time of the rep's latest visit at the client; -1 (the dashboard's "never") when the rep never visited it. */
    public synchronized long lastVisitTime(String repId, String clientId) {
        return visitsOf(repId).stream().filter(v -> clientId.equals(Json.str(v, "client")))
                .mapToLong(v -> Json.lng(v, "start_time", 0)).max().orElse(-1L);
    }

    private JsonArray activitiesOfVisit(String kind, String visitId) {
        JsonArray out = new JsonArray();
        activities.get(kind).stream().filter(a -> visitId.equals(Json.str(a, "visit_id")))
                .sorted(Comparator.comparingLong(a -> Json.lng(a, "time", 0)))
                .forEach(a -> out.add(a.deepCopy()));
        return out;
    }

    /** A sales order or cash invoice in the shape of the app's timeline SalesOrder. */
    private static JsonObject salesOrderSummary(JsonObject order, String type) {
        JsonArray items = new JsonArray();
        for (JsonElement e : Json.arr(order, "cart_items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject uom = Json.obj(item, "unit_of_measure");
            items.add(Json.of("price", Json.num(item, "selected_price", 0) * Json.num(uom, "piece", 1),
                    "quantity", Json.num(item, "qty", 0), "unit_price", Json.str(uom, "name", "")));
        }
        return Json.of("id", Json.str(order, "_id"), "sync_id", Json.str(order, "sync_id"),
                "serial_number", Json.str(order, "serial_number"), "visit_id", Json.str(order, "visit_id"),
                "rep_id", Json.str(order, "user"), "rep_name", Json.str(order, "user_name"),
                "client_id", Json.str(order, "client"), "client_name", Json.str(order, "client_name"),
                "type", type, "activity_time", Json.lng(order, "time", 0),
                "order_details", order.has("details") ? order.get("details").deepCopy() : new JsonObject(),
                "items", items, "status", Json.str(order, "status", "pending"));
    }

    private JsonObject visitView(JsonObject v) {
        String id = Json.str(v, "visit_id");
        JsonObject out = Json.of("visit_id", id, "client", Json.str(v, "client"), "client_name", Json.str(v, "client_name"),
                "user", Json.str(v, "user"), "user_name", Json.str(v, "user_name"),
                "start_time", Json.lng(v, "start_time", 0), "total_time", Json.lng(v, "total_time", 0));
        copyIfPresent(v, out, "end_time", "journey_id", "option_id");
        out.add("notes", activitiesOfVisit("note", id));
        out.add("photos", activitiesOfVisit("photo", id));
        out.add("tasks", activitiesOfVisit("task", id));
        out.add("forms", activitiesOfVisit("form", id));
        out.add("audits", activitiesOfVisit("audit", id));
        JsonArray orders = new JsonArray();
        salesOrders.stream().filter(o -> id.equals(Json.str(o, "visit_id"))).forEach(o -> orders.add(salesOrderSummary(o, "sales_order")));
        cashInvoices.stream().filter(o -> id.equals(Json.str(o, "visit_id"))).forEach(o -> orders.add(salesOrderSummary(o, "cash_invoice")));
        out.add("sales_orders", orders);
        return out;
    }

    /** GET /api/v2/activity/visit: visits started in [from, to] by the reps (and at the clients, when given). */
    public synchronized JsonArray visits(List<String> repIds, List<String> clientIds, long from, long to) {
        JsonArray out = new JsonArray();
        visits.values().stream()
                .filter(v -> Json.has(v, "start_time"))
                .filter(v -> repIds.isEmpty() || repIds.contains(Json.str(v, "user")))
                .filter(v -> clientIds.isEmpty() || clientIds.contains(Json.str(v, "client")))
                .filter(v -> Json.lng(v, "start_time", 0) >= from && Json.lng(v, "start_time", 0) <= to)
                .sorted(Comparator.comparingLong((JsonObject v) -> Json.lng(v, "start_time", 0)).reversed())
                .forEach(v -> out.add(visitView(v)));
        return out;
    }

    /** GET /api/v2/mobile/report/representative/{rep_id}: RepReport built from what the rep posted. */
    public synchronized JsonObject repReport(String repId, long from, long to) {
        if (findRep(repId) == null) throw notFound("Rep");
        long now = System.currentTimeMillis();
        List<JsonObject> inRange = visitsOf(repId).stream().filter(v -> Json.has(v, "start_time"))
                .filter(v -> Json.lng(v, "start_time", 0) >= from && Json.lng(v, "start_time", 0) <= to)
                .collect(Collectors.toList());
        ZoneId zone = ZoneId.systemDefault();
        Map<LocalDate, long[]> days = new LinkedHashMap<>(); // day -> {first start, last end}
        long atClient = 0;
        Set<String> visitedIds = new LinkedHashSet<>();
        for (JsonObject v : inRange) {
            long start = Json.lng(v, "start_time", 0);
            long end = Json.has(v, "end_time") ? Json.lng(v, "end_time", start) : Math.max(start, Math.min(now, to));
            atClient += Json.has(v, "end_time") && Json.lng(v, "total_time", 0) > 0 ? Json.lng(v, "total_time", 0) : end - start;
            days.merge(day(start, zone), new long[]{start, end}, (a, b) -> new long[]{Math.min(a[0], b[0]), Math.max(a[1], b[1])});
            if (Json.has(v, "client")) visitedIds.add(Json.str(v, "client"));
        }
        long working = days.values().stream().mapToLong(d -> d[1] - d[0]).sum();
        JsonArray visited = new JsonArray();
        JsonArray unvisited = new JsonArray();
        int total = 0;
        for (JsonObject c : clients.values()) {
            if (!assignedTo(c, repId)) continue;
            total++;
            (visitedIds.contains(Json.str(c, "_id")) ? visited : unvisited).add(c.deepCopy());
        }
        List<JsonObject> orders = salesOrders.stream().filter(o -> repId.equals(Json.str(o, "user")))
                .filter(o -> Json.lng(o, "time", 0) >= from && Json.lng(o, "time", 0) <= to).collect(Collectors.toList());
        Set<String> accepted = Set.of("accepted", "approved", "delivered");
        Set<String> cancelled = Set.of("cancelled", "canceled", "rejected");
        return Json.of(
                "activities", Json.of("visits_count", inRange.size(),
                        "photos_count", countActivities("photo", repId, from, to),
                        "tasks_count", countActivities("task", repId, from, to),
                        "notes_count", countActivities("note", repId, from, to)),
                "sales_info", Json.of("sent_pos", orders.size(),
                        "accepted", orders.stream().filter(o -> accepted.contains(Json.str(o, "status", ""))).count(),
                        "cancelled", orders.stream().filter(o -> cancelled.contains(Json.str(o, "status", ""))).count()),
                "useful_info", Json.of("working_days", days.size(), "working_time", working,
                        "time_at_client", atClient, "time_at_travel", Math.max(0, working - atClient),
                        "client_visits", Json.of("total", total, "visited", visited.size(), "unvisited", unvisited.size(),
                                "visited_clients", visited, "unvisited_clients", unvisited)));
    }

    private long countActivities(String kind, String repId, long from, long to) {
        return activities.get(kind).stream().filter(a -> repId.equals(Json.str(a, "user")))
                .filter(a -> Json.lng(a, "time", 0) >= from && Json.lng(a, "time", 0) <= to).count();
    }

    // ------------------------------------------------------------------ sales

    /** The price tag of an order: the one in the body, else the client's. */
    private JsonObject priceTagFor(JsonObject order) {
        JsonObject tag = Json.obj(order, "price_tag");
        if (tag == null) {
            JsonObject client = clients.get(Json.str(order, "client", ""));
            tag = client == null ? null : Json.obj(client, "priceTag");
        }
        return tag;
    }

    /**
     * Per-piece price of a cart line: the price the rep entered (qualifiedPrice), else the
     * product's price-list entry for the price tag (price_list[].tag names the tag's _id), else its
     * base price.
     */
    private double unitPrice(JsonObject item, JsonObject priceTag) {
        if (Json.has(item, "qualifiedPrice")) return Json.num(item, "qualifiedPrice", 0);
        JsonObject sent = Json.obj(item, "product");
        JsonObject product = sent == null ? null : products.getOrDefault(Json.str(sent, "_id", ""), sent);
        if (product == null) throw new ApiError(422, "cart item without product");
        if (priceTag != null) {
            String tagId = Json.str(priceTag, "_id");
            for (JsonElement e : Json.arr(product, "price_list")) {
                if (tagId != null && tagId.equals(Json.str(e.getAsJsonObject(), "tag"))) return Json.num(e.getAsJsonObject(), "price", 0);
            }
        }
        return Json.num(product, "base_price", 0);
    }

    /** Adds selected_price and details{subtotal, tax, total} to each line and to the order. */
    private void price(JsonObject order) {
        JsonObject priceTag = priceTagFor(order);
        double subtotal = 0;
        double tax = 0;
        for (JsonElement e : Json.arr(order, "cart_items")) {
            JsonObject item = e.getAsJsonObject();
            double price = unitPrice(item, priceTag);
            JsonObject product = products.getOrDefault(Json.str(Json.obj(item, "product"), "_id", ""), Json.obj(item, "product"));
            double pieces = Json.num(Json.obj(item, "unit_of_measure"), "piece", 1);
            double lineSubtotal = price * Json.num(item, "qty", 0) * pieces;
            double lineTax = Json.num(Json.obj(product, "tax"), "value", 0) * lineSubtotal / 100d;
            item.addProperty("selected_price", Json.round(price));
            item.add("details", Json.of("subtotal", Json.round(lineSubtotal), "tax", Json.round(lineTax),
                    "total", Json.round(lineSubtotal + lineTax)));
            subtotal += lineSubtotal;
            tax += lineTax;
        }
        order.add("details", Json.of("subtotal", Json.round(subtotal), "tax", Json.round(tax), "total", Json.round(subtotal + tax)));
    }

    private JsonObject newOrder(JsonObject body, Session session, String serialPrefix) {
        if (Json.arr(body, "cart_items").size() == 0) throw new ApiError(422, "cart_items is empty");
        JsonObject order = body.deepCopy();
        order.addProperty("_id", newId());
        order.addProperty("serial_number", nextSerial(serialPrefix));
        if (!Json.has(order, "time")) order.addProperty("time", System.currentTimeMillis());
        fillUser(order, session);
        price(order);
        return order;
    }

    /** POST /api/v2/activity/sales-order (credit order, CartRequest): stored with a new serial_number. */
    public synchronized JsonObject createSalesOrder(JsonObject body, Session session) {
        String syncId = Json.str(body, "sync_id");
        if (syncId != null && bySyncId(salesOrders, syncId) != null) return bySyncId(salesOrders, syncId).deepCopy();
        JsonObject order = newOrder(body, session, "SO");
        if (!Json.has(order, "status")) order.addProperty("status", "pending");
        salesOrders.add(order);
        return order.deepCopy();
    }

    /** POST /api/v2/activity/cash-invoice (CashOrder): stored unpaid with a new serial_number. */
    public synchronized JsonObject createCashInvoice(JsonObject body, Session session) {
        String syncId = Json.str(body, "sync_id");
        if (syncId != null && bySyncId(cashInvoices, syncId) != null) return bySyncId(cashInvoices, syncId).deepCopy();
        JsonObject invoice = newOrder(body, session, "INV");
        invoice.add("payments", new JsonArray());
        invoice.addProperty("paid_amount", 0d);
        invoice.addProperty("payment_status", 2);
        if (!Json.has(invoice, "note")) invoice.addProperty("note", "");
        cashInvoices.add(invoice);
        return invoice.deepCopy();
    }

    private static double remaining(JsonObject invoice) {
        return Json.num(Json.obj(invoice, "details"), "total", 0) - Json.num(invoice, "paid_amount", 0);
    }

    /** payment_status: 1 paid, 2 unpaid, 3 partially paid (the app shows anything else as partial). */
    private static void applyPayment(JsonObject invoice, JsonObject payment, double amount) {
        double paid = Json.round(Json.num(invoice, "paid_amount", 0) + amount);
        invoice.addProperty("paid_amount", paid);
        JsonArray list = Json.arr(invoice, "payments");
        list.add(Json.of("payment_id", Json.str(payment, "_id"), "applied_amount", Json.round(amount),
                "payment_added_time", Json.lng(payment, "time", System.currentTimeMillis())));
        invoice.add("payments", list);
        double total = Json.num(Json.obj(invoice, "details"), "total", 0);
        invoice.addProperty("payment_status", paid >= total - 0.0005 ? 1 : paid <= 0 ? 2 : 3);
    }

    /**
     * POST /api/v2/activity/payment[/{invoice}]: a "payment" is applied to the named invoice, or
     * else to the client's open invoices oldest first (anything left over stays as client credit);
     * a "refund" is only recorded.
     */
    public synchronized JsonObject createPayment(JsonObject body, String invoiceId, Session session) {
        double amount = Json.num(body, "amount", Double.NaN);
        if (Double.isNaN(amount) || amount <= 0) throw new ApiError(422, "amount must be a positive number");
        String type = Json.str(body, "type", "payment");
        if (!type.equals("payment") && !type.equals("refund")) throw new ApiError(422, "type must be payment or refund");
        JsonObject invoice = null;
        if (invoiceId != null) {
            for (JsonObject i : cashInvoices) if (invoiceId.equals(Json.str(i, "_id")) || invoiceId.equals(Json.str(i, "serial_number"))) invoice = i;
            if (invoice == null) throw notFound("Invoice");
        }
        JsonObject p = body.deepCopy();
        p.addProperty("_id", newId());
        p.addProperty("type", type);
        p.addProperty("amount", Json.round(amount));
        p.addProperty("serial_number", nextSerial(type.equals("refund") ? "REF" : "PAY"));
        if (!Json.has(p, "method")) p.addProperty("method", "cash");
        if (!Json.has(p, "time")) p.addProperty("time", System.currentTimeMillis());
        if (Json.has(p, "visit_id")) p.add("visit", p.get("visit_id"));
        if (invoice != null && !Json.has(p, "client")) {
            p.add("client", invoice.get("client"));
            p.add("client_name", invoice.get("client_name"));
        }
        fillUser(p, session);
        if (Json.str(p, "client") == null) throw new ApiError(422, "client is required");
        JsonArray applied = new JsonArray();
        if (type.equals("payment")) {
            double left = amount;
            List<JsonObject> targets = invoice != null ? List.of(invoice) : cashInvoices.stream()
                    .filter(i -> Json.str(p, "client").equals(Json.str(i, "client")) && remaining(i) > 0.0005)
                    .sorted(Comparator.comparingLong(i -> Json.lng(i, "time", 0))).collect(Collectors.toList());
            for (JsonObject i : targets) {
                double part = Math.min(left, Math.max(0, remaining(i)));
                if (part <= 0.0005) continue;
                applyPayment(i, p, part);
                applied.add(Json.of("invoice_id", Json.str(i, "_id"), "serial_number", Json.str(i, "serial_number"), "amount", Json.round(part)));
                left -= part;
            }
            if (invoice != null) {
                p.addProperty("invoice_type", "cash_invoice");
                p.addProperty("invoice_id", Json.str(invoice, "_id"));
            }
        }
        p.add("applied_to", applied);
        payments.add(p);
        return p.deepCopy();
    }

    /** GET /api/v2/activity/cash-invoice: by time range, clients (empty = all) and status (0 = all). */
    public synchronized JsonArray cashInvoices(long from, long to, List<String> clientIds, int status) {
        JsonArray out = new JsonArray();
        cashInvoices.stream()
                .filter(i -> Json.lng(i, "time", 0) >= from && Json.lng(i, "time", 0) <= to)
                .filter(i -> clientIds.isEmpty() || clientIds.contains(Json.str(i, "client")))
                .filter(i -> status == 0 || Json.lng(i, "payment_status", 2) == status)
                .sorted(Comparator.comparingLong((JsonObject i) -> Json.lng(i, "time", 0)).reversed())
                .forEach(i -> out.add(i.deepCopy()));
        return out;
    }

    /**
     * POST /api/v2/activity/returns: stored once per x-req-uuid; a repeat of the same id returns the
     * first result and stores nothing. Without the header every post is stored.
     */
    public synchronized JsonObject createReturn(JsonObject body, String requestId, Session session) {
        if (requestId != null && !requestId.isBlank() && returnsByRequestId.containsKey(requestId)) {
            return returnsByRequestId.get(requestId).deepCopy();
        }
        JsonArray products = Json.arr(body, "returned_products");
        if (products.size() == 0) throw new ApiError(422, "returned_products is empty");
        JsonObject r = body.deepCopy();
        r.addProperty("_id", newId());
        r.addProperty("serial_number", nextSerial("RET"));
        if (!Json.has(r, "time")) r.addProperty("time", System.currentTimeMillis());
        double total = Json.num(body, "total", 0);
        if (total <= 0) {
            for (JsonElement e : products) total += Json.num(e.getAsJsonObject(), "total", 0);
        }
        r.addProperty("total", Json.round(total));
        fillUser(r, session);
        if (requestId != null && !requestId.isBlank()) {
            r.addProperty("request_id", requestId);
            returnsByRequestId.put(requestId, r);
        }
        returns.add(r);
        return r.deepCopy();
    }

    public synchronized List<JsonObject> returns() {
        return returns.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    public synchronized List<JsonObject> payments() {
        return payments.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    public synchronized List<JsonObject> salesOrders() {
        return salesOrders.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    public synchronized List<JsonObject> cashInvoices() {
        return cashInvoices.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    private static boolean forClientIn(JsonObject o, String clientId, long from, long to) {
        long t = Json.lng(o, "time", 0);
        return clientId.equals(Json.str(o, "client")) && t >= from && t <= to;
    }

    /** GET .../client-balance/{clientId}: balance = cash invoices - payments - returns + refunds. */
    public synchronized JsonObject clientBalance(String clientId, long from, long to) {
        double invoices = cashInvoices.stream().filter(i -> forClientIn(i, clientId, from, to))
                .mapToDouble(i -> Json.num(Json.obj(i, "details"), "total", 0)).sum();
        double paid = payments.stream().filter(p -> forClientIn(p, clientId, from, to) && "payment".equals(Json.str(p, "type")))
                .mapToDouble(p -> Json.num(p, "amount", 0)).sum();
        double refunded = payments.stream().filter(p -> forClientIn(p, clientId, from, to) && "refund".equals(Json.str(p, "type")))
                .mapToDouble(p -> Json.num(p, "amount", 0)).sum();
        double returned = returns.stream().filter(r -> forClientIn(r, clientId, from, to))
                .mapToDouble(r -> Json.num(r, "total", 0)).sum();
        return Json.of("total_cash_orders", Json.round(invoices), "total_payment", Json.round(paid),
                "total_refund", Json.round(refunded), "total_returns", Json.round(returned),
                "total_balance", Json.round(invoices - paid - returned + refunded));
    }

    /**
     * GET .../client-transaction/{clientId}: the client's cash invoices (they carry cart_items),
     * returns (returned_products) and payments/refunds, newest first.
     */
    public synchronized JsonArray clientTransactions(String clientId, long from, long to) {
        List<JsonObject> all = new ArrayList<>();
        cashInvoices.stream().filter(i -> forClientIn(i, clientId, from, to)).forEach(all::add);
        returns.stream().filter(r -> forClientIn(r, clientId, from, to)).forEach(all::add);
        payments.stream().filter(p -> forClientIn(p, clientId, from, to)).forEach(all::add);
        all.sort(Comparator.comparingLong((JsonObject o) -> Json.lng(o, "time", 0)).reversed());
        return Json.array(all);
    }
}
