/*
 * Requests the tab-strip page twice: with no user it returns 200 and a list, and as "user" it is
 * refused with 403.
 */
package com.zenrivio.scor.common.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The tab strips: shown to users with the area's permission, refused to others. */
class TabActionsTest {

    @Test
    void showsTheStripToAnAllowedUserAndRefusesOthers() throws Exception {
        HttpResponse<String> strip = TestHost.get("/SOLIDCORE_META/showCpeTabs.do", null);
        assertEquals(200, strip.statusCode());
        assertTrue(strip.body().contains("<ul>"), strip.body());

        assertEquals(403, TestHost.get("/SOLIDCORE_META/showCpeTabs.do", "user").statusCode());
    }
}
