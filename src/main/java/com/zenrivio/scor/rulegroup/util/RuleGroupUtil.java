/*
 * Static helpers that move rule groups between their stored form and the view objects and select
 * lists used by the policy pages. In stored form a rule is a flat list of name/value RuleGroupRule
 * rows tied together by a shared rule id. Reading groups the rows by rule id, files each group
 * under the value of its "type" row, and parses each type into its own VO. Writing reverses this:
 * one row per field, numbered condition-type_/match-type_/pattern_ triples for filter conditions,
 * and a rule-uuid row generated when none is given. Three static maps are built lazily on first
 * use and then shared by all calls: event types by display key, display key by event type, and
 * file encodings from configuration. Other helpers check ownership and edit rights, prune rules a
 * user may not edit, diff rule sets for saving, and migrate older exclusion and allow/ban
 * attribute rules into per-rule forms.
 */
package com.zenrivio.scor.rulegroup.util;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.DefaultOrionUploadFileItem;
import com.zenrivio.orion.core.util.HttpUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.attr.AttributeHelper;
import com.zenrivio.scor.awl.helper.AllowBanBinaryHelper;
import com.zenrivio.scor.awl.helper.UpdaterHelper;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.ScorVersionUtil;
import com.zenrivio.scor.common.SelectTagBean;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.ui.vo.InventoryAllowBanBinaryVO;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;
import com.zenrivio.scor.policy.DisplayEvents;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.PolicyConstants.EXEC_CONTROL_ACTION;
import com.zenrivio.scor.policy.PolicyConstants.Type;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.CCPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlItemVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlVO;
import com.zenrivio.scor.policy.ui.vo.InvAefItemVO;
import com.zenrivio.scor.policy.ui.vo.InvAefVO;
import com.zenrivio.scor.policy.ui.vo.MonAefItemVO;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.policy.ui.vo.MonFilePolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.RuleGroupConstants.EXCLUSION_RULE_MAPPING;
import com.zenrivio.scor.rulegroup.RuleGroupConstants.EXCLUSION_RULE_MAPPING_TO_OPTIONS;
import com.zenrivio.scor.rulegroup.RuleGroupConstants.RULE_GROUP_OS;
import com.zenrivio.scor.rulegroup.RuleGroupConstants.RULE_GROUP_TYPES;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupUserAssoc;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.TrustedUserUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;
import com.zenrivio.scor.ui.SelectBeanItem;
import com.zenrivio.scor.vo.RuleVO;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.log4j.Logger;

public class RuleGroupUtil
{
    /**
     * Lazily built cache from encoding key to the short name used in "scor.fileDiff.charEncoding."
     * resource keys. getFileEncodingMap fills it from the supported-charset setting on first use
     * and never rebuilds it, so later changes to that setting are not reflected in this map.
     */
    private static Map<String, String> fileEncodingMap = null;
    /**
     * Allow/ban choice carrying a resource key for display and the plain value that
     * getAllowBanBinaryVOsForBinaries writes into generated rules.
     */
    public enum ALLOW_BAN_TYPE{
        ALLOW ("scor.allowban.allow","Allow"),
        BAN   ("scor.allowban.ban","Ban");
        private final String value;
        private String displayKey;

        ALLOW_BAN_TYPE(String dispKey, String val) {
          value = val;
          displayKey = dispKey;
        }
        public String getDisplayKey() {
          return displayKey;
        }
        public String getValue(){
            return this.value;
        }
        /**
         * Matches case-insensitively, so "ban" and "BAN" both give BAN. Any other text, including
         * null, ends in a RuntimeException instead of a null result.
         */
        public static ALLOW_BAN_TYPE getByValue(String value){
            for(ALLOW_BAN_TYPE type : ALLOW_BAN_TYPE.values()){
                if(type.getValue().equalsIgnoreCase(value)){
                    return type;
                }
            }
            throw new RuntimeException("invalid value for: " + value);
        }
    }

    private static final Logger logger = Logger.getLogger(RuleGroupUtil.class);

    /**
     * Cache of event types grouped by event display key. It is built once from the first event
     * list passed to getdisplayEventsForSelectTag or addToAdvancedSettingsForEventKey, both of
     * which guard the build with the class monitor. Later calls reuse it whatever list they pass.
     */
    private static Map<String, List<String>> eventTypesMap = null;
    /**
     * Reverse cache from event type to display key. getDisplayKeysFor builds it once under the
     * class monitor and uses it to turn stored comma-separated event types back into display keys.
     */
    private static Map<String, String> displayKeysMap = null;

    /**
     * Gets the xml file from the http request
     * @return {@link InputStream} for the xml file
     * @throws FileUploadException
     * @throws IOException
     */
    public static InputStream getImportRuleGroupXmlFile(HttpServletRequest req) throws FileUploadException, IOException
    {
        try
        {
            // Parses the whole multipart body and takes the upload from the form field
            // "importRuleGroups". That field must be present and hold an uploaded file item,
            // because the value is cast and dereferenced directly.
            Map<String, Object> multipartContent = HttpUtil.getMultipartContent(req);
            return ((DefaultOrionUploadFileItem) multipartContent.get("importRuleGroups")).getInputStream();
        }
        catch (ServletException e)
        {
            // ServletException is not in this method's throws clause, so it is rethrown wrapped in
            // the unchecked ScorException. Upload and I/O failures pass through as declared.
            throw new ScorException(e);
        }
    }

    /**
     * Fills the request with the select lists of both editors: the monitoring lists first, then
     * the inventory filter lists.
     */
    public static void setAttributesForSelectBeansForPolicy(OrionUser user, EventManager eventManager, Resource resource, HttpServletRequest req, Locale locale)
    {
        setAttributesForMonPolicy(user, eventManager, resource, req, locale);
        setAttrsForInvFilter(user, resource, req, locale);
    }

    /**
     * Stores three lists on the request: event display keys ("eventDisplayKeys"), observation
     * events ("observationDisplayKeyAttr") and file encodings ("fileEncodingSelectBeans"). The
     * event list is fetched from the event manager on every call, but getdisplayEventsForSelectTag
     * reads it only while its cache is still empty.
     */
    public static void setAttributesForMonPolicy(OrionUser user, EventManager eventManager, Resource resource, HttpServletRequest req, Locale locale) {
        List<EventInfo> eventInfoList = eventManager.getAllEventInfos();
        SelectBeans beansForSelect = new SelectBeans(getdisplayEventsForSelectTag(locale, resource, eventInfoList), "id",
                "name");
        req.setAttribute("eventDisplayKeys", beansForSelect);
        SelectBeans beansForObservationEvents = new SelectBeans(ObservationUtil.getObservationdisplayEventsForSelectTag(locale, resource), "id",
                "name");
        req.setAttribute("observationDisplayKeyAttr", beansForObservationEvents);

        SelectBeans fileEncodingSelectBeans = getFileEncodingSelectBeans(locale, resource);
        req.setAttribute("fileEncodingSelectBeans", fileEncodingSelectBeans);
    }

    /**
     * Builds the binary-type list from the binary type resource key map, localizing each label,
     * then sorts it with SelectBeanItem's own ordering so the result does not depend on the map's
     * iteration order. The yes/no list keeps a fixed Yes-then-No order.
     */
    public static void setAttrsForInvFilter(OrionUser user, Resource resource, HttpServletRequest req, Locale locale) {
        List<SelectBeanItem> beanItems = new ArrayList<SelectBeanItem>();
        for(Entry<String, String> entry : PolicyConstants.binaryTypeResourceKeyMap.entrySet()){
            beanItems.add(new SelectBeanItem(entry.getKey(), resource.getString(entry.getValue(), locale)));
        }
        Collections.sort(beanItems);
        req.setAttribute("scorBinaryTypeDisplayKeys", new SelectBeans(beanItems,"id", "name"));
        List<SelectBeanItem> beanItemsBoolean = new ArrayList<SelectBeanItem>();
        beanItemsBoolean.add(new SelectBeanItem("yes", resource.getString("scor.y",locale)));
        beanItemsBoolean.add(new SelectBeanItem("no", resource.getString("scor.n",locale)));
        req.setAttribute("scorYesNoDisplayKeys", new SelectBeans(beanItemsBoolean, "id", "name"));
    }

    /**
     * Joins group names with commas and no spaces; groups A, B, C give "A,B,C". A null or empty
     * list gives an empty string.
     */
    public static String getRuleGroupNamesCommaSeparated(List<RuleGroup> groups)
    {
        StringBuilder groupNames = new StringBuilder("");
        if(CommonUtilities.isNullOrEmpty(groups))
            return groupNames.toString();
        for (int i = 0; i < groups.size(); i++)
        {
            groupNames.append(groups.get(i).getGroupName());
            if (i != groups.size() - 1)
                groupNames.append(',');
        }
        return groupNames.toString();
    }

    /**
     * Puts each name on its own tab-indented line, with a comma after every name except the last;
     * A and B give "\n\tA,\n\tB". The result starts with a line break, and a null or empty list
     * gives an empty string.
     */
    public static String getRuleGroupNamesNewLineSeparated(List<RuleGroup> groups)
    {
        StringBuilder groupNames = new StringBuilder("");
        if(CommonUtilities.isNullOrEmpty(groups))
            return groupNames.toString();
        for (int i = 0; i < groups.size(); i++)
        {
            groupNames.append("\n\t").append(groups.get(i).getGroupName());
            if (i != groups.size() - 1)
                groupNames.append(',');
        }
        return groupNames.toString();
    }

    /**
     *
     * @return SelectBeans containing the type of policies
     * @throws Exception
     */
    public static SelectBeans getSelectListOfGroupType(Resource resource, Locale locale) throws Exception
    {
        SelectBeans result = null;

        // Lists all three group types in a fixed order (application control, monitoring, change
        // control) with no license or permission filtering. getSelectListOfGroupTypeAuthorizedTo
        // is the filtered variant.
        List<SelectTagBean> beans = new ArrayList<SelectTagBean>();

        SelectTagBean appControlBean = new SelectTagBean(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), resource
                .getString(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getDisplayKey(), locale));
        beans.add(appControlBean);

        SelectTagBean monBean = new SelectTagBean(RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue(), resource
                .getString(RuleGroupConstants.RULE_GROUP_TYPES.MON.getDisplayKey(), locale));
        beans.add(monBean);

        SelectTagBean changeControlBean = new SelectTagBean(RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getValue(), resource
                .getString(RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getDisplayKey(), locale));
        beans.add(changeControlBean);

