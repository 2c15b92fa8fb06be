/*
 * Stand-in for the app's backend: the gateway host (TLS) and the API server (plain HTTP).
 *
 * Over TLS it answers GET /gatewayAndroid.json (the gateway JSON that SplashActivity reads) and any
 * GET of "/" (the network probe). Over plain HTTP it answers the app's API: every call is a POST whose
 * form field "parameter" is base64(AES/ECB/PKCS5Padding(UTF-8 JSON)) under the key of AESUtils, and
 * every answer is the envelope {"status","message","data"}. Its state lives in memory and starts from
 * the plain data file stubs/server/data.json (system property stub.data).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's calls in one process. handleApi strips the leading slash and answers a GET of
 * any stored download as JPEG. Otherwise it takes the route and sends a 404 envelope for an
 * unknown path or a non-POST call. It then merges the query, urlencoded and multipart fields into
 * one form, checks the access_token session where the route demands one, decrypts "parameter" and
 * passes a Call to the endpoint, whose Reply becomes the JSON body. The parts built in the
 * constructor register through route and the shared downloads map, so their order matters;
 * handleTls and the gateway setters share a lock on the gateway object.
 */
public class StubServer {

    /** The same key and algorithm as com.lorralia.meizhu.utils.AESUtils; change both together. */
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    static final String AES_ALGORITHM = "AES/ECB/PKCS5Padding";
    /** BuildConfig.VERSION_NAME of the app: the gateway entry that SplashActivity acts on. */
    static final String APP_VERSION = "1.5.6";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final HttpsServer https;
    private final JsonObject gateway;
    /** The gateway list entry that starts with version APP_VERSION; the setters change it. */
    private final JsonObject appEntry;
    final Accounts accounts;
    /** Wallets and payments, shared by every endpoint that moves money. */
    final Ledger ledger = new Ledger();
    /** The wallet part: cards, recharges, withdrawals, bills, orders. */
    final Wallet wallet;
    private final Map<String, Route> routes = new HashMap<>();
    /** Files that a GET of their path answers (uploaded images), filled by the parts. */
    private final Map<String, byte[]> downloads = new java.util.concurrent.ConcurrentHashMap<>();

    /** One API endpoint. */
    interface Endpoint {
        Reply answer(Call call) throws Exception;
    }

    private static class Route {
        final boolean auth;
        final Endpoint endpoint;

        Route(boolean auth, Endpoint endpoint) {
            this.auth = auth;
            this.endpoint = endpoint;
        }
    }

    /** One API call: its form (and query) fields, the decrypted "parameter" and, if any, the session. */
    static class Call {
        final Map<String, String> form;
        final JsonObject parameter;
        final String token;
        final Accounts.Session session;
        /** The file parts of a multipart call, by part name. */
        final Map<String, byte[]> files = new HashMap<>();

        Call(Map<String, String> form, JsonObject parameter, String token, Accounts.Session session) {
            this.form = form;
            this.parameter = parameter;
            this.token = token;
            this.session = session;
        }

        /** A string member of the parameter, "" when absent or null. */
        String param(String name) {
            JsonElement e = parameter.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** The envelope {"status","message","data"}; data is left out when null. */
    static class Reply {
        int httpCode = 200;
        final String status;
        final String message;
        final JsonElement data;
        /** Members sent beside status, message and data (a payment order's authCode and txSN). */
        final JsonObject extra = new JsonObject();

        Reply(String status, String message, JsonElement data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }

        static Reply ok(String message) {
            return new Reply("200", message, null);
        }

        /** data is the encrypted string of the given JSON. */
        static Reply okEncrypted(String message, JsonElement plain) {
            return new Reply("200", message, new JsonPrimitive(encrypt(GSON.toJson(plain))));
        }

        static Reply fail(String message) {
            return new Reply("500", message, null);
        }

        String toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("message", message);
            if (data != null) {
                o.add("data", data);
            }
            extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return GSON.toJson(o);
        }
    }

    private StubServer(HttpServer http, HttpsServer https, JsonObject data) {
        this.http = http;
        this.https = https;
        this.gateway = data.getAsJsonObject("gateway");
        JsonObject entry = null;
        for (JsonElement e : gateway.getAsJsonObject("data").getAsJsonArray("list")) {
            if (APP_VERSION.equals(e.getAsJsonObject().get("version").getAsString())) {
                entry = e.getAsJsonObject();
                break;
            }
        }
        this.appEntry = entry;
        this.accounts = new Accounts(data);

        route("mobile/getMobileCode", false, accounts::getMobileCode);
        route("mobile/appLogin", false, accounts::appLogin);
        route("meizhu-user/user/mobile/insterAppUser", false, accounts::register);
        route("meizhu-user/user/mobile/checkCodeByPhone", false, accounts::checkCodeByPhone);
        route("meizhu-user/user/mobile/updatePasswordByCode", false, accounts::updatePasswordByCode);
        route("meizhu-user/user/mobile/selectUserByPhoneOrIdNumber", false, accounts::selectUserByPhoneOrIdNumber);
        route("meizhu-user/user/mobile/findUserById", true, accounts::findUserById);
        route("meizhu-user/userRole/mobile/getUserRoleByUserId", true, accounts::getUserRoleByUserId);
        route("meizhu-user/userRole/mobile/saveRoleInfo", true, accounts::saveRoleInfo);
        // Each part of the backend registers its own endpoints here, one line each.
        new Home(this, data, downloads);
        new Merchant(this, data);
        new Profile(this, data, downloads);
        new Camp(this, data);
        wallet = new Wallet(this, data, downloads);
        new Devices(this, data);
        // After the wallet part: it takes over the wallet payment of room orders.
        new Rooms(this, data);
        // Last, so that the payments other parts record at start are not broadcast.
        new Voice(this, data);
    }

