/*
 * Converts trusted groups between three forms: TrustedGroupVO objects, numbered policy settings
 * sections, and rule group rules keyed by setting name. Each group is either a unix group,
 * described by gidNumber plus ldapServerId and ldapServerType, or a directory group, described by
 * groupDN and activeDirectoryId; both carry tag, groupName, includeSubgroups and the
 * UPDATER_USER_GROUP type. Writers pick the form from osType or gidNumber, and readers rebuild the
 * VO field by field from the stored names, so the setting names must match across all methods. The
 * remaining helpers filter users, collect ids and format groups for display.
 */
package com.zenrivio.scor.trusteduser;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrustedGroupUtil {

	/**
	 * Writes one section per group, named General_Rule_ plus a running index that starts at _i,
	 * and returns the next unused index so callers can keep numbering further rules. For example,
	 * _i = 3 with two groups writes General_Rule_3 and General_Rule_4 and returns 5; an empty list
	 * returns 3 unchanged.
	 */
	public static int addTrustedGroupsToPso(PolicySettings pso,
			List<TrustedGroupVO> trustedGroupList, int _i) {
		int i = _i;
		for (TrustedGroupVO trustedGroupVO : trustedGroupList) {
			String settingTag = "General_Rule_" + i;
			String osType = trustedGroupVO.getOsType();
            String gidNumber = trustedGroupVO.getGidNumber();
			// The unix form is chosen when osType equals the UNIX value ignoring case, or when any
			// gidNumber is present whatever osType says; this is the same test as
			// isUnixTrustedGroup.
			if ((CommonUtilities.isNotEmpty(osType) && PolicyConstants.POLICY_OS.UNIX.getValue().equalsIgnoreCase(osType)) || CommonUtilities.isNotEmpty(gidNumber)) {
                pso.addSetting(settingTag,"type", PolicyConstants.Type.UPDATER_USER_GROUP.toString());
                pso.addSetting(settingTag,"groupName",trustedGroupVO.getGroupName());
                pso.addSetting(settingTag,"tag", trustedGroupVO.getTag());
                pso.addSetting(settingTag,"gidNumber",trustedGroupVO.getGidNumber());
                pso.addSetting(settingTag,"includeSubgroups",trustedGroupVO.getIncludeSubgroups());
                pso.addSetting(settingTag,"ldapServerId",trustedGroupVO.getLdapServerId());
                pso.addSetting(settingTag,"ldapServerType",trustedGroupVO.getLdapServerType());
            } else {
                pso.addSetting(settingTag,"tag", trustedGroupVO.getTag());
				pso.addSetting(settingTag,"groupDN",trustedGroupVO.getGroupDN());
				pso.addSetting(settingTag,"groupName",trustedGroupVO.getGroupName());
				pso.addSetting(settingTag,"activeDirectoryId", trustedGroupVO.getActiveDirectoryId());
				pso.addSetting(settingTag,"type", PolicyConstants.Type.UPDATER_USER_GROUP.toString());
				pso.addSetting(settingTag,"includeSubgroups", trustedGroupVO.getIncludeSubgroups());
            }
			i++;
		}
		return i;
	}

	/**
	 * Builds the rule rows for one group under groupId, all sharing index i so they read back as
	 * one group; the rule names are the same as the setting names written by
	 * addTrustedGroupsToPso.
	 */
	public static Collection<? extends RuleGroupRule> getPolicyRules(
			TrustedGroupVO vo, int groupId, int i) {
		List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();

		String tag = vo.getTag();
		String groupDN = vo.getGroupDN();
		String groupName = vo.getGroupName();
		String activeDirectoryId = vo.getActiveDirectoryId();
		String includeSubgroups = vo.getIncludeSubgroups();
		String gidNumber = vo.getGidNumber();
        String ldapServerType = vo.getLdapServerType();
        String ldapServerId = vo.getLdapServerId();
        
        String osType = vo.getOsType();
        // Here the choice depends on osType alone: any non-empty osType other than the WIN value,
        // compared ignoring case, yields the unix rules, while an empty osType yields the
        // directory rules even when gidNumber is set.
        if (!CommonUtilities.isNullOrEmpty(osType) && !PolicyConstants.POLICY_OS.WIN.getValue().equalsIgnoreCase(osType)) {
             rules.add(RuleGroupUtil.createRule(groupId,"type", PolicyConstants.Type.UPDATER_USER_GROUP.toString(), i));
            rules.add(RuleGroupUtil.createRule(groupId, "groupName", groupName, i));
            rules.add(RuleGroupUtil.createRule(groupId,"tag", tag, i));
            rules.add(RuleGroupUtil.createRule(groupId,"gidNumber",gidNumber , i));
            rules.add(RuleGroupUtil.createRule(groupId, "includeSubgroups",includeSubgroups , i));
            rules.add(RuleGroupUtil.createRule(groupId, "ldapServerId",ldapServerId , i));
            rules.add(RuleGroupUtil.createRule(groupId, "ldapServerType",ldapServerType , i));
        } else {
            rules.add(RuleGroupUtil.createRule(groupId, "tag", tag, i));
            rules.add(RuleGroupUtil.createRule(groupId, "groupDN",groupDN , i));
            rules.add(RuleGroupUtil.createRule(groupId,"groupName", groupName, i));
            rules.add(RuleGroupUtil.createRule(groupId, "activeDirectoryId",activeDirectoryId , i));
            rules.add(RuleGroupUtil.createRule(groupId, "type", PolicyConstants.Type.UPDATER_USER_GROUP.toString(), i));
            rules.add(RuleGroupUtil.createRule(groupId,"includeSubgroups", includeSubgroups, i));
        }
		return rules;
	}

	/**
	 * Builds a TrustedGroupVO from the given rule group rules.
	 *
	 * @param rules
	 * @return
	 */
	public static TrustedGroupVO toVO(List<RuleGroupRule> rules) {
		return toVO(rules, null);
	}

    /**
     * Rebuilds a VO from the rows of one group. The rule id is taken from the first row; each row
     * fills the field matching its name, rows with other names are ignored, and a later row with
     * the same name overwrites an earlier one.
     */
    public static TrustedGroupVO toVO(List<RuleGroupRule> rules, String osType){
    	TrustedGroupVO result = new TrustedGroupVO();
    	if(CommonUtilities.isNotEmpty(rules)){
    		result.setRuleId(rules.get(0).getRuleId());
    	}
    	for(RuleGroupRule rule: rules){
        	String name = rule.getName();
        	String value = rule.getValue();
        	if ("groupDN".equals(name)) {
    			result.setGroupDN(value);
    		}
    		if ("tag".equals(name)) {
    			result.setTag(value);
    		}
    		if ("groupName".equals(name)) {
    			result.setGroupName(value);
    		}
    		if ("activeDirectoryId".equals(name)) {
    			result.setActiveDirectoryId(value);
    		}
    		if ("includeSubgroups".equals(name)) {
    			result.setIncludeSubgroups(value);
    		}
            if ("gidNumber".equals(name)) {
                result.setGidNumber(value);
                // A non-empty gidNumber marks the group as unix, whatever order the rows come in.
                if(CommonUtilities.isNotEmpty(value)){//Only Unix users has GID
                    	result.setOsType(PolicyConstants.POLICY_OS.UNIX.getValue());
                    }
                }
            if ("ldapServerId".equals(name)) {
                result.setLdapServerId(value);
            }
            if ("ldapServerType".equals(name)) {
                result.setLdapServerType(value);
            }
        }
        
        // A non-empty osType argument is applied after the loop, so it wins over the UNIX value
        // derived from gidNumber; with null the derived value, or none, stays.
        if(CommonUtilities.isNotEmpty(osType)){//some groups of Unix might not contain gidNumber
            result.setOsType(osType);
        }
    	return result;
    }

	/**
	 * Removes in place every user flagged as belonging to a directory group. Looping over a copy
	 * lets the original list change during the loop without a ConcurrentModificationException;
	 * each remove drops the first equal element.
	 */
	public static void removeTrustedUsersFromGroup(List<TrustedUserVO> trustedUsers) {

		List<TrustedUserVO> trustedUserList = new ArrayList<TrustedUserVO>();
		trustedUserList.addAll(trustedUsers);

		for (TrustedUserVO trustedUserVO: trustedUserList) {
			if(trustedUserVO.isBelongsToADGroup()){
				trustedUsers.remove(trustedUserVO);
			}
		}
	}

    /**
     * Reads one settings section back into a VO, the inverse of addTrustedGroupsToPso; when
     * gidNumber is present the unix fields are read and osType is set to UNIX.
     */
    public static TrustedGroupVO getTrustedGroupVO(String section, PolicySettings ps) {

        String gidNumber = ps.getSetting(section, "gidNumber");
        String groupName = ps.getSetting(section,  "groupName");
        String tag = ps.getSetting(section, "tag");
        String includeSubgroups = ps.getSetting(section, "includeSubgroups");
        if(CommonUtilities.isNullOrEmpty(gidNumber)) {
            // Without a GID it is not a unix group, so read the AD settings.
            String groupDN = ps.getSetting(section, "groupDN");
            String activeDirectoryId = ps.getSetting(section, "activeDirectoryId");

            return new TrustedGroupVO(groupName, tag, activeDirectoryId, groupDN, includeSubgroups);
        }

		String ldapServerType = ps.getSetting(section, "ldapServerType");
        String ldapServerId = ps.getSetting(section, "ldapServerId");

        TrustedGroupVO trustedGroupVO = new TrustedGroupVO();
        trustedGroupVO.setGidNumber(gidNumber);
        trustedGroupVO.setGroupName(groupName);
        trustedGroupVO.setIncludeSubgroups(includeSubgroups);
        trustedGroupVO.setTag(tag);
        trustedGroupVO.setLdapServerId(ldapServerId);
        trustedGroupVO.setLdapServerType(ldapServerType);
        trustedGroupVO.setOsType(PolicyConstants.POLICY_OS.UNIX.getValue());
        return trustedGroupVO;
    }

	public static List<TrustedGroupVO> toVOs(
			Map<Integer, List<RuleGroupRule>> trustedGroupRuleMap){
		return toVOs(trustedGroupRuleMap, null);
	}
	
	/**
	 * platform is passed to toVO as the osType override for every group. A null map gives an empty
	 * list; otherwise there is one VO per entry, in the map's iteration order.
	 */
	public static List<TrustedGroupVO> toVOs(
			Map<Integer, List<RuleGroupRule>> trustedGroupRuleMap, String platform){
		List<TrustedGroupVO> result = new ArrayList<TrustedGroupVO>();

		if(trustedGroupRuleMap == null){
			return result;
		}

		for(Map.Entry<Integer, List<RuleGroupRule>> entry : trustedGroupRuleMap.entrySet()){
			TrustedGroupVO vo = toVO(entry.getValue(), platform);
			result.add(vo);
		}
		return result;
	}

	/**
	 * Collects one numeric id per group: activeDirectoryId when present, else ldapServerId. Groups
	 * with neither add nothing, so the result may be shorter than the input; duplicates are kept,
	 * and a non-numeric id makes Integer.parseInt throw NumberFormatException.
	 */
	public static List<Integer> getADGroupIdsFromRuleGroupRules(List<TrustedGroupVO> trustedGroups) {
		List<Integer> idsOfADGroups = new ArrayList<Integer>();
		if(!CommonUtilities.isNullOrEmpty(trustedGroups)){
			 for(TrustedGroupVO trustedGroupVO: trustedGroups){
				 if (CommonUtilities.isNotEmpty(trustedGroupVO.getActiveDirectoryId())) {
					 idsOfADGroups.add(Integer.parseInt(trustedGroupVO.getActiveDirectoryId()));
				 } else if (CommonUtilities.isNotEmpty(trustedGroupVO.getLdapServerId())) {
				     idsOfADGroups.add(Integer.parseInt(trustedGroupVO.getLdapServerId()));
				 }
			 }
		}

		return idsOfADGroups;
	}
	/**
	 * Creates a string listing each trusted group name with its dn (or gid for unix groups), one bracketed entry per line.
	 * @param trustedGroups
	 * @param resource
	 * @param orionUser
	 * @return
	 */
	public static String getAllADGroupNamesAndDn(List<TrustedGroupVO> trustedGroups, Resource resource,
            OrionUser orionUser, Locale locale) {
	    // A null or empty list yields an empty string.
	    StringBuffer groupNamesAndDN = new StringBuffer();
        if (!CommonUtilities.isNullOrEmpty(trustedGroups)) {
            
                for (TrustedGroupVO trustedGroup : trustedGroups) {
                    // Unix groups are shown by name and gidNumber, the others by name and groupDN,
                    // each through its own localized resource pattern; every entry is indented two
                    // spaces, bracketed and ended with a newline, so two groups give two lines.
                    if (isUnixTrustedGroup(trustedGroup)) {
                        String trustedGroupString = resource.formatString("scor.awl.trustedUsers.adGroupwithGid", locale,
                                new Object[]{trustedGroup.getGroupName(), trustedGroup.getGidNumber()});
                        groupNamesAndDN.append("  [" + trustedGroupString + "]\n");
                    } else {
                        String trustedGroupString = resource.formatString("scor.awl.trustedUsers.adGroupwithDn", locale,
                                new Object[]{trustedGroup.getGroupName(), trustedGroup.getGroupDN()});
                        groupNamesAndDN.append("  [" + trustedGroupString + "]\n");
                    }
                }
        }
        return groupNamesAndDN.toString();
    }

    /**
     * Picks the rules of the UPDATER_USER_GROUP type from the group's map and converts them with
     * the group's platform as osType; if the map has no entry for that type, toVOs receives null
     * and returns an empty list.
     */
    public static List<TrustedGroupVO> toVOFromRuleGroup(RuleGroup group) {
        Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap = group.getRuleGroupRulesMapByType();
        return TrustedGroupUtil.toVOs(grpRulesMap.get(PolicyConstants.Type.UPDATER_USER_GROUP.getValue()),group.getPlatform());
    }
    
    public static boolean isUnixTrustedGroup(TrustedGroupVO trustedGroup) {

        // Null counts as not unix.
        if(trustedGroup == null){
            return false;
        }
        if ((CommonUtilities.isNotEmpty(trustedGroup.getOsType()) && PolicyConstants.POLICY_OS.UNIX.getValue().equalsIgnoreCase(trustedGroup.getOsType())) || CommonUtilities.isNotEmpty(trustedGroup.getGidNumber())) {
            return true;
        }
        return false;
    }
}
