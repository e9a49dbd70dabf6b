/*
 * Contract for consumers that receive a set of MAC values together with one reputation.
 */
package com.zenrivio.scor.reputation.macEtl;

import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.Set;

public interface MacReputationChangeConsumer {
	public void consumeMacReputation(Set<String> macs, ReputationConstants.REPUTATION reputation);
}
