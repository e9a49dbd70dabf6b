package com.zenrivio.scor.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** The wizard that allows or bans binaries into a rule group: refused without a licence; behind the check it chooses a rule group and defines the rules. */
class InventoryAllowBanWizardTest {

    @BeforeAll
    static void seed() throws Exception {
        InventoryTestSupport.seed();
    }

    private final MockHttpSession session = new MockHttpSession();

    /** A request of the wizard, in one browser session as the wizard's pages are. */
    private MockHttpServletRequest step(String action, String... params) {
        MockHttpServletRequest request = InventoryTestSupport.request(action, params);
        request.setSession(session);
        return request;
    }

    @Test
    void withoutALicenceTheWizardIsRefused() throws Exception {
        assertEquals(403, TestHost.get("/SOLIDCORE_META/loadAllowEnterpriseBinariesUi.do", null).statusCode());
    }

    @Test
    void theChosenBinariesBecomeTheRulesOfANewRuleGroup() throws Throwable {
        String uids = InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_EXE) + "," + InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_DLL);
        Forward first = (Forward) InventoryTestSupport.dispatchPastAuthorization(
                step("loadAllowEnterpriseBinariesUi.do", "UIDs", uids));
        assertEquals("/inventory/allowBanBinaryWizardSelectRuleGroup.jsp", first.getPath());

        Forward next = (Forward) InventoryTestSupport.dispatchPastAuthorization(step("updateRuleGroupType.do",
                "ruleGroupRadio", "newRuleGroup", "newRuleGroupName", "InvTest Rules", "newRuleGroupOS", "WIN"));
        assertEquals("/defineRules.do", next.getPath());
        MockHttpServletRequest define = step("defineRules.do");
        Forward rules = (Forward) InventoryTestSupport.dispatchPastAuthorization(define);

        assertEquals("/inventory/allowBanBinaryWizardDefineRules.jsp", rules.getPath());
        String group = String.valueOf(define.getAttribute("groupJson"));
        assertTrue(group.contains("invtest.exe") && group.contains("invtest.dll"), group);

        Forward save = (Forward) InventoryTestSupport.dispatchPastAuthorization(step("updateRules.do", "groupData", group));
        assertEquals("/saveAction.do", save.getPath());
        InventoryTestSupport.dispatchPastAuthorization(step("saveAction.do"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'InvTest Rules'"));
    }
}
