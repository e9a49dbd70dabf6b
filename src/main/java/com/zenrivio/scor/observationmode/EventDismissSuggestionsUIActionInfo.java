/*
 * Decides, for a batch of objects, which should offer the dismiss-suggestions action, returning
 * one Boolean per input. Every entry is false unless the user holds observation view permission
 * and the Event has a non-zero observation id. Each lookup runs through the executor for the
 * requesting user, and a failure for one event is logged and leaves only that entry false. equals
 * and hashCode add no state beyond the superclass and the runtime class.
 */
package com.zenrivio.scor.observationmode;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.DefaultDataSourceUIActionValidator;
import com.zenrivio.orion.core.ui.UIActionInfo;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This UI action is applicable for a Event object only.
 * Checks whether the user have View access to the Observation Mode Module.
 * If so, then Checks whether the event has an Observation.
 * If so, then the action is enabled, otherwise it is disabled 
 *
 */
public class EventDismissSuggestionsUIActionInfo extends UIActionInfo implements
		DefaultDataSourceUIActionValidator {

	private static final Logger logger = SCLogger.getLogger();
	private ObservationModeManager observationModeManager;
	private ScorConnectionUtil scorConnectionUtil;
	private SecurityContextHolder securityContextHolder;
	private  ScorCommonExecutor scorCommonExecutor;


	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}
	
	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}

	
	public ObservationModeManager getObservationModeManager() {
		return observationModeManager;
	}

	public void setObservationModeManager(
			ObservationModeManager observationModeManager) {
		this.observationModeManager = observationModeManager;
	}

	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
		this.scorConnectionUtil = scorConnectionUtil;
	}

	public ScorConnectionUtil getScorConnectionUtil() {
		return scorConnectionUtil;
	}

	public SecurityContextHolder getSecurityContextHolder() {
		return securityContextHolder;
	}

	public void setSecurityContextHolder(
			SecurityContextHolder securityContextHolder) {
		this.securityContextHolder = securityContextHolder;
	}

	@SuppressFBWarnings("BX_UNBOXING_IMMEDIATELY_REBOXED")
	public Boolean[] appliesTo(final Object[] objs, final OrionUser user,
			final Map<String, Object> contextAndCache) {
		
		// A null array yields a one-element false array rather than an empty one.
		if( null == objs){
			return new Boolean[] {Boolean.FALSE};
		}
		Boolean result[] = new Boolean[objs.length];
		
		// Pre-filling with false means null entries, missing permission and failed lookups all
		// report disabled.
		for (int i = 0; i < objs.length; i++) {
			result[i] = Boolean.FALSE;
		}

		// Permission is checked once for the whole batch; without it the loop below is skipped.
		boolean obModePerms = ObservationModeHelper.doesUserHaveObservationViewPerms(user);

		if(obModePerms){

			for (int i = 0; i < objs.length; i++) {
				if(null != objs[i]){
					final Event event = (Event) objs[i];
					int observationIdForEvent = 0;
					

					try {
						// The manager lookup is run as executor work for the given user rather
						// than called directly.
						final Integer observationId = (Integer)getScorCommonExecutor().execute(new ScorCommonExecutorWork() {

							@Override
							public Object doWork() throws Exception {

								int observationId = getObservationModeManager()
										.getObservationIdForEvent(event);
								return new Integer(observationId);
							}
						}, null, user,new Integer(1));
							
						// A null result would throw on unboxing and fall into the catch, leaving
						// this entry false.
						observationIdForEvent = observationId.intValue();	

							// Zero is read as no observation for the event.
							if (0 != observationIdForEvent) {
							result[i] = Boolean.TRUE;
						}
					} catch (Throwable e) {

						// Catching Throwable keeps one bad event from aborting the rest of the
						// batch.
						logger.error(
								"Exception occurred while disabling dismiss suggestion action for eventId:"
										+ event.getAutoID(), e);
					}

				}
			}
		}

		return result;
	}



	/**
	 * Multiplies the superclass hash by 31 and mixes in no fields, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result;
		return result;
	}

	/**
	 * Equal when the superclass agrees and the runtime classes match; no fields of this class take
	 * part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
	
		return true;
	}

}
