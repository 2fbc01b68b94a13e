// Stands in for the app's backend (REST services: routing config, accounts, tokens, and what other parts add).
// An in-memory HTTP server on 127.0.0.1, started by the tests and by the start command.
package co.qualerex.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Routes are "METHOD /path/{param}". A part adds its endpoints in a class of its own with a
 * {@code static void install(Backend b)} and one line in {@link #MODULES}.
 */
public final class Backend {

  /** Every endpoint module; add yours here. */
  private static final List<Consumer<Backend>> MODULES = List.of(
      Routing::install);

  /** The system property the app reads as its backend setting (see co.qualerex.routing.BackendSetting). */
  public static final String URL_PROPERTY = "qualerex.backend.url";

  public interface Handler {
    Response handle(Request request) throws Exception;
  }

  public static final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final String rawBody;
    private final Backend backend;

    Request(Backend backend, String method, String path, String rawBody) {
      this.backend = backend;
      this.method = method;
      this.path = path;
      this.rawBody = rawBody;
    }

    /** The JSON object sent, or an empty map. */
    public Map<String, Object> body() throws IOException {
      if (rawBody == null || rawBody.isEmpty()) return new LinkedHashMap<>();
      Map<String, Object> map = backend.mapAdapter.fromJson(rawBody);
      return map == null ? new LinkedHashMap<>() : map;
    }

    public String string(String key) throws IOException {
      Object value = body().get(key);
      if (value == null) value = query.get(key);
      return value == null ? null : value.toString();
    }

    /** The account that the Bearer token belongs to; throws a 401 when there is none. */
    public Map<String, Object> account() {
      String auth = headers.getOrDefault("authorization", "");
      String token = auth.startsWith("Bearer ") ? auth.substring(7) : null;
      String accountId = token == null ? null : backend.tokens.get(token);
      if (accountId == null) throw new Failure(401, "unauthorised", "Session expired", "Please log in again.");
      return backend.table("accounts").get(accountId);
    }
  }

  public static final class Response {
    final int status;
    final Object body;

    private Response(int status, Object body) {
      this.status = status;
      this.body = body;
    }

    public static Response ok(Object body) {
      return new Response(200, body);
    }

    public static Response status(int status, Object body) {
      return new Response(status, body);
    }

    /** The error body the app reads: code, title and message. */
    public static Response error(int status, String code, String title, String message) {
      Map<String, Object> body = new LinkedHashMap<>();
      body.put("code", code);
      body.put("title", title);
      body.put("message", message);
      return new Response(status, body);
    }
  }

  /** Thrown by a handler to answer with an error body. */
  public static final class Failure extends RuntimeException {
    final Response response;

    public Failure(int status, String code, String title, String message) {
      super(code);
      this.response = Response.error(status, code, title, message);
    }
  }

  private static final class Route {
    final String method;
    final String[] parts;
    final Handler handler;

    Route(String method, String pattern, Handler handler) {
      this.method = method;
      this.parts = pattern.split("/");
      this.handler = handler;
    }

    boolean matches(Request request) {
      String[] actual = request.path.split("/");
      if (!method.equals(request.method) || actual.length != parts.length) return false;
      Map<String, String> found = new LinkedHashMap<>();
      for (int i = 0; i < parts.length; i++) {
        if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
          found.put(parts[i].substring(1, parts[i].length() - 1), decode(actual[i]));
        } else if (!parts[i].equals(actual[i])) {
          return false;
        }
      }
      request.params.putAll(found);
      return true;
    }
  }

  private final HttpServer server;
  private final List<Route> routes = new ArrayList<>();
  private final Map<String, Map<String, Map<String, Object>>> tables = new ConcurrentHashMap<>();
  /** token -> account id */
  final Map<String, String> tokens = new ConcurrentHashMap<>();
  private final AtomicLong ids = new AtomicLong();
  /** "METHOD /path" of every request served, in order. */
  private final List<String> served = new java.util.concurrent.CopyOnWriteArrayList<>();
  final JsonAdapter<Map<String, Object>> mapAdapter;
  private final JsonAdapter<Object> anyAdapter;

  private Backend() throws IOException {
    Moshi moshi = new Moshi.Builder().build();
    mapAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class));
    anyAdapter = moshi.adapter(Object.class);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::serve);
    for (Consumer<Backend> module : MODULES) module.accept(this);
  }

  /** Starts a fresh server on a free port of 127.0.0.1 and points the app's backend setting at it. */
  public static Backend start() throws IOException {
    Backend backend = new Backend();
    backend.server.start();
    System.setProperty(URL_PROPERTY, backend.url());
    return backend;
  }

  public void stop() {
    server.stop(0);
  }

  /** Base URL, ending in a slash. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public Backend route(String method, String pattern, Handler handler) {
    routes.add(new Route(method, pattern, handler));
    return this;
  }

  /** "METHOD /path" of every request served so far. */
  public List<String> served() {
    return served;
  }

  /** A named in-memory table: id -> record. */
  public Map<String, Map<String, Object>> table(String name) {
    return tables.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
  }

  public String newId() {
    return Long.toString(ids.incrementAndGet());
  }

  /** Issues a new token for an account. */
  public String issueToken(String accountId) {
    String token = UUID.randomUUID().toString();
    tokens.put(token, accountId);
    return token;
  }

  public void revokeToken(String token) {
    tokens.remove(token);
  }

  private void serve(HttpExchange exchange) throws IOException {
    Response response;
    try {
      String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      Request request = new Request(this, exchange.getRequestMethod(), exchange.getRequestURI().getPath(), raw);
      exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
      String q = exchange.getRequestURI().getRawQuery();
      if (q != null) {
        for (String pair : q.split("&")) {
          int eq = pair.indexOf('=');
          if (eq > 0) request.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
      }
      served.add(request.method + " " + request.path);
      response = Response.error(404, "not_found", "Not found", request.method + " " + request.path);
      for (Route route : routes) {
        if (route.matches(request)) {
          response = route.handler.handle(request);
          break;
        }
      }
    } catch (Failure failure) {
      response = failure.response;
    } catch (Exception e) {
      response = Response.error(500, "server_error", "Server error", String.valueOf(e));
    }
    byte[] bytes = response.body == null ? new byte[0]
        : anyAdapter.toJson(response.body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json");
    exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static String decode(String s) {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }
}
