/*
 * Translates trusted-user value objects to and from flat name/value records, either rule-group
 * rules sharing one rule id or settings inside a policy section. Each user is written in one of
 * two layouts: a Unix-style one keyed by uid with uidNumber, gidNumber, referenceGid and LDAP
 * server fields, or a default one keyed by user with groupDN, activeDirectoryId and netbiosName.
 * Both layouts also carry tag, displayName and a type of UPDATER_USER. Reading back, toVO and
 * getUpdaterUserVO rebuild a TrustedUserVO and treat a non-empty uid as the Unix layout. Rule
 * lists grouped by rule id feed toVOs, toVOs2 and getTrustedUsersForADGroups, which differ in
 * which users they keep.
 */
package com.zenrivio.scor.trusteduser;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

public class TrustedUserUtil {
	
	/**
	 * Used only for the trace messages written when getTrustedUsersForADGroups drops a user.
	 */
	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Builds the rules for one user, all tagged with the same groupId and ruleId, so the ruleId is
	 * what groups them back into one user when read. Returns nine rules in the Unix layout or
	 * seven in the default layout. Values are taken from the VO as they are and handed straight to
	 * createRule.
	 */
	public static Collection<? extends RuleGroupRule> getPolicyRules(
			TrustedUserVO vo, int groupId, int ruleId) {
		List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();
		
		String user = vo.getUserName();
		String tag = vo.getTag();
		String displayName = vo.getDisplayName();
		String groupDN = vo.getGroupDN();
		String activeDirectoryId = vo.getActiveDirectoryId();
		String netbiosName = vo.getNetbiosName();
		
        String uidNumber = vo.getUidNumber();
        String gidNumber = vo.getGidNumber();
        String referenceGid = vo.getReferenceGid();
        String osType= vo.getOsType(); 
        String ldapServerType = vo.getLdapServerType(); 
        String ldapServerId = vo.getLdapServerId(); 

		// The Unix layout is chosen for any non-empty osType other than the WIN value, compared
		// ignoring case; a null or empty osType falls to the default layout. addTrustedUsersToPso
		// instead tests for the UNIX value, so an osType that is neither WIN nor UNIX is laid out
		// differently by the two methods.
		if(!CommonUtilities.isNullOrEmpty(osType) && !PolicyConstants.POLICY_OS.WIN.getValue().equalsIgnoreCase(osType)) {
			rules.add(RuleGroupUtil.createRule(groupId, "type", PolicyConstants.Type.UPDATER_USER.toString(), ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "uid", user, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "tag", tag, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "displayName", displayName, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "uidNumber", uidNumber, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "gidNumber", gidNumber, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "referenceGid", referenceGid, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "ldapServerId", ldapServerId, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "ldapServerType", ldapServerType, ruleId));
		} else {
			rules.add(RuleGroupUtil.createRule(groupId, "user", user, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "tag", tag, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "displayName", displayName, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "groupDN", groupDN, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "activeDirectoryId", activeDirectoryId, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "netbiosName", netbiosName, ruleId));
			rules.add(RuleGroupUtil.createRule(groupId, "type", PolicyConstants.Type.UPDATER_USER.toString(), ruleId));
		}

		return rules;
	}

	/**
	 * Get rules from the trusted user list.
	 * @param trustedUserList the trusted users to convert
	 * @param ruleGroupId
	 * @param startRuleId start identifier, is an integer and be incremented for the next identifiers
	 * @return the rules of all trusted users
	 */
	public static List<RuleGroupRule> getPolicyRules(List<TrustedUserVO> trustedUserList, 
			int ruleGroupId, int startRuleId) {
		// Each user takes the next rule id in turn; e.g. startRuleId 5 with three users gives rule
		// ids 5, 6 and 7 to the rules of the first, second and third user.
		int ruleIdCounter = startRuleId;
		List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();
		// A null list gives an empty result rather than an exception.
		if (trustedUserList != null){
			for(TrustedUserVO trustedUserVO : trustedUserList){
				rules.addAll(getPolicyRules(trustedUserVO, ruleGroupId, ruleIdCounter));
				ruleIdCounter++;
			}			
		}
		return rules;
	}
	
