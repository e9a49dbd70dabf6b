/*
 * Extends the application-control policy value object with per-tab support flags and two checksum
 * sets collected from allow-type rules. The constructor seeds all ten tab keys with false. The
 * getters return the live map and sets, so callers fill the sets or flip the flags in place rather
 * than through setters.
 */
package com.zenrivio.scor.selfapproval;

import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RuleDiscoveryAppControlPolicyVO extends ApplicationControlPolicyVO {

    /**
     * Keyed by the tab constants below. The field initializer runs before the constructor body, so
     * the map already exists when it is seeded.
     */
    final private Map<String, Boolean> ruleTypeSupportedMap = new HashMap<String, Boolean>();
    final private Set<String> allChecksumsFromAllowTypeRules;
    /**
     * The references are final, but the contents stay mutable and are filled through the getters.
     */
    final private Set<String> allChecksums256FromAllowTypeRules;

    public final static String UPDATERS_TAB          = "updaters";
    public final static String TRUSTED_GROUPS_TAB    = "trustedGroups";
    public final static String TRUSTED_DIRECORIES_TAB= "trustedDirectories";
    public final static String TRUSTED_USERS_TAB     = "trustedUsers";
    public final static String PUBLISHERS_TAB        = "publishers";
    public final static String APPS_TAB              = "apps";
    public final static String BINARIES_TAB          = "binaries";
    public final static String ATTRIBUTES_TAB        = "attributes";
    public final static String ADVANCED_TAB          = "advanced";
    public final static String EXECUTION_CONTROL_TAB = "execControl";

    public RuleDiscoveryAppControlPolicyVO() {
        super();
        this.initialiseRuleTypeSupportedMap();
        this.allChecksumsFromAllowTypeRules = new HashSet<String>();
        this.allChecksums256FromAllowTypeRules = new HashSet<String>();
    }

    /**
     * Every tab starts unsupported; a key not listed here would read as null from the map rather
     * than false.
     */
    private void initialiseRuleTypeSupportedMap() {
        this.ruleTypeSupportedMap.put(UPDATERS_TAB, false);
        this.ruleTypeSupportedMap.put(TRUSTED_GROUPS_TAB, false);
        this.ruleTypeSupportedMap.put(TRUSTED_USERS_TAB, false);
        this.ruleTypeSupportedMap.put(TRUSTED_DIRECORIES_TAB, false);
        this.ruleTypeSupportedMap.put(PUBLISHERS_TAB, false);
        this.ruleTypeSupportedMap.put(APPS_TAB, false);
        this.ruleTypeSupportedMap.put(BINARIES_TAB, false);
        this.ruleTypeSupportedMap.put(ATTRIBUTES_TAB, false);
        this.ruleTypeSupportedMap.put(ADVANCED_TAB, false);
        this.ruleTypeSupportedMap.put(EXECUTION_CONTROL_TAB, false);
    }

    public Map<String, Boolean> getRuleTypeSupportedMap() {
        return ruleTypeSupportedMap;
    }

    public Set<String> getAllChecksumsFromAllowTypeRules() {
        return allChecksumsFromAllowTypeRules;
    }

    public Set<String> getAllChecksums256FromAllowTypeRules() {
        return allChecksums256FromAllowTypeRules;
    }

    /**
     * Equality and the hash code come entirely from the parent, so two instances with different
     * flags or checksum sets can still compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
