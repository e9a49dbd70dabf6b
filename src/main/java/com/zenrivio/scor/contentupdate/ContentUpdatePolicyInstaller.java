/*
 * Installs the default policy shipped with a content update. It copies DefaultPolicy.xml from the
 * configured content temporary directory into the extension's webapp DATA folder, replacing any
 * existing copy, and then runs the content-policy-install target of an Ant build file in the
 * extension's content-update folder. The calling user is passed to the build as the orion.user
 * reference, and custom Orion tasks are registered before the target runs. Ant output is buffered
 * in memory and written to the log once the run ends, whether it succeeded or failed.
 */
package com.zenrivio.scor.contentupdate;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ext.CustomTaskRegistry;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.plugin.ScorPlugin;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class ContentUpdatePolicyInstaller {
	private static final Logger logger = Logger.getLogger(ContentUpdatePolicyInstaller.class);
	private static final String ENCODING = "UTF8";
	private static final String EXECUTE_TARGET = "content-policy-install";
	private static final String XML_PATH = "//content-update";
	private static final String DEFAULT_POLICY_XML = "DefaultPolicy.xml";
	private static final String ACTUAL_XML_PATH = "//webapp//DATA//";
	private static final String UPGRADE_FILE_NAME = "content-policy-install.xml";
	/**
	 * Copied into each Ant project before parsing: properties become Ant properties and references
	 * become project references. The maps live as long as the instance, so each call overwrites
	 * orion.user with its caller.
	 */
	private final Map<String, String> projectProperties;
	private final Map<String, Object> projectReferences;
	
	public ContentUpdatePolicyInstaller()
	{
		projectProperties = new HashMap<>();
		projectReferences = new HashMap<>();
	}
	
	public Object intallPolicy(OrionUser user)
			throws Exception {
		projectReferences.put("orion.user", user);
		String extensionDir = ScorPlugin.getExtensionInstallDir();
		Project project = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DefaultLogger defaultLogger = getDefaultLogger(out);
		CustomTaskRegistry customTaskRegistry = (CustomTaskRegistry) OrionCore.getCoreBeanFactory().getBean(
				("core.ext.customTasks"));
		try {
			String contentDirectory = ScorConfig.contentUpdateTempDirectory.get();
			// The copy happens before the Ant project exists, so an I/O failure here propagates as
			// is, with no build events and no BuildException wrapper.
			File f = new File(contentDirectory + "//" + DEFAULT_POLICY_XML);
			String actualDefaultPolicyXml = extensionDir + ACTUAL_XML_PATH + DEFAULT_POLICY_XML;
			Files.copy(f.toPath(), Paths.get(actualDefaultPolicyXml), StandardCopyOption.REPLACE_EXISTING);
			File policyInstallXmlFile = new File(extensionDir + XML_PATH + "//"
					+ UPGRADE_FILE_NAME);

			// Configure Ant project.
			project = new Project();
			// ant.file is set as a user property before init so the build knows the location of
			// its own file.
			project.setUserProperty("ant.file", policyInstallXmlFile.getAbsolutePath());
			project.addBuildListener(defaultLogger);
			project.fireBuildStarted();
			project.init();
			// Properties and references are applied before parse so the build file can use them
			// while it is read.
			setAdditionalProperties(project);
			setAdditionalReferences(project);
			ProjectHelper helper = ProjectHelper.getProjectHelper();
			project.addReference("ant.projectHelper", helper);
			helper.parse(project, policyInstallXmlFile);
			// Custom tasks are registered after parsing and before the target executes, so the
			// target can use them.
			customTaskRegistry.doTaskRegistration(project);

			project.executeTarget(EXECUTE_TARGET);
			project.fireBuildFinished(null);
			logger.info("Install policy ant task completed successfully.");
		} catch (BuildException e) {
			// project is null only if the failure happened before it was created.
			if (null != project) {
				project.fireBuildFinished(e);
			}

			String error = "Install policy ant task failed for content update.";
			throw new BuildException(error, e);
		} finally {
			try {
				// Logging in finally means the build output is also written when the target fails.
				logger.info(out.toString(ENCODING));
			} catch (UnsupportedEncodingException e) {
				logger.error("Ant " + EXECUTE_TARGET + " task messages could not be logged. ", e);
			}
		}
		// Returns true on every normal completion; failures arrive as exceptions.
		return true;
	}

	@SuppressFBWarnings("DM_DEFAULT_ENCODING")
	private DefaultLogger getDefaultLogger(ByteArrayOutputStream out) {
		// The output and error streams both write into the same buffer at info level and above, so
		// their messages interleave in the logged text.
		PrintStream outPrintStream = new PrintStream(out);
		DefaultLogger defaultLogger = new DefaultLogger();
		defaultLogger.setMessageOutputLevel(Project.MSG_INFO);
		defaultLogger.setOutputPrintStream(new PrintStream(outPrintStream));
		defaultLogger.setErrorPrintStream(new PrintStream(outPrintStream));
		return defaultLogger;
	}

	private void setAdditionalProperties(Project project) {
		for (Map.Entry<String, String> properties : projectProperties.entrySet()) {
			project.setProperty(properties.getKey(), properties.getValue());
		}

	}

	private void setAdditionalReferences(Project project) {
		for (Map.Entry<String, Object> projectReference : projectReferences.entrySet()) {
			project.addReference(projectReference.getKey(), projectReference.getValue());
		}
	}

}