	/**
	 * Writes each user into its own section named General_Rule_ plus a running index that starts
	 * at startIndex, and returns the index after the last one used so the caller can keep
	 * numbering. E.g. startIndex 3 with two users fills General_Rule_3 and General_Rule_4 and
	 * returns 5, while an empty list returns startIndex unchanged. The list is iterated directly,
	 * so it must not be null.
	 */
	public static int addTrustedUsersToPso(PolicySettings pso, List<TrustedUserVO> trustedUserList, int startIndex){
		int i=startIndex;
		for(TrustedUserVO trustedUserVO : trustedUserList){	        
	        String sectionName = "General_Rule_" + i;

	        // The Unix layout needs osType equal to the UNIX value ignoring case; any other value,
	        // including empty, writes the default layout.
	        if(CommonUtilities.isNotEmpty(trustedUserVO.getOsType()) && PolicyConstants.POLICY_OS.UNIX.getValue().equalsIgnoreCase(trustedUserVO.getOsType())) {
	        	pso.addSetting(sectionName, "type", PolicyConstants.Type.UPDATER_USER.toString());
	        	pso.addSetting(sectionName, "uid", trustedUserVO.getUserName());
	        	pso.addSetting(sectionName, "tag", trustedUserVO.getTag());
	        	pso.addSetting(sectionName, "displayName", trustedUserVO.getDisplayName());
	        	pso.addSetting(sectionName, "uidNumber", trustedUserVO.getUidNumber());
	        	pso.addSetting(sectionName, "gidNumber", trustedUserVO.getGidNumber());
	        	pso.addSetting(sectionName, "referenceGid", trustedUserVO.getReferenceGid());
	        	pso.addSetting(sectionName, "ldapServerId", trustedUserVO.getLdapServerId());
	        	pso.addSetting(sectionName, "ldapServerType", trustedUserVO.getLdapServerType());
	        } else {
		        pso.addSetting(sectionName, "user", trustedUserVO.getUserName());
		        pso.addSetting(sectionName, "tag", trustedUserVO.getTag());
		        pso.addSetting(sectionName, "displayName", trustedUserVO.getDisplayName());
		        pso.addSetting(sectionName, "groupDN", trustedUserVO.getGroupDN());
		        pso.addSetting(sectionName, "activeDirectoryId", trustedUserVO.getActiveDirectoryId());
		        pso.addSetting(sectionName, "netbiosName", trustedUserVO.getNetbiosName());
		        pso.addSetting(sectionName, "type", PolicyConstants.Type.UPDATER_USER.toString());	        	
	        }

	        i++;
		}		
		return i;
	}

    /**
     * Convert rules list to a trusted user vo.
     * @param rules a list of {@link RuleGroupRule} objects
     * @return {@link TrustedUserVO} corresponding to a group of rules
     */
    public static TrustedUserVO toVO(List<RuleGroupRule> rules) {
    	// No override is passed, so the OS type is set only when a uid rule has a non-empty value.
    	return toVO(rules, null);
    }
    
    /**
     * Convert rules list to a trusted user vo.
     * @param rules a list of {@link RuleGroupRule} objects
     * @param osType if not empty, overrides the OS type of the result
     * @return {@link TrustedUserVO} corresponding to a group of rules
     */
	public static TrustedUserVO toVO(List<RuleGroupRule> rules, String osType) {
		TrustedUserVO result = new TrustedUserVO();
		// A null or empty list yields a blank VO rather than null, with no rule id set.
		if (CommonUtilities.isNullOrEmpty(rules)) {
			return result; 
		}

		// The rule id comes from the first rule, so the list is expected to hold the rules of a
		// single user that all share that id.
		result.setRuleId(rules.get(0).getRuleId());
		for (RuleGroupRule rule : rules) {
			String name = rule.getName();
			String value = rule.getValue();
			// Default-layout names are matched case-sensitively, and the Unix-layout names below
			// ignoring case. Unknown names, including type, are skipped, and when a name repeats
			// the last value wins.
			if ("user".equals(name)) {
				result.setUserName(value);
				
			} else if ("tag".equals(name)) {
				result.setTag(value);
				
			} else if ("displayName".equals(name)) {
				result.setDisplayName(value);
				
			} else if ("groupDN".equals(name)) {
				result.setGroupDN(value);
			
			} else if ("activeDirectoryId".equals(name)) {
				result.setActiveDirectoryId(value);
			
			} else if ("netbiosName".equals(name)) {
				result.setNetbiosName(value);
			
			} else if ("uid".equalsIgnoreCase(name)) {
				// uid fills the same userName field as user; if both appear, whichever comes later
				// in the list decides userName. A non-empty uid also marks the result as UNIX.
				result.setUserName(value);
				if(CommonUtilities.isNotEmpty(value)) {
				    result.setOsType(PolicyConstants.POLICY_OS.UNIX.getValue());
				}
			} else if ("uidNumber".equalsIgnoreCase(name)) {
				result.setUidNumber(value);
			} else if ("gidNumber".equalsIgnoreCase(name)) {
				result.setGidNumber(value);
			} else if("referenceGid".equalsIgnoreCase(name)) {
				result.setReferenceGid(value);
			} else if("ldapServerId".equalsIgnoreCase(name)) {
				result.setLdapServerId(value);
			} else if("ldapServerType".equalsIgnoreCase(name)) {
				result.setLdapServerType(value);
			}
		}
		
		// Applied after the loop, so a caller's osType overrides the UNIX value set from uid; null
		// or empty leaves it as it is.
		if(CommonUtilities.isNotEmpty(osType)) {
			result.setOsType(osType);
		}

		return result;
	}

