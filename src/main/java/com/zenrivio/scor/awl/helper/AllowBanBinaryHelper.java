/*
 * Translates allow/ban binary entries between AllowBanBinaryVO objects, numbered sections in a
 * PolicySettings object, and lists of RuleGroupRule name/value rows. addBinary and getPolicyRules
 * write from a VO, choosing keys by search type, and toVO reads one rule list back into a VO, with
 * toVOs doing this for each list in a map. The keys getPolicyRules writes are the ones toVO looks
 * up, so the two must change together. All methods are static and share no state.
 */
package com.zenrivio.scor.awl.helper;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllowBanBinaryHelper {
    /**
     * Search type values tested against AllowBanBinaryVO.getSearchType(); any other value makes
     * the write methods skip the entry.
     */
    public static final String SEARCH_TYPE_FILE_NAME = "File Name";
    public static final String SEARCH_TYPE_FILE_SHA1 = "Checksum";
    public static final String SEARCH_TYPE_FILE_SHA256 = "Checksum256";

    public static final String ALLOW_BAN_ALLOW = "Allow";
    public static final String ALLOW_BAN_BAN = "Ban";

    /**
     * Both flags are the literal "true", written under always_auth or always_unauth to mark a
     * file-name rule as allow or ban.
     */
    public static final String ALWAYS_AUTH_TRUE = "true";
    public static final String ALWAYS_UNAUTH_TRUE = "true";

    public static final String FILE = "file";
    public static final String TAG = "tag";
    public static final String ALWAYS_AUTH = "always_auth";
    public static final String ALWAYS_UNAUTH = "always_unauth";
    public static final String CKSUM = "cksum";
    public static final String CKSUM256 = "cksum256";
    /**
     * CHECKSUM equals SEARCH_TYPE_FILE_SHA1 and CHECKSUM256 equals SEARCH_TYPE_FILE_SHA256, so the
     * search types toVO sets match the ones the write methods test.
     */
    public static final String CHECKSUM = "Checksum";
    public static final String CHECKSUM256 = "Checksum256";
    public static final String ACTION = "action";

    /**
     * Writes each VO into its own section named General_Rule_<i>, starting at _i, and returns the
     * next unused index so the caller can continue numbering. The index grows for every VO, even
     * one whose search type matches no branch and so gets no settings. Example: _i = 3 with two
     * binaries fills General_Rule_3 and General_Rule_4 and returns 5.
     */
    public static int addBinary(int _i, PolicySettings pso,
            List<AllowBanBinaryVO> binaries) {
        int i = _i;
        String value = null;
        for (AllowBanBinaryVO binaryVO : binaries) {
            String sectionName = "General_Rule_" + i;
            if (SEARCH_TYPE_FILE_NAME.equals(binaryVO.getSearchType())) {
                pso.addSetting(sectionName, "type",
                        PolicyConstants.Type.BINARY_FILE.getValue());

                value = binaryVO.getSearchValue();
                pso.addSetting(sectionName, FILE, value);

                pso.addSetting(sectionName, TAG, binaryVO.getRuleName());
                // Only the exact string "Allow" sets always_auth; any other value, null included,
                // is written as a ban through always_unauth.
                if (ALLOW_BAN_ALLOW.equals(binaryVO.getAllowBan())) {
                    value = ALWAYS_AUTH_TRUE;
                    pso.addSetting(sectionName, ALWAYS_AUTH, value);
                }
                else {
                    value = ALWAYS_UNAUTH_TRUE;
                    pso.addSetting(sectionName, ALWAYS_UNAUTH, value);
                }
            }
            else if (SEARCH_TYPE_FILE_SHA1.equals(binaryVO.getSearchType())) {
                pso.addSetting(sectionName, "type",
                        PolicyConstants.Type.BINARY_CHKSUM.getValue());

                value = binaryVO.getSearchValue();
                pso.addSetting(sectionName, CKSUM, value);

                // Checksum rules store the allow/ban text as-is under action, unlike file-name
                // rules, which turn it into a flag.
                value = binaryVO.getAllowBan();
                pso.addSetting(sectionName, ACTION, value);
                pso.addSetting(sectionName, TAG, binaryVO.getRuleName());
            }
            else if (SEARCH_TYPE_FILE_SHA256.equals(binaryVO.getSearchType())) {
                pso.addSetting(sectionName, "type",
                        PolicyConstants.Type.BINARY_CHKSUM.getValue());

                value = binaryVO.getSearchValue();
                pso.addSetting(sectionName, CKSUM256, value);

                value = binaryVO.getAllowBan();
                pso.addSetting(sectionName, ACTION, value);
                pso.addSetting(sectionName, TAG, binaryVO.getRuleName());
            }
            i++;
        }
        return i;
    }

    /**
     * Builds the same name/value pairs as addBinary for one VO, but as rule rows sharing ruleGrpId
     * and order. An unrecognised search type yields an empty list.
     */
    public static List<RuleGroupRule> getPolicyRules(
            AllowBanBinaryVO binaryVO, int ruleGrpId, int order) {
        List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();
        String value = null;
        if (SEARCH_TYPE_FILE_NAME.equals(binaryVO.getSearchType())) {
            rules.add(RuleGroupUtil.createRule(ruleGrpId,
                    "type", PolicyConstants.Type.BINARY_FILE
                            .getValue(), order));
            value = binaryVO.getSearchValue();
            rules.add(RuleGroupUtil.createRule(ruleGrpId, FILE, value, order));
            rules.add(RuleGroupUtil.createRule(ruleGrpId, TAG, binaryVO
                    .getRuleName(), order));

            if (ALLOW_BAN_ALLOW.equals(binaryVO.getAllowBan())) {
                value = ALWAYS_AUTH_TRUE;
                rules.add(RuleGroupUtil.createRule(ruleGrpId, ALWAYS_AUTH,
                        value, order));
            }
            else {
                value = ALWAYS_UNAUTH_TRUE;
                rules.add(RuleGroupUtil.createRule(ruleGrpId, ALWAYS_UNAUTH,
                        value, order));
            }
        }
        else if (SEARCH_TYPE_FILE_SHA1.equals(binaryVO.getSearchType())) {
            rules.add(RuleGroupUtil.createRule(ruleGrpId,
                    "type", PolicyConstants.Type.BINARY_CHKSUM
                            .getValue(), order));
            value = binaryVO.getSearchValue();
            rules.add(RuleGroupUtil.createRule(ruleGrpId, CKSUM, value, order));

            value = binaryVO.getAllowBan();
            rules.add(RuleGroupUtil.createRule(ruleGrpId, ACTION, value, order));
            rules.add(RuleGroupUtil.createRule(ruleGrpId, TAG, binaryVO
                    .getRuleName(), order));
        }
        else if (SEARCH_TYPE_FILE_SHA256.equals(binaryVO.getSearchType())) {
            rules.add(RuleGroupUtil.createRule(ruleGrpId,
                    "type", PolicyConstants.Type.BINARY_CHKSUM
                            .getValue(), order));
            value = binaryVO.getSearchValue();
            rules
                    .add(RuleGroupUtil.createRule(ruleGrpId, CKSUM256, value,
                            order));

            value = binaryVO.getAllowBan();
            rules.add(RuleGroupUtil.createRule(ruleGrpId, ACTION, value, order));
            rules.add(RuleGroupUtil.createRule(ruleGrpId, TAG, binaryVO
                    .getRuleName(), order));
        }
        return rules;

    }

    /**
     * Rebuilds one VO from the rows of a single rule. Returns null for a null or empty list and
     * for rows flagged as general attributes or block_interactive, so toVOs drops them; a type
     * that is neither file nor checksum yields a VO holding only the rule id.
     */
    public static AllowBanBinaryVO toVO(List<RuleGroupRule> rules) {
        if (CommonUtilities.isNullOrEmpty(rules)) {
            return null;
        }

        AllowBanBinaryVO result = new AllowBanBinaryVO();
        // Only the first row's rule id is read; ids on the other rows are ignored.
        result.setRuleId(rules.get(0).getRuleId());

        Map<String, String> nameVal = new HashMap<String, String>();
        for (RuleGroupRule rule : rules) {
            // If a name repeats, the later row's value overwrites the earlier one in the map.
            nameVal.put(rule.getName(), rule.getValue());
        }

        String typeVal = nameVal.get("type");

        String isGeneralAttr = nameVal.get("is_general_attr");
        String blockInteractive = nameVal
                .get("block_interactive");

        // Skip general attributes and block_interactive
        if ((!CommonUtilities.isNullOrEmpty(isGeneralAttr) && Boolean.TRUE
                .toString().compareToIgnoreCase(isGeneralAttr) == 0)
                || (!CommonUtilities.isNullOrEmpty(blockInteractive) && Boolean.TRUE
                        .toString().compareToIgnoreCase(blockInteractive) == 0)) {
            // Reached when either flag equals "true" ignoring case, so "TRUE" or "True" also hides
            // the rule.
            return null;
        }

        if (PolicyConstants.Type.BINARY_FILE.isEqual(typeVal)) {
            String allowBan = ALLOW_BAN_ALLOW;
            String fileName = nameVal.get(FILE);
            String tag = nameVal.get(TAG);
            // Any always_auth row, whatever its value, means Allow; only without one is
            // always_unauth checked, and only an exact, case-sensitive "true" there means Ban.
            String authUnauth = nameVal.get(ALWAYS_AUTH);
            if (authUnauth == null) {
                authUnauth = nameVal.get(ALWAYS_UNAUTH);
                if (ALWAYS_UNAUTH_TRUE.equals(authUnauth)) {
                    allowBan = ALLOW_BAN_BAN;
                }
            }
            result.setAllowBan(allowBan);
            result.setSearchValue(fileName);
            result.setRuleName(tag);
            result.setSearchType(SEARCH_TYPE_FILE_NAME);
        }
        else if (PolicyConstants.Type.BINARY_CHKSUM.isEqual(typeVal)) {
            String action = nameVal.get(ACTION);
            String tag = nameVal.get(TAG);
            result.setRuleName(tag);
            result.setAllowBan(action);
            String checkSum = nameVal.get(CKSUM);
            String checkSum256 = nameVal.get(CKSUM256);
            // A non-empty cksum wins even if cksum256 is also present; otherwise the type falls
            // back to Checksum256 with whatever cksum256 holds, possibly null.
            if (CommonUtilities.isNotEmpty(checkSum)) {
                result.setSearchType(CHECKSUM);
                result.setSearchValue(checkSum);
            }
            else {
                result.setSearchType(CHECKSUM256);
                result.setSearchValue(checkSum256);
            }
        }
        return result;
    }

    /**
     * Converts every rule list in the map, in the map's iteration order, leaving out the nulls
     * toVO returns; the map keys are not used. A null map gives an empty list.
     */
    public static List<AllowBanBinaryVO> toVOs(
            Map<Integer, List<RuleGroupRule>> binaryMap) {
        List<AllowBanBinaryVO> result = new ArrayList<AllowBanBinaryVO>();
        if (binaryMap == null) {
            return result;
        }
        for (Map.Entry<Integer, List<RuleGroupRule>> entry : binaryMap
                .entrySet()) {
            AllowBanBinaryVO vo = AllowBanBinaryHelper.toVO(entry.getValue());
            if (vo != null) {
                result.add(vo);
            }
        }
        return result;
    }

}
