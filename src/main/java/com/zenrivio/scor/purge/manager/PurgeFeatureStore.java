package com.zenrivio.scor.purge.manager;

import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfig;

import java.util.Map;

/**
 * This class contains map of all purge features and purge features configuration data
 * 
 * It supplies interface to retrieve feature configuration data based on a feature id
 */
public class PurgeFeatureStore {
	/**
	 * Keyed by feature id; must be set before lookups.
	 */
	private Map<String, PurgeFeatureConfig> purgeFeatureConfigMap;
	
	public Map<String, PurgeFeatureConfig> getPurgeFeatureConfigMap() {
		return purgeFeatureConfigMap;
	}
	public void setPurgeFeatureConfigMap(
			Map<String, PurgeFeatureConfig> purgeFeatureConfigMap) {
		this.purgeFeatureConfigMap = purgeFeatureConfigMap;
	}
	
	/**
	 * Returns null for an unknown feature id; throws NullPointerException if the map was never
	 * set.
	 */
	public PurgeFeatureConfig getPurgeFeatureConfig(String featureId) {
		return purgeFeatureConfigMap.get(featureId);
	}
	
	
}
