/*
 * Calls the plug-in's server-settings actions over HTTP without a named user and reads their JSON
 * or page bodies, then checks the effect through the ScorConfig values. In that JSON, code 0 marks
 * success and code 310 a refused setting name. The tests change shared configuration, and each
 * restores it: a reset to default, a second save of the old value, or a reset of the product mode.
 */
package com.zenrivio.scor.serversettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;

import org.junit.jupiter.api.Test;

/**
 * Server settings, the plug-in's configuration and the product mode, as administrators use them:
 * settings of features the licence lacks are hidden; licence keys are checked before anything is
 * saved; licence and feature settings cannot be read or changed one by one.
 */
class ServerSettingsActionsTest {

    private static String get(String action) throws Exception {
        // The null user is the same caller that the other tests contrast with the plain "user",
        // who gets 403.
        return TestHost.get("/SOLIDCORE_META/" + action, null).body();
    }

    @Test
    void theSettingsPageShowsTheLicenceKeysFirstAndHidesUnlicensedFeatures() throws Exception {
        String page = get("displaySettings.do");

        // The licence key label must appear before the known-processes label on the page.
        assertTrue(page.indexOf("Change control license key") < page.indexOf("Windows known processes"), page);
        assertTrue(page.contains("lsass.exe, csrss.exe"), page);
        // This observation setting belongs to a feature the licence lacks, so its label must not
        // be on the page.
        assertFalse(page.contains("Observation count in a day threshold"), page);
        assertEquals(403, TestHost.get("/SOLIDCORE_META/displaySettings.do", "user").statusCode());
    }

    @Test
    void aConfigIsReadSavedAndResetByNameButNotAnUnknownOrLicenceOne() throws Exception {
        String name = ScorConfig.cmdResponsePullThreadIntervalSeconds.getName();
        // The value travels as a string and is read back both through getScorConfig and through
        // the typed config value.
        assertTrue(get("saveScorConfig.do?scorConfigName=" + name + "&scorConfigValue=77").contains("\"code\":0"));
        assertTrue(get("getScorConfig.do?scorConfigName=" + name).contains("\"value\":\"77\""));
        assertEquals(77, (int) ScorConfig.cmdResponsePullThreadIntervalSeconds.get());

        String reset = get("resetToDefaultValue.do?scorConfigName=" + name);
        // The expected default is read from the DEFAULT_VALUE column, cast to int through the
        // count helper, so the test does not hard-code it.
        assertTrue(reset.contains("\"value\":\"" + TestHost.count("SELECT CAST(DEFAULT_VALUE AS INT) FROM SCOR_CONFIG WHERE NAME = '" + name + "'") + "\""), reset);

        assertTrue(get("getScorConfig.do?scorConfigName=sa-no-such-setting").contains("\"code\":310"));
        assertTrue(get("saveScorConfig.do?scorConfigName=changeControl&scorConfigValue=true").contains("\"code\":310"));
        assertFalse(ScorConfig.changeControl.get());
    }

    @Test
    void anInvalidLicenceKeyStopsTheWholeSave() throws Exception {
        String name = ScorConfig.isGlobalPrivelegeForSiteAdmin.getName();
        String before = String.valueOf(ScorConfig.isGlobalPrivelegeForSiteAdmin.get());
        // The target is the opposite of the current value: before "true" gives after "false", and
        // the reverse.
        String after = String.valueOf(!Boolean.parseBoolean(before));

        String refused = TestHost.get("/SOLIDCORE_META/saveSettings.do?changeControlLicenseKey=SA-NOT-A-KEY&" + name + "=" + after, null).body();
        assertTrue(refused.contains("\"key\":\"changeControlLicenseKey\"") && refused.contains("\"type\":\"error\""), refused);
        assertEquals(before, String.valueOf(ScorConfig.isGlobalPrivelegeForSiteAdmin.get()));

        // The same change without a key succeeds with an empty result list. The next call saves
        // the old value back for later tests.
        assertEquals("{\"result\":[],\"returnCode\":{\"code\":0}}", get("saveSettings.do?" + name + "=" + after));
        assertEquals(after, String.valueOf(ScorConfig.isGlobalPrivelegeForSiteAdmin.get()));
        get("saveSettings.do?" + name + "=" + before);
    }

    @Test
    void demoModeShortensTheTaskIntervalsAndResetRestoresThem() throws Exception {
        // Demo mode sets the self-approval pull interval to 2 seconds and the parser's observation
        // refresh to 10. The reset brings the pull interval back to 30, and only that value is
        // checked afterwards.
        assertTrue(get("switchProductModeToDemo.do").contains("\"code\":0"));
        assertEquals(2, (int) ScorConfig.selfApprovalPullThreadIntervalSeconds.get());
        assertEquals(10, (int) ScorConfig.obsSettingRefreshIntervalInSecondsAtEvtParser.get());

        assertTrue(get("resetProductMode.do").contains("\"code\":0"));
        assertEquals(30, (int) ScorConfig.selfApprovalPullThreadIntervalSeconds.get());
    }
}
