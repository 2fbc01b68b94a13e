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
      Routing::install,
      Auth::install,
      Approvals::install,
      CheckIn::install,
      Schedule::install,
      Passes::install,
      Sites::install,
      Workflows::install,
      Invitations::install,
      Forms::install,
      Logs::install,
      RollCall::install,
      Documents::install,
      Support::install);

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
    /** The body as it was sent, for binary uploads. */
    public byte[] rawBytes = new byte[0];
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

    /**
     * The user that the request's Bearer token belongs to, as GET /users/me answers it; any other
     * answer is sent back to the caller as it is.
     */
    public Map<String, Object> account() throws Exception {
      Request me = new Request(backend, "GET", "/users/me", "");
      me.headers.putAll(headers);
      Response response = backend.dispatch(me);
      if (response.status != 200) throw new Failure(response);
      return backend.mapAdapter.fromJson(response.json());
    }
  }

  public static final class Response {
    final int status;
    final Object body;
    private final String rawJson;
    private String contentType = "application/json";
    /** A file's bytes, sent as they are instead of JSON. */
    private byte[] data;

    private Response(int status, Object body) {
      this(status, body, null);
    }

    private Response(int status, Object body, String rawJson) {
      this.status = status;
      this.body = body;
      this.rawJson = rawJson;
    }

    /** A reply whose body is JSON text already. */
    public static Response json(int status, String json) {
      return new Response(status, null, json);
    }

    /** A page: the text is sent as HTML. */
    public static Response html(String page) {
      Response response = new Response(200, null, page);
      response.contentType = "text/html; charset=utf-8";
      return response;
    }

    String json() {
      return rawJson != null ? rawJson : body == null ? "" : ANY.toJson(body);
    }

    /** A file: its bytes are sent as they are, with the content type. */
    public static Response file(String contentType, byte[] data) {
      Response response = new Response(200, null);
      response.contentType = contentType;
      response.data = data;
      return response;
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
      this(Response.error(status, code, title, message));
    }

    Failure(Response response) {
      super(response.json());
      this.response = response;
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

  private static final JsonAdapter<Object> ANY = new Moshi.Builder().build().adapter(Object.class);

  private final HttpServer server;
  private final List<Route> routes = new ArrayList<>();
  /** Handlers that answer a whole family of paths; null means not theirs. */
  private final List<Handler> fallbacks = new ArrayList<>();
  private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
  private final Map<String, Map<String, Map<String, Object>>> tables = new ConcurrentHashMap<>();
  private final AtomicLong ids = new AtomicLong();
  /** "METHOD /path" of every request served, in order. */
  private final List<String> served = new java.util.concurrent.CopyOnWriteArrayList<>();
  final JsonAdapter<Map<String, Object>> mapAdapter;

  private Backend() throws IOException {
    Moshi moshi = new Moshi.Builder().build();
    mapAdapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::serve);
    server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
      Thread thread = new Thread(r, "backend");
      thread.setDaemon(true);
      return thread;
    }));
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

  /** Adds a handler for paths that no route names. */
  public Backend fallback(Handler handler) {
    fallbacks.add(handler);
    return this;
  }

  /** A module's own state, for tests and other modules to reach. */
  public <T> void put(Class<T> type, T service) {
    services.put(type, service);
  }

  public <T> T get(Class<T> type) {
    return type.cast(services.get(type));
  }

  Response dispatch(Request request) throws Exception {
    for (Route route : routes) {
      if (route.matches(request)) return route.handler.handle(request);
    }
    for (Handler fallback : fallbacks) {
      Response response = fallback.handle(request);
      if (response != null) return response;
    }
    return Response.error(404, "NOT_FOUND", "Not found", request.method + " " + request.path);
  }

  private void serve(HttpExchange exchange) throws IOException {
    Response response;
    try {
      byte[] sent = exchange.getRequestBody().readAllBytes();
      String raw = new String(sent, StandardCharsets.UTF_8);
      Request request = new Request(this, exchange.getRequestMethod(), exchange.getRequestURI().getPath(), raw);
      request.rawBytes = sent;
      exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
      String q = exchange.getRequestURI().getRawQuery();
      if (q != null) {
        for (String pair : q.split("&")) {
          int eq = pair.indexOf('=');
          if (eq > 0) request.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
      }
      served.add(request.method + " " + request.path);
      response = dispatch(request);
    } catch (Failure failure) {
      response = failure.response;
    } catch (Exception e) {
      response = Response.error(500, "server_error", "Server error", String.valueOf(e));
    }
    byte[] bytes = response.data != null ? response.data : response.json().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", response.contentType);
    exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static String decode(String s) {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }
}