        result = new SelectBeans(beans, "id", "name");
        return result;
    }
    /**
     * Offers only the group types the license supports and the user may edit. Monitoring and
     * application control come from getAppControlAndMonBeans; change control follows when both its
     * license key and its feature permission pass. The list can come out empty.
     */
    public static SelectBeans getSelectListOfGroupTypeAuthorizedTo(OrionUser user, LicenseManager licenseManager, Resource resource, Locale locale) throws Exception{

        SelectBeans result = null;

        List<SelectTagBean> beans = new ArrayList<SelectTagBean>();
        getAppControlAndMonBeans(user, licenseManager, resource, locale, beans);

        if(licenseManager.isSupported("scor.changecontrol.policy") &&
                user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC")){
            SelectTagBean changeControlBean = new SelectTagBean(RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getValue(), resource
                    .getString(RuleGroupConstants.RULE_GROUP_TYPES.CHANGE_CONTROL.getDisplayKey(), locale));
            beans.add(changeControlBean);

        }
        result = new SelectBeans(beans, "id", "name");
        return result;
    }
    /**
     * Uses the same filtering as getSelectListOfGroupTypeAuthorizedTo but never offers change
     * control, so the list holds at most monitoring and application control.
     */
    public static SelectBeans getSelectListForGroupInAef(OrionUser user, LicenseManager licenseManager, Resource resource, Locale locale) throws Exception
    {
        SelectBeans result = null;
        List<SelectTagBean> beans = new ArrayList<SelectTagBean>();
        getAppControlAndMonBeans(user, licenseManager, resource, locale, beans);
        result = new SelectBeans(beans, "id", "name");
        return result;
    }

    /**
     * Appends to the caller's list instead of returning one. Monitoring is added before
     * application control, which fixes their order in the select lists. Each type needs both its
     * license feature and its policy edit permission.
     */
    private static void getAppControlAndMonBeans(OrionUser user, LicenseManager licenseManager, Resource resource, Locale locale, List<SelectTagBean> beans) throws URISyntaxException {
        if(licenseManager.isSupported("scor.mon.policy") &&
                user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM")){
            SelectTagBean monBean = new SelectTagBean(RuleGroupConstants.RULE_GROUP_TYPES.MON.getValue(), resource
                    .getString(RuleGroupConstants.RULE_GROUP_TYPES.MON.getDisplayKey(), locale));
            beans.add(monBean);
        }
        if(licenseManager.isSupported("scor.awl.policy") &&
                user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL")){
            SelectTagBean appControlBean = new SelectTagBean(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), resource
                    .getString(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getDisplayKey(), locale));
            beans.add(appControlBean);
        }
    }

    /**
     *
     * @return SelectBeans containing the platform for the policies
     */
    public static SelectBeans getSelectListForGroupPlatforms(Resource resource, Locale locale)
    {
        SelectBeans result = null;

        // Fixed two-entry list, Windows then Unix. getBeansForRuleGroupOSList instead walks every
        // RULE_GROUP_OS value.
        List<SelectTagBean> beans = new ArrayList<SelectTagBean>();

        SelectTagBean winBean = new SelectTagBean(RuleGroupConstants.RULE_GROUP_OS.WIN.getValue(), resource.getString(
                RuleGroupConstants.RULE_GROUP_OS.WIN.getDisplayKey(), locale));

        SelectTagBean unixBean = new SelectTagBean(RuleGroupConstants.RULE_GROUP_OS.UNIX.getValue(), resource.getString(
                RuleGroupConstants.RULE_GROUP_OS.UNIX.getDisplayKey(), locale));

        beans.add(winBean);
        beans.add(unixBean);

        result = new SelectBeans(beans, "id", "name");
        return result;
    }

    /**
     * Generates the select list of Rule Group Names
     * @param ruleGroups list of {@link RuleGroup}
     * @return SelectBeans containing the all Rule group names for selection
     */
    public static SelectBeans getSelectListForGroupNames(List<RuleGroup> ruleGroups)
    {
        SelectBeans result = null;

        // Option ids are the numeric group ids turned into strings and labels are the group names,
        // kept in the order of the given list.
        List<SelectTagBean> beans = new ArrayList<SelectTagBean>();

        for (RuleGroup group : ruleGroups)
        {
            beans.add(new SelectTagBean("" + group.getId(), group.getGroupName()));
        }

        result = new SelectBeans(beans, "id", "name");
        return result;
    }

    /**
     * Sorts the caller's list in place by name before building the options, so the caller's list
     * is reordered after this call.
     */
    public static SelectBeans getSortedSelectListOfRuleGroupNameUsing(List<RuleGroup> ruleGroups){

        sortWithRuleGroupName(ruleGroups);

        SelectBeans result = null;

        List<SelectTagBean> beans = new ArrayList<SelectTagBean>();

        for (RuleGroup group : ruleGroups)
        {
            beans.add(new SelectTagBean("" + group.getId(), group.getGroupName()));
        }

        result = new SelectBeans(beans, "id", "name");
        return result;
    }

    /**
     * Uses the RuleGroup objects themselves as beans, reading their "id" and "groupName"
     * properties, with no sorting.
     */
    public static SelectBeans getBeansForRuleGroupList(List<RuleGroup> ruleGroupList){
        return new SelectBeans(ruleGroupList, "id", "groupName");
    }

    /**
     * One option per RULE_GROUP_OS constant in declaration order, each labelled through its
     * display key.
     */
    public static SelectBeans getBeansForRuleGroupOSList(Resource resource, Locale locale){
        List<SelectBeanItem> platformList = new ArrayList<SelectBeanItem>();
        for(RULE_GROUP_OS os : RuleGroupConstants.RULE_GROUP_OS.values()){
            platformList.add(new SelectBeanItem(os.getValue(), resource.getString(os.getDisplayKey(), locale)));
         }
        return new SelectBeans(platformList, "id", "name");
    }


    /**
     * Grouping happens in two steps: rows are gathered per rule id, then each group is filed under
     * the value of its "type" row. Example: rule 1 with rows type=X and pattern=p, and rule 2 with
     * row type=Y, give {X:{1:[type, pattern]}, Y:{2:[type]}}.
     */
    public static Map<String,Map<Integer,List<RuleGroupRule>>> convertRulesToMapByType(List<RuleGroupRule> rules){

        /**
         * 1. Convert the list to map by Rule-Id
         * 2. From the Rule with Type find the original List of data and place it in new Map.
         * */

        Map<Integer,List<RuleGroupRule>> rulesMapById = getRulesMapById(rules);

        /**
         * now create the Map with keys based on Types.
         * */
        return processingOfConvertRulesToMapByType(rulesMapById);
    }

    /**
     * The outer key is the raw value of each group's first row named "type". The row name is
     * matched ignoring case; the value is kept exactly as written. The whole row list, type row
     * included, is stored under its rule id. Groups with no "type" row are dropped from the
     * result.
     */
    public static Map<String,Map<Integer,List<RuleGroupRule>>> processingOfConvertRulesToMapByType(Map<Integer,List<RuleGroupRule>> rulesMapById){

        Map<String,Map<Integer,List<RuleGroupRule>>> rulesMapByType = new HashMap<>();

        for(List<RuleGroupRule> list:rulesMapById.values()){
            for(RuleGroupRule rule:list){
                /**
                 * Find the rule with name type and assign to type Map.
                 * */
                if(rule.getName().equalsIgnoreCase("type")){

                    /** In this case assign the type to Type Map and put all the list there.*/

                    Map<Integer,List<RuleGroupRule>> mapById = rulesMapByType.get(rule.getValue());

                    if(mapById == null){
                        mapById = new HashMap<>();
                        rulesMapByType.put(rule.getValue(), mapById);
                    }

                    mapById.put(rule.getRuleId(), list);
                    // Stopping at the first type row means a group with several type rows is filed
                    // under one type.
                    break;
                }
            }
        }
        return rulesMapByType;
    }

    /**
     * Collects rows into one list per rule id, keeping each list in input order; the map itself
     * has no key order.
     */
    public static Map<Integer,List<RuleGroupRule>> getRulesMapById(List<RuleGroupRule> rules){

        Map<Integer,List<RuleGroupRule>> rulesMapById = new HashMap<>();

        for(RuleGroupRule rule:rules){
            List<RuleGroupRule> list = rulesMapById.get(rule.getRuleId());
            if(list == null){
                list = new ArrayList<>();
                rulesMapById.put(rule.getRuleId(), list);
            }
            list.add(rule);
        }
        return rulesMapById;
    }

    /**
     * Groups the same way as getRulesMapById but returns just the lists. Their order follows
     * HashMap iteration, not the order in which rule ids first appear.
     */
    public static List<List<RuleGroupRule>> groupPolicyGroupRulesByRuleID(List<RuleGroupRule> groupRules){

        List<List<RuleGroupRule>> result = new ArrayList<List<RuleGroupRule>>();

        Map<Integer,List<RuleGroupRule>> map = new HashMap<Integer,List<RuleGroupRule>>();

        for(RuleGroupRule rule:groupRules){
            Integer ruleId = rule.getRuleId();
            if(map.containsKey(ruleId)){
                List<RuleGroupRule> rules = map.get(ruleId);
                rules.add(rule);
            }
            else{
                List<RuleGroupRule> rules = new ArrayList<>();
                rules.add(rule);
                map.put(ruleId, rules);
            }
        }
        result.addAll(map.values());
        return result;
    }

    /**
     * Get list of Event Descriptions.
     *
     * @param locale
     * @param resource
     *            {@link Resource}
     * @param eventInfoList
     *            {@link List<EventInfo>}
     * @return {@link List<DisplayEvents> }
     *
     */
    public static List<DisplayEvents> getdisplayEventsForSelectTag(Locale locale, Resource resource, List<EventInfo> eventInfoList) {
        List<DisplayEvents> displayEvents = new ArrayList<DisplayEvents>();
        // The cache check and build run under the class monitor, the same lock held by the static
        // synchronized methods here, so concurrent first calls build the map once. After that the
        // map is only read.
        synchronized (RuleGroupUtil.class) {
            if (eventTypesMap == null) {
                eventTypesMap = getEventTypes(eventInfoList);
            }
        }
        // One entry per display key, labelled by the resource "scor.evtDisplayKey." plus the key.
        // Sorting uses DisplayEvents' own ordering.
        for (String displayKey : eventTypesMap.keySet()) {
            String localizedValue = resource.getString("scor.evtDisplayKey." + displayKey, locale);
            DisplayEvents displayEvent = new DisplayEvents(displayKey,localizedValue);
            displayEvents.add(displayEvent);
        }
        Collections.sort(displayEvents);
        return displayEvents;
    }
    /**
     * Retrieves the file encoding map from the ScorConfig.filediffSupportedCharset
     * @return fileEncodingMap
     */
    public static synchronized Map<String,String> getFileEncodingMap(){
        // Each ';'-separated entry of the setting must have the form "key:value". An entry without
        // ':' makes the [1] index throw, and a repeated key keeps its last value. Example:
        // "A:a;B:b" yields {A=a, B=b}.
        if(fileEncodingMap == null){
            fileEncodingMap = new HashMap<String,String>();
            String supportedCharsets = ScorConfig.filediffSupportedCharset.get();
            for(String charSet : supportedCharsets.split(";")){
                String[] charSetKeyVal = charSet.split(":");
                String key = charSetKeyVal[0];
                String value = charSetKeyVal[1];
                fileEncodingMap.put(key, value);
            }

        }
        return fileEncodingMap;
    }

    /**
     *  Retrieves the file encoding Localized key from resource
     */
    public static String getFileEncodingLocalizedValue(Locale locale, Resource resource, String fileEncoding){
        String fileEncodingLocalizedKey = null;
        // The literal "Conflict" bypasses the map and serves directly as the short name, so it
        // resolves to the resource key ending in ".Conflict".
        if("Conflict".equalsIgnoreCase(fileEncoding)){
            fileEncodingLocalizedKey = "Conflict";
        }else{
           fileEncodingLocalizedKey = getFileEncodingMap().get(fileEncoding);
        }
        String fileEncodingLocalizedKeyFull = "scor.fileDiff.charEncoding." + fileEncodingLocalizedKey;
        String fileEncodingLocalizedValue = resource.getString(fileEncodingLocalizedKeyFull, locale);

        // In case resource string is missing, it will return key itself, hence we can fill it with fileEncodingLocalizedKey
        if(fileEncodingLocalizedKeyFull.equals(fileEncodingLocalizedValue)){
            fileEncodingLocalizedValue = fileEncodingLocalizedKey;
        }
        return fileEncodingLocalizedValue;
    }

    /**
     * Generates the select beans for the supported file encodings, with the default one selected
     * @return SelectBeans containing the localized file encodings for selection
     */
    public static SelectBeans getFileEncodingSelectBeans(Locale locale, Resource resource)
    {
        // Reads the setting directly instead of through getFileEncodingMap and uses only the key
        // part of each entry. Labels come from getFileEncodingLocalizedValue.
        String supportedCharsets = ScorConfig.filediffSupportedCharset.get();
        String defaultCharset = ScorConfig.filediffDefaultCharset.get();
        List<SelectBeanItem> items = new ArrayList<SelectBeanItem>();
        for(String charSet : supportedCharsets.split(";")){
            String [] charSetKeyVal = charSet.split(":");
            String fileEncodingKey = charSetKeyVal[0];
            String fileEncodingLocalizedValue = getFileEncodingLocalizedValue(locale, resource, fileEncodingKey);
            SelectBeanItem item = new SelectBeanItem(fileEncodingKey,fileEncodingLocalizedValue);
            items.add(item);
        }
        Collections.sort(items);
        SelectBeans selectBeans = new SelectBeans(items, "id", "name");
        // Any earlier selection is cleared before the configured default encoding key is marked,
        // so the page starts with the default chosen.
        selectBeans.resetSelection();
        ScorUtilities.setSelected(selectBeans, defaultCharset);
        return selectBeans;
    }

    /**
     * Get list of Event types and descriptions.
     *
     * @param eventInfoList
     *            {@link List<EventInfo>}
     * @return {@link Map<String,List<String>}
     *
     */
    public static Map<String, List<String>> getEventTypes(List<EventInfo> eventInfoList)
    {

        Map<String, List<String>> eventMap = new HashMap<String, List<String>>();
        List<EventInfo> eventInfos = eventInfoList;
        for (EventInfo eventInfo : eventInfos)
        {
            // Entries whose event type is the wildcard "*" are skipped, so they never become
            // select options or stored patterns.
            if ("*".equals(eventInfo.getEventType()))
            {
                continue;
            }
            // Several event types can share a display key. They are collected into one list in
            // input order, which addToAdvancedSettingsForEventKey later joins with commas.
            List<String> evtList = eventMap.get(eventInfo.getEvtDisplayKey());
            if(evtList == null){
                evtList = new ArrayList<String>();
                eventMap.put(eventInfo.getEvtDisplayKey(), evtList);
            }
            evtList.add(eventInfo.getEventType());
        }
        return eventMap;
    }

    /**
     * Creates a new rule group rule.
     *
     * @param groupID
     * @param name
     * @param value
     * @param rule_id
     * @return
     */
    public static RuleGroupRule createRule(int groupID, String name, String value, int rule_id)
    {
        // All rows of one logical rule carry the same group id and rule id. The file-diff and
        // directory builders call this once per field.
        RuleGroupRule result = new RuleGroupRule();
        result.setGroupId(groupID);
        result.setName(name);
        result.setValue(value);
        result.setRuleId(rule_id);
        return result;
    }

    /**
     * Creates {@link MonAefVO} for all the rules under one ruleId
     *
     * @param rules
     *            {@link List<RuleGroupRule>}
     * @param eventInfos
     *            {@link List<EventInfo>}
     * @return {@link MonAefVO}
     *
     */
    private static MonAefVO getAdvancedVO(List<RuleGroupRule> rules, List<EventInfo> eventInfos)
    {

        // An empty or null row list yields a bare MonAefVO with no rule id and no items, which
        // convertToEventFilterVo still adds to its result.
        MonAefVO aefVO = new MonAefVO();

        if (CommonUtilities.isNullOrEmpty(rules))
        {
            return aefVO;
        }
        // All rows in the list share one rule id, so the first row's id stands for the whole rule.
        aefVO.setRuleId(rules.get(0).getRuleId());
        // loop thru to fill the rest of the details.
        Map<String, String> ruleItemsMappedByName = new HashMap<>();
        for (RuleGroupRule rule : rules)
        {
            String name = rule.getName();
            String value = rule.getValue();
            // type, action and rule-uuid are kept out of the condition map. Everything else goes
            // in, including "ignore", so the map holds three entries per condition plus at most
            // that one flag in the layout getPolicyRulesForEventFilters writes.
            if (!"type".equals(name) && !"action".equals(name) && !"rule-uuid".equals(name))
            {
                ruleItemsMappedByName.put(name, value);
            }
            if("rule-uuid".equals(name)){
                aefVO.setRuleUUID(value);
            }
            if ("ignore".equals(name))
            {
                aefVO.setIsIgnoreRule(Boolean.valueOf(value));
            }
        }

        // Each condition is stored as a condition-type_i, match-type_i, pattern_i triple, so
        // integer division by three counts them. An extra "ignore" entry is absorbed: two
        // conditions plus ignore give 7 entries, and 7/3 = 2.
        int andConditionsForEventFilters = ruleItemsMappedByName.size()/3;

        setRuleItemsToAEFVO(eventInfos, aefVO, ruleItemsMappedByName,andConditionsForEventFilters);

        aefVO.setIsEventFilter(true);
        aefVO.setIsObFilter(false);

        return aefVO;
    }

    /**
     * Parses rows the same way as getAdvancedVO. Only the flags set at the end differ, marking the
     * result as an observation exclusion instead of an event filter.
     */
    private static MonAefVO getObExclusionSingleRuleVO(List<RuleGroupRule> rules, List<EventInfo> eventInfos)
    {
        MonAefVO obExclusionSingleAEFVO  = new MonAefVO();

        if (CommonUtilities.isNullOrEmpty(rules))
        {
            return obExclusionSingleAEFVO;
        }

        obExclusionSingleAEFVO.setRuleId(rules.get(0).getRuleId());

        Map<String, String> ruleItemsMappedByName = new HashMap<>();


        for (RuleGroupRule rule : rules)
        {
            String name = rule.getName();
            String value = rule.getValue();
            if (!"type".equals(name) && !"action".equals(name) && !"rule-uuid".equals(name))
            {
                ruleItemsMappedByName.put(name, value);
            }
            if ("rule-uuid".equals(name)){
                obExclusionSingleAEFVO.setRuleUUID(value);
            }
            if ("ignore".equals(name))
            {
                obExclusionSingleAEFVO.setIsIgnoreRule(Boolean.valueOf(value));
            }
        }

        int andConditionsForObFilters = ruleItemsMappedByName.size()/3;

        setRuleItemsToAEFVO(eventInfos, obExclusionSingleAEFVO, ruleItemsMappedByName,andConditionsForObFilters);

        obExclusionSingleAEFVO.setIsObFilter(true);
        obExclusionSingleAEFVO.setIsEventFilter(false);

        return obExclusionSingleAEFVO;

    }

    /**
     * Returns null for an empty list, and convertToInvFilterVO skips that case. No "ignore" row is
     * read here, so the condition count is simply the map size divided by three.
     */
    private static InvAefVO getInvAefVO(List<RuleGroupRule> rules)
    {
        if(CommonUtilities.isNullOrEmpty(rules)){
            return null;
        }
        InvAefVO aefVO = new InvAefVO();
        aefVO.setRuleId(rules.get(0).getRuleId());

        // loop thru to fill the rest of the details.
        Map<String, String> ruleItemsMappedByName = new HashMap<>();
        for (RuleGroupRule rule : rules)
        {
            String name = rule.getName();
            String value = rule.getValue();
            if (!"type".equals(name) && !"action".equals(name) && !"rule-uuid".equals(name))
            {
                ruleItemsMappedByName.put(name, value);
            }
            if("rule-uuid".equals(name)){
                aefVO.setRuleUUID(value);
            }
        }

        int andConditionsForEventFilters = ruleItemsMappedByName.size()/3;
        setRuleItemsToInvAEFVO(aefVO, ruleItemsMappedByName,andConditionsForEventFilters);

        return aefVO;
    }

    /**
     * Indices run from 0 to andConditions-1, matching createFilterRules' numbering. An "Event"
     * condition's pattern holds comma-separated event types; each is mapped to its display key and
     * one item is added per distinct key, so types sharing a display key collapse into one item.
     * Any other condition becomes a single item with the stored pattern.
     */
    private static void setRuleItemsToAEFVO(List<EventInfo> eventInfos, MonAefVO aefVO, Map<String, String> map,int andConditions)
    {

        MonAefItemVO monAefItemVO = null;
        for (int i = 0; i < andConditions; i++)
        {
            monAefItemVO = null;
            String matchKey = map.get("condition-type_" + i);
            String criteria = map.get("match-type_" + i);
            String value = map.get("pattern_" + i);

            if("Event".equalsIgnoreCase(matchKey))
            {
                Set<String> displayKeys = getDisplayKeysFor(value, eventInfos);

                for(String displayKey : displayKeys)
                {
                    monAefItemVO = new MonAefItemVO(matchKey, criteria, displayKey);
                    aefVO.addItem(monAefItemVO);
                }

            }
            else
            {
                monAefItemVO = new MonAefItemVO(matchKey, criteria, value);
                aefVO.addItem(monAefItemVO);
            }
        }
    }

    /**
     * Inverse of createInvFilterRules: one item per stored triple, from index 0 upward, with no
     * event-key translation.
     */
    private static void setRuleItemsToInvAEFVO(InvAefVO aefVO, Map<String, String> map,int andConditions)
    {

        InvAefItemVO invAefItemVO = null;
        for (int i = 0; i < andConditions; i++)
        {
            invAefItemVO = null;
            String matchKey = map.get("condition-type_" + i);
            String criteria = map.get("match-type_" + i);
            String value = map.get("pattern_" + i);
            invAefItemVO = new InvAefItemVO(matchKey, criteria, value);
            aefVO.addItem(invAefItemVO);
        }
    }

    /**
     * Returns null for empty input and for attribute rules (general, always authorized, always
     * unauthorized), which convertToExecutionControlVO drops. A block_interactive rule is read
     * from its "file" row alone. Other rules take process name, description and action from named
     * rows, and read every other non-type row as part of a condition triple.
     */
    private static ExecutionControlVO getExecControlVO(List<RuleGroupRule> rules)
    {
        if (CommonUtilities.isNullOrEmpty(rules))
        {
            return null;
        }
        ExecutionControlVO execControlVO = new ExecutionControlVO();
        execControlVO.setRuleId(rules.get(0).getRuleId());
        Map<String, String> ruleItemsMappedByName = new HashMap<>();
        // loop thru to get the nameValueMap for processing further
        Map<String, String> nameVal = new HashMap<String, String>();
        for (RuleGroupRule rule : rules)
        {
            // Name-to-value view of the rows for the flag checks below; when a name repeats, the
            // last row wins.
            nameVal.put(rule.getName(), rule.getValue());
        }
        /**
         * if its general File attr or always authorized file or always get
         * unauthorized file then return null.
         */
        if (isGeneralAttrOrAuthAttr(nameVal))
        {
            return null;
        }
        String blockInteractive = nameVal.get("block_interactive");
        // Mirrors the block-interactive branch of getPolicyRulesForExecControl, which writes only
        // type, file and block_interactive rows.
        if (!CommonUtilities.isNullOrEmpty(blockInteractive) && Boolean.TRUE.toString().compareToIgnoreCase(blockInteractive) == 0)
        {
            execControlVO.setProcessName(nameVal.get("file"));
            execControlVO.setAction(EXEC_CONTROL_ACTION.BLOCK_INTERACTIVE.getKey());
            return execControlVO;
        }
        for (RuleGroupRule rule : rules)
        {
            String name = rule.getName();
            String value = rule.getValue();
            if ("process-name".equals(name))
            {
                execControlVO.setProcessName(value);
            }
            else if ("rule-description".equals(name))
            {
                execControlVO.setRuleDescription(value);
            }
            else if ("action".equals(name))
            {
                execControlVO.setAction(value);
            }
            else if (!"type".equals(name))
            {
                ruleItemsMappedByName.put(name, value);
            }
        }
        // Uses the same triple count as the filter parsers: three rows per condition, so six
        // leftover rows mean two conditions.
        int andConditionsForEventFilters = ruleItemsMappedByName.size() / 3;

        setRuleItemsToExecControlVO(execControlVO, ruleItemsMappedByName, andConditionsForEventFilters);

        return execControlVO;
    }

    /**
     * True when any of is_general_attr, always_auth or always_unauth equals "true", ignoring case.
     * Missing or empty values count as false.
     */
    private static boolean isGeneralAttrOrAuthAttr(Map<String, String> nameVal)
    {
        String isGeneralAttr = nameVal.get("is_general_attr");
        String alwaysAuth = nameVal.get("always_auth");
        String alwaysUnauth = nameVal.get("always_unauth");
        return (!CommonUtilities.isNullOrEmpty(isGeneralAttr) && Boolean.TRUE.toString().compareToIgnoreCase(isGeneralAttr) == 0)
                || (!CommonUtilities.isNullOrEmpty(alwaysAuth) && Boolean.TRUE.toString().compareToIgnoreCase(alwaysAuth) == 0)
                || (!CommonUtilities.isNullOrEmpty(alwaysUnauth) && Boolean.TRUE.toString().compareToIgnoreCase(alwaysUnauth) == 0);
    }
    /**
     * Inverse of createExecControlRules: triple i becomes item i, from index 0 upward.
     */
    private static void setRuleItemsToExecControlVO(ExecutionControlVO execControlVO, Map<String, String> map,int andConditions)
    {

        ExecutionControlItemVO execControlItemVO = null;
        for (int i = 0; i < andConditions; i++)
        {
            execControlItemVO = null;
            String matchKey = map.get("condition-type_" + i);
            String criteria = map.get("match-type_" + i);
            String value = map.get("pattern_" + i);
            execControlItemVO = new ExecutionControlItemVO(matchKey, criteria, value);
            execControlVO.addItem(execControlItemVO);
        }
    }

    /**
     * Splits the stored pattern on commas and maps each event type to its display key through the
     * reverse cache, which is built from the given events on first use. The method is synchronized
     * on the class, so the cache is built once. The result is a set, so a display key reached from
     * several types appears once.
     */
    private static synchronized Set<String> getDisplayKeysFor(String criteria, List<EventInfo> eventInfos)
    {
        Set<String> eventsValues = new HashSet<String>();


        String[] splits = criteria.split(",");


        for(String key : splits)
        {

            if(displayKeysMap == null)
            {
                displayKeysMap = getDisplayKeys(eventInfos);
            }


            String value = displayKeysMap.get(key);
            eventsValues.add(value);
        }

        return eventsValues;
    }
    /**
     * Inverse of getEventTypes without grouping. Each non-wildcard event type points to its
     * display key, and a type listed twice keeps the later key.
     */
    private static Map<String, String> getDisplayKeys(List<EventInfo> eventInfos)
    {

        Map<String, String> eventMap = new HashMap<String, String>();

        for (EventInfo eventInfo : eventInfos)
        {
            if ("*".equals(eventInfo.getEventType()))
            {
                continue;
            }
            eventMap.put(eventInfo.getEventType(), eventInfo.getEvtDisplayKey());
        }
        return eventMap;
    }

    /**
     * Creates the list of {@link PolicyUnitVO} for all selected rules.
     *
     * @param map
     *            {@link Map<Integer,List<RuleGroupRule>}
     * @return {@link List<PolicyUnitVO>}
     *
     */
    public static List<PolicyUnitVO> convertToPolicyUnitVO(Map<Integer, List<RuleGroupRule>> map)
    {
        // Builds one unit per rule id, taking "pattern" as the field and "action" as the filter,
        // with names matched ignoring case. The rule id is copied from every row since all rows
        // share it. A null map gives an empty list.
        List<PolicyUnitVO> unitVOs = new ArrayList<PolicyUnitVO>();
        if (map == null)
        {
            return unitVOs;
        }
        for (Entry<Integer, List<RuleGroupRule>> entry : map.entrySet())
        {
            PolicyUnitVO unitVO = new PolicyUnitVO();
            for (RuleGroupRule rule : entry.getValue())
            {
                String name = rule.getName();
                String value = rule.getValue();
                if ("pattern".equalsIgnoreCase(name))
                {
                    unitVO.setField(value);
                }
                if ("action".equalsIgnoreCase(name))
                {
                    unitVO.setFilter(value);
                }
                unitVO.setRuleId(rule.getRuleId());
            }
            unitVOs.add(unitVO);
        }
        return unitVOs;
    }
    /**
     * Given a list of rules, converts them to MonFilePolicyUnitVO objects
     * @param ruleGroupRulesMapByType rules mapped by type :Directory Diff and File Diff rules
     * @return List<MonFilePolicyUnitVO>
     */
    public static List<MonFilePolicyUnitVO> convertToMonFilePolicyUnitVOFrom(Map<String,Map<Integer,List<RuleGroupRule>>> ruleGroupRulesMapByType, OrionUser user, Resource resource, Locale locale){
        // Directory rules come first in the result, then file rules. A type absent from the map
        // contributes nothing, because both converters return an empty list for null.
        List <MonFilePolicyUnitVO> monFilePolicyList = new ArrayList<MonFilePolicyUnitVO>();

        List<MonFilePolicyUnitVO> directoryDiffRules = convertToMonFileUnitVOForDirDiffFrom(ruleGroupRulesMapByType.get(PolicyConstants.Type.DIRECTORY_TRACKING.getValue()), user, resource, locale);
        List<MonFilePolicyUnitVO> fileRules = convertToMonFilePolicyUnitVOForFileDiffFrom(ruleGroupRulesMapByType.get(PolicyConstants.Type.FILE.getValue()), user, resource, locale);
        monFilePolicyList.addAll(directoryDiffRules);
        monFilePolicyList.addAll(fileRules);
        return monFilePolicyList;
    }

    /**
     * Creates the list of {@link MonFilePolicyUnitVO} for all selected rules.
     *
     * @param map
     *            {@link Map<Integer,List<RuleGroupRule>}
     * @return {@link List<MonFilePolicyUnitVO>}
     *
     */
    public static List<MonFilePolicyUnitVO> convertToMonFilePolicyUnitVOForFileDiffFrom(Map<Integer, List<RuleGroupRule>> map, OrionUser user, Resource resource, Locale locale)
    {
        // Reads the pattern, action, file-diff and file-encoding rows. A missing file-diff or
        // encoding leaves an empty string, and an empty encoding gets an empty label without any
        // resource lookup.
        List<MonFilePolicyUnitVO> unitVOs = new ArrayList<MonFilePolicyUnitVO>();
        if (map == null)
        {
            return unitVOs;
        }
        for (Entry<Integer, List<RuleGroupRule>> entry : map.entrySet())
        {
            MonFilePolicyUnitVO unitVO = new MonFilePolicyUnitVO();
            String fileTracking = "";
            String fileEncodingKey = "";
            for (RuleGroupRule rule : entry.getValue())
            {
                String name = rule.getName();
                String value = rule.getValue();
                if ("pattern".equalsIgnoreCase(name))
                {
                    unitVO.setField(value);
                }
                else if ("action".equalsIgnoreCase(name))
                {
                    unitVO.setFilter(value);
                }
                else if("file-diff".equalsIgnoreCase(name))
                {
                    fileTracking = value;
                }
                else if("file-encoding".equalsIgnoreCase(name)){
                    fileEncodingKey = value;
                }
            }
            String fileEncodingLocalizedValue = null;
            if(CommonUtilities.isNullOrEmpty(fileEncodingKey)){
                fileEncodingLocalizedValue = "";
            }else{
                fileEncodingLocalizedValue = getFileEncodingLocalizedValue(locale, resource, fileEncodingKey);
            }
            unitVO.setFileTrackingOptions(fileTracking,fileEncodingKey,fileEncodingLocalizedValue);
            unitVOs.add(unitVO);
        }
        return unitVOs;
    }
    /**
    *
    * creates the list of {@link RuleGroupRule} corresponding to the instance of {@MonFilePolicyUnitVO}
    *
    * @param {@MonFilePolicyUnitVO} MonFilePolicyUnitVO object
    * @param groupId Group ID of the groupVO under which rule will be created
    * @param ruleId Rule ID of the the rule being modified
    * @return List of Rules
    */
    public static List<RuleGroupRule> getMonFileRuleGroupRulesFrom(MonFilePolicyUnitVO monFilePolicy, int groupId, int ruleId)
    {
        // Any type other than directory tracking, including null, is written as a plain file rule.
        if(PolicyConstants.Type.DIRECTORY_TRACKING.equals(monFilePolicy.getType())){
            return getMonDirectoryDiffRuleGroupRulesFrom(monFilePolicy, PolicyConstants.Type.DIRECTORY_TRACKING, groupId,ruleId);
        }else{
            return getFileDiffRuleGroupRulesFrom(monFilePolicy, PolicyConstants.Type.FILE, groupId, ruleId);
        }
    }

    /**
     *
     * creates the list of {@link RuleGroupRule} corresponding to the instance of {@MonFilePolicyUnitVO}
     *
     * @param {@MonFilePolicyUnitVO} MonFilePolicyUnitVO object
     * @param type Type of the rule. Possible options...FD/Dir Diff
     * @param groupId Group ID of the groupVO under which rule will be created
     * @param ruleId Rule ID of the the rule being modified
     * @return List of Rules
     */
    public static List<RuleGroupRule> getFileDiffRuleGroupRulesFrom(MonFilePolicyUnitVO monFilePolicy, PolicyConstants.Type type, int groupId, int ruleId)
    {
        // Rows come out as pattern, action, optional file-diff, optional file-encoding, then type.
        // The optional rows are omitted when empty, and
        // convertToMonFilePolicyUnitVOForFileDiffFrom reads their absence back as empty strings.
        List<RuleGroupRule> result = new ArrayList<>();

        result.add(createRule(groupId, "pattern", monFilePolicy.getField(), ruleId));
        result.add(createRule(groupId, "action", monFilePolicy.getFilter(), ruleId));
        if(CommonUtilities.isNotEmpty(monFilePolicy.getFileTracking())){
            result.add(createRule(groupId, "file-diff", monFilePolicy.getFileTracking(), ruleId));
        }
        if(CommonUtilities.isNotEmpty(monFilePolicy.getFileEncodingKey())){
            result.add(createRule(groupId, "file-encoding", monFilePolicy.getFileEncodingKey(), ruleId));
        }
        result.add(createRule(groupId, "type", type.toString(), ruleId));
        return result;
    }
    /**
     * Given a list of rules, converts them to MonFilePolicyUnitVO objects
     * @param ruleGroupRulesMapByRuleId Directory Diff rules mapped by rule id
     * @return List<MonFilePolicyUnitVO>
     */
    public static List<MonFilePolicyUnitVO> convertToMonFileUnitVOForDirDiffFrom(Map<Integer, List<RuleGroupRule>> ruleGroupRulesMapByRuleId, OrionUser user, Resource resource, Locale locale) {
        // Every directory rule is shown with file tracking enabled, whatever rows are stored.
        // Patterns are collected from rows named include-pattern_ or exclude-pattern_ in row
        // order, not by their number. The include-pattern-count and exclude-pattern-count rows do
        // not match those prefixes and are ignored.
        List<MonFilePolicyUnitVO> monFilePolicyList = new ArrayList<MonFilePolicyUnitVO>();
        if(ruleGroupRulesMapByRuleId == null)
            return monFilePolicyList;
        for(Entry<Integer, List<RuleGroupRule>> ruleGroupRules : ruleGroupRulesMapByRuleId.entrySet()){
            MonFilePolicyUnitVO monFilePolicyUnitVO = new MonFilePolicyUnitVO();
            monFilePolicyUnitVO.setIsDirectory(MonFilePolicyUnitVO.IS_DIR.TRUE.getValue());
            String fileEncodingKey = "";
            List<String> includePatterns = new ArrayList<String>();
            List<String> excludePatterns = new ArrayList<String>();
            for(RuleGroupRule ruleGroupRule : ruleGroupRules.getValue()){
                String name = ruleGroupRule.getName();
                String value = ruleGroupRule.getValue();

                // Fixed names are compared ignoring case, but the two pattern prefixes use
                // case-sensitive startsWith.
                if("pattern".equalsIgnoreCase(name)){
                    monFilePolicyUnitVO.setField(value);
                    continue;
                }else if("file-encoding".equalsIgnoreCase(name)){
                    fileEncodingKey = value;
                    continue;
                }else if("recurse-dir".equalsIgnoreCase(name)){
                    monFilePolicyUnitVO.setIsRecurse(value);
                    continue;
                }else if(name.startsWith("include-pattern_")){
                    includePatterns.add(value);
                    continue;
                }else if(name.startsWith("exclude-pattern_")){
                    excludePatterns.add(value);
                    continue;
                }
            }
            monFilePolicyUnitVO.setExcludePatterns(excludePatterns);
            monFilePolicyUnitVO.setIncludePatterns(includePatterns);

            String fileEncodingLocalizedValue = null;
            if(CommonUtilities.isNullOrEmpty(fileEncodingKey)){
                fileEncodingLocalizedValue = "";
            }else{
                fileEncodingLocalizedValue = getFileEncodingLocalizedValue(locale, resource, fileEncodingKey);
            }
            monFilePolicyUnitVO.setFileTrackingOptions(MonFilePolicyUnitVO.FILE_DIFF.ENABLED.getValue(), fileEncodingKey,fileEncodingLocalizedValue);

            monFilePolicyList.add(monFilePolicyUnitVO);
        }
        return monFilePolicyList;
    }
    /**
    *
    * creates the list of {@link RuleGroupRule} corresponding to the instance of {@MonFilePolicyUnitVO}
    *
    * @param {@MonFilePolicyUnitVO} MonFilePolicyUnitVO object
    * @param type Type of the rule. Possible options...FD/Dir Diff
    * @param groupId Group ID of the groupVO under which rule will be created
    * @param ruleId Rule ID of the the rule being modified
    * @return List of Rules
    */
   public static List<RuleGroupRule> getMonDirectoryDiffRuleGroupRulesFrom(MonFilePolicyUnitVO monFilePolicyUnitVO, PolicyConstants.Type type, int groupId, int ruleId)
   {
       // Pattern rows are numbered from 1 and count only non-empty entries, unlike condition
       // triples, which start at 0. The totals are stored as separate count rows. Example:
       // includes ["a", "", "b"] give include-pattern_1=a, include-pattern_2=b and
       // include-pattern-count=2.
       int includePatternCount = 0;
       int excludePatternCount = 0;
       List<RuleGroupRule> ruleGroupRuleList = new ArrayList<RuleGroupRule>();
       ruleGroupRuleList.add(createRule(groupId, "pattern", monFilePolicyUnitVO.getField(), ruleId));
       // The encoding row is always written here, even with an empty key, whereas
       // getFileDiffRuleGroupRulesFrom leaves it out when empty.
       ruleGroupRuleList.add(createRule(groupId, "file-encoding", monFilePolicyUnitVO.getFileEncodingKey(), ruleId));
       ruleGroupRuleList.add(createRule(groupId, "type", type.toString(), ruleId));
       ruleGroupRuleList.add(createRule(groupId, "recurse-dir", monFilePolicyUnitVO.getIsRecurse(), ruleId));
       for(String includePattern : monFilePolicyUnitVO.getIncludePatterns()){
           if(CommonUtilities.isNullOrEmpty(includePattern)){
               continue;
           }
           includePatternCount++;
           ruleGroupRuleList.add(createRule(groupId, "include-pattern_" + includePatternCount, includePattern, ruleId));
       }
       for(String excludePattern : monFilePolicyUnitVO.getExcludePatterns()){
           if(CommonUtilities.isNullOrEmpty(excludePattern)){
               continue;
           }
           excludePatternCount++;
           ruleGroupRuleList.add(createRule(groupId, "exclude-pattern_" + excludePatternCount, excludePattern, ruleId));
       }
       ruleGroupRuleList.add(createRule(groupId, "include-pattern-count", includePatternCount + "", ruleId));
       ruleGroupRuleList.add(createRule(groupId, "exclude-pattern-count", excludePatternCount + "", ruleId));
       return ruleGroupRuleList;
   }

    /**
     * Converts the {@link Map<Integer, List<RuleGroupRule>} to list of
     * {@link MonAefVO} for one Rule Group.
     *
     * @param map
     *            {@link Map<Integer, List<RuleGroupRule>}
     * @return {@link List<MonAefVO>}
     *
     */
    public static List<MonAefVO> convertToEventFilterVo(Map<Integer, List<RuleGroupRule>> map, List<EventInfo> eventInfos)
    {
        List<MonAefVO> aefVOs = new ArrayList<MonAefVO>();
        if (map == null)
        {
            return aefVOs;
        }
        for (Entry<Integer, List<RuleGroupRule>> entry : map.entrySet())
        {
            // Empty row lists still yield an empty MonAefVO in the result; the inventory and
            // execution control converters skip such lists instead.
            MonAefVO aef = getAdvancedVO(entry.getValue(), eventInfos);
            aefVOs.add(aef);
        }
        return aefVOs;
    }

    /**
     * Converts the {@link Map<Integer, List<RuleGroupRule>} to list of
     * {@link InvAefVO} for one Rule Group.
     *
     * @param map
     *            {@link Map<Integer, List<RuleGroupRule>}
     * @return {@link List<InvAefVO>}
     *
     */
    public static List<InvAefVO> convertToInvFilterVO(Map<Integer, List<RuleGroupRule>> map)
    {

        // Null and empty maps both give an empty list. Lists that parse to null are skipped, so
        // the result can be shorter than the map.
        List<InvAefVO> invAefVOs = new ArrayList<InvAefVO>();
        if(map == null || map.isEmpty()){
            return invAefVOs;
        }
        for (Entry<Integer, List<RuleGroupRule>> entry : map.entrySet())
        {
            InvAefVO aef = getInvAefVO(entry.getValue());
            // Empty rule lists do not have an AEFVO
            if(aef == null) {
                continue;
            }
            invAefVOs.add(aef);
        }
        return invAefVOs;
    }

    /**
     * Converts the {@link Map<Integer, List<RuleGroupRule>} to list of
     * {@link ExecutionControlVO} for one Rule Group.
     *
     * @param map
     *            {@link Map<Integer, List<RuleGroupRule>}
     * @return {@link List<ExecutionControlVO>}
     *
     */
    public static List<ExecutionControlVO> convertToExecutionControlVO(Map<Integer, List<RuleGroupRule>> map)
    {

        List<ExecutionControlVO> execControlVOs = new ArrayList<ExecutionControlVO>();
        if(map == null || map.isEmpty()){
            return execControlVOs;
        }
        for (Entry<Integer, List<RuleGroupRule>> entry : map.entrySet())
        {
            ExecutionControlVO vo = getExecControlVO(entry.getValue());
            // Empty rule lists and general/always auth/unauth attr rules do not
            // have an ExecutionControlVO
            if (vo == null)
            {
                continue;
            }
            execControlVOs.add(vo);
        }
        return execControlVOs;
    }

    /**
     * Converts the {@link Map<Integer, List<RuleGroupRule>} to list of
     * {@link MonAefVO} for one Rule Group.
     *
     * @param rulesMapByRuleId
     *            {@link Map<Integer, List<RuleGroupRule>}
     * @return {@link List<MonAefVO>}
     *
     */
    public static List<MonAefVO> convertToObservationExclusionVO(Map<Integer, List<RuleGroupRule>>  rulesMapByRuleId, List<EventInfo> eventInfos){
        List<MonAefVO> obExclusionMultiRuleVO = new ArrayList<MonAefVO>();
        if (rulesMapByRuleId == null)
        {
            return obExclusionMultiRuleVO;
        }
        for (Entry<Integer, List<RuleGroupRule>> entry : rulesMapByRuleId.entrySet())
        {
            // No null check is needed because getObExclusionSingleRuleVO returns an object in both
            // of its paths, an empty one for empty input.
            MonAefVO obExclusionSingleRuleVO = getObExclusionSingleRuleVO(entry.getValue(), eventInfos);
            obExclusionMultiRuleVO.add(obExclusionSingleRuleVO);
        }
        return obExclusionMultiRuleVO;
    }

    /**
     * Create a {@link List<RuleGroupRule>} from the user selected filter items.
     *
     * @param ruleItems
     *            {@link List<MonAefItemVO>}
     * @param groupId
     *            int
     * @return {@link List<RuleGroupRule>}
     *
     */
    public static List<RuleGroupRule> getPolicyRulesForEventFilters(List<MonAefItemVO> ruleItems, int groupId, int ruleId, List<EventInfo> eventInfos, String ruleUUID)
    {
        // Rows are written as action=exclude, type=ADVANCED, the condition triples, then rule-uuid
        // last. getAdvancedVO leaves action, type and rule-uuid out when counting conditions, so
        // only the triples are divided by three.
        List<RuleGroupRule> result = new ArrayList<RuleGroupRule>();
        RuleGroupRule actionrule = new RuleGroupRule();
        actionrule.setGroupId(groupId);
        actionrule.setName("action");
        actionrule.setValue("exclude");
        actionrule.setRuleId(ruleId);
        result.add(actionrule);

        RuleGroupRule typerule = new RuleGroupRule();
        typerule.setGroupId(groupId);
        typerule.setName("type");
        typerule.setValue(PolicyConstants.Type.ADVANCED.toString());
        typerule.setRuleId(ruleId);
        result.add(typerule);

        createFilterRules(ruleItems, groupId, ruleId, eventInfos, result);
        setRuleUUID(result, groupId, ruleId, ruleUUID);
        return result;
    }

    /**
     * Writes the same layout as getPolicyRulesForEventFilters except for the type row. That row
     * marks the rule as an observation exclusion, so convertRulesToMapByType files it under its
     * own key.
     */
    public static List<RuleGroupRule> getPolicyRulesForObFilters(List<MonAefItemVO> ruleItems, int groupId, int ruleId, List<EventInfo> eventInfos, String ruleUUID)
    {
        List<RuleGroupRule> result = new ArrayList<RuleGroupRule>();
        RuleGroupRule actionrule = new RuleGroupRule();
        actionrule.setGroupId(groupId);
        actionrule.setName("action");
        actionrule.setValue("exclude");
        actionrule.setRuleId(ruleId);
        result.add(actionrule);

        RuleGroupRule typerule = new RuleGroupRule();
        typerule.setGroupId(groupId);
        typerule.setName("type");
        typerule.setValue(PolicyConstants.Type.OBSERVAION_EXCLUSION.toString());
        typerule.setRuleId(ruleId);
        result.add(typerule);

        createFilterRules(ruleItems, groupId, ruleId, eventInfos, result);
        setRuleUUID(result, groupId, ruleId, ruleUUID);
        return result;
    }
    /**
     * Uses the same action/type/triples/uuid layout with the inventory exclusion type. Items are
     * written as they are, with no event-type expansion.
     */
    public static List<RuleGroupRule> getPolicyRulesForInvFilters(List<InvAefItemVO> ruleItems, int groupId, int ruleId, String ruleUUID)
    {
        List<RuleGroupRule> result = new ArrayList<RuleGroupRule>();
        RuleGroupRule actionrule = new RuleGroupRule();
        actionrule.setGroupId(groupId);
        actionrule.setName("action");
        actionrule.setValue("exclude");
        actionrule.setRuleId(ruleId);
        result.add(actionrule);

        RuleGroupRule typerule = new RuleGroupRule();
        typerule.setGroupId(groupId);
        typerule.setName("type");
        typerule.setValue(PolicyConstants.Type.INVENTORY_EXCLUSION.toString());
        typerule.setRuleId(ruleId);
        result.add(typerule);

        createInvFilterRules(ruleItems, groupId, ruleId, result);
        setRuleUUID(result, groupId, ruleId, ruleUUID);
        return result;
    }

    /**
     * Writes item j as condition-type_j, match-type_j and pattern_j, starting at 0; getInvAefVO
     * reads them back by the same indices.
     */
    private static void createInvFilterRules(List<InvAefItemVO> ruleItems, int groupId, int ruleId, List<RuleGroupRule> result)
    {
        int j = 0;
        for (InvAefItemVO ruleItem : ruleItems)
        {
            RuleGroupRule conditionrule = new RuleGroupRule();
            conditionrule.setGroupId(groupId);
            conditionrule.setName("condition-type_" + j);
            conditionrule.setValue(ruleItem.getKey());
            conditionrule.setRuleId(ruleId);
            result.add(conditionrule);

            RuleGroupRule matchrule = new RuleGroupRule();
            matchrule.setGroupId(groupId);
            matchrule.setName("match-type_" + j);
            matchrule.setValue(ruleItem.getCriteria());
            matchrule.setRuleId(ruleId);
            result.add(matchrule);

            RuleGroupRule patternrule = new RuleGroupRule();
            patternrule.setGroupId(groupId);
            patternrule.setName("pattern_" + j);
            patternrule.setValue(ruleItem.getValue());
            patternrule.setRuleId(ruleId);
            result.add(patternrule);

            j++;
        }


    }

    /**
     * Two layouts are possible. A block-interactive action writes only type=BINARY_FILE, file and
     * block_interactive=true, ignoring the description and items. Any other action writes action,
     * process-name, rule-description, type=EXECUTOIN_CONTROL and the condition triples.
     * getExecControlVO recognizes both layouts.
     */
    public static List<RuleGroupRule> getPolicyRulesForExecControl(List<ExecutionControlItemVO> ruleItems, int groupId, int ruleId, String action, String processName, String ruleDescription)
    {
        List<RuleGroupRule> result = new ArrayList<RuleGroupRule>();


        RuleGroupRule typerule = new RuleGroupRule();
        typerule.setGroupId(groupId);
        typerule.setName("type");
        typerule.setRuleId(ruleId);

        // The action is compared against the block-interactive key ignoring case. Both branches
        // share the one type row object, which gets its value only once the branch is known.
        if (EXEC_CONTROL_ACTION.BLOCK_INTERACTIVE.getKey().equalsIgnoreCase(action))
        {
            typerule.setValue(PolicyConstants.Type.BINARY_FILE.toString());
            result.add(typerule);
            result.add(createRule(groupId, "file", processName, ruleId));
            result.add(createRule(groupId, "block_interactive", Boolean.TRUE.toString(), ruleId));

            return result;
        }

        RuleGroupRule actionrule = new RuleGroupRule();
        actionrule.setGroupId(groupId);
        actionrule.setName("action");
        actionrule.setValue(action);
        actionrule.setRuleId(ruleId);
        result.add(actionrule);

        RuleGroupRule processRule = new RuleGroupRule();
        processRule.setGroupId(groupId);
        processRule.setName("process-name");
        processRule.setValue(processName);
        processRule.setRuleId(ruleId);
        result.add(processRule);

        RuleGroupRule descriptionRule = new RuleGroupRule();
        descriptionRule.setGroupId(groupId);
        descriptionRule.setName("rule-description");
        descriptionRule.setValue(ruleDescription);
        descriptionRule.setRuleId(ruleId);
        result.add(descriptionRule);

        typerule.setValue(PolicyConstants.Type.EXECUTOIN_CONTROL.toString());
        result.add(typerule);

        createExecControlRules(ruleItems, groupId, ruleId, result);
        return result;
    }

    /**
     * Triples are numbered from 0 in item order. getPolicyRulesForExecControl adds no rule-uuid
     * row for execution control rules.
     */
    private static void createExecControlRules(List<ExecutionControlItemVO> ruleItems, int groupId, int ruleId, List<RuleGroupRule> result)
    {
        int j = 0;
        for (ExecutionControlItemVO ruleItem : ruleItems)
        {
            RuleGroupRule conditionrule = new RuleGroupRule();
            conditionrule.setGroupId(groupId);
            conditionrule.setName("condition-type_" + j);
            conditionrule.setValue(ruleItem.getKey());
            conditionrule.setRuleId(ruleId);
            result.add(conditionrule);

            RuleGroupRule matchrule = new RuleGroupRule();
            matchrule.setGroupId(groupId);
            matchrule.setName("match-type_" + j);
            matchrule.setValue(ruleItem.getCriteria());
            matchrule.setRuleId(ruleId);
            result.add(matchrule);

            RuleGroupRule patternrule = new RuleGroupRule();
            patternrule.setGroupId(groupId);
            patternrule.setName("pattern_" + j);
            patternrule.setValue(ruleItem.getValue());
            patternrule.setRuleId(ruleId);
            result.add(patternrule);

            j++;
        }

    }

    /**
     * The index j advances once per item in both branches, so triples stay consecutive from 0. An
     * "Event" item (key compared ignoring case) has its display key expanded into event types by
     * addToAdvancedSettingsForEventKey, which returns the next index.
     */
    private static void createFilterRules(List<MonAefItemVO> ruleItems, int groupId, int ruleId, List<EventInfo> eventInfos, List<RuleGroupRule> result)
    {
        int j = 0;
        for (MonAefItemVO ruleItem : ruleItems)
        {
            if(ruleItem.getKey().equalsIgnoreCase("Event"))
            {
                j = addToAdvancedSettingsForEventKey(result, ruleItem, ruleId, j, groupId, eventInfos);
            }
            else
            {
                RuleGroupRule conditionrule = new RuleGroupRule();
                conditionrule.setGroupId(groupId);
                conditionrule.setName("condition-type_" + j);
                conditionrule.setValue(ruleItem.getKey());
                conditionrule.setRuleId(ruleId);
                result.add(conditionrule);
                RuleGroupRule matchrule = new RuleGroupRule();
                matchrule.setGroupId(groupId);
                matchrule.setName("match-type_" + j);
                matchrule.setValue(ruleItem.getCriteria());
                matchrule.setRuleId(ruleId);
                result.add(matchrule);

                RuleGroupRule patternrule = new RuleGroupRule();
                patternrule.setGroupId(groupId);
                patternrule.setName("pattern_" + j);
                patternrule.setValue(ruleItem.getValue());
                patternrule.setRuleId(ruleId);
                result.add(patternrule);

                j++;
            }

        }
    }

    /**
     * Synchronized on the class like the other cache users, so the event type cache is built once.
     * The item's value is a display key, and its event types are joined with commas to form the
     * pattern: a display key grouping types t1 and t2 is stored as "t1,t2". The display key must
     * be one the cache knows, since its list is iterated directly.
     */
    private static synchronized int  addToAdvancedSettingsForEventKey(List<RuleGroupRule> result, MonAefItemVO ruleItem,
            int ruleId, int index, int groupId, List<EventInfo> eventInfos)
    {
        int j = index;
        RuleGroupRule conditionrule = new RuleGroupRule();
        conditionrule.setGroupId(groupId);
        conditionrule.setName("condition-type_" + j);
        conditionrule.setValue(ruleItem.getKey());
        conditionrule.setRuleId(ruleId);
        result.add(conditionrule);
        RuleGroupRule matchrule = new RuleGroupRule();
        matchrule.setGroupId(groupId);
        matchrule.setName("match-type_" + j);
        matchrule.setValue(ruleItem.getCriteria());
        matchrule.setRuleId(ruleId);
        result.add(matchrule);

        if(eventTypesMap == null)
        {
            eventTypesMap = getEventTypes(eventInfos);
        }

        String value = ruleItem.getValue();
        List<String> eventTypes = eventTypesMap.get(value);
        StringBuilder stringBuilder = new StringBuilder("");
        Iterator<String> iter = eventTypes.iterator();
        while(iter.hasNext())
        {
            stringBuilder.append(iter.next());
            if(iter.hasNext())
                stringBuilder.append(',');
        }

        RuleGroupRule patternrule = new RuleGroupRule();
        patternrule.setGroupId(groupId);
        patternrule.setName("pattern_" + j);
        patternrule.setValue(stringBuilder.toString());
        patternrule.setRuleId(ruleId);
        result.add(patternrule);

        j++;
        return j;
    }
    /**
     * Sorts in place by case-sensitive String order, so "Zeta" comes before "alpha", and returns
     * the same list. Group names must be non-null.
     */
    public static List<RuleGroup> sortWithRuleGroupName(List<RuleGroup> ruleGroups){

        Collections.sort(ruleGroups, new Comparator<RuleGroup>() {
            @Override
            public int compare(RuleGroup o1, RuleGroup o2) {
                return o1.getGroupName().compareTo(o2.getGroupName());
            }
        });
        return ruleGroups;
    }

    /**
     * Converts InventoryBinaryVO to AllowBanBinaryVO based on binaryRuleType and allowBanType
     * @param inventoryBinaryVOs
     * @param binaryRuleType
     * @param allowBanType
     * @return
     */
    public static List<AllowBanBinaryVO> getAllowBanBinaryVOsForBinaries(List<InventoryAllowBanBinaryVO> inventoryBinaryVOs, Type binaryRuleType, ALLOW_BAN_TYPE allowBanType) {

        List<AllowBanBinaryVO> convertedVOs = new ArrayList<AllowBanBinaryVO>();
        String allowBan = null;
        // Maps the enum to a fixed "Allow" or "Ban" spelling, which for the two constants equals
        // their values.
        if("Allow".equalsIgnoreCase(allowBanType.getValue())){
            allowBan = "Allow";
        }else if ("Ban".equalsIgnoreCase(allowBanType.getValue())){
            allowBan = "Ban";
        }
        // Checksum rules get a SHA-1 entry for every binary, plus a second entry suffixed
        // "_sha-256" when a SHA-256 value is present. File rules match on the binary name. Any
        // other rule type yields an empty list.
        if(PolicyConstants.Type.BINARY_CHKSUM.equals(binaryRuleType))
        {
            for (InventoryAllowBanBinaryVO vo : inventoryBinaryVOs)
            {
                String ruleName = getRuleNameForBinary(vo.getBinaryName());
                convertedVOs.add(new AllowBanBinaryVO(ruleName, allowBan, "Checksum", vo.getBinarySha1()));
                if(CommonUtilities.isNotEmpty(vo.getBinarySha256()))
                    convertedVOs.add(new AllowBanBinaryVO(ruleName+"_sha-256", allowBan, "Checksum256", vo.getBinarySha256()));

            }
        }
        else if (PolicyConstants.Type.BINARY_FILE.equals(binaryRuleType))
        {
            for (InventoryAllowBanBinaryVO vo : inventoryBinaryVOs)
            {
                String ruleName = getRuleNameForBinary(vo.getBinaryName());
                convertedVOs.add(new AllowBanBinaryVO(ruleName, allowBan, "File Name", vo.getBinaryName()));
            }
        }
        return convertedVOs;
    }
    /**
     * Adds the "AUTO_" prefix as is when the result fits in 128 characters, which means names of
     * up to 123 characters. Longer names keep a head, then "...", then their last three
     * characters. With newLength = 128-5-3-3 = 117 the head is substring(0, 116), so a
     * 200-character name gives 5+116+3+3 = 127 characters.
     */
    public static String getRuleNameForBinary(String binaryName){
        String ruleName = null;

        if(binaryName.length() <= 128 - "AUTO_".length()){
            return "AUTO_" + binaryName;
        }

        // Trim down binaryName so the rule name fits in 128 characters, keeping the last three characters of the binary name.
        String lastThreeChars = binaryName.substring(binaryName.length() - 3);
        String dotdotdot = "...";
        int newLength = 128 - "AUTO_".length() - dotdotdot.length() - lastThreeChars.length();
        ruleName = "AUTO_" + binaryName.substring(0, newLength - 1) + dotdotdot + lastThreeChars;
        return ruleName;

    }

    /**
     * When the group has AD user group rules, removes them along with the trusted users that
     * belong to AD groups, and returns true. Otherwise leaves the group untouched and returns
     * false.
     */
    public static boolean checkAndRemoveADUserGroupRules_forImportFromLowerTo600AndHigher(RuleGroup group){
        if(group.getRuleGroupRulesMapByType().get(PolicyConstants.Type.UPDATER_USER_GROUP.getValue()) != null){
            group.getRuleGroupRulesMapByType().remove(PolicyConstants.Type.UPDATER_USER_GROUP.getValue());
            checkAndRemoveADGroupUsers(group);
            return true;
        }
        return false;
    }

    /**
     * Removes the trusted user rules that belong to an AD group from the rule group.
     */
    public static void checkAndRemoveADGroupUsers(RuleGroup group){
        Map<Integer, List<RuleGroupRule>> updaterUserRulesMap = group.getRuleGroupRulesMapByType().get(PolicyConstants.Type.UPDATER_USER.getValue());
        if(updaterUserRulesMap != null){
            Set<Entry<Integer, List<RuleGroupRule>>> updaterUserRules = updaterUserRulesMap.entrySet();
            // Keys are collected first and removed in a second loop, because removing from the map
            // while iterating its entry set could throw ConcurrentModificationException.
            List<Integer> keysOfRulesToBeRemoved = new ArrayList<Integer>();
            for(Entry<Integer, List<RuleGroupRule>> entry : updaterUserRules){
                List<RuleGroupRule> rules = entry.getValue();
                Integer indexOfRules = entry.getKey();
                TrustedUserVO trustedUserVO = TrustedUserUtil.toVO(rules);
                if(trustedUserVO.isBelongsToADGroup()){
                    keysOfRulesToBeRemoved.add(indexOfRules);
                }
            }
            for(Integer key : keysOfRulesToBeRemoved){
                updaterUserRulesMap.remove(key);
            }
        }
    }

    /**
     * Returns the trusted groups of the rule group whose AD/LDAP server id is not in the given list.
     */
    public static List<TrustedGroupVO> checkAndGetOrphanADGroups(RuleGroup group, List<Integer> existingADIdList){
        // When no AD ids are given, every trusted group counts as orphaned. Otherwise Unix groups
        // are checked by LDAP server id and all others by Active Directory id.
        List<TrustedGroupVO> aDGroups = new ArrayList<TrustedGroupVO>();
        List<TrustedGroupVO> trustedGroups = TrustedGroupUtil.toVOFromRuleGroup(group);
        if(CommonUtilities.isNullOrEmpty(trustedGroups)){
            return aDGroups;
        }
        if(CommonUtilities.isNullOrEmpty(existingADIdList)){
            aDGroups.addAll(trustedGroups);
            return aDGroups;
        }
        for(TrustedGroupVO trustedGroup : trustedGroups){
            if(TrustedGroupUtil.isUnixTrustedGroup(trustedGroup)){
                if(!existingADIdList.contains(trustedGroup.getLdapServerIdAsInt())){
                    aDGroups.add(trustedGroup);
                }
            }else{
                if(!existingADIdList.contains(trustedGroup.getActiveDirectoryIdAsInt())){
                    aDGroups.add(trustedGroup);
                }
            }
        }
        return aDGroups;
    }

    /**
     * Collects the exported configuration strings for the AD ids that the group's trusted groups
     * reference. Ids missing from the map are skipped, and the set drops repeats.
     */
    public static Set<String> getAllMatchingADServerConfigurations(RuleGroup ruleGroup, Map<Integer, String> exportedADMap){
        List<TrustedGroupVO> trustedGroupVOs = TrustedGroupUtil.toVOFromRuleGroup(ruleGroup);
        List<Integer> idsOfADGroups = TrustedGroupUtil.getADGroupIdsFromRuleGroupRules(trustedGroupVOs);
        Set<String> adConfigs = new HashSet<String>();
        for(Integer aDId : idsOfADGroups){
            if(exportedADMap.containsKey(aDId)){
                adConfigs.add(exportedADMap.get(aDId));
            }
        }
        return adConfigs;
    }

    /**
     * Output follows the order of the id list, then of the rule list, and a repeated id adds its
     * rules again. Null ids are skipped, and null inputs give an empty list.
     */
    public static List<RuleGroupRule> getRulesForRuleGroupIds(List<RuleGroupRule> ruleList, List<Integer> ruleGroupIds){
        List<RuleGroupRule> ret = new ArrayList<RuleGroupRule>();
        if(ruleList == null || ruleGroupIds == null){
            return ret;
        }
        for(Integer ruleGroupId : ruleGroupIds){
            for(RuleGroupRule ruleGroupRule : ruleList){
                if(ruleGroupId != null && ruleGroupId.intValue() == ruleGroupRule.getGroupId()){
                    ret.add(ruleGroupRule);
                }
            }
        }
        return ret;
    }

    /**
     * Looks for a row named "type" (ignoring case) whose value the given type accepts through
     * isEqual. Null inputs give false.
     */
    public static boolean isTypePresent(List<RuleGroupRule> ruleList, PolicyConstants.Type type){
        if(ruleList == null || type == null){
            return false;
        }
        for(RuleGroupRule ruleGroupRule : ruleList){
            if("type".equalsIgnoreCase(ruleGroupRule.getName()) && type.isEqual(ruleGroupRule.getValue())){
                return true;
            }
        }
        return false;
    }

    /**
     * Starts at 0, so an empty or null list, or one with only non-positive ids, gives 0.
     * getPrevTrustedUsersForADGroups adds 1 to this to number new rows.
     */
    public static int getMaxRuleId(List<RuleGroupRule> rules){
        int ret = 0;
        if(CommonUtilities.isNotEmpty(rules)){
            for(RuleGroupRule rule : rules){
                if(rule.getRuleId() > ret){
                    ret = rule.getRuleId();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the rules of the trusted users in the existing rule group that belong to
     * the AD groups of the new rule group, numbered after the new group's highest rule id.
     */
    public static List<RuleGroupRule> getPrevTrustedUsersForADGroups(RuleGroupVO newGroup, RuleGroup groupInDb){
        List<RuleGroupRule> ret = new ArrayList<RuleGroupRule>();
        if(groupInDb == null){
            return ret;
        }
        // Nothing is kept when there is no stored group or when the new group has no AD user group
        // rules.
        boolean adGroupsPresent = isTypePresent(newGroup.getRules(), PolicyConstants.Type.UPDATER_USER_GROUP);
        if(adGroupsPresent){
            Map<String, Map<Integer, List<RuleGroupRule>>> newRulesMapByType = convertRulesToMapByType(newGroup.getRules());
            Map<Integer, List<RuleGroupRule>> newTrustedGroupRuleMap = newRulesMapByType.get(PolicyConstants.Type.UPDATER_USER_GROUP.getValue());
            List<TrustedGroupVO> newTrustedGroupsList = TrustedGroupUtil.toVOs(newTrustedGroupRuleMap);
            Map<String, TrustedGroupVO> newTrustedGroupsMap = new HashMap<String, TrustedGroupVO>();
            // Windows groups are keyed by group DN and Unix groups by gid number; for any other
            // platform the map stays empty and no users match.
            if(PolicyConstants.POLICY_OS.WIN.getValue().equalsIgnoreCase(groupInDb.getPlatform())){
                for(TrustedGroupVO trustedGroupVO : newTrustedGroupsList){
                    newTrustedGroupsMap.put(trustedGroupVO.getGroupDN(), trustedGroupVO);
                }
            }else if(PolicyConstants.POLICY_OS.UNIX.getValue().equalsIgnoreCase(groupInDb.getPlatform())){
                for(TrustedGroupVO trustedGroupVO : newTrustedGroupsList){
                    newTrustedGroupsMap.put(trustedGroupVO.getGidNumber(), trustedGroupVO);
                }
            }
            Map<Integer, List<RuleGroupRule>> trustedUsersMap = groupInDb.getRuleGroupRulesMapByType().get(PolicyConstants.Type.UPDATER_USER.getValue());
            List<TrustedUserVO> trustedUsersForADGroups = TrustedUserUtil.getTrustedUsersForADGroups(trustedUsersMap, newTrustedGroupsMap);
            // Preserved user rules are numbered after the new group's rules: with a highest rule
            // id of 7 they start at 8, past every id in the incoming rules.
            int maxRuleId = getMaxRuleId(newGroup.getRules());
            List<RuleGroupRule> trustedUsersForADGroupRules = TrustedUserUtil.getPolicyRules(trustedUsersForADGroups, newGroup.getId(), maxRuleId + 1);
            ret.addAll(trustedUsersForADGroupRules);
        }
        return ret;
    }

    /**
     * Uses the caller's uuid when one is given, so a re-saved rule keeps the uuid the parsers read
     * back, and generates a fresh one otherwise. The row is appended after all other rows.
     */
    private static void setRuleUUID(List<RuleGroupRule> eventFilterRules, int groupId, int ruleId, String ruleUUID)
    {
        String ruleUUIDDup = ruleUUID;
        if(CommonUtilities.isNullOrEmpty(ruleUUID)){
            ruleUUIDDup = CommonUtilities.generateUUID();
        }
        RuleGroupRule ruleUUIDRule = new RuleGroupRule();
        ruleUUIDRule.setGroupId(groupId);
        ruleUUIDRule.setName("rule-uuid");
        ruleUUIDRule.setValue(ruleUUIDDup);
        ruleUUIDRule.setRuleId(ruleId);
        eventFilterRules.add(ruleUUIDRule);
    }
    /**
     * The factory picks the converter for the type string, and that converter turns the JSON text
     * into rules. Debug logging surrounds the call.
     */
    public static RuleGroupVO convertJsonDataToRuleGroupVO(RuleGroupFactory ruleGroupFactory, String data, String type){
        RuleGroupsInterface intf = ruleGroupFactory.getPolicyGroup(type);
        logger.debug("Starting the conversion of rule data to Rule group");
        RuleGroupVO ruleGroupVO = intf.convertToPolicyGroupRules(data);
        logger.debug("Completed the conversion of rule data to Rule group");
        return ruleGroupVO;
    }

    /**
     * Uses the same factory lookup as convertJsonDataToRuleGroupVO but returns the converter's
     * policy group VO instead of rules.
     */
    public static PolicyGroupVO convertToPolicyGroupVO(RuleGroupFactory ruleGroupFactory, String data, String type){
        RuleGroupsInterface intf = ruleGroupFactory.getPolicyGroup(type);
        logger.debug("Starting the conversion of rule data to Rule group");
        return intf.getPolicyGroupVO(data);
    }

    /**
     * Read-only groups, and the reserved groups checked by the string overload, cannot be deleted.
     */
    public static boolean isNotDeletable(RuleGroup ruleGroup){
        if(ruleGroup.isReadOnly())
            return true;
        if(isNotDeletable(ruleGroup.getGroupName(), ruleGroup.getType(), ruleGroup.getPlatform()))
            return true;
        return false;
    }

    /**
     * Reserved groups are the global observation rules, the global self-approval rules and the
     * stop-observation requests groups. Each is matched by name ignoring case, by type, and, for
     * two of them, by platform.
     */
    public static boolean isNotDeletable(String groupName,String  groupType, String groupPlatform){
        if(isGlobalObservationRulesRuleGroup(groupName, groupType, groupPlatform))
            return true;
        if(isGlobalSelfApprovalRulesRuleGroup(groupName, groupType, groupPlatform))
            return true;
        if(isStopObservationRuleGroup(groupName, groupType, groupPlatform))
            return true;
        return false;
    }

    public static boolean isNotRenamable(RuleGroup ruleGroup){
        if(ruleGroup.isReadOnly())
            return true;
        if(isNotRenamable(ruleGroup.getGroupName(), ruleGroup.getType(), ruleGroup.getPlatform()))
            return true;
        return false;
    }

    /**
     * Runs the same three checks as isNotDeletable, and both RuleGroup overloads also share the
     * read-only check, so the two answers always agree.
     */
    public static boolean isNotRenamable(String groupName,String  groupType, String groupPlatform){
        if(isGlobalObservationRulesRuleGroup(groupName, groupType, groupPlatform))
            return true;
        if(isGlobalSelfApprovalRulesRuleGroup(groupName, groupType, groupPlatform))
            return true;
        if(isStopObservationRuleGroup(groupName, groupType, groupPlatform))
            return true;
        return false;
    }

    /**
     * Matches Windows application-control groups named "Stop Observation Requests" or the
     * deprecated stop-observation name, ignoring case.
     */
    private static boolean isStopObservationRuleGroup(String groupName, String groupType,String groupPlatform) {
        return RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().equalsIgnoreCase(groupType)
                && RuleGroupConstants.RULE_GROUP_OS.WIN.getValue().equalsIgnoreCase(groupPlatform)
                && ("Stop Observation Requests".equalsIgnoreCase(groupName)|| RuleGroupConstants.RULE_GROUP_STOP_OBSERVATION_RULES_DEPRECATED.equalsIgnoreCase(groupName));
    }

    /**
     * Matches Windows application-control groups carrying the global observation name or its
     * "(Deprecated)" variant.
     */
    public static boolean isGlobalObservationRulesRuleGroup(String groupName, String groupType,String groupPlatform) {
        return RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().equalsIgnoreCase(groupType)
                && RuleGroupConstants.RULE_GROUP_OS.WIN.getValue().equalsIgnoreCase(groupPlatform)
                && (RuleGroupConstants.RULE_GROUP_GLOBAL_OBSERVATION_RULES.equalsIgnoreCase(groupName) || "Global Observation Rules (Deprecated)".equalsIgnoreCase(groupName));
    }

    /**
     * Unlike the other two checks, the platform is not compared, so the name matches on any
     * platform.
     */
    public static boolean isGlobalSelfApprovalRulesRuleGroup(String groupName, String groupType,String groupPlatform) {
        return RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue().equalsIgnoreCase(groupType) && RuleGroupConstants.RULE_GROUP_GLOBAL_RULES
            .equalsIgnoreCase(groupName);
    }

    /**
     * Keeps only updaters identified by checksum, keyed by that checksum; a repeated checksum
     * keeps the later updater.
     */
    public static Map<String, UpdaterUnitVO> convertUpdatersToChecksumMap(List<UpdaterUnitVO> updaters){
        Map<String, UpdaterUnitVO> checksumToUpdatersMap = new HashMap<String, UpdaterUnitVO>();
        if(CommonUtilities.isNotEmpty(updaters)){
            for(UpdaterUnitVO updaterUnitVO: updaters){
                if(updaterUnitVO.isUpdaterByChecksum()){
                    checksumToUpdatersMap.put(updaterUnitVO.getUpdaterValue(), updaterUnitVO);
                }
            }
        }
        return checksumToUpdatersMap;
    }
    /**
     * Only application control and change control policies are checked for trusted groups; any
     * other policy type gives false.
     */
    public static boolean policyContainsTrustedADGroup(PolicyGroupVO policy){
        if(policy instanceof ApplicationControlPolicyVO){
        ApplicationControlPolicyVO appControlVO = (ApplicationControlPolicyVO)policy;

        if(CommonUtilities.isNotEmpty(appControlVO.getTrustedGroups()))
            return true;
        }else if(policy instanceof CCPolicyDetailedVO){
            CCPolicyDetailedVO ccPolicyVO = (CCPolicyDetailedVO)policy;
            if(CommonUtilities.isNotEmpty(ccPolicyVO.getTrustedGroups()))
                return true;
        }
        return false;
    }
    /**
     * Compares rules by equals/hashCode. Saved rules absent from the database go to rulesToInsert,
     * and database rules not being saved go to rulesToDelete. One copy of each distinct rule is
     * then removed from the caller's rulesInDB list, and whatever repeats remain are deleted too.
     * Example: saving [A, C] over database [A, A, B] gives insert [C] and delete [B, A].
     */
    public static <T extends RuleVO> void fillRulesDiffs(List<T> rulesToSave, List<T> rulesInDB, List<T> rulesToInsert,
            List<T> rulesToDelete) {

        Set<T> rulesToSaveHash = new HashSet<T>();
        Set<T> rulesInDBHash = new HashSet<T>();
        Set<T> rulesToDeleteHash = new HashSet<T>();
        rulesToSaveHash.addAll(rulesToSave);
        rulesInDBHash.addAll(rulesInDB);
        rulesToDeleteHash.addAll(rulesInDB);

        for (T rule : rulesToSaveHash) {
            if (rulesInDBHash.contains(rule)){
                // rule in db and in memory. no need to do anything.
                rulesToDeleteHash.remove(rule);
            } else {
                rulesToInsert.add(rule);
            }
        }

        // rules in DB that are not being saved should be deleted from DB
        rulesToDelete.addAll(rulesToDeleteHash);

        // duplicates left in the DB list are deleted as well
        for (T rule : rulesInDBHash) {
            // List.remove(Object) drops only the first equal element, so after this loop rulesInDB
            // holds just the second and later copies of each rule.
            if (rulesInDB.contains(rule))
                rulesInDB.remove(rule);
        }
        rulesToDelete.addAll(rulesInDB);
    }

    /**
     * The TreeSet gives distinct ids in ascending order; rules with ids 3, 1, 3 give [1, 3].
     */
    public static <T extends RuleVO> Set<Integer> getRuleIds(List<T> rules) {
        Set<Integer> set = new TreeSet<Integer>();
        if (CommonUtilities.isNullOrEmpty(rules)) {
            return set;
        }
        for (T rule : rules) {
            set.add(rule.getRuleId());
        }
        return set;
    }

    /**
     * Builds the "ignore" row that getAdvancedVO and getObExclusionSingleRuleVO read back with
     * Boolean.valueOf, so the value is the string "true" or "false".
     */
    public static RuleGroupRule getIgnoreRulesPolicyRule(boolean isIgnoreSetting, int groupId,int ruleId){
        RuleGroupRule ignorerule = new RuleGroupRule();
        ignorerule.setGroupId(groupId);
        ignorerule.setName("ignore");
        ignorerule.setValue(String.valueOf(isIgnoreSetting));
        ignorerule.setRuleId(ruleId);
        return ignorerule;
    }

    /**
     * Null or empty names are rejected first. "My Rules" is then reserved after trimming and
     * ignoring case, so " my rules " is refused as well.
     */
    public static void validateRuleGroupName(String ruleGroupName) throws ScorException{
        if(CommonUtilities.isNullOrEmpty(ruleGroupName)){
            throw new ScorException(ScorReturnCodes.RULE_GROUP_EMPTY_GROUP_NAME);
        }
        if("My Rules".equalsIgnoreCase(ruleGroupName.trim())){
            throw new ScorException(ScorReturnCodes.RULE_GROUP_RESERVED_GROUP_NAME);
        }
    }
    /**
     * Validation runs before construction, so an invalid name throws and no group is created. The
     * new group is Windows application control with the read-only flag "false".
     */
    public static RuleGroup createNewEditableAWLRuleGroupForWindowsWith(String groupName){
        validateRuleGroupName(groupName);
        return new RuleGroup(groupName, RULE_GROUP_OS.WIN.getValue(), RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "false");
    }

    /**
     * Creates one association per group, each pointing at user id 0; each group contributes only
     * its id.
     */
    public static List<RuleGroupUserAssoc> createAndGetRuleGroupAssociationWithGlobalAdmin(List<RuleGroup> ruleGroupList){
        List<RuleGroupUserAssoc> ruleGroupUserAssocList = new ArrayList<RuleGroupUserAssoc>();
        Integer userId = 0; //global admin id
        for(RuleGroup ruleGroup: ruleGroupList){
            RuleGroupUserAssoc ruleGroupUserAssoc = new RuleGroupUserAssoc();
            ruleGroupUserAssoc.setPolicyGroupId(ruleGroup.getId());
            ruleGroupUserAssoc.setUserId(userId);
            ruleGroupUserAssocList.add(ruleGroupUserAssoc);

        }
        return ruleGroupUserAssocList;
    }

   /**
    * Returns one owner id per association in list order, repeats included. An empty or null list
    * is logged as an error and yields an empty list.
    */
   public static List<Integer> getOwnerIdsFromRuleGroupUserAssocs(List<RuleGroupUserAssoc> assocList){

        if(CommonUtilities.isNullOrEmpty(assocList)){
            logger.error("Empty list of Rule Group user Association passed");
            return new ArrayList<Integer>();
        }

        List<Integer> ownerList = new ArrayList<Integer>();
        for(RuleGroupUserAssoc assoc:assocList){
            ownerList.add(assoc.getUserId());
        }
        return ownerList;
    }

   /**
    * When an id repeats, the first group with that id is kept.
    */
   public static Map<Integer,RuleGroup> createRuleGroupIdToRuleGroupMapFrom(List<RuleGroup> ruleGroups){

        Map<Integer,RuleGroup> ruleGroupIdToRuleGroupMap = new HashMap<Integer,RuleGroup>();

        if(CommonUtilities.isNullOrEmpty(ruleGroups)){
            logger.error("Empty list of RuleGroup passed");
            return ruleGroupIdToRuleGroupMap;
        }

        for(RuleGroup ruleGroup:ruleGroups){
            if(ruleGroupIdToRuleGroupMap.get(ruleGroup.getId()) == null){
                ruleGroupIdToRuleGroupMap.put(ruleGroup.getId(), ruleGroup);
            }
        }
        return ruleGroupIdToRuleGroupMap;
    }

    /**
     * Collects user ids per rule group id into sets, so a user associated twice with a group is
     * listed once.
     */
    public static Map<Integer,Set<Integer>> createRuleGroupIdToUserIdsMapUsing(List<RuleGroupUserAssoc> ruleGroupUserAssocs){
        Map<Integer,Set<Integer>> ruleGroupIdToUserIdsMap = new HashMap<Integer,Set<Integer>>();
        if(CommonUtilities.isNullOrEmpty(ruleGroupUserAssocs)){
            return ruleGroupIdToUserIdsMap;
        }

        for(RuleGroupUserAssoc ruleGroupUserAssoc:ruleGroupUserAssocs){
            Set<Integer> userIdsForRuleGroupId = ruleGroupIdToUserIdsMap.get(ruleGroupUserAssoc.getPolicyGroupId());
            if(userIdsForRuleGroupId == null){
                userIdsForRuleGroupId = new HashSet<Integer>();
                ruleGroupIdToUserIdsMap.put(ruleGroupUserAssoc.getPolicyGroupId(), userIdsForRuleGroupId);
            }
            userIdsForRuleGroupId.add(ruleGroupUserAssoc.getUserId());
        }
        return ruleGroupIdToUserIdsMap;
    }

    /**
     * The factory converter for the VO's type produces the rules, while name, platform, type,
     * read-only flag and id are copied directly. A null VO or factory is reported as a validation
     * error.
     */
    public static RuleGroup convertPolicyGroupVOToRuleGroup(RuleGroupFactory ruleGroupFactory, PolicyGroupVO policyGroupVO){

        if (policyGroupVO == null || ruleGroupFactory == null)
            throw new ScorException("No RuleGroupFactory or PolicyGroupVO object received",ScorReturnCodes.EPO_VALIDATE_ERROR);
        RuleGroupsInterface intf = ruleGroupFactory.getPolicyGroup(policyGroupVO.getType());

        RuleGroup ruleGroup = new RuleGroup(policyGroupVO.getGroupName(),policyGroupVO.getPlatform(), policyGroupVO.getType(), policyGroupVO.getReadOnly());
        ruleGroup.setId(policyGroupVO.getId());
        RuleGroupVO ruleGroupVO = intf.convertToRuleGroupVO(policyGroupVO);
        ruleGroup.setRules(ruleGroupVO.getRules());
        return ruleGroup;
    }

    /**
     * Global admins pass at once. Other users need edit permission for the group's type and must
     * be among its owners. A URISyntaxException from the permission check is logged and treated as
     * not authorized.
     */
    public static boolean isAuthorizedToModifyRuleGroup(RuleGroup ruleGroup, OrionUser loggedInUser) throws Exception{

        // global admins are always allowed to modify rule groups
        if(CommonAuthUtilities.isEpoAdmin(loggedInUser)){
            return true;
        }

        // other users need edit permission for the rule group type and must own the rule group
        boolean permissionToEditConfig = false;
        try {
            permissionToEditConfig = ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(loggedInUser,RuleGroupConstants.RULE_GROUP_TYPES.getByValue(ruleGroup.getType()));
        } catch (URISyntaxException e) {
            logger.error("User "+loggedInUser +" is not permitted to edit solidcore configuration.", e);
            return false;
        }

        // Ownership is tested with contains, so OrionUser equality decides membership, and a group
        // with a null owner set denies every non-admin.
        if(permissionToEditConfig && ruleGroup.getOwners() != null && ruleGroup.getOwners().contains(loggedInUser)){
            return true;
        }
        return false;
    }

    /**
     * Global admins are left out of the owner names. When nothing remains, or the group had no
     * owners, a localized global-admin text is returned instead. Otherwise the names are sorted
     * ignoring case and joined with commas. A null group throws ScorException.
     */
    public static String getCommaSeperatedOwnersFrom(RuleGroup ruleGroup, Resource resource, Locale locale){
        String users = "";

        if(ruleGroup == null){
            throw new ScorException("No Rule group passed");
        }

        if(CommonUtilities.isNullOrEmpty(ruleGroup.getOwners())){
            logger.debug("No owners found for Rule Group "+ ruleGroup);
            return computeAndReturnAdminString(resource, locale);
        }

        List<OrionUser> ownerList = new ArrayList<OrionUser>();
        for(OrionUser orionUser:ruleGroup.getOwners()){
            if(!CommonAuthUtilities.isEpoAdmin(orionUser)){
                ownerList.add(orionUser);
            }
        }

        if(CommonUtilities.isNullOrEmpty(ownerList)){
            /*
             * Owned by global admins only; show the global admin string instead.
             */
            logger.debug("Rule group is owned by Global-admins only "+ ruleGroup);
            return computeAndReturnAdminString(resource, locale);
        }


        Comparator<String> ownerNameComparator = getOwnerNameComparator();
        List<String> ownerNameList = getSortedNameListFrom(ownerList, ownerNameComparator);
        logger.debug("Rule group is owned by owners "+ownerNameList);
        users = CommonUtilities.commaSepStringFromStringList(ownerNameList);

        return users;
    }

    /**
     * Proper message is to be set for the rule group owner(s) based on version of EPO server setup
     *
     * @param resource
     * @param locale
     * @return
     */
    private static String computeAndReturnAdminString(Resource resource, Locale locale) {
        // Chooses between two resource texts according to the server version check in
        // ScorVersionUtil.
        if(ScorVersionUtil.isEpoVersionGreaterThanEqualTo5_1()){
            return resource.getString("scor.ruleGroup.owner.globalAdmin.5_1andLater", locale);
        }else{
            return resource.getString("scor.ruleGroup.owner.globalAdmin.earlierThan5_1", locale);
        }
    }


    /**
     * Orders names ignoring case, so "bob" sorts before "Carol".
     */
    public static Comparator<String> getOwnerNameComparator(){
         return new Comparator<String>(){

            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }

        };
    }

   /**
    * Extracts the names and sorts them with the given comparator. An empty list is logged as an
    * error and gives an empty list.
    */
   public static List<String> getSortedNameListFrom(List<OrionUser> ownerList,Comparator<String> ownerNameComparator){
        List<String> ownerNameList = new ArrayList<String>();
        if(CommonUtilities.isNullOrEmpty(ownerList)){
            logger.error("Empty list of owners passed");
            return ownerNameList;
        }
        for(OrionUser owner:ownerList){
            ownerNameList.add(owner.getName());
        }
        Collections.sort(ownerNameList, ownerNameComparator);
        return ownerNameList;
    }

   /**
    * Fills the two output collections instead of returning a value: ids of previous owners missing
    * from newOwners, and new owners not yet present. Global admins are never added or removed, and
    * the group's owner set must not be null.
    */
   public static void getOwnersToBeAddedOrRemovedFrom(RuleGroup selectedRuleGroup, List<OrionUser> newOwners,Set<Integer> ownersToBeRemoved,List<OrionUser> ownersToBeAdded){
        // Get existing owners of the Rule group
        Set<OrionUser> prevOwnerList = selectedRuleGroup.getOwners();
        //Check which owners need to be deleted
        for(OrionUser user: prevOwnerList){
            if(!CommonAuthUtilities.isEpoAdmin(user) && !newOwners.contains(user)){
                ownersToBeRemoved.add(user.getId());
            }
        }
        // Check which owners need to be added
        for(OrionUser user:newOwners){
            if(!CommonAuthUtilities.isEpoAdmin(user) && !prevOwnerList.contains(user)){
                ownersToBeAdded.add(user);
            }
        }
    }

   /**
    * Removes the rules that the user has no permission to edit from the passed RuleGroup.
    * Returns set of rule types, for which user is not authorized to edit rules.
    *
    *
    * @param ruleGroup RuleGroup from which to remove rules that user has no permission to edit
    * @param user OrionUser whose edit permissions are checked
    * @return removedRulesTypes Set of Types of removed rules
    * @throws Exception
    */
   public static Set<PolicyConstants.UI_RULEGROUP_TAB_TYPES> removeRulesUserNotAuthorizedToEditFrom(RuleGroup ruleGroup, OrionUser user) throws Exception{
       // {@link Type} set for Rules that current user has no permission to edit
       Set<PolicyConstants.UI_RULEGROUP_TAB_TYPES> ruleTypesNotAuthorizedFor = new HashSet<>();
       // Works on the map returned by the group and sets it back on the group only when some rule
       // was removed.
       Map<String, Map<Integer, List<RuleGroupRule>>> ruleGroupRulesMapByType = ruleGroup.getRuleGroupRulesMapByType();

       Iterator<Entry<String, Map<Integer, List<RuleGroupRule>>>> iteratorRuleGroupRulesMapByType = ruleGroupRulesMapByType.entrySet().iterator();
       while(iteratorRuleGroupRulesMapByType.hasNext()){
           Entry<String, Map<Integer, List<RuleGroupRule>>> entry = iteratorRuleGroupRulesMapByType.next();
           // Binary file rules are filtered one rule at a time. Rules that do not parse as
           // allow/ban binaries are treated as write exceptions and need the exception-rule
           // permission; the rest need binary edit permission. Each removal goes through the
           // iterator so iteration can continue.
           if (Type.BINARY_FILE.equals(Type.getRuleTypeFrom(entry.getKey()))){

               Map<Integer, List<RuleGroupRule>> rulesForBinaryFileType = entry.getValue();
               Iterator<Entry<Integer, List<RuleGroupRule>>> iteratorRulesForBinaryFileType = rulesForBinaryFileType.entrySet().iterator();
               while(iteratorRulesForBinaryFileType.hasNext()){
                   Entry<Integer, List<RuleGroupRule>> entryForBinaryFile = iteratorRulesForBinaryFileType.next();

                   /* Special handling for write exceptions. */
                   AllowBanBinaryVO allowBanBinaryVO =  AllowBanBinaryHelper.toVO(entryForBinaryFile.getValue());

                   //a. for write exceptions
                   if(allowBanBinaryVO == null){
                       if(!ScorPermissionValidationHelper.isUserAllowedToEditRuleGroupExceptionRules(user)){
                           ruleTypesNotAuthorizedFor.add(PolicyConstants.UI_RULEGROUP_TAB_TYPES.EXCEPTIONS);
                           iteratorRulesForBinaryFileType.remove();
                       }
                       continue;
                   }

                    //b. for allow/ban
                    if(!ScorPermissionValidationHelper.isAuthorizedToEditRulesOfType(user,PolicyConstants.Type.BINARY_FILE)){
                        ruleTypesNotAuthorizedFor.add(PolicyConstants.UI_RULEGROUP_TAB_TYPES.BINARY);
                        iteratorRulesForBinaryFileType.remove();
                    }
                }
           } else if(Type.INSTALLER.equals(Type.getRuleTypeFrom(entry.getKey()))){
               // Installer rules are split the same way: checksum updaters need the updater-rule
               // permission, filename updaters need installer edit permission, and each denied
               // rule adds its tab type to the result.
               Map<Integer, List<RuleGroupRule>> rulesForInstallerType = entry.getValue();
               Iterator<Entry<Integer, List<RuleGroupRule>>> iteratorRulesForInstallerType = rulesForInstallerType.entrySet().iterator();
               while(iteratorRulesForInstallerType.hasNext()){
                   Entry<Integer, List<RuleGroupRule>> entryForInstaller = iteratorRulesForInstallerType.next();
                   boolean isRuleForUpdaterByChecksum =  UpdaterHelper.isRuleForUpdaterByChecksum(entryForInstaller.getValue());

                   // a. for updaters by checksum
                   if(isRuleForUpdaterByChecksum){
                       if(!ScorPermissionValidationHelper.isUserAllowedToEditRuleGroupUpdaterRules(user)){
                           ruleTypesNotAuthorizedFor.add(PolicyConstants.UI_RULEGROUP_TAB_TYPES.UPDATER);
                           iteratorRulesForInstallerType.remove();
                       }
                       continue;
                   }
                   // b. for updaters by filename
                   else{
                       if(!ScorPermissionValidationHelper.isAuthorizedToEditRulesOfType(user,PolicyConstants.Type.INSTALLER)){
                           ruleTypesNotAuthorizedFor.add(PolicyConstants.UI_RULEGROUP_TAB_TYPES.INSTALLER);
                           iteratorRulesForInstallerType.remove();
                       }
                   }
               }

           } else {
               // Every other type is kept or dropped as a whole, and the reported tab type is the
               // one mapped from that rule type.
               if(!ScorPermissionValidationHelper.isAuthorizedToEditRulesOfType(user,Type.getRuleTypeFrom(entry.getKey()))){
                   ruleTypesNotAuthorizedFor.add(PolicyConstants.UI_RULEGROUP_TAB_TYPES.getUIRuleTypeFor(Type.getRuleTypeFrom(entry.getKey())));
                   iteratorRuleGroupRulesMapByType.remove();
               }
           }
       }

       //Set the Rule group with its modified rules
       if(CommonUtilities.isNotEmpty(ruleTypesNotAuthorizedFor)){
           ruleGroup.setRulesMap(ruleGroupRulesMapByType);
       }
       return ruleTypesNotAuthorizedFor;
   }


   /**
    * Converts human/user readable Rule group type to Internal/code representation
    *
    * @param ruleGroupType user readable Rule group type
    * @return
    */
   public static String getInternalRuleGroupType(String ruleGroupType){
       // Trims and lower-cases the name before the lookup, so surrounding spaces and letter case
       // do not matter. An unknown name gives null, while null or empty input is returned
       // unchanged.
       if(CommonUtilities.isNotEmpty(ruleGroupType)){
           return RuleGroupConstants.userVisibleRuleGroupTypeToInternalRuleGroupTypeMap.get(ruleGroupType.trim().toLowerCase());
       }
       return ruleGroupType;

   }

   /**
    * Tests a row name, ignoring case, against the option attribute keys of
    * EXCLUSION_RULE_MAPPING_TO_OPTIONS.
    */
   public static boolean checkRuleOptionExistInMapping(String ruleName){
       for (EXCLUSION_RULE_MAPPING_TO_OPTIONS ruleNames : RuleGroupConstants.EXCLUSION_RULE_MAPPING_TO_OPTIONS.values()) {
           if(ruleNames.getAttrKey().equalsIgnoreCase(ruleName)){
               return true;
           }
        }
        return false;
    }

   /**
    * Tests a row name, ignoring case, against the attribute values of EXCLUSION_RULE_MAPPING, that
    * is, whether it names a mapped exclusion rule.
    */
   public static boolean checkRuleExistInMapping(String ruleName){
       for (EXCLUSION_RULE_MAPPING ruleNames : RuleGroupConstants.EXCLUSION_RULE_MAPPING.values()) {
           if(ruleNames.getAttrValue().equalsIgnoreCase(ruleName)){
               return true;
           }
        }
        return false;
    }

   /**
    * This method will return option AttributeName from mapping file based
    * on attribute name given in parameter
    */

   public static Set<String> getAllOptionsOfRuleFromMapping(String attrValue){
       // The matching mapping's key is a comma-separated list of option values, which
       // getRulesFromcommaSepString turns into option attribute keys. An unmapped name throws
       // RuntimeException; createPerRuleOption calls checkRuleExistInMapping first to avoid that.
       for (EXCLUSION_RULE_MAPPING ruleValues : RuleGroupConstants.EXCLUSION_RULE_MAPPING.values()) {
           if(ruleValues.getAttrValue().equalsIgnoreCase(attrValue)){
               return getRulesFromcommaSepString(ruleValues.getAttrKey());
           }
       }
        throw new RuntimeException("invalid value for: " + attrValue);
}

    /**
     * Each listed value is compared, ignoring case, with every option mapping's value and
     * contributes that mapping's key. Unmatched values are dropped, and the set removes repeats.
     */
    public static Set<String> getRulesFromcommaSepString(String commaSeparated){
        List<String> listOfRulesKey = CommonUtilities.commaSepStringToStringList(commaSeparated);
        Set<String> resultList = new HashSet<>();
        for(String rulesKey : listOfRulesKey){
            for(EXCLUSION_RULE_MAPPING_TO_OPTIONS ruleValuesToOptins : RuleGroupConstants.EXCLUSION_RULE_MAPPING_TO_OPTIONS.values()){
                if(ruleValuesToOptins.getAttrValue().equalsIgnoreCase(rulesKey)){
                    resultList.add(ruleValuesToOptins.getAttrKey());
                }
            }
        }
        return resultList;
    }

    /**
     * Appends to the given list and returns it. Writes type=attr and is_general_attr=true, then
     * each carried option except dep_bypass_inherit, then one row for every attribute in
     * AttributeHelper's set. An attribute row is true for the rule's own attribute, and for
     * dep_bypass_inherit when its carried value was exactly "true"; every other attribute row is
     * false.
     */
    public static List<RuleGroupRule> createNewExclusionPolicy(List<RuleGroupRule> list,int groupId,int ruleId,Map<String, String> modifiedOptionAtt, String ruleName){

        RuleGroupRule ruleGroupObjForType = new RuleGroupRule();
        boolean isEnableDepBypassInherit = false;
        ruleGroupObjForType.setGroupId(groupId);
        ruleGroupObjForType.setRuleId(ruleId);
        ruleGroupObjForType.setName("type");
        ruleGroupObjForType.setValue("attr");

        RuleGroupRule ruleGroupObjForGenAttr = new RuleGroupRule();
        ruleGroupObjForGenAttr.setGroupId(groupId);
        ruleGroupObjForGenAttr.setRuleId(ruleId);
        ruleGroupObjForGenAttr.setName("is_general_attr");
        ruleGroupObjForGenAttr.setValue("true");

        list.add(ruleGroupObjForType);
        list.add(ruleGroupObjForGenAttr);

        for (Map.Entry<String, String> entry : modifiedOptionAtt.entrySet()) {
            // dep_bypass_inherit is not copied as an option; it only decides its attribute value below
            if("dep_bypass_inherit".equals(entry.getKey())) {
                if ("true".equals(entry.getValue()))
                    isEnableDepBypassInherit = true;
                continue;
            }
            RuleGroupRule ruleGroupObjForOptionAttr = new RuleGroupRule();
            ruleGroupObjForOptionAttr.setGroupId(groupId);
            ruleGroupObjForOptionAttr.setRuleId(ruleId);
            ruleGroupObjForOptionAttr.setName(entry.getKey());
            ruleGroupObjForOptionAttr.setValue(entry.getValue());
            list.add(ruleGroupObjForOptionAttr);
        }

        for (String attr : AttributeHelper.getAttributeSet()) {

            RuleGroupRule ruleGroupRule1 = new RuleGroupRule();
            ruleGroupRule1.setGroupId(groupId);
            ruleGroupRule1.setRuleId(ruleId);

            //Only the rule's own attribute and an enabled dep_bypass_inherit are set to true
            if (attr.equals(ruleName) || ("dep_bypass_inherit".equals(attr) && isEnableDepBypassInherit)) {
                ruleGroupRule1.setName(attr);
                ruleGroupRule1.setValue("true");
            } else{
                ruleGroupRule1.setName(attr);
                ruleGroupRule1.setValue("false");
            }
            list.add(ruleGroupRule1);
        }
        return list;
    }

    /**
     * This method will return all option attribute name as key and value as option present in
     * existing rule group for one rule identified by ruleId
     *
     */
   public static Map<String,String> getAllOptionByRuleId(List<RuleGroupRule> rules,int ruleId){

       Map<String,String> ruleOptName = new HashMap<String,String>();

       for(RuleGroupRule rule:rules){
           if((rule.getRuleId() == ruleId)){
               if(checkRuleOptionExistInMapping(rule.getName())){
                   ruleOptName.put(rule.getName(),rule.getValue() );
                   }
               }
           }
       return ruleOptName;
       }

   /**
    * this method for compare two Map which is exist in existing rule group
    * with one rule and another rule is new rule
    */
   public static Map<String,String> compareOldOptionToNewOption(Set<String> NewOptionAttr,Map<String,String> optionAttrByRuleId){
       Map<String,String> optionsAttrFromRules = new HashMap<String,String>();

       for(String newOptAttr : NewOptionAttr){
           if(optionAttrByRuleId.containsKey(newOptAttr)){
               optionsAttrFromRules.put(newOptAttr, optionAttrByRuleId.get(newOptAttr));
           }
       }
       return optionsAttrFromRules;
   }

   /**
    * In this method write logic for take old rules and generate new rules
    * based on old rules properties
    */
    public static List<RuleGroupRule> createPerRuleOption(List<RuleGroupRule> rules,int startRuleId){
        // Each row that names a mapped exclusion rule with value "true" (ignoring case) becomes
        // its own new rule, numbered from startRuleId upward. The new rule carries those of the
        // old rule's options that belong to that exclusion. Example: an old rule with two such
        // rows yields two new rules, startRuleId and startRuleId+1.
        int maxRuleId = startRuleId;

        List<RuleGroupRule> newRuleGroupRule = new ArrayList<>();
        Set<String> newOptionSet = null;
        Map<String,String> oldOptionSet = null;

        for(RuleGroupRule rule:rules) {
            String ruleName = rule.getName();
            String ruleValue = rule.getValue();

            // dep_bypass_inherit is never split out on its own; it only travels as an option of
            // another exclusion.
            if("dep_bypass_inherit".equals(ruleName))
                continue;

            if(checkRuleExistInMapping(ruleName) && "true".equalsIgnoreCase(ruleValue)){
                newOptionSet = getAllOptionsOfRuleFromMapping(ruleName);
                oldOptionSet = getAllOptionByRuleId(rules,rule.getRuleId());
                Map<String,String> optionsAttrFromRules = compareOldOptionToNewOption(newOptionSet,oldOptionSet);
                createNewExclusionPolicy(newRuleGroupRule, rule.getGroupId(), maxRuleId, optionsAttrFromRules,ruleName);
                maxRuleId++;
            }
        }
        return newRuleGroupRule;
    }

    /**
     * Counts a rule id when any of its rows names a mapped exclusion rule, whatever that row's
     * value.
     */
    public static Set<Integer> getAllRuleIdsFromRuleGroupRuleList(List<RuleGroupRule> rules){
        Set<Integer> setOfRuleIds = new HashSet<Integer>();
        for(RuleGroupRule rule:rules){
            if(checkRuleExistInMapping(rule.getName())){
                setOfRuleIds.add(rule.getRuleId());
            }
        }
        return setOfRuleIds;
    }


    /**
     * Every always_auth or always_unauth row set to "true" (both compared ignoring case) becomes a
     * new rule numbered from startRuleId upward. The new rule carries the file value of the rule
     * it came from.
     */
    public static List<RuleGroupRule> migrateAllowBanRuleToBinaryForRuleGroup(List<RuleGroupRule> rules,int startRuleId){

        int maxRuleId = startRuleId;

        List<RuleGroupRule> newlyCreatedAllowBanList = new ArrayList<>();
        String fileValue = null;

        for(RuleGroupRule rule:rules) {
            String ruleName = rule.getName();
            String ruleValue = rule.getValue();

            if("true".equalsIgnoreCase(ruleValue) && ("always_auth".equalsIgnoreCase(ruleName) || "always_unauth".equalsIgnoreCase(ruleName))){
                fileValue = getFileValueFromRule(rules, rule.getRuleId());
                createNewAllowBanSectionForRuleGroup(newlyCreatedAllowBanList, rule.getGroupId(), maxRuleId, ruleName, fileValue);
                maxRuleId++;
            }
        }

        return newlyCreatedAllowBanList;
    }
    /**
     * Appends four rows and returns the same list: type=attr, the auth or unauth flag set to true,
     * file, and tag, with the tag holding the same value as the file.
     */
    public static List<RuleGroupRule> createNewAllowBanSectionForRuleGroup(List<RuleGroupRule> newAllowBanRule,int groupId,int ruleId,String ruleName, String fileValue){

        RuleGroupRule ruleType = new RuleGroupRule();
        ruleType.setGroupId(groupId);
        ruleType.setRuleId(ruleId);
        ruleType.setName("type");
        ruleType.setValue("attr");
        newAllowBanRule.add(ruleType);

        RuleGroupRule authOrUnauthRule = new RuleGroupRule();
        authOrUnauthRule.setGroupId(groupId);
        authOrUnauthRule.setRuleId(ruleId);
        authOrUnauthRule.setName(ruleName);
        authOrUnauthRule.setValue(Boolean.TRUE.toString());
        newAllowBanRule.add(authOrUnauthRule);

        RuleGroupRule ruleFileName = new RuleGroupRule();
        ruleFileName.setGroupId(groupId);
        ruleFileName.setRuleId(ruleId);
        ruleFileName.setName("file");
        ruleFileName.setValue(fileValue);
        newAllowBanRule.add(ruleFileName);

        RuleGroupRule ruleTag = new RuleGroupRule();
        ruleTag.setGroupId(groupId);
        ruleTag.setRuleId(ruleId);
        ruleTag.setName("tag");
        ruleTag.setValue(fileValue);
        newAllowBanRule.add(ruleTag);
        return newAllowBanRule;
    }
    /**
     * Returns the value of the first "file" row with the given rule id, provided "file" is also an
     * option key in the exclusion mapping; otherwise returns null.
     */
    public static String getFileValueFromRule(List<RuleGroupRule> rules,int ruleId){
        String fileValue = null;
        for (RuleGroupRule rule : rules) {
            if(checkRuleOptionExistInMapping(rule.getName()) && "file".equalsIgnoreCase(rule.getName()) && ruleId == rule.getRuleId()){
                fileValue = rule.getValue();
                return fileValue;
            }
        }
        return fileValue;

    }

    /**
     * Method to create Global Self Approval Rules
     * @return
     */
   public static RuleGroup getGlobalSelfApprovalRulesRuleGroup() {
       // Windows application-control group named by the self-approval constant, with the read-only
       // flag "false".
       return new RuleGroup(RuleGroupConstants.RULE_GROUP_GLOBAL_SELF_APPROVAL, RULE_GROUP_OS.WIN.getValue(), RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "false");
   }

   public static RuleGroup getGlobalObservationulesRuleGroup(){
       // Built with the same name, type and platform that isGlobalObservationRulesRuleGroup
       // matches, so the resulting group cannot be deleted or renamed.
       return new RuleGroup(RuleGroupConstants.RULE_GROUP_GLOBAL_OBSERVATION_RULES, RULE_GROUP_OS.WIN.getValue(), RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "false");
   }

   /**
    * Validates the rule group name
    * @param groupName
    * @return boolean
    *
    * This method will accept the rule group name starting with other than -+@=|
    * rule group name can contain spaces.
    */

   public static boolean isAvalidRuleGroupName(String groupName){
       // The whole name must match the pattern, so any name starting with @, =, +, - or | is
       // refused: "=SUM(1)" gives false and "My group" gives true. An empty name does not match
       // and counts as valid.
       String regex = "^([@=\\+\\-\\|]).*$";
       return !Pattern.matches(regex,groupName);
   }
}