    /**
     * Convert grouped rules list and convert to trusted user list. Any trusted user vo 
     * that belongs to an AD group will be dropped.
     * @param trustedUserRuleMap a group rules map
     * @return a list of {@link TrustedUserVO}s
     */
	public static List<TrustedUserVO> toVOs(Map<Integer, List<RuleGroupRule>> trustedUserRuleMap, String osType) {
		List<TrustedUserVO> result = new ArrayList<TrustedUserVO>();
		if (trustedUserRuleMap == null) {
			return result;
		}
		
		// Each map value is the rule list of one user, and users come out in the map's iteration
		// order. The AD-group test is left to TrustedUserVO, based on the fields toVO has set.
		for (Entry<Integer, List<RuleGroupRule>> en : trustedUserRuleMap.entrySet()){
			TrustedUserVO vo = toVO(en.getValue(), osType);

			if (vo.isBelongsToADGroup()) {
				continue;
			}
			result.add(vo);
		}
		
		return result;
	}	

	/**
	 * Convert grouped rules list and convert to trusted user list. Any trusted user vo 
     * that belongs to an AD group will be dropped.
	 * @param trustedUserRuleMap a group rules map
	 * @return a list of {@link TrustedUserVO}s
	 */
	public static List<TrustedUserVO> toVOs(Map<Integer, List<RuleGroupRule>> trustedUserRuleMap) {
		return toVOs(trustedUserRuleMap, null);
	}
	
    /**
     * Convert grouped rules list and convert to trusted user list. Trusted user vos 
     * that belong to an AD group are kept.
     * @param trustedUserRuleMap a group rules map
     * @return a list of {@link TrustedUserVO}s
     */
    public static List<TrustedUserVO> toVOs2(Map<Integer, List<RuleGroupRule>> trustedUserRuleMap) {
        // Same walk as toVOs, but with no osType override and no AD-group filter.
        List<TrustedUserVO> result = new ArrayList<TrustedUserVO>();
        if (trustedUserRuleMap == null) {
            return result;
        }
        
        for (Entry<Integer, List<RuleGroupRule>> en : trustedUserRuleMap.entrySet()){
            TrustedUserVO vo = toVO(en.getValue());
            // Need all the users, including those that belong to AD groups
            result.add(vo);
        }
        
        return result;
    }   
	
	/**
	 * @param trustedUserRuleMap map of rule id and collection of group rule
	 * @param newTrustedGroupsMap map for trusted groups
	 * @return list of trusted users for AD group
	 */
	public static List<TrustedUserVO> getTrustedUsersForADGroups (Map<Integer, List<RuleGroupRule>> trustedUserRuleMap, 
			Map<String, TrustedGroupVO> newTrustedGroupsMap) {
	    
        // Keeps only users that belong to an AD group and whose group key is in
        // newTrustedGroupsMap. Users outside AD groups, or whose group is not a key, are dropped
        // with only a trace log. A null rule map gives an empty list.
        List<TrustedUserVO> result = new ArrayList<TrustedUserVO>();
        if (trustedUserRuleMap == null) {
            return result;
        }
        
        for (Entry<Integer, List<RuleGroupRule>> en : trustedUserRuleMap.entrySet()){
            TrustedUserVO vo = toVO(en.getValue());
            if (vo.isBelongsToADGroup()) {
                // groupDN is tried first and referenceGid second, so a user whose groupDN is empty
                // or not a key can still match by referenceGid. newTrustedGroupsMap must be
                // non-null whenever some user belongs to an AD group, since containsKey is called
                // on it.
                if(CommonUtilities.isNotEmpty(vo.getGroupDN()) && newTrustedGroupsMap.containsKey(vo.getGroupDN())) {
                    result.add(vo);
                } else if(CommonUtilities.isNotEmpty(vo.getReferenceGid()) && newTrustedGroupsMap.containsKey(vo.getReferenceGid())) {
                    result.add(vo);
                }
                else {
                    logger.trace("Droping user as it doesn't belong to any AD group" + vo);
                }
            }
            else {
                logger.trace("Droping user as it is not because of the AD group" + vo);
            }
        }		
		
		return result;
	}

