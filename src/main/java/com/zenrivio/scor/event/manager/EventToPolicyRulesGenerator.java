package com.zenrivio.scor.event.manager;

import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;

/**
 * Builds the application-control policy rules for a single event.
 */
public interface EventToPolicyRulesGenerator {

	/**
	 * This API generates rules from event, fill it in VO object
	 * and return it
	 * @param event
	 * 	Event for which rules are generated
	 * @return
	 */
	RuleDiscoveryAppControlPolicyVO generateRules(Event event);

}
