/*
 * Drives the inventory allow/ban wizard and the vendor-filter save through InventoryTestSupport,
 * dispatching requests either past the authorization step or plainly, and reads the forwards and
 * request attributes that each step leaves. Within a test, the wizard steps share one mock session
 * through step, so what an earlier page stores is available to the next. Each step's rules are
 * carried forward by posting its groupJson attribute back. Results are checked as rows in the
 * rule-group and policy-setting tables, after the inventory data is seeded once.
 */
package com.zenrivio.scor.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.policy.action.PolicyCommonActionsTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Rule groups from inventory: the wizard that allows or bans binaries into a rule group (refused
 * without a licence; behind the check it chooses a rule group and defines the rules), and a
 * vendor's filter rule saved to a rule group of a policy.
 */
class InventoryAllowBanWizardTest {

    @BeforeAll
    static void seed() throws Exception {
        // Runs once before all tests, so the seeded inventory is shared by each of them.
        InventoryTestSupport.seed();
    }

    /**
     * JUnit creates a new instance for each test by default, so each test starts with its own
     * empty session.
     */
    private final MockHttpSession session = new MockHttpSession();

    /** A request of the wizard, in one browser session as the wizard's pages are. */
    private MockHttpServletRequest step(String action, String... params) {
        MockHttpServletRequest request = InventoryTestSupport.request(action, params);
        request.setSession(session);
        return request;
    }

    @Test
    void withoutALicenceTheWizardIsRefused() throws Exception {
        // Sent over HTTP without the licence, the wizard's first page answers 403.
        assertEquals(403, TestHost.get("/SOLIDCORE_META/loadAllowEnterpriseBinariesUi.do", null).statusCode());
    }

    @Test
    void theChosenBinariesBecomeTheRulesOfANewRuleGroup() throws Throwable {
        // UIDs is the comma-separated list of the IDs of the two seeded binaries, the exe's and
        // the dll's.
        String uids = InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_EXE) + "," + InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_DLL);
        Forward first = (Forward) InventoryTestSupport.dispatchPastAuthorization(
                step("loadAllowEnterpriseBinariesUi.do", "UIDs", uids));
        assertEquals("/inventory/allowBanBinaryWizardSelectRuleGroup.jsp", first.getPath());

        // Choosing a new Windows rule group named InvTest Rules forwards to /defineRules.do, which
        // the test then dispatches itself as the next step.
        Forward next = (Forward) InventoryTestSupport.dispatchPastAuthorization(step("updateRuleGroupType.do",
                "ruleGroupRadio", "newRuleGroup", "newRuleGroupName", "InvTest Rules", "newRuleGroupOS", "WIN"));
        assertEquals("/defineRules.do", next.getPath());
        // The request is kept so that, after dispatch, the groupJson it holds can be read and
        // checked for both binaries as rules.
        MockHttpServletRequest define = step("defineRules.do");
        Forward rules = (Forward) InventoryTestSupport.dispatchPastAuthorization(define);

        assertEquals("/inventory/allowBanBinaryWizardDefineRules.jsp", rules.getPath());
        String group = String.valueOf(define.getAttribute("groupJson"));
        assertTrue(group.contains("invtest.exe") && group.contains("invtest.dll"), group);

        // Posting that JSON back unchanged as groupData forwards to /saveAction.do; dispatching
        // that step stores the new group, which the count finds once by name.
        Forward save = (Forward) InventoryTestSupport.dispatchPastAuthorization(step("updateRules.do", "groupData", group));
        assertEquals("/saveAction.do", save.getPath());
        InventoryTestSupport.dispatchPastAuthorization(step("saveAction.do"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'InvTest Rules'"));
    }

    @Test
    void aVendorsFilterRuleIsSavedAsANewRuleGroupOfAPolicy() throws Throwable {
        // A policy with its own application-control rules is created first, so the filter's rule
        // group has a policy to be added to.
        PolicyObject policy = PolicyCommonActionsTest.policy("SCOR_AWL", "AWL Rules (Windows)", "t28inv-policy",
                PolicyCommonActionsTest.myRules("application_control"));
        // The vendor label carries a trailing count in brackets; the page keeps the name without
        // it, and its groupJson holds a vendor-name rule for that vendor.
        MockHttpServletRequest filter = InventoryTestSupport.request("populateApplicationVendorFilterInPolicy.do",
                "selectedVendorLabel", "t28inv Filtered Corp (3)", "invPageSource", "invPageSourceApp");
        assertEquals("/inventory/inventoryFilters.jsp", ((Forward) InventoryTestSupport.dispatch(filter)).getPath());
        assertEquals("t28inv Filtered Corp", filter.getAttribute("vendorNameFromSelectedVendorNode"));
        String group = String.valueOf(filter.getAttribute("groupJson"));
        assertTrue(group.contains("vendor-name") && group.contains("Filtered"), group);

        // the page's rule editor posts the group with its (here empty) lists of the other rules
        String posted = "{\"updaters\":[],\"trustedGroups\":[],\"trustedUsers\":[],\"apps\":[],\"trustedDirectories\":[],"
                + "\"publishers\":[],\"binaries\":[],\"attributes\":[],\"advanced\":[],\"execControlVOs\":[]," + group.substring(1);
        // posted is groupJson with its opening brace cut off, so its fields follow the empty lists
        // inside a single JSON object; groupID -1 together with addToExistingPolicy and policyId
        // saves a new group under the given name and links it to the policy.
        InventoryTestSupport.dispatch("saveRulesInventoryAEFRules.do", "groupID", "-1", "groupName", "t28inv Vendor Filter",
                "groupData", posted, "addToExistingPolicy", "true", "policyId", String.valueOf(policy.getId()));

        // The new group must hold exactly one distinct rule naming the vendor, and the policy's
        // settings must name that group in group_name.
        assertEquals(1, TestHost.count("SELECT COUNT(DISTINCT R.RULE_ID) FROM SCOR_POLICY_GROUP G JOIN SCOR_POLICY_GROUP_RULES R"
                + " ON R.GROUP_ID = G.ID WHERE G.GROUP_NAME = 't28inv Vendor Filter' AND R.RULE_VALUE LIKE '%Filtered%'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM EPOPolicySettingValues V JOIN EPOPolicyObjectToSettings S"
                + " ON S.PolicySettingsID = V.PolicySettingsID WHERE S.PolicyObjectID = " + policy.getId()
                + " AND V.SettingName = 'group_name' AND V.SettingValue = 't28inv Vendor Filter'"));
    }
}
