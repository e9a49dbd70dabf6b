package com.zenrivio.orion.launcher;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;

/**
 * The program as the launcher starts it, once per test run: the host stand-in with the plug-in, on
 * an in-memory database and a free port.
 */
public final class TestHost {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes. Each
     * db() connection therefore sees what the server wrote.
     */
    public static final String DB_URL = "jdbc:h2:mem:scortest;DB_CLOSE_DELAY=-1" + HostCore.H2_OPTIONS;

    private static HostServer server;
    private static final HttpClient client = HttpClient.newHttpClient();

    private TestHost() {
    }

    /**
     * Synchronized so that concurrent callers start only one server. Port 0 takes a free port,
     * which is read back through getPort().
     */
    public static synchronized HostServer server() throws Exception {
        if (server == null) {
            server = HostServer.start(DB_URL, 0, new File("src/main/webapp"));
        }
        return server;
    }

    public static HostCore core() throws Exception {
        return server().getCore();
    }

    /** GETs a path of the server as the given stand-in user (null: the administrator). */
    public static HttpResponse<String> get(String path, String user) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + server().getPort() + path));
        if (user != null) {
            // The user name is also sent as the password, e.g. "nobody" sends nobody:nobody in
            // Base64.
            request.header("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Runs a command through the remote command URL: name, then name=value pairs. */
    public static HttpResponse<String> command(String name, String user, String... args) throws Exception {
        StringBuilder path = new StringBuilder("/remote/").append(name);
        // Arguments are read two at a time, and a trailing name without a value is dropped. Names
        // go in as given; only values are URL-encoded.
        for (int i = 0; i + 1 < args.length; i += 2) {
            path.append(i == 0 ? '?' : '&').append(args[i]).append('=')
                    .append(URLEncoder.encode(args[i + 1], StandardCharsets.UTF_8));
        }
        return get(path.toString(), user);
    }

    public static Connection db() throws Exception {
        // Makes sure the server, which fills the database, has started before connecting.
        server();
        return DriverManager.getConnection(DB_URL, "sa", "");
    }

    public static int count(String sql) throws Exception {
        try (Connection connection = db(); java.sql.ResultSet rs = connection.createStatement().executeQuery(sql)) {
            // Reads the first column of the first row, so the query must return a row.
            rs.next();
            return rs.getInt(1);
        }
    }

    public static void execute(String... statements) throws Exception {
        try (Connection connection = db()) {
            for (String statement : statements) {
                // Runs the statements in order on one connection. The first one that fails throws,
                // and the rest are skipped.
                connection.createStatement().execute(statement);
            }
        }
    }

    /** Stores a setting in SCOR_CONFIG and has the plug-in's settings loader read them again. */
    public static void setting(String name, String value) throws Exception {
        try (Connection connection = db();
                java.sql.PreparedStatement update = connection.prepareStatement(
                        "UPDATE SCOR_CONFIG SET VALUE = ? WHERE NAME = ?")) {
            update.setString(1, value);
            update.setString(2, name);
            // Changes only an existing row. A name that is not in SCOR_CONFIG stays absent.
            update.executeUpdate();
        }
        ((com.zenrivio.scor.config.ConfigLoader) core().getPluginContext().getBean("configLoader")).init();
    }
}
