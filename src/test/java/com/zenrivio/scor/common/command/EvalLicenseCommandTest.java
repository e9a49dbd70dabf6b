/*
 * Runs the evaluation-licence command, expects a 500, and checks nothing changed: the licence type
 * stays 0, the inventory tab feature stays unsupported, and no stored licence key is non-empty.
 */
package com.zenrivio.scor.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.license.manager.LicenseManager;

import org.junit.jupiter.api.Test;

/** The evaluation licence cannot be applied here: the host's obfuscator decodes nothing. */
class EvalLicenseCommandTest {

    @Test
    void leavesTheLicenceOff() throws Exception {
        assertEquals(500, TestHost.command("scor.cmd.EvalLicenseCommand", null).statusCode());

        assertEquals(Integer.valueOf(0), ScorConfig.licenseType.get());
        LicenseManager licenses = (LicenseManager) TestHost.core().getPluginContext().getBean("licenseManager");
        assertFalse(licenses.isSupported("scor.awl.inventory.tab"));
        // Matches every config name ending in LicenseKey.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME LIKE '%LicenseKey' AND VALUE <> ''"));
    }
}
