package com.zenrivio.scor.policy;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The business logic Manager for Advanced filters
 * 
 */
public class AdvancedFilterManager extends CommonBaseManager {
    /**
     * rule group manager
     */
    private RuleGroupManager ruleGroupManager;
    /**
     * Event manager
     */
    private EventManager eventManager;
    
    
    public Set<Integer> getEventAndObsAefRuleIds(ApplicationControlPolicyVO polVO){
        // polVO.getId() is passed as the rule group id, so the policy id must be the group id.
        List<MonAefVO> allAdvancedVOs = getUnmergedAefVOsForAefVOsHaving(polVO.getAdvanced(), polVO.getId());
        Set<Integer> allRuleIds = new HashSet<Integer>();
        for(MonAefVO advancedVO:allAdvancedVOs){
            // The set removes duplicates, so an event filter and its paired OB filter with the
            // same rule id are counted once.
            allRuleIds.add(advancedVO.getRuleId()); 
        }
        return allRuleIds;
    }
    
    /**
     * Create full Advanced Filter from RuleGroup. Add follow ob filter
     * for event filter if possible. There are two cases
     * <li>An event filter followed by ob filter with matched rule uuid 
     * <li>An event filter without followed ob filter 
     * 
     * @param advancedVOs 
     * @param groupId the rule group id used to generate full advanced filters
     * @return list of advanced filter
     */
    public List<MonAefVO> getUnmergedAefVOsForAefVOsHaving(List<MonAefVO> advancedVOs, Integer groupId) {
        List<MonAefVO> unmergedAdvancedVOs=new ArrayList<MonAefVO>();
        // A null or empty input returns an empty list without loading the rule group.
        if(!CommonUtilities.isNullOrEmpty(advancedVOs)){
            List<MonAefVO> allUnmergedAefVOsForGroupId = getAllUnmergedAefVOsForGroupId(groupId,advancedVOs);
            for(MonAefVO advancedVO:advancedVOs){
                unmergedAdvancedVOs.add(advancedVO);
                // Each input filter is followed directly by its pair, if it has one. A filter can
                // be added again as the pair of another filter, so the result may hold duplicates.
                MonAefVO ruleUUIDMatchedPair = getRuleUUIDMatchedPairFor(advancedVO,allUnmergedAefVOsForGroupId);
                if(ruleUUIDMatchedPair != null){
                    unmergedAdvancedVOs.add(ruleUUIDMatchedPair);
                }
            }
        }
        return unmergedAdvancedVOs;
    }

    /**
     * Finds a filter in the given list, other than the given one, that has the same rule UUID.
     * @param advancedVO the filter to find a pair for
     * @param allUnmergedAefVOsForGroupId the filters to search
     * @return the matching filter, or null if there is none
     */
    public MonAefVO getRuleUUIDMatchedPairFor(MonAefVO advancedVO, List<MonAefVO> allUnmergedAefVOsForGroupId) {
        for(MonAefVO aefVO:allUnmergedAefVOsForGroupId){
            // equals excludes the filter itself. A given filter with no rule UUID has no pair.
            // The first match found wins.
            if((!advancedVO.equals(aefVO)) && advancedVO.getRuleUUID() != null && (advancedVO.getRuleUUID().equalsIgnoreCase(aefVO.getRuleUUID()))){
                return aefVO;
            }
        }
        return null;
    }
    
    public List<MonAefVO> getAllUnmergedAefVOsFor(ApplicationControlPolicyVO policyVO){
        return getAllUnmergedAefVOsForGroupId(policyVO.getId(), policyVO.getAdvanced());
    }
    
    /**
     * Gets the OB and Event filters of the given rule group, unmerged.
     * 
     * @param groupId
     *            the rule group id
     * @param advancedVOs
     *            the advance filter VOs; nothing is loaded if this is null or empty.
     * @return the list of OB filters followed by Event filters.
     */
    public List<MonAefVO> getAllUnmergedAefVOsForGroupId(Integer groupId, List<MonAefVO> advancedVOs) {
        List<MonAefVO> allAdvancedVOs = new ArrayList<MonAefVO>();
        if(!CommonUtilities.isNullOrEmpty(advancedVOs)){
            // advancedVOs is only checked for emptiness; the filters are rebuilt from the stored
            // rule group, not from its contents.
            RuleGroup ruleGroup = getRuleGroupManager().getRuleGroupDetailed(groupId);
            List<EventInfo> eventInfos = getEventManager().getAllEventInfos();
            List<MonAefVO> observationExclusionVO = RuleGroupUtil.convertToObservationExclusionVO(ruleGroup.getRulesAsMapByRuleId(), eventInfos);
            List<MonAefVO> eventFilterVo = RuleGroupUtil.convertToEventFilterVo(ruleGroup.getRulesAsMapByRuleId(), eventInfos);
            // OB filters come first and event filters after them; pair lookups return the first
            // match, so this order decides which one is picked.
            allAdvancedVOs.addAll(observationExclusionVO);
            allAdvancedVOs.addAll(eventFilterVo);
        }
        return allAdvancedVOs;
    }
    
    /**
     * It merges the event and ob filter which has same ruleUUID and then constructs
     * the list of advanced filter. If an event filter doesnot a corresponding Ob Filter
     * then it is added as the next advance filter
     *  
     * @param obFilterList with all the OB Filter
     * @param eventFilterList with all event filters
     * @return list of advanced filter
     */
    
    public static List<MonAefVO> createAefRuleFromMerging(List<MonAefVO> obFilterList, 
                                                          List<MonAefVO> eventFilterList) {
            List<MonAefVO> advancedList = new ArrayList<MonAefVO>();

            if(CommonUtilities.isNullOrEmpty(obFilterList) && CommonUtilities.isNullOrEmpty(eventFilterList)){
                return advancedList;
            }

            // The copies leave the caller's lists unchanged; a CopyOnWriteArrayList lets remove()
            // run while this list is being iterated.
            CopyOnWriteArrayList<MonAefVO> copiedEventFilterList = new CopyOnWriteArrayList<MonAefVO>(
                    eventFilterList == null ? new ArrayList<MonAefVO>() : eventFilterList);
            CopyOnWriteArrayList<MonAefVO> copiedObFilterList = new CopyOnWriteArrayList<MonAefVO>(
                    obFilterList == null ? new ArrayList<MonAefVO>() : obFilterList);

            for (MonAefVO obFilter : copiedObFilterList) {
                    obFilter.setIsObFilter(true);
                    obFilter.setIsEventFilter(false);
                    advancedList.add(obFilter);

                    // An OB filter with no UUID is still added, but it is never merged.
                    if (obFilter.getRuleUUID() == null)
                            continue;
                    for (MonAefVO eventFilter : copiedEventFilterList) {
                            if (eventFilter.getRuleUUID() != null
                                            && obFilter.getRuleUUID().equalsIgnoreCase(
                                                            eventFilter.getRuleUUID())) {
                                    obFilter.setIsEventFilter(true);
                                    // Each event filter merges into at most one OB filter;
                                    // removing it keeps it out of the later loop and out of later
                                    // matches.
                                    copiedEventFilterList.remove(eventFilter);
                                    break;
                            }
                    }
            }

            // The remaining event filters have no OB partner. They are flagged as event filters
            // only and added after all OB filters.
            for (MonAefVO eventFilter : copiedEventFilterList) {
                    eventFilter.setIsEventFilter(true);
                    eventFilter.setIsObFilter(false);
                    advancedList.add(eventFilter);
            }
            return advancedList;
    }

    
    public EventManager getEventManager() {
        return eventManager;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

}
