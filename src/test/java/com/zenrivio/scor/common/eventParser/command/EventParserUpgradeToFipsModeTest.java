/*
 * Builds a throwaway parser package for version 4.5 whose Ant build file writes a marker file,
 * runs the upgrade command for that version, and checks the marker appeared. A run with no version
 * falls back to 4.6, which has no package, and must fail.
 */
package com.zenrivio.scor.common.eventParser.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.plugin.ScorPlugin;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The event parser upgrade runs the upgrade script of the parser package for the chosen version. */
class EventParserUpgradeToFipsModeTest {

    private static final String COMMAND = "scor.cmd.EventParserUpgradeToFipsMode";

    @Test
    void runsTheScriptOfTheChosenVersion() throws Exception {
        // The command looks for the package under eppl-dll in the extension install directory, in
        // a folder named for the version.
        File dir = new File(ScorPlugin.getExtensionInstallDir(), "eppl-dll/epo4.5");
        dir.mkdirs();
        File marker = new File(dir, "upgraded.txt");
        // Deleting any leftover marker stops an earlier run from making this one pass.
        marker.delete();
        Files.writeString(new File(dir, "upgrade.xml").toPath(), "<project default=\"upgrade\">"
                + "<target name=\"upgrade\"><echo file=\"" + marker.getAbsolutePath() + "\" message=\"done\"/></target>"
                + "</project>");

        assertEquals("OK:\ntrue", TestHost.command(COMMAND, null, "version", "4.5").body().trim());
        assertTrue(marker.isFile());

        // No package for the default version 4.6: the plug-in's own failure message.
        HttpResponse<String> failed = TestHost.command(COMMAND, null);
        assertEquals(500, failed.statusCode());
        assertTrue(failed.body().contains("upgrade of the event parser failed"), failed.body());
    }
}
