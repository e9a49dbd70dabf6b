package com.zenrivio.scor.recon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.Test;

/** The update-window command: it needs a licence. */
class UpdateWindowCommandTest {

    @Test
    void isRefusedWithoutALicence() throws Exception {
        assertEquals("Error User admin is not allowed to run the update window command.",
                TestHost.command("scor.updateWindowCommand", null, "action", "begin-update", "systemNames", "sa-sys-1",
                        "time", "2099-01-01 10:00:00").body().trim());
    }
}
