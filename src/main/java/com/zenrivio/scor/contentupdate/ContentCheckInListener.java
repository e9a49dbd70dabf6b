/*
 * Reacts to content check-in events by keeping only those whose product ID marks solidcore
 * content, then hands the real work to the shared executor so the event callback returns at once.
 * The background work builds the package directory from the event's properties, unzips the
 * configured content zip into a temporary folder, stores each extracted file as a text config
 * entry and commits, and then runs the content update command as the system user. Collaborators
 * are injected through setters and must be set before the first matching event arrives.
 */
package com.zenrivio.scor.contentupdate;

import com.zenrivio.epo.core.util.ServerConfiguration;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.event.OrionEvent;
import com.zenrivio.orion.core.event.OrionEventListener;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.util.CommonFileUtil;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.ScorConfigConstants;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.contentupdate.util.ContentUpdateUtil;
import com.zenrivio.scor.exception.ScorException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p/>
 * Content Check-in event listener. Responsible for saving new content update
 * package.
 */

public class ContentCheckInListener implements OrionEventListener {
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Collaborators supplied by setter injection; eventOccurred reads userLoader and the executor
     * directly, so both must be set before any matching event is handled.
     */
    private ConfigLoader configLoader;
    private ConfigManager configManager;
    private ServerConfiguration serverConfiguration;
    private UserLoader userLoader;
    private CommandInvoker commandInvoker;
    private ScorConnectionFactory scorConnectionFactory;
    private ScorCommonExecutor scorCommonExecutor;

    @Override
    public Object eventOccurred(final OrionEvent event) throws Exception {
        logger.debug("Call back received on content checkin." + event);
        // Events whose PRODUCTID property is missing or differs, ignoring case, from the content
        // product ID are answered with null and nothing else happens.
        if (!isSolidcoreContentUpdate(event)) {
            logger.debug("Not a solidcore content update package.");
            return null;
        }

        logger.info("Solidcore content update package received.");

        final OrionEvent eventforExecutor = event;

        // The work is queued on the executor and runs under the system user; the listener does not
        // wait for it, so failures never reach the event source and show up only in the log.
        getScorCommonExecutor().execute(new ScorCommonExecutorWork() {

            @Override
            public Object doWork() throws Exception {
                // Order matters: the copy runs before the command. A ScorException from the copy
                // skips the command, but an early return from the copy (no files, zip absent,
                // empty archive) does not, so the command still runs in those cases.
                try {
                    boolean ret = false;
                    String contentFilesDirectory = getContentFilesDirectory(eventforExecutor);
                    copyContentFilesToScorConfigFrom(contentFilesDirectory);
                    // A false result is only logged; there is no retry.
                    ret = invokeContentUpdateCommand();
                    if (!ret) {
                        logger.error("Content update command has failed.");
                    }
                } catch (Exception e) {
                    logger.error("Exception occured while carrying out content update.", e);
                }

                return null;
            }
        }, userLoader.getSystemUser(), Integer.valueOf(-1));

        return null; // asynchronous in-line, so no return object needed
    }

    /**
     * Extracts the content update zip found in the given package directory into
     * a temporary folder and saves each extracted file in the Scor config.
     */
    protected void copyContentFilesToScorConfigFrom
            (String contentFilesDirectory) {
        // If the path is missing or is a plain file, the method returns without logging anything.
        File f = new File(contentFilesDirectory);
        if (f.exists() && f.isDirectory()) {
            File[] fileList = f.listFiles();
            if (fileList == null || fileList.length == 0) {
                logger.debug("No files found in folder");
                return;
            }
            List<String> fileNameList = getNamesFrom(fileList);
            // Only the zip named by the contentUpdateZip setting is processed; other files in the
            // package directory are ignored, and a package without it is treated as meant for
            // another extension version.
            String zipName = ScorConfig.contentUpdateZip.get();
            if (fileNameList.contains(zipName)) {

                // unzip zip file
                String tmpDir = System.getProperty("java.io.tmpdir");
                // The folder name is fixed, so every run extracts into the same location under
                // java.io.tmpdir.
                String tempContentDirectory = tmpDir + File.separatorChar + "scor_TempContent";
                CommonFileUtil.extractFileContentIntoFolder(contentFilesDirectory + File.separatorChar + zipName, tempContentDirectory);

                File tempDir = new File(tempContentDirectory);
                // Only direct children of the folder are listed; each one is read and saved under
                // its own name.
                File[] fileListToPersistToConfig = tempDir.listFiles();

                // Found no files, log a warning
                if (fileListToPersistToConfig == null || fileListToPersistToConfig.length == 0) {
                    logger.warn("No files found in versioned temporary folder " + zipName);
                    return;
                }

                try {
                	// save files in Scor Config
                    for (File file : fileListToPersistToConfig) {
                    	String fileName = file.getName();
                        // Example: an extracted file rules.xml is stored as config
                        // CUFile_rules.xml in the contentUpdate group, with the text config type.
                        String configName = ContentUpdateConstants.CONTENT_FILE_PREFIX + fileName;
                        String fileContentString = ContentUpdateUtil.readContent(tempContentDirectory
                        		 				   + File.separatorChar + fileName);
                        getConfigManager().addConfig("contentUpdate", configName, fileContentString, ScorConfigConstants.SCOR_CONFIG_TYPE_TEXT, "", "N", "N");
                    }

                    // A single commit after the loop, so the entries are committed together; any
                    // failure before it is wrapped in ScorException and this commit is not
                    // reached.
                    getScorConnectionFactory().commitCurrentConnection();
                } catch (Exception ex) {
                    throw new ScorException("Exception occurred while saving content files to Scor Config", ex);
                } finally {
                    //delete all files in temporary folder
                    for (File file : fileListToPersistToConfig) {
                        try {
                            file.delete();
                        } catch (Exception e) {
                            logger.warn("Unable to delete file: " + file.getName() + ". Reason: " + e.getMessage(), e);
                        }
                    }
                }
            } else {
                logger.warn("Content Update not meant for this version of extension. Content zip " + zipName + " not found.");
            }
        }
    }

