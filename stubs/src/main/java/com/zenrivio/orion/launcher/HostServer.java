package com.zenrivio.orion.launcher;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

/**
 * Stand-in for the host's web server: serves the plug-in's web app (its actions through the
 * dispatcher and its JSP views) and the host's remote command URL, on 127.0.0.1.
 */
public final class HostServer {

    private final Tomcat tomcat = new Tomcat();
    private HostCore core;

    private HostServer() {
    }

    /**
     * Starts the server on the given port (0 picks a free one) with the plug-in's web app from
     * {@code webappDir}, and the host core on the database at {@code dbUrl}.
     */
    public static HostServer start(final String dbUrl, int port, File webappDir) throws LifecycleException {
        final HostServer server = new HostServer();
        Tomcat tomcat = server.tomcat;
        tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
        Connector connector = new Connector();
        connector.setPort(port);
        connector.setProperty("address", "127.0.0.1");
        tomcat.setConnector(connector);
        tomcat.getHost().setAutoDeploy(false);
        // The web apps load their classes from the launcher's class path (also under mvn exec:java).
        tomcat.getServer().setParentClassLoader(HostServer.class.getClassLoader());

        Context webApp = tomcat.addWebapp("/" + HostCore.WEB_APP_NAME, webappDir.getAbsolutePath());
        webApp.setCrossContext(true);
        webApp.addApplicationListener(HostListener.class.getName());
        webApp.addParameter(HostListener.DB_URL_PARAM, dbUrl);
        Wrapper actions = Tomcat.addServlet(webApp, "actions", new ActionServlet());
        actions.setLoadOnStartup(1);
        webApp.addServletMappingDecoded("*.do", "actions");
        // One log-on for the whole console: a user's attributes are the same in each web app.
        UserFilter users = new UserFilter();
        addUserFilter(webApp, users);

        Context root = tomcat.addContext("", new File("target").getAbsolutePath());
        root.setCrossContext(true);
        Tomcat.addServlet(root, "remote", new RemoteServlet());
        root.addServletMappingDecoded("/remote/*", "remote");
        Tomcat.addServlet(root, "navigation", new NavigationServlet());
        root.addServletMappingDecoded("/console/navigation", "navigation");
        Tomcat.addServlet(root, "dashboard", new DashboardServlet());
        root.addServletMappingDecoded("/console/dashboard", "dashboard");
        Tomcat.addServlet(root, "permissionSet", new PermissionSetServlet());
        root.addServletMappingDecoded("/console/permissionSet", "permissionSet");
        addUserFilter(root, users);

        // The host's own web app: the error page, which the plug-in's dispatcher forwards unknown
        // actions to, and the users' cache files (FileUtil.CACHE_URL_PREFIX).
        Context hostWebApp = tomcat.addContext("/core", new File("target").getAbsolutePath());
        Tomcat.addServlet(hostWebApp, "httpError", new HttpServlet() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                response.setContentType("text/plain;charset=UTF-8");
                response.getWriter().println("HTTP error " + response.getStatus());
            }
        });
        hostWebApp.addServletMappingDecoded("/httpError.do", "httpError");
        Tomcat.addServlet(hostWebApp, "cache", new CacheServlet());
        hostWebApp.addServletMappingDecoded("/cache/*", "cache");
        addUserFilter(hostWebApp, users);

        tomcat.start();
        server.core = (HostCore) webApp.getServletContext().getAttribute(HostListener.CORE_ATTRIBUTE);
        if (server.core == null) {
            tomcat.stop();
            throw new LifecycleException("The host core did not start; see the log.");
        }
        root.getServletContext().setAttribute(HostListener.CORE_ATTRIBUTE, server.core);
        hostWebApp.getServletContext().setAttribute(HostListener.CORE_ATTRIBUTE, server.core);
        // The web app's name (the tags build their pages' and actions' URLs from it).
        webApp.setDisplayName(HostCore.WEB_APP_NAME);
        return server;
    }

    private static void addUserFilter(Context context, UserFilter users) {
        FilterDef def = new FilterDef();
        def.setFilterName("user");
        def.setFilter(users);
        context.addFilterDef(def);
        FilterMap map = new FilterMap();
        map.setFilterName("user");
        map.addURLPattern("/*");
        map.setDispatcher("REQUEST");
        context.addFilterMap(map);
    }

    public int getPort() {
        return tomcat.getConnector().getLocalPort();
    }

    public HostCore getCore() {
        return core;
    }

    public void await() {
        tomcat.getServer().await();
    }

    public void stop() throws LifecycleException {
        tomcat.stop();
        tomcat.destroy();
    }

    /** Starts the host core when the plug-in's web app starts, and stops it with the web app. */
    public static class HostListener implements ServletContextListener {

        static final String DB_URL_PARAM = "scor.db.url";
        static final String CORE_ATTRIBUTE = HostCore.class.getName();

        @Override
        public void contextInitialized(ServletContextEvent event) {
            try {
                HostCore core = HostCore.start(event.getServletContext().getInitParameter(DB_URL_PARAM),
                        event.getServletContext());
                event.getServletContext().setAttribute(CORE_ATTRIBUTE, core);
            } catch (Exception e) {
                throw new IllegalStateException("The host core failed to start", e);
            }
        }

        @Override
        public void contextDestroyed(ServletContextEvent event) {
            HostCore core = (HostCore) event.getServletContext().getAttribute(CORE_ATTRIBUTE);
            if (core != null) {
                core.stop(event.getServletContext());
            }
        }
    }
}
