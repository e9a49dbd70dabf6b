/*
 * Stores two policies through the shared helpers policy, with and myRules, and asks the host's
 * policy.compare command to compare them by id. Each case then looks for fragments of the returned
 * body, which starts with "OK:" followed by pretty-printed JSON, or starts with "Error" when the
 * command refuses. The expected fragments copy the body's exact indentation: a newline and ten
 * spaces before each "order", "leftValue", "rightValue" or "match" key. A change to the output
 * layout therefore breaks the multi-line assertions even when the compared values are unchanged.
 */
package com.zenrivio.scor.comparator.policy;

import static com.zenrivio.scor.policy.action.PolicyCommonActionsTest.myRules;
import static com.zenrivio.scor.policy.action.PolicyCommonActionsTest.policy;
import static com.zenrivio.scor.policy.action.PolicyCommonActionsTest.with;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.Test;

/**
 * Comparison of two policies of one type, as the host asks for it (command policy.compare): the
 * comparator registered for the policy type compares "My Rules" rule by rule and lists which other
 * rule groups each side includes.
 */
class PolicyComparisonTest {

    /**
     * Both ids are turned into text and sent as the leftId and rightId parameters. The raw
     * response body is returned unparsed, so callers check its "OK:" or "Error" prefix themselves.
     */
    private static String compare(PolicyObject left, PolicyObject right) throws Exception {
        return TestHost.command("policy.compare", null, "leftId", "" + left.getId(), "rightId", "" + right.getId()).body();
    }

    /**
     * Every setting of one rule shares the section "General_Rule_" plus its number, so calls with
     * the same n form one rule; for example, rule(2, "type", "wp-reg") yields {"General_Rule_2",
     * "type", "wp-reg"}.
     */
    private static String[] rule(int n, String name, String value) {
        return new String[] { "General_Rule_" + n, name, value };
    }

    @Test
    void changeControlPoliciesAreComparedRuleByRuleAndByRuleGroup() throws Exception {
        // Rule 1 is identical on both sides, while rule 2 is a file on the left and a registry key
        // on the right. The result therefore carries both a files group and a registry group.
        PolicyObject left = policy("SCOR_CC", "CC Rules (Windows)", "cmp-cc-left", with(myRules("change_control"),
                rule(1, "type", "wp-file"), rule(1, "pattern", "C:\\cmp\\same.ini"), rule(1, "action", "include"),
                rule(2, "type", "wp-file"), rule(2, "pattern", "C:\\cmp\\left.dll"), rule(2, "action", "include")));
        PolicyObject right = policy("SCOR_CC", "CC Rules (Windows)", "cmp-cc-right", with(myRules("change_control"),
                rule(1, "type", "wp-file"), rule(1, "pattern", "C:\\cmp\\same.ini"), rule(1, "action", "include"),
                rule(2, "type", "wp-reg"), rule(2, "pattern", "HKEY_LOCAL_MACHINE\\Software\\cmp"), rule(2, "action", "include")));

        String result = compare(left, right);

        assertTrue(result.startsWith("OK:"), result);
        assertTrue(result.contains("\"name\": \"Write protection: files\""), result);
        // The Java literal "\\\\" puts two backslashes in the expected text, which is how the JSON
        // body escapes the single backslash of the path.
        assertTrue(result.contains("\"name\": \"C:\\\\cmp\\\\same.ini\",\n          \"order\": 1,\n          \"leftValue\": \"Same rule\""), result);
        assertTrue(result.contains("\"name\": \"C:\\\\cmp\\\\left.dll\""), result);
        assertTrue(result.contains("\"name\": \"Write protection: registry\""), result);
        assertTrue(result.contains("\"name\": \"Rule groups\""), result);
    }

    @Test
    void integrityMonitoringPoliciesShowTheFileRuleThatDiffers() throws Exception {
        PolicyObject left = policy("SCOR_FIM", "Mon Rules (Windows)", "cmp-fim-left", with(myRules("mon"),
                rule(1, "type", "file"), rule(1, "pattern", "C:\\cmp\\fim.ini"), rule(1, "action", "include"),
                rule(2, "type", "registry"), rule(2, "pattern", "HKEY_LOCAL_MACHINE\\Software\\cmpfim"), rule(2, "action", "include")));
        PolicyObject right = policy("SCOR_FIM", "Mon Rules (Windows)", "cmp-fim-right", with(myRules("mon"),
                rule(1, "type", "file"), rule(1, "pattern", "C:\\cmp\\other.ini"), rule(1, "action", "include"),
                rule(2, "type", "registry"), rule(2, "pattern", "HKEY_LOCAL_MACHINE\\Software\\cmpfim"), rule(2, "action", "include")));

        String result = compare(left, right);

        assertTrue(result.startsWith("OK:"), result);
        assertTrue(result.contains("\"name\": \"Files\""), result);
        // Rule 1's pattern differs between the sides, so the left side shows a filter for fim.ini
        // and the right side shows no matching rule.
        assertTrue(result.contains("\"name\": \"C:\\\\cmp\\\\fim.ini\",\n          \"order\": 1,\n          \"leftValue\": \"Filter"), result);
        assertTrue(result.contains("No rule\\u003c/span\\u003e\",\n          \"match\": false"), result);
        assertTrue(result.contains("\"name\": \"Registry\""), result);
        // Rule 2, the registry key, is identical on both sides and is reported as the same rule.
        assertTrue(result.contains("\"leftValue\": \"Same rule\""), result);
        assertTrue(result.contains("\"name\": \"Rule groups\""), result);
    }

