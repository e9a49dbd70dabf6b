/*
 * Builds the ALLOW_CUSTOM rule set for one event by choosing a single generator from an injected
 * map and keeping its output only when it holds rules or attributes. Generators are keyed by event
 * name, plus one extra key for events whose file lies on a network path.
 */
package com.zenrivio.scor.event.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.rulediscovery.ruleEngine.CustomRulesEngine;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;

import java.util.HashMap;
import java.util.Map;

public class EventsCustomRulesEngine extends CustomRulesEngine {

	private Map<String, EventToPolicyRulesGenerator> eventToPolicyRulesGeneratorMap;
		
	public Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> generateRules(Event event) {
		Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToPolicyVoMap = new HashMap<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>();
		
		RuleDiscoveryAppControlPolicyVO appControlPolicyVO = null;
		EventToPolicyRulesGenerator rulesGenerator = null; 
		
		// Network-path events that are neither MP nor execution-control use the network-path
		// generator whatever their name; other events need a SHA-1 or the MP flag to be looked up
		// by name, and a name with no generator, like an event matching neither branch, yields an
		// empty map.
		if(CommonUtilities.isNetworkPath(event.getEvtFileName()) && !event.isMPEvent() && !event.isExecutionControlEvent()) {
			rulesGenerator = this.getEventToPolicyRulesGeneratorMap().get("EVENT_FROM_NETWORK_PATH");
		} else if (CommonUtilities.isNotEmpty(EventUtil.getSha1From(event)) || event.isMPEvent()) {
			rulesGenerator = this.getEventToPolicyRulesGeneratorMap().get(event.getEvtName());
		}
		
		if (rulesGenerator != null) {
			appControlPolicyVO = rulesGenerator.generateRules(event);
		}
		
		// The returned map holds at most one entry: a null policy, or one with no allow-type rules
		// and no attributes, leaves it empty.
		if(appControlPolicyVO !=null && (isAllowTypeRulesCreated(appControlPolicyVO) || CommonUtilities.isNotEmpty(appControlPolicyVO.getAttributes()))){
			populateRulesPageTabsVisibilityMap(appControlPolicyVO);
			actionToPolicyVoMap.put(SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_CUSTOM, appControlPolicyVO);
		}
		
		return actionToPolicyVoMap;
	}

	public Map<String, EventToPolicyRulesGenerator> getEventToPolicyRulesGeneratorMap() {
		return eventToPolicyRulesGeneratorMap;
	}

	public void setEventToPolicyRulesGeneratorMap(
			Map<String, EventToPolicyRulesGenerator> eventToPolicyRulesGeneratorMap) {
		this.eventToPolicyRulesGeneratorMap = eventToPolicyRulesGeneratorMap;
	}	
	
}
