package com.zenrivio.scor.common.eventParser.command;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.Command;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.ext.CustomTaskRegistry;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.plugin.ScorPlugin;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * This class is responsible for running the ant scripts which installs the EPO
 * DLL in the system.
 */
public class EventParserUpgradeToFipsMode implements Command, RemoteInvocationSensitive {

    /** The logger. */
    private static final Logger logger = Logger.getLogger(EventParserUpgradeToFipsMode.class);

    /** The Encoding format. */
    private static final String ENCODING = "UTF8";

    /** The execute target. */
    private static final String EXECUTE_TARGET = "upgrade";
    /** The properties to pass. */
    private final Map<String, String> projectProperties = new HashMap<String, String>();

    /** The references to pass. */
    private final Map<String, Object> projectReferences = new HashMap<String, Object>();
    
    /** The common part of parser installation directory path for EPO 4.5. */
    private static final String PARSER_45_DLL_PATH = "//eppl-dll//epo4.5";
    
    /** The common part of parser installation directory path for EPO 4.6. */
    private static final String PARSER_46_DLL_PATH = "//eppl-dll//epo4.6";
    
    /** The ant script file name. */
    private static final String UPGRADE_FILE_NAME = "upgrade.xml";

    /** Version of EPO file **/
    private String version = "4.6";
    /** The user. */
    private OrionUser user;
    /**
     * Resource bundle for the failure message; it must be set before a failed build, or the catch
     * block below fails on null instead of rethrowing.
     */
    private Resource resource;

    /** The locale service. */
    private LocaleService localeService = null;

    /**
     * @return the localeService
     */
    public LocaleService getLocaleService()
    {
        return localeService;
    }

    /**
     * @param localeService the localeService to set
     */
    public void setLocaleService(LocaleService localeService)
    {
        this.localeService = localeService;
    }

    /**
     * Getting locale for the user.
     *
     * @param user the user.
     * @return the user locale.
     */
    protected Locale getUserLocale(OrionUser user)
    {
        // Requires setLocaleService to have been called; a null service fails here, and that is
        // only reached on the error path of invoke.
        return getLocaleService().resolveLocale(user);
    }

    /**
     * Authorize access to the command.
     * 
     * @param user Active user requesting access.
     * @return Boolean access status
     * @throws CommandException
     * @throws URISyntaxException
     */
    @Override
    public boolean authorize(OrionUser user) throws CommandException, URISyntaxException {
        // The user is kept so that invoke can localize its error message; invoke relies on
        // authorize having run first.
        this.user = user;
        return CommonAuthUtilities.isEpoAdmin(user);
    }

    
    /**
     * Invoke the action of the command.
     * 
     * @return Results of the command.
     * @throws Exception
     */
    @Override
    public Object invoke() throws Exception {

        // Any version other than exactly "4.5", including null, selects the 4.6 directory.
        String extensionDir = ScorPlugin.getExtensionInstallDir();
        
        // finding out which version (4.5 or 4.6 of parse dll is required)
        String dllPath = "";        
        if ("4.5".equals(version)) {       
            dllPath = PARSER_45_DLL_PATH;
        } else {
            dllPath = PARSER_46_DLL_PATH;
        }
        
        // get the installation directory
        String parserDllDir = extensionDir+dllPath;
        
        // Example: an extension dir of "C:/ext" gives "C:/ext//eppl-dll//epo4.6", and the script
        // is read from that path plus "//upgrade.xml".
        logger.info("Path of DLL to be installed " + parserDllDir);
        Project project = null;
        // All Ant output is buffered in memory and logged once, in the finally block, so it
        // appears even when the build fails.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DefaultLogger defaultLogger = getDefaultLogger(out);
        CustomTaskRegistry customTaskRegistry = (CustomTaskRegistry) OrionCore.getCoreBeanFactory().getBean(
                "core.ext.customTasks");
        try
        {
            // upgrade script file
            File upgradeXmlFile = new File(parserDllDir + "//" + UPGRADE_FILE_NAME);
            
            // Order matters: listeners are attached and the build is started before init, and
            // properties and references are set before parse so the script sees them during
            // parsing.
            project = new Project();
            // The ant.file user property lets the script resolve paths relative to its own
            // location.
            project.setUserProperty("ant.file", upgradeXmlFile.getAbsolutePath());
            project.addBuildListener(defaultLogger);            
            project.fireBuildStarted();
            project.init();
            setAdditionalProperties(project);
            setAdditionalReferences(project);
            ProjectHelper helper = ProjectHelper.getProjectHelper();
            // Registered under this name so that tasks inside the script which look up the project
            // helper can find it.
            project.addReference("ant.projectHelper", helper);
            helper.parse(project, upgradeXmlFile);
            // Custom tasks are registered after parsing and before the target runs, so that they
            // exist when the upgrade target executes.
            customTaskRegistry.doTaskRegistration(project);
            project.executeTarget(EXECUTE_TARGET);
            project.fireBuildFinished(null);
            logger.info("Upgrade of event parser done successfully ");
        } catch (BuildException e) {
            // The project is never null here because construction comes first in the try, but the
            // check keeps the listener call guarded.
            if (project != null)
            {
                project.fireBuildFinished(e);
            }
            Locale locale = getUserLocale(user);
            final String error = resource.getHtmlString("scor.eventparser.command.failed", locale);
            // The Ant error is wrapped in a localized message and rethrown, so callers see a
            // BuildException and never get the true result.
            throw new BuildException(error, e);
        } finally {
            try
            {
                // The buffer is decoded as UTF8, even though the PrintStream wrote it with the
                // platform default encoding.
                logger.info(out.toString(ENCODING));
            } catch (UnsupportedEncodingException e)
            {
                logger.error("Ant upgrade task messages could not be logged. ", e);
            }
        }
        // Returned only when the upgrade target ran without a BuildException.
        return true;

    }
    