    /** The endpoint a part has registered at the path, or null. */
    Endpoint endpoint(String path) {
        Route route = routes.get(path);
        return route == null ? null : route.endpoint;
    }

    /** auth: the call must carry a live access_token, else HTTP 401. */
    void route(String path, boolean auth, Endpoint endpoint) {
        routes.put(path, new Route(auth, endpoint));
    }

    /**
     * Starts the API on 127.0.0.1:httpPort (0 = a free port) and, when httpsPort > 0, the gateway and
     * the probe over TLS on 127.0.0.1:httpsPort with the PKCS12 key store given.
     */
    public static StubServer start(int httpPort, int httpsPort, String keyStorePath, String keyStorePassword) {
        try {
            JsonObject data;
            try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")),
                    StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            }
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
            HttpsServer https = null;
            if (httpsPort > 0) {
                if (keyStorePath == null) {
                    throw new IllegalArgumentException("TLS needs a key store");
                }
                char[] password = keyStorePassword == null ? new char[0] : keyStorePassword.toCharArray();
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keyStorePath)) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            }
            StubServer server = new StubServer(http, https, data);
            http.createContext("/", server::handleApi);
            http.start();
            if (https != null) {
                https.createContext("/", server::handleTls);
                https.start();
            }
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** When the API last took a call (ms since the epoch), 0 before the first. */
    private volatile long lastCall;

    public long lastCall() {
        return lastCall;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
    }

    /** Sets the service of the gateway entry for 1.5.6: "0" = normal start, anything else = maintenance. */
    public void setGatewayService(String service) {
        synchronized (gateway) {
            appEntry.addProperty("service", service);
        }
    }

    /** Sets the version of the gateway entry for 1.5.6; another value leaves the app's version unlisted. */
    public void setGatewayVersion(String version) {
        synchronized (gateway) {
            appEntry.addProperty("version", version);
        }
    }

    /** The SMS code now pending for phone and type, or null: what the console printed last for them. */
    public String smsCode(String phone, String type) {
        return accounts.smsCode(phone, type);
    }

    /** Records a payment of money from payer to payee by WeChat, as the pay endpoints do (tests, until they land). */
    public void pay(int payerId, int payeeId, String money) {
        ledger.pay(payerId, payeeId, new java.math.BigDecimal(money), "5018", "支付", "1", null);
    }

    /** The bank's SMS code (a company card: the verification amount in cents) now pending for a card, or null. */
    public String bankCode(String bankCard) {
        return wallet.pendingCode(bankCard);
    }

    /** Runs until killed. Ports and key store from args [httpPort httpsPort keyStore password] or properties. */
    public static void main(String[] args) {
        int httpPort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.httpPort", "8080"));
        int httpsPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("stub.httpsPort", "443"));
        String keyStore = args.length > 2 ? args[2] : System.getProperty("stub.keystore");
        String password = args.length > 3 ? args[3] : System.getProperty("stub.keystorePassword", "changeit");
        if (keyStore == null && httpsPort > 0) {
            System.out.println("No key store (stub.keystore): TLS is off");
            httpsPort = 0;
        }
        StubServer server = start(httpPort, httpsPort, keyStore, password);
        System.out.println("Stand-in backend: API http://127.0.0.1:" + server.httpPort() + "/"
                + (httpsPort > 0 ? ", gateway https port " + httpsPort : ""));
    }

    // ---- TLS: gateway and probe ----

    private void handleTls(HttpExchange ex) throws IOException {
        try {
            readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "");
            } else if ("/gatewayAndroid.json".equals(path)) {
                String json;
                synchronized (gateway) {
                    json = GSON.toJson(gateway);
                }
                send(ex, 200, "application/json;charset=UTF-8", json.replace("{http}", String.valueOf(httpPort())));
            } else if ("/".equals(path)) {
                send(ex, 200, "text/html;charset=UTF-8", "<html><body>ok</body></html>");
            } else {
                send(ex, 404, "text/plain", "");
            }
        } finally {
            ex.close();
        }
    }

    // ---- plain HTTP: the API ----

    private void handleApi(HttpExchange ex) throws IOException {
        lastCall = System.currentTimeMillis();
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path.startsWith("/") ? path.substring(1) : path);
            byte[] download = downloads.get(path.startsWith("/") ? path.substring(1) : path);
            if (download != null && "GET".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, download.length);
                ex.getResponseBody().write(download);
                return;
            }
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                System.out.println(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "application/json;charset=UTF-8", new Reply("404", "接口不存在", null).toJson());
                return;
            }
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, form);
            }
            Map<String, byte[]> files = new HashMap<>();
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Profile.parseMultipart(contentType, raw, form, files);
            }
            Reply reply;
            String token = form.get("access_token");
            Accounts.Session session = accounts.session(token);
            if (route.auth && session == null) {
                reply = new Reply("401", "登录已过期，请重新登录", null);
                reply.httpCode = 401;
            } else {
                JsonObject parameter = new JsonObject();
                String encrypted = form.get("parameter");
                if (encrypted != null && !encrypted.isEmpty()) {
                    parameter = JsonParser.parseString(decrypt(encrypted)).getAsJsonObject();
                }
                Call call = new Call(form, parameter, token, session);
                call.files.putAll(files);
                reply = route.endpoint.answer(call);
            }
            System.out.println("POST " + path + " -> " + reply.httpCode + " " + reply.status + " " + reply.message);
            send(ex, reply.httpCode, "application/json;charset=UTF-8", reply.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", new Reply("500", "服务器异常", null).toJson());
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- crypto, as AESUtils ----

    static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's base64 has a line break every 76 characters: the MIME decoder skips them. */
    static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
