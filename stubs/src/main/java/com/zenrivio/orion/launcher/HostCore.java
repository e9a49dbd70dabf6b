package com.zenrivio.orion.launcher;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.RoleFactory;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.db.base.Database;
import com.zenrivio.orion.core.event.OrionEventDispatchService;
import com.zenrivio.orion.core.event.OrionEventListener;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.plugin.DefaultPlugin;
import com.zenrivio.orion.scheduler.InternalTaskEngine;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.orion.scheduler.service.ScheduledTaskManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Stand-in for the host's start-up: opens the database, installs the plug-in on a new database,
 * builds the host core and the plug-in's Spring context, and starts the plug-in in its web app.
 */
public final class HostCore {

    private static final Logger logger = Logger.getLogger(HostCore.class);

    /** The plug-in's extension name and its web app. */
    public static final String EXTENSION_NAME = "Solidcore";
    public static final String WEB_APP_NAME = com.zenrivio.scor.common.URLConstants.WEB_APP_NAME;
    /** The plug-in's product prefix: its role factories make the permission sets' roles stored under it. */
    public static final String PREFIX = "scor";

    /**
     * H2 settings that make it take the plug-in's SQL Server SQL, with text compared regardless of
     * case as SQL Server's default collation does.
     */
    public static final String H2_OPTIONS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DEFAULT_ESCAPE=|"
            + ";NON_KEYWORDS=VALUE,ROWNUM;INIT=CREATE SCHEMA IF NOT EXISTS dbo\\;SET SCHEMA dbo";

    private static final String[] HOST_SCHEMA = { "host/schema-core.sql", "host/schema-platform.sql",
            "host/schema-epo.sql" };
    private static final String PLUGIN_SCHEMA_INDEX = "sql/index.txt";
    private static final String PLUGIN_CONTEXT = "scor-plugin.xml";
    private static final String INSTALL_SCRIPT = "install.xml";
    private static final String CONTENT_POLICY_SCRIPT = "content-update/content-policy-install.xml";

    private final JdbcConnectionPool pool;
    private final DefaultListableBeanFactory coreFactory = new DefaultListableBeanFactory();
    private final UserLoader userLoader = new UserLoader();
    private final CommandInvoker commandInvoker = new CommandInvoker();
    private final ScheduledTaskManager scheduler = new ScheduledTaskManager(commandInvoker);
    private final InternalTaskEngine internalTaskEngine = new InternalTaskEngine();
    private final OrionEventDispatchService eventDispatcher = new OrionEventDispatchService();
    private final ExtensionInstaller extensionInstaller = new ExtensionInstaller();
    private ClassPathXmlApplicationContext pluginContext;

    private HostCore(String dbUrl) {
        pool = JdbcConnectionPool.create(dbUrl, "sa", "");
    }

    /**
     * Starts the host core and the plug-in inside the given web app: the database (installing the
     * plug-in when it is new), the core beans, the plug-in's Spring context, its initialization,
     * its servlet-context listener and its internal tasks.
     */
    public static HostCore start(String dbUrl, ServletContext webApp) throws Exception {
        HostCore core = new HostCore(dbUrl);
        core.startCore(webApp);
        return core;
    }

    private void startCore(ServletContext webApp) throws Exception {
        Database database = new Database(pool);
        if (!tableExists("OrionUsers")) {
            for (String script : HOST_SCHEMA) {
                runScript(script);
            }
        }
        boolean newDatabase = !tableExists("SCOR_CONFIG");
        extensionInstaller.register(EXTENSION_NAME, "1.0");
        linkWebappIntoInstallDir(webApp);
        placeContentUpdateFiles();
        CoreBeans.register(this, coreFactory, database);
        // The reputation server the plug-in reaches over the message fabric (a replacement).
        com.zenrivio.replacement.reputation.ReputationServer.install(commandInvoker);
        OrionCore.init(coreFactory, userLoader, database);
        if (newDatabase) {
            install();
        }
        GenericApplicationContext parent = new GenericApplicationContext(coreFactory);
        parent.refresh();
        pluginContext = new ClassPathXmlApplicationContext(new String[] { PLUGIN_CONTEXT }, parent);
        coreFactory.registerSingleton(WEB_APP_NAME, pluginContext);
        commandInvoker.setBeanFactory(pluginContext);
        for (RoleFactory roleFactory : pluginContext.getBeansOfType(RoleFactory.class).values()) {
            userLoader.addRoleFactory(PREFIX, roleFactory);
        }
        for (OrionEventListener listener : pluginContext.getBeansOfType(OrionEventListener.class).values()) {
            eventDispatcher.addListener(null, listener);
        }
        for (DefaultPlugin plugin : pluginContext.getBeansOfType(DefaultPlugin.class).values()) {
            plugin.setContext(webApp);
            plugin.getDependencies();
        }
        ServletContextEvent event = new ServletContextEvent(webApp);
        for (ServletContextListener listener : pluginContext.getBeansOfType(ServletContextListener.class).values()) {
            listener.contextInitialized(event);
        }
        for (InternalTask task : pluginContext.getBeansOfType(InternalTask.class).values()) {
            internalTaskEngine.addInternalTask(task);
        }
        // The plug-in's query tables, their column types and value lists, and its query injectors
        // join the host's query engine; its data sources are found by URI ("datasource:NAME").
        com.zenrivio.orion.core.query.table.TableRegistry tables =
                (com.zenrivio.orion.core.query.table.TableRegistry) coreFactory.getBean("core.tableRegistry");
        pluginContext.getBeansOfType(com.zenrivio.orion.core.query.table.ColumnFactory.class).values().forEach(tables::registerColumnFactory);
        pluginContext.getBeansOfType(com.zenrivio.orion.core.query.StaticEnum.class).values().forEach(tables::registerStaticEnum);
        pluginContext.getBeansOfType(com.zenrivio.orion.core.query.IdentifiableQueryBuilderInjector.class).values().forEach(tables::registerInjector);
        CoreBeans.registerDataSources(coreFactory, pluginContext);
        for (com.zenrivio.orion.core.query.table.Table table
                : pluginContext.getBeansOfType(com.zenrivio.orion.core.query.table.Table.class).values()) {
            tables.register(table);
        }
        scheduler.start();
        logger.info("Host core started with the plug-in's " + pluginContext.getBeanDefinitionCount() + " beans.");
    }

