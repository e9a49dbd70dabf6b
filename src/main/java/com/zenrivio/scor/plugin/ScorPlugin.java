/*
 * Runs the SCOR module's one-time setup the first time the host asks for its dependencies: under a
 * class-wide lock it logs the Solidcore extension's name and version, caches that extension's
 * install directory in a static field and records the EPO version in the servlet context. Each
 * later call skips that block, but every call refreshes the optional extensions' install status in
 * the servlet context.
 */
package com.zenrivio.scor.plugin;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ext.Extension;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.plugin.DefaultPlugin;
import com.zenrivio.orion.core.plugin.depend.Dependency;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorVersionUtil;
import com.zenrivio.scor.common.util.ScorExtensionUtil;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * This is the plugin class for SCOR module
 */
public class ScorPlugin extends DefaultPlugin{

    private static final Logger logger = SCLogger.getLogger();
    /**
     * Read and set only while holding the ScorPlugin class lock, so concurrent first calls run the
     * setup block once.
     */
    private boolean initialized = false;
    /**
     * Static, so shared by all instances; stays null until cacheMiscData has run.
     */
    private static String extensionInstallDir = null;
    
    @Override
    public OrionUser getSystemUser() {
        return OrionCore.getUserLoader().getSystemUser();
    }
   
    private void setPluginDependency() throws IOException {
        
        synchronized (ScorPlugin.class) {
            if (this.initialized ) {
                return ;
            }
            
            // Set before the steps below, so if one of them throws, later calls still return early
            // and do not retry.
            initialized = true;
            
           startLog();
           
           cacheMiscData();
            
           ScorVersionUtil.setEpoVersion(getSystemUser());
           ScorVersionUtil.saveEpoVerInServletContext(getContext());
        }
        
        //Cache the installation status of the optional extensions.
        ScorExtensionUtil.saveOptionalExtensionsInstallationStatusInServletContext(this.getContext());
    }
    
    @Override
    public Dependency[] getDependencies() {
        
        // One-time initialization runs here; any failure is logged and rethrown.
        try {
            setPluginDependency();
        }
        catch (Exception e) {
            logger.error(e.getMessage(),e);
            // getDependencies declares no checked exceptions, so the IOException from setup is
            // wrapped.
            throw new RuntimeException(e);
        }
        return m_dependencies;
    }

    private void cacheMiscData() throws IOException {
		ExtensionInstaller extManager = (ExtensionInstaller) OrionCore
				.getCoreBeanFactory().getBean("core.extensionInstaller");
		File solidcoreHomeFolder = extManager
				.getInstallDir("Solidcore");
		extensionInstallDir = solidcoreHomeFolder.getAbsolutePath();
	}
    
    private void startLog() {
        ExtensionInstaller extManager = (ExtensionInstaller) OrionCore.getCoreBeanFactory().getBean("core.extensionInstaller");
        try {
            Extension extension = extManager.getExtension(this.getSystemUser(), "Solidcore");            
            logger.warn("Starting Solidcore extension: " + extension.getName() + " - " + extension.getVersion());
        } catch (IOException e) {
            logger.error("Unable to get extension information for solidcore extension", e);
        }
    }

 
	/**
	 * Returns null until getDependencies has completed setup at least once.
	 */
	public static String getExtensionInstallDir() {
		return extensionInstallDir;
	}


}
