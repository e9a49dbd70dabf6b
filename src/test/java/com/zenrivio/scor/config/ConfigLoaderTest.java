package com.zenrivio.scor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Settings are read from SCOR_CONFIG, as installed from the plug-in's schema, typed as the code uses them. */
class ConfigLoaderTest {

    @AfterEach
    void restore() throws Exception {
        // Puts back 30, which is also the value expected when the setting cannot be read as a
        // number.
        TestHost.setting(ScorConfig.evalLicensePeriodInDays.getName(), "30");
    }

    @Test
    void readsTheInstalledRowsAndTheirChanges() throws Exception {
        // These are the values as installed: licence type 0 and application control off.
        assertEquals(Integer.valueOf(0), ScorConfig.licenseType.get());
        assertEquals(Boolean.FALSE, ScorConfig.applicationControl.get());

        // A changed row shows on the next read.
        TestHost.setting(ScorConfig.evalLicensePeriodInDays.getName(), "45");
        assertEquals(Integer.valueOf(45), ScorConfig.evalLicensePeriodInDays.get());

        // Text that is not a number falls back to the setting's default.
        TestHost.setting(ScorConfig.evalLicensePeriodInDays.getName(), "forty");
        assertEquals(Integer.valueOf(30), ScorConfig.evalLicensePeriodInDays.get());

        ConfigLoader loader = (ConfigLoader) TestHost.core().getPluginContext().getBean("configLoader");
        // An unknown setting name gives null instead of throwing.
        assertNull(loader.getConfigParamFor("noSuchSetting"));
    }
}
