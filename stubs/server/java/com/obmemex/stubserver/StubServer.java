// Stands in for the obmemex app's REST backend (a local stub server for tests and local runs),
// on the JDK's com.sun.net.httpserver.HttpServer, bound to 127.0.0.1 only.
package com.obmemex.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stub backend. In a test:
 * <pre>
 *   StubServer server = new StubServer();          // seed from stubs/server/seed.json
 *   int port = server.start(0);                    // a free loopback port
 *   String base = server.url();                    // "http://127.0.0.1:" + port
 *   ... log in with server.namespace(), server.username(), server.password() ...
 *   server.expireAccessTokens();                   // next call gets 401, the app refreshes
 *   server.stop();
 * </pre>
 * From the command line: {@code java ... com.obmemex.stubserver.StubServer [port] [seed.json]}.
 */
public final class StubServer {

    /** Id of the first rep in stubs/server/seed.json. */
    public static final String SEED_REP_ID = "64b000000000000000000001";

    private final Store store;
    private final boolean log;
    private HttpServer server;
    private ExecutorService executor;
    private volatile String url;

    /** With the default seed (system property stubserver.seed, or stubs/server/seed.json). */
    public StubServer() {
        this(defaultSeed());
    }

    public StubServer(Path seedFile) throws IOException {
        this(Store.loadSeed(seedFile));
    }

    public StubServer(JsonObject seed) {
        this(seed, Boolean.getBoolean("stubserver.log"));
    }

    public StubServer(JsonObject seed, boolean logRequests) {
        this.store = new Store(seed);
        this.log = logRequests;
    }

    private static JsonObject defaultSeed() {
        try {
            return Store.loadDefaultSeed();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Binds 127.0.0.1 on the port (0 = a free one) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AtomicInteger n = new AtomicInteger();
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", new Api(store, this::url, log));
        server.start();
        int bound = server.getAddress().getPort();
        url = "http://127.0.0.1:" + bound;
        store.setBaseUrl(url);
        return bound;
    }

    /** Stops the server and its threads; safe to call twice. */
    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = null;
        executor = null;
    }

    /** "http://127.0.0.1:<port>", the app's base URL; null before start. */
    public String url() {
        return url;
    }

    /** The in-memory data, to seed more or to check what the app posted. */
    public Store store() {
        return store;
    }

    /** Every access token becomes invalid (401); refresh tokens still work, so the app's TokenAuthenticator path runs. */
    public void expireAccessTokens() {
        store.expireAccessTokens();
    }

    /** Refresh tokens become invalid as well: the next refresh gets 400 and the app signs out. */
    public void expireRefreshTokens() {
        store.expireRefreshTokens();
    }

    /** Credentials of the first rep of the loaded seed. */
    public String namespace() {
        return Json.str(store.seedReps().get(0), "namespace");
    }

    public String username() {
        return Json.str(store.seedReps().get(0), "username");
    }

    public String password() {
        return Json.str(store.seedReps().get(0), "password");
    }

    public String repId() {
        return Json.str(store.seedReps().get(0), "_id");
    }

    /** args: [port (default 8080)] [seed file]; either may be left out. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        Path seed = null;
        for (String a : args) {
            if (a.matches("\\d+")) port = Integer.parseInt(a);
            else seed = Paths.get(a);
        }
        StubServer s = new StubServer(seed == null ? Store.loadDefaultSeed() : Store.loadSeed(seed), true);
        s.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stub server for the obmemex app listening on " + s.url()
                + " (namespace " + s.namespace() + ", user " + s.username() + ")");
    }
}