    /**
     * This method creates a default logger to write the ant scripts messages
     * into the output stream.
     * 
     * @param out
     *            the out
     * @return the default logger
     */
    @SuppressFBWarnings("DM_DEFAULT_ENCODING")
    private DefaultLogger getDefaultLogger(ByteArrayOutputStream out) {
        // Create a PrintStream from the supplied stream
        PrintStream outPrintStream = new PrintStream(out);
        DefaultLogger defaultLogger = new DefaultLogger();
        // Only messages at info level or more severe are captured; verbose and debug output is
        // dropped.
        defaultLogger.setMessageOutputLevel(Project.MSG_INFO);
        // Output and error streams both write to the same buffer, so the logged text keeps them in
        // order.
        defaultLogger.setOutputPrintStream(new PrintStream(outPrintStream));
        defaultLogger.setErrorPrintStream(new PrintStream(outPrintStream));

        return defaultLogger;
    }

    /**
     * This method sets the properties to ant project.
     * 
     * @param project
     *            the project
     */
    private void setAdditionalProperties(Project project) {
        // Copied as ordinary properties, so a user property such as ant.file keeps its value if a
        // key clashes.
        for (Map.Entry<String, String> properties : projectProperties.entrySet()) {
            project.setProperty(properties.getKey(), properties.getValue());
        }
    }

    /**
     * This method sets the references to ant project.
     * 
     * @param project
     *            the project
     */
    private void setAdditionalReferences(Project project) {
        for (Map.Entry<String, Object> properties : projectReferences.entrySet()) {
            project.addReference(properties.getKey(), properties.getValue());
        }
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public void setLocale(Locale locale) {
    }
    
    /*
     * This method returns whether the Command can be invoked remotely.
     * 
     * @see com.zenrivio.orion.core.cmd.remote.RemoteInvocationSensitive#isRemoteInvocationAllowed()
     */
    @Override
    public boolean isRemoteInvocationAllowed() {
        // This command may be called remotely; access is still gated by authorize.
        return true;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }
	
	/**
     * Set Resource bundle.
     *
     * @param resource Resource bundle
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    /**
     * Get Resource bundle.
     *
     * @return Resource bundle
     */
    public Resource getResource() {
        return resource;
    }
}
