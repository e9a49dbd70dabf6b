/*
 * Converts a file-attribute or skip-list rule between three forms: an AttributeUnitVO, a tagged
 * section of PolicySettings, and a list of RuleGroupRule. prepareSettingObj and getRuleGroupRules
 * write a VO out, while getAttributeVO, getAttributeVOForSkiplist and toVO read one back. In every
 * direction the VO's option string is a comma-separated list of enabled flag names. Writing
 * expands it to one true/false entry per flag in the set chosen by getAttributeType, and reading
 * collects the true ones again. A UNIX osType narrows the general flags to three.
 */
package com.zenrivio.scor.attr;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttributeHelper
{

    /**
     * Built once by the static block at the end of the class as unmodifiable sets, so callers of
     * getAttributeSet and getAttributeType cannot change them.
     */
    private static final Set<String> attributeSet;
    private static final Set<String> attributeSetForSkipList;
    
    /**
     * Writes the VO into pso under settingTag, and a null pso writes nothing. The option string
     * must be non-null because it is split without a check. Matching is exact and case-sensitive
     * after trimming. With "dep_bypass, always_auth" and a non-UNIX osType, those two flags get
     * "true" and the other 16 general flags get "false". On UNIX only always_unauth, always_auth
     * and process_ctx_bypass are written.
     */
    public static void prepareSettingObj(String settingTag, AttributeUnitVO attrUnitVo, PolicySettings pso, String osType) {

        if (pso != null) {
            pso.addSetting(settingTag, "type", attrUnitVo.getType());

            // Only type "attr" (any case) stores its location under "file" with the general
            // marker. Every other type stores it under "path", which getAttributeVOForSkiplist
            // reads back.
            if ("attr".equalsIgnoreCase(attrUnitVo.getType())) {
                pso.addSetting(settingTag, "file", attrUnitVo.getFilePath());
                pso.addSetting(settingTag, "is_general_attr", Boolean.TRUE.toString());
            } else {
                pso.addSetting(settingTag, "path", attrUnitVo.getFilePath());
            }

            String parentPath = attrUnitVo.getParentPath();
            if (parentPath != null && !parentPath.isEmpty())
                pso.addSetting(settingTag, "parent", parentPath);

            String modulePath = attrUnitVo.getModulePath();
            if ( CommonUtilities.isNotEmpty( modulePath ) ) {
                pso.addSetting( settingTag, "module", modulePath );
            }

            String optionString = attrUnitVo.getOptionString();
            // An empty option string splits to a single empty token, so every flag is written as
            // false.
            String[] options = optionString.split(",");
            boolean isUnix = "UNIX".equalsIgnoreCase( osType );
            
            for (String attr : getAttributeType(attrUnitVo.getType())) {
                if ( isUnix && !isUnixAttr( attr ) ) {
                    continue;
                }
                boolean found = false;
                for (String option : options) {
                    if (attr.equals(option.trim())) {
                        found = true;
                        pso.addSetting(settingTag, attr, Boolean.TRUE.toString());
                    }
                }
                if (!found)
                    pso.addSetting(settingTag, attr, Boolean.FALSE.toString());
            }
        }
    }

    /**
     * Case-insensitive membership in the three flags kept for UNIX. Null or empty gives false.
     */
    private static boolean isUnixAttr( String attr )
    {
        return ( attr != null && !attr.isEmpty() ) &&
                ( "always_unauth".equalsIgnoreCase( attr ) ||
                "always_auth".equalsIgnoreCase( attr ) ||
                "process_ctx_bypass".equalsIgnoreCase( attr ) );
    }

    /*
     * Constant String list
     */
    private static Set<String> initAttribSet() {
        // Eighteen general flag names, used for every type other than exactly "skiplist".
        Set<String> attributes = new HashSet<String>();
        attributes.add("mangling_bypass");
        attributes.add("casp_bypass");
        attributes.add("vasr_rand_bypass");
        attributes.add("rebase_dll");
        attributes.add("relocate_dll");
        attributes.add("full_crawl");
        attributes.add("process_ctx_reg_bypass");
        attributes.add("installer_detection_bypass");
        attributes.add("uninstall_bypass");
        attributes.add("anti_debugging_bypass");
        attributes.add("process_ctx_bypass");
        attributes.add("dep_bypass");
        attributes.add("dep_bypass_inherit");
        attributes.add("vasr_reloc_bypass");
        attributes.add("always_unauth");
        attributes.add("always_auth");
        attributes.add("ccv_bypass");
        attributes.add( "vasr_force_reloc_bypass" );
        return Collections.unmodifiableSet(attributes);
    }

    /*
     * Constant String list for SkipList
     */
    private static Set<String> initAttribSetOfSkipList() {
        // Seven skip-list flag names, returned only for the type "skiplist".
        Set<String> attributes = new HashSet<String>();
        attributes.add("skipFileOperation");
        attributes.add("skipFileOperation_f");
        attributes.add("skipDenyWrite");
        attributes.add("skipSolidification");
        attributes.add("skipVolume");
        attributes.add("skipRegistry");
        attributes.add("skipChangeTracking");
        return Collections.unmodifiableSet(attributes);
    }

    /**
     * Gives each VO the tag "General_Rule_" plus a running number starting at _counter, and
     * returns the next unused number so calls can be chained. With _counter 5 and three VOs it
     * writes General_Rule_5 to General_Rule_7 and returns 8.
     */
    public static int addAttributesToPSO(final PolicySettings pso, List<AttributeUnitVO> attrVo, final String osType, final int _counter) {
        int i = _counter;

        for (AttributeUnitVO attrUnitVo : attrVo) {
            String settingTag = "General_Rule_" + i;
            prepareSettingObj(settingTag, attrUnitVo, pso, osType);
            i++;
        }

        return i;
    }

    /**
     * Reverse of prepareSettingObj: reads file, parent, module and type from the section, then
     * rebuilds the option string from flags whose value trims to "true" in any case. Names are
     * joined with ", " in the set's iteration order, so the order may differ from the string that
     * was written.
     */
    public static AttributeUnitVO getAttributeVO(final String section, final PolicySettings policySetting, final String osType) {
        AttributeUnitVO attrVo = new AttributeUnitVO();

        attrVo.setFilePath(policySetting.getSetting(section, "file"));
        attrVo.setParentPath(policySetting.getSetting(section, "parent"));
        attrVo.setModulePath( policySetting.getSetting( section, "module" ) );
        attrVo.setType(policySetting.getSetting(section, "type"));

        int attrCount = 0;

        StringBuilder optionString = new StringBuilder();
        boolean isUnix = "UNIX".equalsIgnoreCase( osType );

        for (String attr : getAttributeType(attrVo.getType())) {
            // skip non-unix attrs for unix policy settings
            if ( isUnix && !isUnixAttr( attr ) ) {
                continue;
            }
            String value = policySetting.getSetting( section, attr );

            // Boolean.valueOf treats anything but "true" (ignoring case) as false, so a malformed
            // value counts as off.
            if (value != null && Boolean.valueOf(value.trim())) {
                if (attrCount != 0) {
                    optionString.append(", ");
                }
                optionString.append(attr);
                attrCount++;
            }
        }
        attrVo.setOptionString(optionString.toString());

        return attrVo;
    }

    public static AttributeUnitVO getAttributeVOForSkiplist(final String section, final PolicySettings policySetting, final String osType) {
        AttributeUnitVO attrVo = getAttributeVO(section, policySetting, osType);
        // Skip-list sections keep their location under "path" rather than "file", so this replaces
        // the file path that getAttributeVO read.
        attrVo.setFilePath(policySetting.getSetting(section, "path"));
        return attrVo;
    }

    /**
     * Builds the same entries as prepareSettingObj, but as RuleGroupRule objects, passing id and i
     * unchanged to each createRule call. Unlike prepareSettingObj, the stored type comes from
     * PolicyConstants (BINARY_FILE for "attr", SKIPLIST otherwise) rather than from the VO's own
     * type string.
     */
    public static List<RuleGroupRule> getRuleGroupRules(final AttributeUnitVO attrVO, final int id, final String osType, final int i) {
        List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();

        if ("attr".equalsIgnoreCase(attrVO.getType())) {
            rules.add(RuleGroupUtil.createRule(id, "type", PolicyConstants.Type.BINARY_FILE.getValue(), i));

            rules.add(RuleGroupUtil.createRule(id, "is_general_attr", Boolean.TRUE.toString(), i));
            rules.add(RuleGroupUtil.createRule(id, "file", attrVO.getFilePath(), i));
        } else {
            rules.add(RuleGroupUtil.createRule(id, "type", PolicyConstants.Type.SKIPLIST.getValue(), i));

            rules.add(RuleGroupUtil.createRule(id, "path", attrVO.getFilePath(), i));
        }

        String parentPath = attrVO.getParentPath();
        if (parentPath != null && !parentPath.isEmpty()) {
            rules.add(RuleGroupUtil.createRule(id, "parent", parentPath, i));
        }
        
        String modulePath = attrVO.getModulePath();
        if( CommonUtilities.isNotEmpty( modulePath ) ) {
            rules.add(RuleGroupUtil.createRule(id, "module", modulePath, i));
        }

        String optionString = attrVO.getOptionString();
        String[] options = optionString.split(",");
        boolean isUnix = "UNIX".equalsIgnoreCase( osType );

        for (String attr : getAttributeType(attrVO.getType())) {
            // skip non-unix attrs for unix
            if ( isUnix && !isUnixAttr( attr ) ) {
                continue;
            }
            boolean found = false;
            for (String option : options) {
                if (attr.equals(option.trim())) {
                    found = true;
                    rules.add(RuleGroupUtil.createRule(id, attr, Boolean.TRUE.toString(), i));
                }
            }
            if (!found) {
                rules.add(RuleGroupUtil.createRule(id, attr, Boolean.FALSE.toString(), i));
            }
        }

        return rules;
    }

    /**
     * Map keys are not used. Entries whose rules toVO rejects are dropped, and a null map gives an
     * empty list.
     */
    public static List<AttributeUnitVO> toVOs(Map<Integer, List<RuleGroupRule>> attrMap, final String osType) {
        List<AttributeUnitVO> attributes = new ArrayList<AttributeUnitVO>();

        if (attrMap == null)
            return attributes;

        for (Map.Entry<Integer, List<RuleGroupRule>> entry : attrMap.entrySet()) {
            AttributeUnitVO attrVo = toVO(entry.getValue(), osType);
            if (attrVo != null) {
                attributes.add(attrVo);
            }
        }

        return attributes;
    }

    /**
     * Returns null for null or empty rules. Rules are flattened into a name-to-value map, so a
     * repeated name keeps its last value, and the rule id is taken from the first rule.
     */
    public static AttributeUnitVO toVO(List<RuleGroupRule> rules, final String osType) {
        if ( CommonUtilities.isNullOrEmpty( rules ) ) {
            return null;
        }
        
        AttributeUnitVO attrVO = new AttributeUnitVO();
        attrVO.setRuleId(rules.get(0).getRuleId());

        Map<String, String> nameVal = new HashMap<String, String>();
        for (RuleGroupRule rule : rules) {
            nameVal.put(rule.getName(), rule.getValue());
        }

        String typeVal = nameVal.get("type");

        String isGeneralAttr = nameVal.get("is_general_attr");
        // && binds tighter than ||, so a rule set is accepted when it is BINARY_FILE with
        // is_general_attr equal to "true" in any case, or when it is SKIPLIST whatever that marker
        // holds. Anything else yields null.
        if (CommonUtilities.isNotEmpty( isGeneralAttr ) && PolicyConstants.Type.BINARY_FILE.isEqual(typeVal) 
                && Boolean.TRUE.toString().compareToIgnoreCase(isGeneralAttr) == 0
                || PolicyConstants.Type.SKIPLIST.isEqual(typeVal)) {

            if (PolicyConstants.Type.SKIPLIST.isEqual(typeVal)) {
                attrVO.setFilePath(nameVal.get( "path" ));

            } else {
                attrVO.setFilePath( nameVal.get( "file" ) );
            }
            attrVO.setParentPath( nameVal.get( "parent" ) );
            attrVO.setModulePath( nameVal.get( "module" ) );

            int attrCount = 0;
            StringBuilder optionString = new StringBuilder();
            boolean isUnix = "UNIX".equalsIgnoreCase( osType );

            attrVO.setType(typeVal);
            // Flag collection mirrors getAttributeVO, using the stored type value to pick the flag
            // set.
            for (String attr : getAttributeType(typeVal)) {
                // skip non-unix attrs for unix policy settings
                if ( isUnix && !isUnixAttr( attr ) ) {
                    continue;
                }
                
                String value = nameVal.get(attr);

                if (value != null && Boolean.valueOf( value.trim() )) {
                    if (attrCount != 0) {
                        optionString.append(", ");
                    }
                    optionString.append(attr);
                    attrCount++;
                }
            }
            attrVO.setOptionString(optionString.toString());
            return attrVO;
        } else {
            return null;
        }
    }

    public static Set<String> getAttributeSet() {
        return attributeSet;
    }

    /**
     * Only the exact, case-sensitive string "skiplist" selects the skip-list flags. Any other
     * value, including null or "SKIPLIST", gets the general set.
     */
    public static Set<String> getAttributeType(final String attributeType) {
        Set<String> attrType = null;
        if ("skiplist".equals(attributeType)) {
            attrType = attributeSetForSkipList;
        } else {
            attrType = getAttributeSet();
        }
        return attrType;
    }
    
    static {
        // Runs at class load, before any static method can read the two sets.
        attributeSet = initAttribSet();
        attributeSetForSkipList = initAttribSetOfSkipList();
    }
}