    /**
     * Extracts all file names contained in given File array.
     *
     * @param fileList
     * @return List of file names.
     */
    private List<String> getNamesFrom(File[] fileList) {
        List<String> fileNames = new ArrayList<String>();
        for (File file : fileList) {
            fileNames.add(file.getName());
        }
        return fileNames;
    }

    /**
     * Invokes content update command
     */
    private boolean invokeContentUpdateCommand() throws Exception {
        // The command gets an empty parameter map and runs as the system user; its result is cast
        // to Boolean.
        Map<String, Object> params = new HashMap<String, Object>();
        return (Boolean) getCommandInvoker().invoke("scor.contentUpdate.command", params, userLoader.getSystemUser());
    }

    /**
     * Forms the content file path from the properties.
     *
     * @param event
     * @return
     */
    private String getContentFilesDirectory(OrionEvent event) {
        // Path shape: EPO DB dir, then Software, then the event's BRANCH, PRODUCTID, PRODUCTTYPE
        // and LANGID values, each as one directory level in that order.
        String contentFilePath = getServerConfiguration().getEpoDBDir()
                + File.separatorChar
                + ContentUpdateConstants.SOFTWARE_STRING + File.separatorChar;
        contentFilePath = contentFilePath + File.separatorChar + event.getProperty(ContentUpdateConstants.BRANCH_STRING) + File.separatorChar;
        contentFilePath = contentFilePath + File.separatorChar + event.getProperty(ContentUpdateConstants.PRODUCT_ID_STRING) + File.separatorChar;
        contentFilePath = contentFilePath + File.separatorChar + event.getProperty(ContentUpdateConstants.PRODUCT_TYPE_STRING) + File.separatorChar;
        contentFilePath = contentFilePath + File.separatorChar + event.getProperty(ContentUpdateConstants.LANGID_STRING);

        return contentFilePath;
    }

    /**
     * Validates input event and allows content update only for product ID set as
     * SOLIDCORE_CONTENT.
     *
     * @param event
     * @return true if product ID is SOLIDCORE_CONTENT
     */
    private boolean isSolidcoreContentUpdate(final OrionEvent event) {
        // equalsIgnoreCase is called on the constant, so a null property yields false instead of
        // an exception.
        return ContentUpdateConstants.PRODUCT_ID.equalsIgnoreCase((String) event
                .getProperty(ContentUpdateConstants.PRODUCT_ID_STRING));
    }

    /**
     * Returns plugin id applicable for this listener.
     *
     * @return Product ID SOLIDCORE_META.
     */
    public String getPluginID() {
        // Identifies the plugin this listener belongs to, which is separate from the product ID
        // that events are filtered on.
        return ContentUpdateConstants.PLUGIN_ID;
    }

    public ServerConfiguration getServerConfiguration() {
        return serverConfiguration;
    }

    public void setServerConfiguration(ServerConfiguration serverConfiguration) {
        this.serverConfiguration = serverConfiguration;
    }

    public UserLoader getUserLoader() {
        return userLoader;
    }

    public void setUserLoader(UserLoader userLoader) {
        this.userLoader = userLoader;
    }

    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    public ScorCommonExecutor getScorCommonExecutor() {
        return scorCommonExecutor;
    }

    public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
        this.scorCommonExecutor = scorCommonExecutor;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public ScorConnectionFactory getScorConnectionFactory() {
        return scorConnectionFactory;
    }

    public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory) {
        this.scorConnectionFactory = scorConnectionFactory;
    }

}
