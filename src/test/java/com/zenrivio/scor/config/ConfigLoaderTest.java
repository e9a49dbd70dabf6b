package com.zenrivio.scor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenrivio.orion.launcher.HostCore;
import com.zenrivio.scor.config.db.dao.ConfigDAOImpl;
import com.zenrivio.scor.config.db.dao.ConfigMapper;
import com.zenrivio.scor.exception.ScorException;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.Test;

/** Settings are read from SCOR_CONFIG as created by the plug-in's schema file. */
class ConfigLoaderTest {

    private static void run(Connection connection, String resource) throws Exception {
        RunScript.execute(connection, new InputStreamReader(
                ConfigLoaderTest.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8));
    }

    @Test
    void readsAndUpdatesSettingsFromTheSchemaRows() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:config" + HostCore.H2_OPTIONS)) {
            run(connection, "host/schema-core.sql");
            run(connection, "sql/core.sql");
            ConfigDAOImpl dao = new ConfigDAOImpl(new ConfigMapper("SCOR_CONFIG"));
            dao.setConnection(connection);
            ConfigLoader loader = new ConfigLoader();
            loader.setConfigDAO(dao);
            loader.init();

            assertEquals(Integer.valueOf(0), ScorConfig.licenseType.get());
            assertEquals(Boolean.FALSE, ScorConfig.applicationControl.get());

            loader.updateConfigParam(ScorConfig.evalLicensePeriodInDays.getName(), "45");
            loader.init();
            assertEquals("45", loader.getConfigParamFor(ScorConfig.evalLicensePeriodInDays.getName()).getValue());
            assertThrows(ScorException.class, () -> loader.updateConfigParam("noSuchSetting", "1"));
        }
    }
}
