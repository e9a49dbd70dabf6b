/*
 * Runs targets of the plug-in's install.xml with Ant inside the running test host and checks what
 * they leave in the settings, in the extension installer and in the files they write. Each run
 * sets up a project the way the host does, and then reloads the settings so that ScorConfig reads
 * what the target stored. Settings a target writes would otherwise carry over in the shared
 * database, so each test ends by restoring the values of a finished fresh install.
 */
package com.zenrivio.scor.anttask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.launcher.HostCore;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's install script as the host runs it: the upgrade over a lower version records the
 * versions and leaves the migration to do; a build-to-build upgrade needs a lower build; an
 * extension package is installed only over a lower version; a proxy action map routes every action.
 */
class InstallScriptTest {

    private static Project run(String target, String previousVersion, String extensionVersion) throws Exception {
        return run(target, previousVersion, extensionVersion, new java.util.HashMap<String, String>());
    }

    /**
     * The base directory is the plug-in's install directory, and the system user and core bean
     * factory are added as references the script can use; any extra properties are set after the
     * two version properties.
     */
    private static Project run(String target, String previousVersion, String extensionVersion,
            java.util.Map<String, String> properties) throws Exception {
        Project project = new Project();
        project.init();
        project.setBasedir(TestHost.core().getExtensionInstaller().getInstallDir(HostCore.EXTENSION_NAME).getAbsolutePath());
        project.addReference("orion.user", TestHost.core().getUserLoader().getSystemUser());
        project.addReference("core.beanfactory", OrionCore.getCoreBeanFactory());
        project.setProperty("previous.version", previousVersion);
        project.setProperty("extension.version", extensionVersion);
        properties.forEach(project::setProperty);
        ProjectHelper helper = ProjectHelper.getProjectHelper();
        project.addReference("ant.projectHelper", helper);
        helper.parse(project, InstallScriptTest.class.getClassLoader().getResource("install.xml"));
        project.executeTarget(target);
        ((com.zenrivio.scor.config.ConfigLoader) TestHost.core().getPluginContext().getBean("configLoader")).init();
        return project;
    }

    @AfterEach
    void restore() throws Exception {
        // Returns the settings to a finished fresh install with no upgrade versions, the state the
        // other tests start from.
        TestHost.setting(ScorConfig.isMigrationComplete.getName(), "true");
        TestHost.setting(ScorConfig.isFreshInstallation.getName(), "true");
        TestHost.setting(ScorConfig.upgradeFromVersion.getName(), "");
        TestHost.setting(ScorConfig.upgradeToVersion.getName(), "");
    }

    @Test
    void theUpgradeRecordsTheVersionsAndLeavesTheMigrationToDo() throws Exception {
        run("upgrade", "7.0.1.55", "8.2.0.10");

        assertEquals("7.0.1.55", ScorConfig.upgradeFromVersion.get());
        assertEquals("8.2.0.10", ScorConfig.upgradeToVersion.get());
        assertFalse(ScorConfig.isMigrationComplete.get());
        assertFalse(ScorConfig.isFreshInstallation.get());
    }

    @Test
    void aBuildToBuildUpgradeIsDoneOnlyOverALowerBuild() throws Exception {
        // An equal build is not an upgrade: migration stays complete and no target version is
        // recorded.
        run("upgradeBuildToBuild", "8.2.0.10", "8.2.0.10");
        assertTrue(ScorConfig.isMigrationComplete.get());
        assertEquals("", ScorConfig.upgradeToVersion.get());

        // Build 11 over build 10 records the new version and leaves migration to do.
        run("upgradeBuildToBuild", "8.2.0.10", "8.2.0.11");
        assertEquals("8.2.0.11", ScorConfig.upgradeToVersion.get());
        assertFalse(ScorConfig.isMigrationComplete.get());
    }

    @Test
    void theInstallFindsWhetherTheHostPlatformIsSupported() throws Exception {
        // platform.supported is a property the target sets; it is read from the project after the
        // run.
        assertEquals("true", run("install", "", "8.2.0.10").getProperty("platform.supported"));
    }

    @Test
    void anExtensionPackageIsInstalledOnlyOverALowerVersion() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("sa-ext").toFile();
        // Version 2.0 is installed first and then 1.0 is offered; because 1.0 is lower it is
        // skipped and 2.0 stays. Each zip holds only extension.properties, which names the
        // extension and its version.
        for (String version : new String[] { "2.0", "1.0" }) {
            java.io.File zip = new java.io.File(dir, "sa-ext-" + version + ".zip");
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
                out.putNextEntry(new java.util.zip.ZipEntry("extension.properties"));
                out.write(("name=SaTestExtension\nversion=" + version + "\n").getBytes("UTF-8"));
            }
            run("customInstall", "", "", java.util.Map.of("package.path", zip.getAbsolutePath()));
        }
        assertEquals("2.0", TestHost.core().getExtensionInstaller()
                .getExtension(TestHost.core().getUserLoader().getSystemUser(), "SaTestExtension").getVersion());
    }

    @Test
    void anExtensionPackageThatCannotBeInstalledFailsTheTarget() throws Exception {
        // The file is named in a new empty directory and never written, so the install cannot read
        // it.
        java.io.File missing = new java.io.File(java.nio.file.Files.createTempDirectory("sa-ext").toFile(), "sa-ext-3.0.zip");
        assertThrows(BuildException.class, () -> run("customInstall", "", "", java.util.Map.of("package.path", missing.getAbsolutePath())));
    }

    @Test
    void aProxyActionMapRoutesEveryActionToOneFunction() throws Exception {
        java.io.File proxy = java.io.File.createTempFile("sa-proxy", ".xml");
        // Rewrites the self-approval action map into the temporary file, with every action bound
        // to the dispatch function of scor.dispatcherAction.
        run("proxyMvcActions", "", "", java.util.Map.of("mvc.actions", "src/main/resources/mvc/selfapproval-actions.xml",
                "proxy.actions", proxy.getAbsolutePath(), "proxy.bean", "scor.dispatcherAction", "proxy.function", "dispatch"));

        String map = new String(java.nio.file.Files.readAllBytes(proxy.toPath()), "UTF-8");
        assertTrue(map.contains("<action-set bean=\"scor.dispatcherAction\">"), map);
        assertTrue(map.contains("<action name=\"approveSelfApprovalEvents.do\" execute=\"dispatch\" checkSecurityToken=\"false\" />"), map);
        // Splitting on "<action " gives one piece more than there are action elements, so 40
        // pieces mean 39 actions; <action-set is not counted, because a hyphen rather than a space
        // follows action.
        assertEquals(39, map.split("<action ").length - 1);
    }
}
