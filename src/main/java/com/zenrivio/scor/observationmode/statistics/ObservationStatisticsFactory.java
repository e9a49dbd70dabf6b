package com.zenrivio.scor.observationmode.statistics;

import com.zenrivio.scor.observationmode.ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE;

import java.util.Map;

/**
 * This class provides the object for an observation statistics type.
 */
public final class ObservationStatisticsFactory{
	/**
	 * Filled in by the setter; until then lookups throw NullPointerException.
	 */
	private Map <OBSERVATION_STATISTIC_TYPE, ObservationStatisticInterface> observationStatisticTypeMap;
	/**
	 * Returns the object which implements {@link ObservationStatisticInterface} for @param observationStatisticTypeStr
	 */
	public ObservationStatisticInterface getObservationStatisticsType(OBSERVATION_STATISTIC_TYPE observationStatisticTypeStr){
		// Returns null for any type that has no entry in the map.
		return getObservationStatisticTypeMap().get(observationStatisticTypeStr);
	}
	
	public void setObservationStatisticTypeMap(
			Map<OBSERVATION_STATISTIC_TYPE, ObservationStatisticInterface> observationStatisticTypeMap) {
		this.observationStatisticTypeMap = observationStatisticTypeMap;
	}
	
	public Map<OBSERVATION_STATISTIC_TYPE, ObservationStatisticInterface> getObservationStatisticTypeMap() {
		return observationStatisticTypeMap;
	}

}