    /**
     * Reads one policy section back into a VO and picks the layout from the uid setting. A null or
     * empty uid means the default layout, read through the six-argument constructor; otherwise the
     * Unix layout is read. The type setting is not read in either case.
     */
    public static TrustedUserVO getUpdaterUserVO(String section, PolicySettings ps) {
        String uid = ps.getSetting(section, "uid");
        if(CommonUtilities.isNullOrEmpty(uid)) {
            String userName = ps.getSetting(section, "user");
            String tag = ps.getSetting(section, "tag");
            String displayName = ps.getSetting(section, "displayName");
            String groupDN = ps.getSetting(section, "groupDN");
            String activeDirectoryId = ps.getSetting(section, "activeDirectoryId");
            String netbiosName = ps.getSetting(section, "netbiosName");

            return new TrustedUserVO(userName, tag, displayName, groupDN, activeDirectoryId, netbiosName);
        } else {
            return getUnixUserDetail(section, ps);
        }
    }
    
    /**
     * Reads the same keys that the Unix branch of addTrustedUsersToPso writes. The OS type is set
     * to UNIX because the caller found a non-empty uid.
     */
    private static TrustedUserVO getUnixUserDetail(String section, PolicySettings ps) {        
        String uid = ps.getSetting(section, "uid");
        String tag = ps.getSetting(section, "tag");
        String uidNumber = ps.getSetting(section, "uidNumber");
        String gidNumber = ps.getSetting(section, "gidNumber");
        String referenceGid = ps.getSetting(section, "referenceGid");
        String ldapServerType = ps.getSetting(section, "ldapServerType");
        String ldapServerId = ps.getSetting(section, "ldapServerId");
        String displayName = ps.getSetting(section, "displayName");

        TrustedUserVO trustedUserVO = new TrustedUserVO();
        trustedUserVO.setUidNumber(uidNumber);
        trustedUserVO.setUserName(uid);
        trustedUserVO.setDisplayName(displayName);
        trustedUserVO.setTag(tag);
        trustedUserVO.setGidNumber(gidNumber);
        trustedUserVO.setReferenceGid(referenceGid);
        trustedUserVO.setLdapServerId(ldapServerId);
        trustedUserVO.setLdapServerType(ldapServerType);
        trustedUserVO.setOsType(PolicyConstants.POLICY_OS.UNIX.getValue());
        
        return trustedUserVO;
    }

    /**
     * Splits on the exact, case-sensitive text ",DC=" and joins the pieces after the first with
     * dots. E.g. CN=Admins,OU=Staff,DC=corp,DC=example,DC=com splits into CN=Admins,OU=Staff /
     * corp / example / com and returns corp.example.com. If the separator is absent, the single
     * piece comes back whole, and a null dn throws.
     */
    public static String getDomainFromDN(String dn) {
        String dnComponents[] = dn.split(",DC=");
        StringBuffer domainBuf = new StringBuffer();
        
        // Pieces 1 to length-2 get a trailing dot; the last piece is appended on its own, so the
        // result never ends in a dot.
        for(int i=1;i<dnComponents.length-1;i++) {
            domainBuf.append(dnComponents[i]).append('.');
        }

        domainBuf.append(dnComponents[dnComponents.length-1]);
        
        return domainBuf.toString();
    }
    
    /**
     * Groups the flat rule list by rule id through RuleGroupUtil, then converts each group with
     * toVOs2 so that users in AD groups are kept.
     */
    public static List<TrustedUserVO> getTrustedUsers(List<RuleGroupRule> adUserRulesForADGroup) {
        Map<Integer, List<RuleGroupRule>> rulesMapById = RuleGroupUtil.getRulesMapById(adUserRulesForADGroup);
        return (TrustedUserUtil.toVOs2(rulesMapById));
    }
}
