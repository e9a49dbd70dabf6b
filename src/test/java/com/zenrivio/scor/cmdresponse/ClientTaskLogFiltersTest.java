package com.zenrivio.scor.cmdresponse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.Test;

/** The client task log names its filters (message keys the data source holds) in words. */
class ClientTaskLogFiltersTest {

    @Test
    void theClientTaskLogShowsItsFiltersAsText() throws Exception {
        String page = TestHost.get("/SOLIDCORE_META/showCommandResponse.do", null).body();
        // Both filter labels must appear as words, with the day range and the two status filters
        // next to each other.
        assertTrue(page.contains("Last day") && page.contains("All task statuses All command statuses"), page);
        // A raw message key or "???" means a filter label was left unresolved.
        assertFalse(page.contains("scor.COMMAND_RESPONSE.") || page.contains("???"), page);
    }
}
