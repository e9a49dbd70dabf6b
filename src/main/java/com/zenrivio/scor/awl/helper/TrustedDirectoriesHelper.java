/*
 * Translates trusted-directory entries between TrustedDirectoriesVO objects, PolicySettings
 * sections and RuleGroupRule rows, in the same pattern as the allow/ban binary helper. Each entry
 * carries a path, an updater value and an action, tagged with the TRUSTED type. getPolicyRules and
 * addTrustedDirectoriesToPso write, while toVO and toVOs read back; all methods are static.
 */
package com.zenrivio.scor.awl.helper;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrustedDirectoriesHelper {
    public static final String PATH = "path";
    public static final String ACTION = "action";
    public static final String UPDATER = "updater";

    /**
     * Returns four rows, path, updater, action and type, all sharing ruleGrpId and order; VO
     * values are passed through unchecked, nulls included.
     */
    public static List<RuleGroupRule> getPolicyRules(
            TrustedDirectoriesVO unitVO, int ruleGrpId, int order) {
        List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();
        String value = null;
        value = unitVO.getPath();
        rules.add(RuleGroupUtil.createRule(ruleGrpId, PATH, value, order));

        value = unitVO.getUpdater();
        rules.add(RuleGroupUtil.createRule(ruleGrpId, UPDATER, value, order));

        value = unitVO.getAction();
        rules.add(RuleGroupUtil.createRule(ruleGrpId, ACTION, value, order));

        rules.add(RuleGroupUtil.createRule(ruleGrpId, "type",
                PolicyConstants.Type.TRUSTED.getValue(), order));

        return rules;
    }

    /**
     * Sections here are named General_<i>, not General_Rule_<i>, and the start index is the last
     * parameter. Returns the next unused index: _i = 0 with three entries writes General_0 to
     * General_2 and returns 3.
     */
    public static int addTrustedDirectoriesToPso(PolicySettings pso,
            List<TrustedDirectoriesVO> trustedDirsList, int _i) {
        int i = _i;
        for (TrustedDirectoriesVO trustedDirectoriesVO : trustedDirsList) {
            String sectionName = "General_" + i;
            String value = null;
            pso.addSetting(sectionName, "type",
                    PolicyConstants.Type.TRUSTED.getValue());
            value = trustedDirectoriesVO.getPath();
            pso.addSetting(sectionName, PATH, value);

            value = trustedDirectoriesVO.getAction();
            pso.addSetting(sectionName, ACTION, value);

            value = trustedDirectoriesVO.getUpdater();
            pso.addSetting(sectionName, UPDATER, value);
            i++;
        }
        return i;
    }

    public static TrustedDirectoriesVO toVO(List<RuleGroupRule> rules) {
        TrustedDirectoriesVO result = new TrustedDirectoriesVO();
        // Unlike the binary helper, a null or empty list gives an empty VO rather than null, and
        // toVOs keeps it.
        if (CommonUtilities.isNullOrEmpty(rules)) {
            return result;
        }
        result.setRuleId(rules.get(0).getRuleId());

        for (RuleGroupRule rule : rules) {
            final String name = rule.getName();
            final String value = rule.getValue();
            // Rows other than path, updater and action, such as type, are ignored; a repeated name
            // leaves the last value.
            if (PATH.equals(name)) {
                result.setPath(value);
            }
            else if (UPDATER.equals(name)) {
                result.setUpdater(value);
            }
            else if (ACTION.equals(name)) {
                result.setAction(value);
            }
        }

        return result;
    }

    /**
     * Adds one VO per map entry with no filtering, in the map's iteration order; a null map
     * returns an empty list.
     */
    public static List<TrustedDirectoriesVO> toVOs(
            Map<Integer, List<RuleGroupRule>> trustedDirRuleMap) {
        List<TrustedDirectoriesVO> result = new ArrayList<TrustedDirectoriesVO>();
        if (trustedDirRuleMap == null) {
            return result;
        }
        for (Map.Entry<Integer, List<RuleGroupRule>> entry : trustedDirRuleMap
                .entrySet()) {
            TrustedDirectoriesVO vo = TrustedDirectoriesHelper.toVO(entry
                    .getValue());
            result.add(vo);
        }
        return result;
    }
}