    @Test
    void allowListPoliciesShowTheRulesThatDiffer() throws Exception {
        // The left trusted directory has updater false, while the right one has updater true and
        // adds a second, updater-type rule for cmpsetup.exe. This yields a mismatching row and a
        // row present only on the right.
        PolicyObject left = policy("SCOR_AWL", "AWL Rules (Windows)", "cmp-awl-left", with(myRules("application_control"),
                rule(1, "type", "trusted"), rule(1, "path", "\\\\cmp\\tools"), rule(1, "action", "include"), rule(1, "updater", "false")));
        PolicyObject right = policy("SCOR_AWL", "AWL Rules (Windows)", "cmp-awl-right", with(myRules("application_control"),
                rule(1, "type", "trusted"), rule(1, "path", "\\\\cmp\\tools"), rule(1, "action", "include"), rule(1, "updater", "true"),
                rule(2, "type", "updater"), rule(2, "binary", "cmpsetup.exe"), rule(2, "tag", "Setup")));

        String result = compare(left, right);

        assertTrue(result.contains("\"name\": \"Trusted directories\""), result);
        assertTrue(result.contains("\"match\": false"), result);
        assertTrue(result.contains("\"name\": \"cmpsetup.exe\""), result);
    }

    @Test
    void anExecutionControlRuleShowsTheRightRulesItemsWhenOnlyTheLeftOneBlocksInteractively() throws Exception {
        // The left rule blocks interactively and has no conditions. The right rule plainly blocks
        // and has one path condition whose settings carry the suffix _0.
        PolicyObject left = policy("SCOR_AWL", "AWL Rules (Windows)", "cmp-exec-left", with(myRules("application_control"),
                rule(1, "type", "exec-control"), rule(1, "process-name", "cmpexec.exe"), rule(1, "action", "block_interactive"),
                rule(1, "rule-description", "")));
        PolicyObject right = policy("SCOR_AWL", "AWL Rules (Windows)", "cmp-exec-right", with(myRules("application_control"),
                rule(1, "type", "exec-control"), rule(1, "process-name", "cmpexec.exe"), rule(1, "action", "block"),
                rule(1, "rule-description", ""), rule(1, "condition-type_0", "path"), rule(1, "match-type_0", "equals"),
                rule(1, "pattern_0", "C:\\cmp\\cmpexec.exe")));

        String result = compare(left, right);

        // The right rule's condition is shown as its match type, a colon and the pattern, with the
        // backslashes JSON-escaped.
        assertTrue(result.contains("Equals:C:\\\\cmp\\\\cmpexec.exe"), result);
    }

    /**
     * Builds an options policy that always has the self-approval feature (status 0) and its dialog
     * settings. A null mpStatus leaves out rule 3, the "mp" feature, entirely; any other value
     * adds it with that status.
     */
    private static PolicyObject options(String name, String mpStatus) throws Exception {
        String[][] settings = with(myRules("awl_options"),
                rule(1, "type", "features"), rule(1, "name", "self-approval"), rule(1, "status", "0"),
                rule(2, "type", "sa-dlg"), rule(2, "feature_name", "self-approval"), rule(2, "banner_msg", "Ask"),
                rule(2, "timeout", "10"));
        if (mpStatus != null) {
            settings = with(settings, rule(3, "type", "features"), rule(3, "name", "mp"), rule(3, "status", mpStatus));
        }
        return policy("SCOR_AWL", "AWL Options (Windows)", name, settings);
    }

    @Test
    void allowListOptionsAreComparedFeatureByFeature() throws Exception {
        PolicyObject on = options("cmp-opt-on", "1");
        PolicyObject off = options("cmp-opt-off", "0");

        String result = compare(on, off);

        // The "mp" feature appears as "Memory protection" at order 4, with status "1" shown as Yes
        // and "0" shown as No.
        assertTrue(result.contains("\"name\": \"Memory protection\",\n          \"order\": 4,\n          \"leftValue\": \"Yes\",\n"
                + "          \"rightValue\": \"No\",\n          \"match\": false"), result);

        // When the right side lacks the "mp" feature altogether, the command answers with an error
        // instead of a row.
        String missing = compare(on, options("cmp-opt-none", null));
        assertTrue(missing.startsWith("Error"), missing);
    }

    @Test
    void onlyTwoStoredPoliciesOfOneTypeAreCompared() throws Exception {
        PolicyObject cc = policy("SCOR_CC", "CC Rules (Windows)", "cmp-cc-only", myRules("change_control"));
        PolicyObject awl = policy("SCOR_AWL", "AWL Rules (Windows)", "cmp-awl-only", myRules("application_control"));

        String mixed = compare(cc, awl);
        // Policies of different types are refused with a message saying they are not of one policy
        // type.
        assertTrue(mixed.startsWith("Error") && mixed.contains("not of one policy type"), mixed);

        // The right id is sent as raw text, so a stored policy can be paired with an id that has
        // no row behind it.
        String unknown = TestHost.command("policy.compare", null, "leftId", "" + cc.getId(), "rightId", "999999").body();
        assertTrue(unknown.startsWith("Error") && unknown.contains("No policy object with id 999999"), unknown);
    }
}
