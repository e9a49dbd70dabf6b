package com.zenrivio.orion.launcher;

import java.io.File;

/**
 * Stand-in for the host console's start: serves the plug-in on 127.0.0.1 until stopped.
 * Settings (system properties): {@code scor.db.url} (JDBC URL of the H2 database, default a file
 * under target/), {@code scor.http.port} (default 8080), {@code scor.webapp} (the JSP views,
 * default src/main/webapp).
 */
public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        String dbUrl = System.getProperty("scor.db.url",
                "jdbc:h2:file:" + new File("target/db/scor").getAbsolutePath() + ";AUTO_SERVER=TRUE" + HostCore.H2_OPTIONS);
        int port = Integer.getInteger("scor.http.port", 8080);
        File webapp = new File(System.getProperty("scor.webapp", "src/main/webapp"));
        HostServer server = HostServer.start(dbUrl, port, webapp);
        System.out.println("Serving http://127.0.0.1:" + server.getPort() + "/" + HostCore.WEB_APP_NAME
                + "/<action>.do and http://127.0.0.1:" + server.getPort() + "/remote/<command>");
        System.out.println("Database: " + dbUrl);
        server.await();
    }
}
