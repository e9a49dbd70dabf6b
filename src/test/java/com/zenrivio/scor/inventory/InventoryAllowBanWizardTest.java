package com.zenrivio.scor.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The wizard that allows or bans binaries into a rule group: refused without a licence; behind the check it chooses a rule group and defines the rules. */
class InventoryAllowBanWizardTest {

    @BeforeAll
    static void seed() throws Exception {
        InventoryTestSupport.seed();
    }

    @Test
    void withoutALicenceTheWizardIsRefused() throws Exception {
        assertEquals(403, TestHost.get("/SOLIDCORE_META/loadAllowEnterpriseBinariesUi.do", null).statusCode());
    }

    @Test
    void theChosenBinariesBecomeTheRulesOfANewRuleGroup() throws Throwable {
        String uids = InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_EXE) + "," + InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_DLL);
        Forward first = (Forward) InventoryTestSupport.dispatchPastAuthorization(
                InventoryTestSupport.request("loadAllowEnterpriseBinariesUi.do", "UIDs", uids));
        assertEquals("/inventory/allowBanBinaryWizardSelectRuleGroup.jsp", first.getPath());

        InventoryTestSupport.dispatchPastAuthorization(InventoryTestSupport.request("updateRuleGroupType.do",
                "ruleGroupRadio", "newRuleGroup", "newRuleGroupName", "InvTest Rules", "newRuleGroupOS", "WIN"));
        MockHttpServletRequest define = InventoryTestSupport.request("defineRules.do");
        Forward rules = (Forward) InventoryTestSupport.dispatchPastAuthorization(define);

        assertEquals("/inventory/allowBanBinaryWizardDefineRules.jsp", rules.getPath());
        String group = String.valueOf(define.getAttribute("groupJson"));
        assertTrue(group.contains("invtest.exe") && group.contains("invtest.dll"), group);
    }
}
