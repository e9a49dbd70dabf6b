/*
 * Runs the licence-extension command without a named caller and as user, and checks both refusal
 * messages and that the licence type is left at 0.
 */
package com.zenrivio.scor.serversettings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;

import org.junit.jupiter.api.Test;

/** Extending the evaluation licence: only an administrator, and only over an evaluation licence. */
class ExtendEvalLicenseCommandTest {

    @Test
    void isRefusedWithoutAnEvaluationLicenceAndForAPlainUser() throws Exception {
        // With no named caller the permission check passes, so the refusal comes from the licence
        // not being an evaluation one.
        assertEquals("Error The evaluation licence can not be extended.",
                TestHost.command("scor.cmd.ExtendEvalLicenseCommand", null, "licenseKey", "SA-KEY").body().trim());
        assertEquals("Error User user may not run scor.cmd.ExtendEvalLicenseCommand",
                TestHost.command("scor.cmd.ExtendEvalLicenseCommand", "user", "licenseKey", "SA-KEY").body().trim());
        // Neither refused call changed the licence type, which is still 0.
        assertEquals(0, (int) ScorConfig.licenseType.get());
    }
}
