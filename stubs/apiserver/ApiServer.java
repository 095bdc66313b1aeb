/*
 * Routes each request through one synchronized handler by its path (user/create, user/login, list,
 * buy/list, previous, buy), reading the form fields from a multipart or url-encoded body. Answers
 * come from the data file's arrays plus the in-memory credit and purchase maps keyed by user id,
 * with a "purchased" flag added to list items and their matches. A JSONException or
 * IllegalArgumentException, such as from an unknown path, type, item or user, is answered with
 * status 404 and a JSON statusText.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server (Constants.BASE_URL), which can't be had here; see
 * ../shared/API.md. It reads its items ("match" and "coupon" arrays) and the starting "credit" from
 * a JSON data file, keeps users, credit and purchases while it runs, and answers from them on
 * 127.0.0.1.
 */
public class ApiServer implements HttpHandler {

  private final JSONObject data;
  private final Map<String, Integer> credits = new HashMap<>();
  private final Map<String, Set<String>> purchases = new HashMap<>();
  private HttpServer server;

  public ApiServer(String dataFile) throws IOException, JSONException {
    data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
  }

  /** Starts serving on 127.0.0.1 (port 0: any free one) and returns the base URL. */
  public String start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  @Override
  public synchronized void handle(HttpExchange exchange) throws IOException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    try (InputStream in = exchange.getRequestBody()) {
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        body.write(buffer, 0, n);
      }
    }
    int code = 200;
    String answer;
    try {
      answer = answer(exchange.getRequestURI().getPath().substring(1),
          fields(exchange.getRequestHeaders().getFirst("Content-Type"), body.toString("UTF-8")));
    } catch (JSONException | IllegalArgumentException e) {
      code = 404;
      answer = "{\"statusText\":" + JSONObject.quote(e.getMessage()) + "}";
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** The form fields of a multipart or url-encoded body. */
  static Map<String, String> fields(String contentType, String body) throws IOException {
    Map<String, String> fields = new HashMap<>();
    if (contentType != null && contentType.startsWith("multipart/form-data")) {
      String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
      for (String part : body.split(Pattern.quote(boundary))) {
        int name = part.indexOf("name=\"");
        int value = part.indexOf("\r\n\r\n");
        if (name >= 0 && value >= 0) {
          fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
              part.substring(value + 4, part.length() - 2));
        }
      }
    } else {
      for (String pair : body.split("&")) {
        int equals = pair.indexOf('=');
        if (equals > 0) {
          fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
              URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
      }
    }
    return fields;
  }

  private String answer(String path, Map<String, String> fields) throws JSONException {
    switch (path) {
      case "user/create":
        if (!credits.containsKey(fields.get("id"))) {
          credits.put(fields.get("id"), Integer.parseInt(data.getString("credit")));
          purchases.put(fields.get("id"), new HashSet<String>());
        }
        return creditAnswer(null, fields.get("id"));
      case "user/login":
        return creditAnswer(null, fields.get("id"));
      case "list":
        return items(fields, null, false).toString();
      case "buy/list":
        return items(fields, null, true).toString();
      case "previous":
        return items(fields, "Kazandı", false).toString();
      case "buy":
        return buy(fields.get("user_id"), fields.get("type"), fields.get("id"));
      default:
        throw new IllegalArgumentException("Bulunamadı: " + path);
    }
  }

  private String creditAnswer(String statusText, String userId) throws JSONException {
    if (!credits.containsKey(userId)) {
      throw new IllegalArgumentException("Kullanıcı bulunamadı.");
    }
    JSONObject answer = new JSONObject()
        .put("data", new JSONObject().put("credit", String.valueOf(credits.get(userId))));
    return (statusText == null ? answer : answer.put("statusText", statusText)).toString();
  }

  private String buy(String userId, String type, String id) throws JSONException {
    JSONObject item = null;
    JSONArray all = items(type);
    for (int i = 0; i < all.length(); i++) {
      if (all.getJSONObject(i).getString(idKey(type)).equals(id)) {
        item = all.getJSONObject(i);
      }
    }
    if (item == null || !credits.containsKey(userId)) {
      throw new IllegalArgumentException("Bulunamadı: " + type + " " + id);
    }
    int price = Integer.parseInt(item.getString("credit"));
    if (!purchases.get(userId).contains(type + "/" + id)) {
      if (credits.get(userId) < price) {
        return new JSONObject().put("statusText", "Krediniz yetersiz.").toString();
      }
      credits.put(userId, credits.get(userId) - price);
      purchases.get(userId).add(type + "/" + id);
    }
    return creditAnswer(type.equals("coupon") ? "Kupon satın alındı." : "Maç satın alındı.", userId);
  }

  /** Every item of the type, or those with the status, or those the user bought; each with purchased. */
  private JSONArray items(Map<String, String> fields, String status, boolean boughtOnly)
      throws JSONException {
    String type = fields.get("type");
    Set<String> bought = purchases.containsKey(fields.get("user_id"))
        ? purchases.get(fields.get("user_id")) : new HashSet<String>();
    JSONArray all = items(type);
    JSONArray answer = new JSONArray();
    for (int i = 0; i < all.length(); i++) {
      JSONObject item = new JSONObject(all.getJSONObject(i).toString());
      String purchased = String.valueOf(bought.contains(type + "/" + item.getString(idKey(type))));
      if ((status == null || status.equals(item.getString("status")))
          && (!boughtOnly || purchased.equals("true"))) {
        item.put("purchased", purchased);
        JSONArray matches = item.optJSONArray("matches");
        for (int j = 0; matches != null && j < matches.length(); j++) {
          matches.getJSONObject(j).put("purchased", purchased);
        }
        answer.put(item);
      }
    }
    return answer;
  }

  private JSONArray items(String type) throws JSONException {
    if (!"coupon".equals(type) && !"match".equals(type)) {
      throw new IllegalArgumentException("Bulunamadı: " + type);
    }
    return data.getJSONArray(type);
  }

  private static String idKey(String type) {
    return type.equals("coupon") ? "coupon_id" : "id";
  }
}
