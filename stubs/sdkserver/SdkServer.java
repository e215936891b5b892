/*
 * Stand-in for the SDK's sign-in, billing and game server, which can't be reached here: a small
 * HTTP server on loopback (port from the system property sdk.server.port, 18290 by default) that
 * keeps accounts in memory. It answers the JSON requests AKHttpUtil posts to /<action> with
 * {"code", "msg", "data"} (code 1 is success) and serves the files of a folder under /files/.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    public static final int PORT = Integer.getInteger("sdk.server.port", 18290);

    /** The init answer: update prompt type (0 none), its URL, and the OBB config URL. */
    public volatile int updateType = 0;
    public volatile String updateUrl = "";
    public volatile String obbUrl = "";
    /** Every role report received, as sent. */
    public final List<JSONObject> roles = new CopyOnWriteArrayList<JSONObject>();

    private final Map<String, JSONObject> byPassport = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, JSONObject> byUid = new ConcurrentHashMap<String, JSONObject>();
    /** Guests by device id, third-party users by "<login type>:<partner uid>". */
    private final Map<String, JSONObject> byKey = new ConcurrentHashMap<String, JSONObject>();
    private final File files;
    private final HttpServer http;
    private int nextUid = 100001;

    public SdkServer(int port, File files) throws IOException {
        this.files = files;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized JSONObject addAccount(String passport, String password) {
        JSONObject user = newUser(passport, "3");
        try {
            user.put("password", password).put("bind", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byPassport.put(passport, user);
        return user;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        String type = "application/json";
        int status = 200;
        try {
            if (path.startsWith("/files/")) {
                File file = new File(files, path.substring(7));
                type = "application/octet-stream";
                if (file.isFile() && file.getParentFile().equals(files)) {
                    out = Files.readAllBytes(file.toPath());
                } else {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                String text = body.toString("UTF-8");
                JSONObject request = new JSONObject(text.isEmpty() ? "{}" : text);
                out = answer(path.substring(1), request).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 400;
            out = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    private synchronized JSONObject answer(String action, JSONObject req) throws JSONException {
        switch (action) {
            case "init":
                return result(1, "", new JSONObject().put("update_type", updateType)
                        .put("update_url", updateUrl).put("obbUrl", obbUrl));
            case "guest": {
                String device = req.optString("device_id");
                JSONObject user = byKey.get(device);
                if (user == null) {
                    user = newUser("guest" + nextUid, "1");
                    byKey.put(device, user);
                }
                return session(user);
            }
            case "login": {
                JSONObject user = byPassport.get(req.optString("account"));
                if (user == null) {
                    return result(404, "No such account", null);
                }
                if (!user.optString("password").equals(req.optString("password"))) {
                    return result(503, "Wrong password", null);
                }
                return session(user);
            }
            case "thirdlogin": {
                String type = req.optString("login_type");
                String key = type + ":" + req.optString("partner_uid");
                JSONObject user = byKey.get(key);
                if (user == null) {
                    user = newUser("p" + type + "_" + req.optString("partner_uid"), type);
                    byKey.put(key, user);
                }
                return session(user);
            }
            case "bind":
                return bind(req);
            case "role":
                roles.add(req);
                return result(1, "", null);
            case "reset": {
                String account = req.optString("account");
                if (!byPassport.containsKey(account)) {
                    return result(404, "No such account", null);
                }
                return result(1, "A password reset mail was sent for " + account, null);
            }
            default:
                return result(404, "Unknown request " + action, null);
        }
    }

    private JSONObject bind(JSONObject req) throws JSONException {
        JSONObject user = byUid.get(req.optString("uid"));
        if (user == null) {
            return result(404, "No such user", null);
        }
        String type = req.optString("binding_type");
        if ("3".equals(type)) {
            String account = req.optString("account");
            if (account.isEmpty() || byPassport.containsKey(account)) {
                return result(409, "This account can't be used", null);
            }
            byPassport.remove(user.getString("passport"));
            user.put("passport", account).put("nickname", account).put("password", req.optString("password"));
            byPassport.put(account, user);
        } else {
            String key = type + ":" + req.optString("partner_uid");
            if (byKey.containsKey(key)) {
                return result(409, "This account is bound already", null);
            }
            byKey.put(key, user);
        }
        user.put("bind", 1);
        return result(1, "Bound", withoutPassword(user));
    }

    private JSONObject newUser(String passport, String accountType) {
        try {
            JSONObject user = new JSONObject().put("uid", String.valueOf(nextUid++)).put("passport", passport)
                    .put("nickname", passport).put("accounttype", accountType).put("bind", 0);
            byUid.put(user.getString("uid"), user);
            return user;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject session(JSONObject user) throws JSONException {
        user.put("sessionid", UUID.randomUUID().toString()).put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return result(1, "", withoutPassword(user));
    }

    private static JSONObject withoutPassword(JSONObject user) throws JSONException {
        JSONObject data = new JSONObject(user.toString());
        data.remove("password");
        return data;
    }

    private static JSONObject result(int code, String msg, JSONObject data) throws JSONException {
        JSONObject result = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }
}
