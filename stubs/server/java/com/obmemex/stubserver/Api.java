// Stands in for the obmemex app's REST backend (a local stub server for tests and local runs):
// the routes of data/network/EndpointInterfaceRx.kt and their handlers.
package com.obmemex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HttpHandler for every path. Paths are the ones of the app's Retrofit annotations. Calls need
 * the access token in the Authorization header (as ServiceManager sends it: the raw token),
 * except health-check, device registration, authenticate, reauthenticate and the served images.
 */
final class Api implements HttpHandler {

    /** A parsed request. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;
        Store.Session session;

        Req(String method, String path, Map<String, String> query, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String param(String name) {
            return params.get(name);
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String query(String name) {
            return query.get(name);
        }

        long queryLong(String name, long def) {
            String v = query.get(name);
            if (v == null || v.isBlank()) return def;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(v.trim());
                } catch (NumberFormatException e2) {
                    throw new Store.ApiError(400, "Query parameter " + name + " is not a number");
                }
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; 400 when it is not one. */
        JsonObject json() {
            try {
                JsonElement e = Json.parse(text());
                if (!e.isJsonObject()) throw new Store.ApiError(400, "Expected a JSON object body");
                return e.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new Store.ApiError(400, "Malformed JSON body");
            }
        }
    }

    /** A response to send. */
    static final class Res {
        final int status;
        final String contentType;
        final byte[] body;

        Res(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Res json(int status, JsonElement body) {
            return new Res(status, "application/json; charset=utf-8", Json.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Res ok(JsonElement body) {
            return json(200, body);
        }

        static Res error(int status, String message) {
            return json(status, Json.of("message", message, "status", status));
        }

        static Res noContent() {
            return new Res(204, null, null);
        }
    }

    interface Handler {
        Res handle(Req r) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean open;
        final Handler handler;

        Route(String method, String template, boolean open, Handler handler) {
            this.method = method;
            this.open = open;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{([^}]+)}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    private final Store store;
    private final Supplier<String> baseUrl;
    private final boolean log;
    private final List<Route> routes = new ArrayList<>();

    Api(Store store, Supplier<String> baseUrl, boolean log) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.log = log;
        defineRoutes();
    }

    private void open(String method, String template, Handler h) {
        routes.add(new Route(method, template, true, h));
    }

    private void auth(String method, String template, Handler h) {
        routes.add(new Route(method, template, false, h));
    }

    private static String rep(Req r) {
        return r.session.repId;
    }

    /** Answers a posted activity as the app's PostResponse reads it: {"sync_id": ...}. */
    private Handler activity(String kind) {
        return r -> Res.ok(store.postActivity(kind, r.json(), r.session));
    }

    private void defineRoutes() {
        // ---- open: no token needed
        open("GET", "/api/health-check", r -> Res.ok(Json.of("status", "ok")));
        open("POST", "/api/v2/device", r -> Res.ok(store.registerDevice()));
        open("GET", "/api/v2/rep/identity/authenticate", r -> Res.ok(store.authenticate(
                r.header("user-username"), r.header("user-password"), r.header("X-NAME-SPACE"), r.header("x-device-id"))));
        open("GET", "/api/v2/rep/identity/reauthenticate", r -> Res.ok(store.reauthenticate(
                r.header("refresh_token"), r.header("X-NAME-SPACE"))));
        open("GET", "/images/{name}", r -> {
            Store.Image image = store.image(r.param("name"));
            return image == null ? Res.error(404, "Image not found") : new Res(200, image.contentType, image.bytes);
        });

        // ---- rep, settings and reference data
        auth("GET", "/api/v2/rep/{id}", r -> Res.ok(store.rep(r.param("id"))));
        auth("PUT", "/api/v2/rep/{rep_id}", r -> Res.ok(store.updateRep(r.param("rep_id"), r.json())));
        auth("GET", "/api/v2/settings", r -> Res.ok(store.settings()));
        auth("GET", "/api/v2/tag", r -> Res.ok(store.tags(r.query("type"))));
        auth("GET", "/api/v2/form", r -> Res.ok(store.forms()));
        auth("GET", "/api/v2/feedback/options", r -> Res.ok(store.feedbackOptions()));
        auth("GET", "/api/v2/catalog", r -> Res.ok(store.catalog()));
        auth("GET", "/api/v2/product", r -> Res.ok(store.products("true".equalsIgnoreCase(r.query("active")))));

        // ---- clients (getUpdatedClients uses the same path with ?updatedAt=)
        auth("GET", "/api/v2/client/rep/{rep}", r -> Res.ok(store.clientsForRep(r.param("rep"),
                r.query("updatedAt") == null ? null : r.queryLong("updatedAt", 0))));
        auth("GET", "/api/v2/client/{id}", r -> Res.ok(store.client(r.param("id"))));
        auth("POST", "/api/v3/client", r -> Res.json(201, store.createClient(r.json(), r.session)));
        auth("PUT", "/api/v3/client/{id}", r -> Res.ok(store.updateClient(r.param("id"), r.json())));

        // ---- journeys
        auth("GET", "/api/v2/journey/mobile/{repId}", r -> Res.ok(store.journeys(r.param("repId"),
                r.queryLong("date", System.currentTimeMillis()), r.header("time-zone"))));
        auth("POST", "/api/v2/journey/rep/{repId}", r -> Res.ok(store.addSchedule(r.param("repId"), r.json())));

        // ---- images
        auth("POST", "/api/v2/upload-image", r -> Res.ok(store.saveImage(r.json())));
        auth("POST", "/api/v2/upload-image/profile-pic/{id}", r -> Res.ok(store.saveProfilePicture(r.param("id"), r.json())));

        // ---- visits (the specific paths before /visit/{rep}/{client})
        auth("POST", "/api/v2/activity/visit/start", r -> Res.ok(store.startVisit(r.json(), r.header("x-extra"), r.session)));
        auth("POST", "/api/v2/activity/visit/end", r -> Res.ok(store.endVisit(r.json(), r.header("x-extra"), r.session)));
        auth("GET", "/api/v2/activity/visit/last/{rep_id}", r -> {
            JsonObject open = store.openVisit(r.param("rep_id"));
            return open == null ? Res.noContent() : Res.ok(open);
        });
        auth("GET", "/api/v2/activity/visit/{rep}/{client}", r ->
                Res.ok(new JsonPrimitive(store.lastVisitTime(r.param("rep"), r.param("client")))));
        auth("GET", "/api/v2/activity/visit", r -> {
            List<String> reps = Json.stringList(r.query("reps"));
            if (reps.isEmpty()) reps.add(rep(r));
            return Res.ok(store.visits(reps, Json.stringList(r.query("clients")),
                    r.queryLong("from", 0), r.queryLong("to", Long.MAX_VALUE)));
        });
        auth("GET", "/api/v2/mobile/report/representative/{rep_id}", r -> Res.ok(store.repReport(r.param("rep_id"),
                r.queryLong("from", 0), r.queryLong("to", Long.MAX_VALUE))));

        // ---- posted activities, answered with the echoed sync_id
        auth("POST", "/api/v2/activity/note", activity("note"));
        auth("POST", "/api/v2/activity/photo", activity("photo"));
        auth("POST", "/api/v2/activity/task", activity("task"));
        auth("POST", "/api/v2/activity/form", activity("form"));
        auth("POST", "/api/v2/activity/audit", activity("audit"));
        auth("POST", "/api/v2/availability-result", activity("availability"));
        auth("POST", "/api/v2/self-share-result-bulk", activity("shelf_share"));
        auth("POST", "/api/v2/secondary-display-result-bulk", activity("secondary_display"));
        auth("POST", "/api/v2/checkout-display-result-bulk", activity("checkout_display"));
        auth("POST", "/api/v2/activity/{activity}/comment/{id}", r ->
                Res.ok(store.addComment(r.param("activity"), r.param("id"), r.json(), r.session)));

        // ---- sales
        auth("POST", "/api/v2/activity/sales-order", r -> Res.ok(store.createSalesOrder(r.json(), r.session)));
        auth("POST", "/api/v2/activity/cash-invoice", r -> Res.ok(store.createCashInvoice(r.json(), r.session)));
        auth("GET", "/api/v2/activity/cash-invoice", r -> Res.ok(store.cashInvoices(r.queryLong("from", 0),
                r.queryLong("to", Long.MAX_VALUE), Json.stringList(r.query("clients")), (int) r.queryLong("status", 0))));
        auth("POST", "/api/v2/activity/payment", r -> Res.ok(store.createPayment(r.json(), null, r.session)));
        auth("POST", "/api/v2/activity/payment/{invoice}", r -> Res.ok(store.createPayment(r.json(), r.param("invoice"), r.session)));
        auth("POST", "/api/v2/activity/returns", r -> Res.ok(store.createReturn(r.json(), r.header("x-req-uuid"), r.session)));
        auth("GET", "/api/v2/mobile/report/client-balance/{clientId}", r -> Res.ok(store.clientBalance(r.param("clientId"),
                r.queryLong("from", 0), r.queryLong("to", Long.MAX_VALUE))));
        auth("GET", "/api/v2/mobile/report/client-transaction/{clientId}", r -> Res.ok(store.clientTransactions(r.param("clientId"),
                r.queryLong("from", 0), r.queryLong("to", Long.MAX_VALUE))));
    }

    // ------------------------------------------------------------------ dispatch

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Res res;
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            res = dispatch(new Req(method, path, parsePairs(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), body));
        } catch (Store.ApiError e) {
            res = Res.error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Res.error(500, String.valueOf(e));
        }
        if (log) System.err.println("[stub-server] " + method + " " + ex.getRequestURI() + " -> " + res.status);
        send(ex, res);
    }

    private Res dispatch(Req r) throws IOException {
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            for (int i = 0; i < route.names.size(); i++) {
                r.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            if (!route.open) {
                r.session = store.session(r.header("Authorization"));
                if (r.session == null) return Res.error(401, "Unauthorized");
            }
            return route.handler.handle(r);
        }
        return pathKnown ? Res.error(405, "Method not allowed") : Res.error(404, "No route for " + r.method + " " + path);
    }

    private void send(HttpExchange ex, Res res) throws IOException {
        byte[] body = res.body;
        if (body != null && res.contentType != null && res.contentType.startsWith("application/json")) {
            // Seed values may name this server's address as {base_url} (catalog and product images).
            body = new String(body, StandardCharsets.UTF_8).replace("{base_url}", baseUrl.get()).getBytes(StandardCharsets.UTF_8);
        }
        if (res.contentType != null) ex.getResponseHeaders().set("Content-Type", res.contentType);
        if (body == null || res.status == 204) {
            ex.sendResponseHeaders(res.status, -1);
        } else {
            ex.sendResponseHeaders(res.status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Splits a=b&c=d (a query or a form body) with URL decoding; the last value of a name wins. */
    static Map<String, String> parsePairs(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }
}
