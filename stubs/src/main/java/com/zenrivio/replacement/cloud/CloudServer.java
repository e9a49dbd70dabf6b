package com.zenrivio.replacement.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the cloud reputation service's hash query (API) and feedback servers, over
 * HTTPS on 127.0.0.1 with the certificate in {@code replacement/cloud/server.p12}. It answers from
 * its own store (in memory):
 * <ul>
 * <li>{@code POST /cloud/api} (form: dataset, filters [{"col","op","val"}], rows, page) answers
 * {"properties":{"Record Count","ttl"},"columns":[...],"data":[hash rows]} with the stored hashes
 * that the filters name: a filter on sha1 with "=" or "in" (comma-separated values) matches a
 * stored hash by its SHA-1 or its MD5, as the plug-in asks for both through that column;</li>
 * <li>{@code PUT /cloud/store?sha1=&md5=&classification=&trust=&isInstaller=0|1&isOS=0|1&ttl=}
 * stores a hash's record, {@code GET /cloud/store} lists them;</li>
 * <li>{@code POST /cloud/feedback} (multipart, part "data": the feedback JSON) stores the feedback
 * and answers {"status":"received","count":n}; {@code GET /cloud/feedback} lists what was
 * received.</li>
 * </ul>
 * The plug-in reaches it through its settings: the addresses {@link #getApiURL()} and
 * {@link #getFeedbackURL()}, this server's certificate {@link #getCertificateBase64()} and the
 * client certificate store {@link #getClientKeyStoreBase64()} (replacement/cloud/client.jks, the
 * store password the plug-in uses). Start: {@code java ... com.zenrivio.replacement.cloud.CloudServer
 * [port]} (8444 by default); it prints the settings.
 */
public class CloudServer {

    private static final String KEY_STORE = "replacement/cloud/server.p12";
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    private static final String CLIENT_KEY_STORE = "replacement/cloud/client.jks";

    private final Map<String, Map<String, Object>> hashes = new LinkedHashMap<>();
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    private HttpsServer server;

    public static void main(String[] args) throws Exception {
        CloudServer server = new CloudServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8444);
        System.out.println("Cloud service replacement serving. Settings for the plug-in:");
        System.out.println("cloudAPIServerAddress=" + server.getApiURL());
        System.out.println("cloudFeedbackServerAddress=" + server.getFeedbackURL());
        System.out.println("cloudAPIServerCertificate=" + getCertificateBase64());
        System.out.println("cloudFeedbackServerCertificate=" + getCertificateBase64());
        System.out.println("cloudClientCertStoreBase64Encoded=" + getClientKeyStoreBase64());
    }

    /** Starts serving on the port (0: a free one). */
    public void start(int port) throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), KEY_STORE_PASSWORD);
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/cloud/api", this::onQuery);
        server.createContext("/cloud/store", this::onStore);
        server.createContext("/cloud/feedback", this::onFeedback);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getApiURL() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/cloud/api";
    }

    public String getFeedbackURL() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/cloud/feedback";
    }

    /** This server's certificate, Base64 of its DER form. */
    public static String getCertificateBase64() throws Exception {
        KeyStore store = keyStore();
        return Base64.getEncoder().encodeToString(store.getCertificate(store.aliases().nextElement()).getEncoded());
    }

    /** The client certificate store the plug-in presents, Base64. */
    public static String getClientKeyStoreBase64() throws IOException {
        try (InputStream in = resource(CLIENT_KEY_STORE)) {
            return Base64.getEncoder().encodeToString(in.readAllBytes());
        }
    }

    /** Stores a hash's record as the cloud would answer it. */
    public synchronized void putHash(String sha1, String md5, String classification, int trust, int isInstaller,
            int isOS, int ttl) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sha1", sha1);
        row.put("md5", md5);
        row.put("classification", classification);
        row.put("trust", trust);
        row.put("isInstaller", isInstaller);
        row.put("isOS", isOS);
        row.put("ttl", ttl);
        row.put("addedTimestamp", String.valueOf(System.currentTimeMillis()));
        row.put("updatedTimestamp", String.valueOf(System.currentTimeMillis()));
        hashes.put((sha1 == null ? md5 : sha1).toLowerCase(Locale.ROOT), row);
    }

    /** The feedback JSON documents received, oldest first. */
    public List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    private void onQuery(HttpExchange exchange) throws IOException {
        Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        List<Map<String, Object>> matches = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> row : hashes.values()) {
                if (matches(row, form.get("filters"))) {
                    matches.add(row);
                }
            }
        }
        int rows = form.containsKey("rows") ? Integer.parseInt(form.get("rows")) : matches.size();
        int page = form.containsKey("page") ? Integer.parseInt(form.get("page")) : 1;
        int from = Math.min(matches.size(), Math.max(0, (page - 1) * rows));
        int to = Math.min(matches.size(), from + rows);
        JsonObject answer = new JsonObject();
        JsonObject properties = new JsonObject();
        properties.addProperty("Record Count", String.valueOf(matches.size()));
        properties.addProperty("ttl", "86400");
        answer.add("properties", properties);
        JsonArray columns = new JsonArray();
        for (String column : new String[] { "sha1", "md5", "classification", "trust", "isInstaller", "isOS", "ttl",
            "addedTimestamp", "updatedTimestamp" }) {
            columns.add(column);
        }
        answer.add("columns", columns);
        answer.add("data", new Gson().toJsonTree(matches.subList(from, to)));
        send(exchange, 200, answer.toString());
    }

    private static boolean matches(Map<String, Object> row, String filters) {
        if (filters == null) {
            return true;
        }
        for (JsonElement element : JsonParser.parseString(filters).getAsJsonArray()) {
            JsonObject filter = element.getAsJsonObject();
            String column = filter.get("col").getAsString();
            String value = filter.get("val").getAsString();
            List<String> values = new ArrayList<>();
            for (String one : "in".equalsIgnoreCase(filter.get("op").getAsString()) ? value.split(",") : new String[] { value }) {
                values.add(one.trim().toLowerCase(Locale.ROOT));
            }
            boolean any = false;
            for (String candidate : "sha1".equals(column) ? new String[] { "sha1", "md5" } : new String[] { column }) {
                Object own = row.get(candidate);
                any |= own != null && values.contains(String.valueOf(own).toLowerCase(Locale.ROOT));
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private void onStore(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                send(exchange, 200, new Gson().toJson(hashes.values()));
            }
            return;
        }
        Map<String, String> p = decode(exchange.getRequestURI().getRawQuery());
        if (p.get("sha1") == null && p.get("md5") == null) {
            send(exchange, 400, "{\"error\":\"sha1 or md5 needed\"}");
            return;
        }
        putHash(p.get("sha1"), p.get("md5"), p.get("classification"), Integer.parseInt(p.getOrDefault("trust", "3")),
                Integer.parseInt(p.getOrDefault("isInstaller", "0")), Integer.parseInt(p.getOrDefault("isOS", "0")),
                Integer.parseInt(p.getOrDefault("ttl", "86400")));
        send(exchange, 200, "{\"status\":\"stored\"}");
    }

    private void onFeedback(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "[" + String.join(",", feedback) + "]");
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String data = multipartPart(body, contentType, "data");
        if (data == null) {
            send(exchange, 400, "{\"error\":\"no part named data\"}");
            return;
        }
        feedback.add(new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        send(exchange, 200, "{\"status\":\"received\",\"count\":" + feedback.size() + "}");
    }

    /** The content of the named part of a multipart body, or null. */
    private static String multipartPart(String body, String contentType, String name) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                continue;
            }
            String content = part.substring(headersEnd + 4);
            return content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
        }
        return null;
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static KeyStore keyStore() throws IOException {
        try (InputStream in = resource(KEY_STORE)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEY_STORE_PASSWORD);
            return store;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Can't read " + KEY_STORE, e);
        }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = CloudServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Missing resource " + name);
        }
        return in;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
