/*
 * Checks the internal config-parameters command, which sets a plug-in setting by name: known
 * settings are written to SCOR_CONFIG and read back through ScorConfig, unknown and restricted
 * names are refused with an Error body, and a user without the right is refused. After each test
 * both touched settings are set back.
 */
package com.zenrivio.scor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The command that sets a plug-in setting by name at run time, refusing unknown and licence settings. */
class ScorConfigRemoteCommandTest {

    @AfterEach
    void restore() throws Exception {
        // Sets both settings back to 30 and 4320, whatever a test left.
        TestHost.setting("inventoryPullThreadIntervalSeconds", "30");
        TestHost.setting("dataChannelThrottlingParameterInMinutes", "4320");
    }

    /**
     * Runs the command with no user name, passing the name and value as parameters, and returns
     * the trimmed body.
     */
    private static String set(String name, String value) throws Exception {
        return TestHost.command("scor.internal.config.parameters", null, "configPropertyName", name, "configPropertyValue", value)
                .body().trim();
    }

    @Test
    void setsSettingsByNameAndRefusesUnknownAndLicenceSettings() throws Exception {
        assertEquals("OK:\ntrue", set("inventoryPullThreadIntervalSeconds", "77"));
        assertEquals("OK:\ntrue", set("dataChannelThrottlingParameterInMinutes", "60"));
        assertEquals(Integer.valueOf(77), ScorConfig.inventoryPullThreadIntervalSeconds.get());
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME = 'dataChannelThrottlingParameterInMinutes' AND [VALUE] = '60'"));

        assertEquals("Error Invalid config name", set("noSuchSetting", "1"));
        assertEquals("Error Trying to change restricted config", set("applicationControlLicenseKey", "ABC"));
        // The licence key keeps its empty value after the refused change.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME = 'applicationControlLicenseKey' AND [VALUE] = ''"));
    }

    @Test
    void aUserWhoMayOnlyViewRuleGroupsChangesNoSetting() throws Exception {
        // The command is refused for "user", and the value 78 is never stored.
        assertTrue(TestHost.command("scor.internal.config.parameters", "user", "configPropertyName",
                "inventoryPullThreadIntervalSeconds", "configPropertyValue", "78").body().startsWith("Error User user may not run"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME = 'inventoryPullThreadIntervalSeconds' AND [VALUE] = '78'"));
    }
}
