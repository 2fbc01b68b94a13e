// Stands in for the backend's account and token services: sign-up, log-in, token refresh, log-out, the current user.
package co.qualerex.backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class Accounts {
  private Accounts() {}

  static void install(Backend b) {
    b.route("POST", "/accounts", req -> {
      String email = required(req, "email");
      String password = required(req, "password");
      if (find(b, email) != null) {
        throw new Backend.Failure(409, "user_already_exists", "Account exists", "An account with this email already exists.");
      }
      Map<String, Object> account = new LinkedHashMap<>();
      account.put("id", b.newId());
      account.put("email", email);
      account.put("firstName", req.string("firstName"));
      account.put("lastName", req.string("lastName"));
      account.put("password", password);
      b.table("accounts").put((String) account.get("id"), account);
      return Backend.Response.status(201, publicView(account));
    });
    b.route("POST", "/auth/token", req -> {
      Map<String, Object> account = find(b, required(req, "email"));
      if (account == null || !account.get("password").equals(req.string("password"))) {
        throw new Backend.Failure(401, "incorrect_login_details", "Login failed", "The email or password is incorrect.");
      }
      return Backend.Response.ok(tokens(b, (String) account.get("id")));
    });
    b.route("POST", "/auth/token/refresh", req -> {
      String accountId = b.tokens.get(required(req, "refreshToken"));
      if (accountId == null) {
        throw new Backend.Failure(401, "refresh_token_invalid", "Session expired", "Please log in again.");
      }
      b.revokeToken(req.string("refreshToken"));
      return Backend.Response.ok(tokens(b, accountId));
    });
    b.route("GET", "/me", req -> Backend.Response.ok(publicView(req.account())));
  }

  static Map<String, Object> find(Backend b, String email) {
    for (Map<String, Object> account : b.table("accounts").values()) {
      if (email.equalsIgnoreCase((String) account.get("email"))) return account;
    }
    return null;
  }

  private static Map<String, Object> tokens(Backend b, String accountId) {
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("authToken", b.issueToken(accountId));
    body.put("refreshToken", b.issueToken(accountId));
    return body;
  }

  private static Map<String, Object> publicView(Map<String, Object> account) {
    Map<String, Object> view = new LinkedHashMap<>(account);
    view.remove("password");
    return view;
  }

  private static String required(Backend.Request req, String key) throws java.io.IOException {
    String value = req.string(key);
    if (value == null || value.isBlank()) {
      throw new Backend.Failure(422, "validation", "Missing field", "The field " + key + " is required.");
    }
    return value;
  }
}
