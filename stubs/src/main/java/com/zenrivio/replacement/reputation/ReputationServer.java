package com.zenrivio.replacement.reputation;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrivio.dxl.client.api.DxlClientService;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.scor.reputation.tie.TieUtils;
import com.zenrivio.dxl.client.exception.DxlException;
import com.zenrivio.dxl.client.message.Event;
import com.zenrivio.dxl.client.message.Request;
import com.zenrivio.dxl.client.message.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replacement for the reputation server that the plug-in reaches over the message fabric (the
 * host's {@link DxlClientService} stand-in). It keeps file and certificate reputations in its own
 * store (in memory), answers the fabric requests for a file's or a certificate's reputation and
 * for the reputations changed since a time, and broadcasts a change event whenever a reputation
 * in its store changes (unless asked not to, which leaves a notification to be synced later).
 * <p>
 * Messages are JSON; hashes travel as {"type":"sha1"|"md5","value":Base64}. A reputation is
 * {"reputations":[{"providerId":n,"trustLevel":n,"attributes":{}}]}; a file answer always carries the
 * enterprise provider (3) and a certificate answer the cloud (2) and enterprise (4) providers,
 * with trust level 0 (not set) where the store has none.
 */
public class ReputationServer {

    public static final String FILE_REPUTATION_TOPIC = "/service/tie/file/reputation";
    public static final String CERT_REPUTATION_TOPIC = "/service/tie/cert/reputation";
    public static final String REPUTATION_UPDATES_TOPIC = "/service/tie/reputation/updates";
    public static final String FILE_CHANGE_TOPIC = TieUtils.getFileReputationChangeBroadcastEventChannel();
    public static final String CERT_CHANGE_TOPIC = TieUtils.getCertificateReputationChangeBroadcastEventChannel();

    private static final int FILE_ENTERPRISE = 3;
    private static final int CERT_GTI = 2;
    private static final int CERT_ENTERPRISE = 4;

    /** One stored file or certificate: its hashes (hex, lower case), trust level by provider, change time. */
    private static final class Entry {
        private final String sha1;
        private String otherHash;
        private final Map<Integer, Integer> trustLevels = new TreeMap<>();
        private long updateTimeSeconds;

        private Entry(String sha1) {
            this.sha1 = sha1;
        }
    }

    private final DxlClientService fabric = new DxlClientService();
    private final Map<String, Entry> files = new LinkedHashMap<>();
    private final Map<String, Entry> certs = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    /**
     * Starts a server on the fabric, and gives the host the commands that change its store (by
     * their name at the remote command URL): {@code reputationServer.setFileReputation} (sha1, md5,
     * provider, trustLevel, notify) and {@code reputationServer.setCertReputation} (sha1,
     * publicKeySha1, provider, trustLevel, notify); notify defaults to true.
     */
    public static ReputationServer install(CommandInvoker commandInvoker) {
        ReputationServer server = new ReputationServer();
        server.register();
        commandInvoker.registerHostCommand("reputationServer.setFileReputation", (user, named, positional) ->
                server.setFileReputation((String) named.get("sha1"), (String) named.get("md5"),
                        Integer.parseInt((String) named.get("provider")), Integer.parseInt((String) named.get("trustLevel")),
                        !"false".equals(named.get("notify"))));
        commandInvoker.registerHostCommand("reputationServer.setCertReputation", (user, named, positional) ->
                server.setCertReputation((String) named.get("sha1"), (String) named.get("publicKeySha1"),
                        Integer.parseInt((String) named.get("provider")), Integer.parseInt((String) named.get("trustLevel")),
                        !"false".equals(named.get("notify"))));
        return server;
    }

    /** Answers the fabric requests of the three request topics. */
    public void register() {
        fabric.registerRequestHandler(FILE_REPUTATION_TOPIC, this::onFileReputationRequest);
        fabric.registerRequestHandler(CERT_REPUTATION_TOPIC, this::onCertReputationRequest);
        fabric.registerRequestHandler(REPUTATION_UPDATES_TOPIC, this::onUpdatesRequest);
    }

    /**
     * Sets a provider's trust level of a file (SHA-1 and optionally MD5 in hex) and, when notify is
     * true, broadcasts the change. Returns the file's reputations as the change event carries them.
     */
    public synchronized String setFileReputation(String sha1Hex, String md5Hex, int providerId, int trustLevel,
            boolean notify) throws DxlException {
        Entry entry = files.computeIfAbsent(hex(sha1Hex), Entry::new);
        if (md5Hex != null && !md5Hex.isEmpty()) {
            entry.otherHash = hex(md5Hex);
        }
        JsonObject change = new JsonObject();
        JsonArray hashes = new JsonArray();
        hashes.add(hash("sha1", entry.sha1));
        if (entry.otherHash != null) {
            hashes.add(hash("md5", entry.otherHash));
        }
        change.add("hashes", hashes);
        change.add("oldReputations", answer(reputations(entry, FILE_ENTERPRISE)));
        update(entry, providerId, trustLevel);
        change.add("newReputations", answer(reputations(entry, FILE_ENTERPRISE)));
        change.addProperty("updateTime", entry.updateTimeSeconds);
        return publish(FILE_CHANGE_TOPIC, change, notify);
    }

    /**
     * Sets a provider's trust level of a certificate (its SHA-1 and its public key's SHA-1, hex) and,
     * when notify is true, broadcasts the change.
     */
    public synchronized String setCertReputation(String sha1Hex, String publicKeySha1Hex, int providerId,
            int trustLevel, boolean notify) throws DxlException {
        Entry entry = certs.computeIfAbsent(hex(sha1Hex), Entry::new);
        if (publicKeySha1Hex != null && !publicKeySha1Hex.isEmpty()) {
            entry.otherHash = hex(publicKeySha1Hex);
        }
        JsonObject change = new JsonObject();
        JsonArray hashes = new JsonArray();
        hashes.add(hash("sha1", entry.sha1));
        change.add("hashes", hashes);
        if (entry.otherHash != null) {
            change.addProperty("publicKeySha1", base64(entry.otherHash));
        }
        change.add("oldReputations", answer(reputations(entry, CERT_GTI, CERT_ENTERPRISE)));
        update(entry, providerId, trustLevel);
        change.add("newReputations", answer(reputations(entry, CERT_GTI, CERT_ENTERPRISE)));
        change.addProperty("updateTime", entry.updateTimeSeconds);
        return publish(CERT_CHANGE_TOPIC, change, notify);
    }

    private void update(Entry entry, int providerId, int trustLevel) {
        entry.trustLevels.put(providerId, trustLevel);
        // Each change gets a later time than any before it, so "changed since" never misses one.
        long now = System.currentTimeMillis() / 1000;
        long latest = 0;
        for (Entry other : files.values()) {
            latest = Math.max(latest, other.updateTimeSeconds);
        }
        for (Entry other : certs.values()) {
            latest = Math.max(latest, other.updateTimeSeconds);
        }
        entry.updateTimeSeconds = Math.max(now, latest + 1);
    }

    private String publish(String topic, JsonObject change, boolean notify) throws DxlException {
        String payload = gson.toJson(change);
        if (notify) {
            Event event = new Event(fabric.getUniqueId(), topic);
            event.setPayload(payload.getBytes(StandardCharsets.UTF_8));
            fabric.sendEvent(event);
        }
        return payload;
    }

    private synchronized Response onFileReputationRequest(Request request) {
        JsonObject query = parse(request);
        Entry found = null;
        for (JsonElement element : array(query, "hashes")) {
            JsonObject hash = element.getAsJsonObject();
            String value = fromBase64(hash.get("value").getAsString());
            if ("sha1".equalsIgnoreCase(hash.get("type").getAsString())) {
                found = found != null ? found : files.get(value);
            } else if ("md5".equalsIgnoreCase(hash.get("type").getAsString())) {
                for (Entry entry : files.values()) {
                    if (found == null && value.equals(entry.otherHash)) {
                        found = entry;
                    }
                }
            }
        }
        return respond(request, answer(reputations(found, FILE_ENTERPRISE)));
    }

    private synchronized Response onCertReputationRequest(Request request) {
        JsonObject query = parse(request);
        Entry found = null;
        for (JsonElement element : array(query, "hashes")) {
            JsonObject hash = element.getAsJsonObject();
            if ("sha1".equalsIgnoreCase(hash.get("type").getAsString())) {
                found = certs.get(fromBase64(hash.get("value").getAsString()));
            }
        }
        return respond(request, answer(reputations(found, CERT_GTI, CERT_ENTERPRISE)));
    }

    /** The files and certificates changed after sinceTime (epoch seconds), oldest first, at most queryLimit. */
    private synchronized Response onUpdatesRequest(Request request) {
        JsonObject query = parse(request);
        long since = query.get("sinceTime").getAsLong();
        int limit = query.get("queryLimit").getAsInt();
        List<Entry> changed = new ArrayList<>();
        for (Entry entry : files.values()) {
            if (entry.updateTimeSeconds > since) {
                changed.add(entry);
            }
        }
        for (Entry entry : certs.values()) {
            if (entry.updateTimeSeconds > since) {
                changed.add(entry);
            }
        }
        changed.sort((a, b) -> Long.compare(a.updateTimeSeconds, b.updateTimeSeconds));
        JsonArray fileHashes = new JsonArray();
        JsonArray certHashes = new JsonArray();
        long latest = since;
        for (Entry entry : changed.subList(0, Math.min(limit, changed.size()))) {
            (files.get(entry.sha1) == entry ? fileHashes : certHashes).add(hash("sha1", entry.sha1));
            latest = Math.max(latest, entry.updateTimeSeconds);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("latestUpdateTime", latest);
        answer.add("fileHashes", fileHashes);
        answer.add("certificateHashes", certHashes);
        return respond(request, answer);
    }

    /** A reputation answer: {"reputations":[...]}. */
    private static JsonObject answer(JsonArray reputations) {
        JsonObject answer = new JsonObject();
        answer.add("reputations", reputations);
        return answer;
    }

    private static JsonArray reputations(Entry entry, int... alwaysPresentProviders) {
        Map<Integer, Integer> levels = new TreeMap<>();
        for (int provider : alwaysPresentProviders) {
            levels.put(provider, 0);
        }
        if (entry != null) {
            levels.putAll(entry.trustLevels);
        }
        JsonArray reputations = new JsonArray();
        for (Map.Entry<Integer, Integer> level : levels.entrySet()) {
            JsonObject reputation = new JsonObject();
            reputation.addProperty("providerId", level.getKey());
            reputation.addProperty("trustLevel", level.getValue());
            reputation.add("attributes", new JsonObject());
            reputations.add(reputation);
        }
        return reputations;
    }

    private Response respond(Request request, JsonObject answer) {
        return new Response(request, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject parse(Request request) {
        return JsonParser.parseString(new String(request.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? new JsonArray() : element.getAsJsonArray();
    }

    private static JsonObject hash(String type, String hex) {
        JsonObject hash = new JsonObject();
        hash.addProperty("type", type);
        hash.addProperty("value", base64(hex));
        return hash;
    }

    private static String hex(String hex) {
        return hex.trim().toLowerCase(Locale.ROOT);
    }

    private static String base64(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String fromBase64(String base64) {
        StringBuilder hex = new StringBuilder();
        for (byte b : Base64.getDecoder().decode(base64)) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