    /**
     * The host keeps an installed extension's web files in the "webapp" folder of its install
     * directory; here that folder is a link to the served web app.
     */
    private void linkWebappIntoInstallDir(ServletContext webApp) throws IOException {
        java.nio.file.Path link = extensionInstaller.getInstallDir(EXTENSION_NAME).toPath().resolve("webapp");
        String served = webApp.getRealPath("/");
        if (served != null && !java.nio.file.Files.exists(link, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            java.nio.file.Files.createSymbolicLink(link, java.nio.file.Paths.get(served).toAbsolutePath());
        }
    }

    /**
     * The content update runs its policy script from the install directory and copies the content's
     * default policies into the folder webapp/DATA there.
     */
    private void placeContentUpdateFiles() throws IOException {
        java.nio.file.Path dir = extensionInstaller.getInstallDir(EXTENSION_NAME).toPath();
        java.nio.file.Files.createDirectories(dir.resolve("webapp/DATA"));
        java.nio.file.Files.createDirectories(dir.resolve(CONTENT_POLICY_SCRIPT).getParent());
        try (InputStream in = HostCore.class.getClassLoader().getResourceAsStream(CONTENT_POLICY_SCRIPT)) {
            java.nio.file.Files.copy(in, dir.resolve(CONTENT_POLICY_SCRIPT), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Installs the plug-in as the host installs an extension: its schema and rows, then its Ant script. */
    private void install() throws Exception {
        logger.info("New database: installing the plug-in.");
        for (String script : readLines(PLUGIN_SCHEMA_INDEX)) {
            runScript("sql/" + script);
        }
        URL installScript = HostCore.class.getClassLoader().getResource(INSTALL_SCRIPT);
        Project project = new Project();
        project.init();
        // The script is read from the class path, so its base directory is the extension's install directory.
        project.setBasedir(extensionInstaller.getInstallDir(EXTENSION_NAME).getAbsolutePath());
        project.addReference("orion.user", userLoader.getSystemUser());
        project.addReference("core.beanfactory", coreFactory);
        ProjectHelper helper = ProjectHelper.getProjectHelper();
        project.addReference("ant.projectHelper", helper);
        helper.parse(project, installScript);
        project.executeTarget(project.getDefaultTarget());
    }

    private boolean tableExists(String table) throws SQLException {
        try (Connection connection = pool.getConnection();
                ResultSet rs = connection.getMetaData().getTables(null, null, table, null)) {
            return rs.next();
        }
    }

    private void runScript(String resource) throws SQLException, IOException {
        try (Connection connection = pool.getConnection(); Reader reader = open(resource)) {
            RunScript.execute(connection, reader);
        }
    }

    private static Reader open(String resource) throws IOException {
        InputStream in = HostCore.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("Missing resource " + resource);
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    private static List<String> readLines(String resource) throws IOException {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(open(resource))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    /** The user a request runs as: the named stand-in user with that password, or the administrator. */
    public OrionUser authenticate(String name, String password) throws SQLException {
        return name == null ? userLoader.getByName("admin") : userLoader.authenticate(name, password);
    }

    public ClassPathXmlApplicationContext getPluginContext() {
        return pluginContext;
    }

    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    public ScheduledTaskManager getScheduler() {
        return scheduler;
    }

    public InternalTaskEngine getInternalTaskEngine() {
        return internalTaskEngine;
    }

    public OrionEventDispatchService getEventDispatcher() {
        return eventDispatcher;
    }

    public ExtensionInstaller getExtensionInstaller() {
        return extensionInstaller;
    }

    public UserLoader getUserLoader() {
        return userLoader;
    }

    /** Stops the tasks, closes the plug-in's context and the database pool. */
    public void stop(ServletContext webApp) {
        scheduler.shutdown();
        internalTaskEngine.shutdown();
        if (pluginContext != null) {
            ServletContextEvent event = new ServletContextEvent(webApp);
            for (ServletContextListener listener : pluginContext.getBeansOfType(ServletContextListener.class).values()) {
                listener.contextDestroyed(event);
            }
            pluginContext.close();
        }
        pool.dispose();
    }
}
