/*
 * Receives certificate reputation change events from the Data Exchange Layer, parses each JSON
 * payload into a certificate reputation object and hands it to every configured consumer. The
 * consumers run inside a unit of work that the injected executor runs as the system user. The
 * executor, connection utility and user loader arrive through setters and are used without null
 * checks, so all three must be set before the first event. Events are ignored until the migration
 * flag in ScorConfig is set, and events from any other channel are rejected.
 */
package com.zenrivio.scor.reputation.tie.listeners;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.dxl.client.api.DxlEventListener;
import com.zenrivio.dxl.client.message.Event;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.tie.TIECertificateReputationConsumer;
import com.zenrivio.scor.reputation.tie.TieUtils;
import com.zenrivio.scor.reputation.tie.vo.cert.TIECertificateReputationChangeEventResponseVO;
import com.zenrivio.scor.reputation.vo.TIECertificateReputationVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TIECertificateReputationChangeEventListener extends DxlEventListener {
	private static final Logger logger = SCLogger.getLogger();

	
	private ScorConnectionUtil scorConnectionUtil;
	/**
	 * Starts as an empty list, so with no consumers injected an event is parsed but nothing is
	 * persisted.
	 */
	private List<TIECertificateReputationConsumer> reputationConsumers= new ArrayList<TIECertificateReputationConsumer>();
	private ScorCommonExecutor scorCommonExecutor;
	
	
	private UserLoader userLoader;
	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}	
	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}
	
	public void onEvent(Event event) {
		// Events that arrive before migration completes are logged and returned from, not stored,
		// so this method never processes them later.
		if (!ScorConfig.isMigrationComplete.get()) {
			//Will process after the migration is complete
			logger.info("The migration is not yet complete. Will start processing TIE notifications only after migration is complete.");
			return;
		}
		
		String eventPayload = "";
		if (event == null || event.getPayload() == null) {
			return;
		} 
		logger.info("Event received on channel: " + event.getDestinationChannel());
		// Both channel names are trimmed and compared ignoring case, so a configured "/a/b"
		// matches a received " /A/B ". A mismatch throws outside the try block, so the caller gets
		// that exception unwrapped.
		if (!TieUtils.getCertificateReputationChangeBroadcastEventChannel().trim()
				.equalsIgnoreCase(event.getDestinationChannel().trim())) {
			
					throw new ScorException(
							"Listener is not meant to receive events from " + event.getDestinationChannel() + " channel ");
				
		}
		try {
			eventPayload = new String(event.getPayload(),"UTF-8");
			logger.debug("Event payload: " + new String(event.getPayload(), "UTF-8"));
			Gson gson = new Gson();
			Type responseType = new TypeToken<TIECertificateReputationChangeEventResponseVO>() {}.getType();
			final TIECertificateReputationChangeEventResponseVO repChangeEventResponseVO=gson.fromJson(eventPayload, responseType);
			final TIECertificateReputationVO tieCertificateReputationVO=TIECertificateReputationVO.getFrom(repChangeEventResponseVO);
			// Timing starts after parsing, so the logged duration covers only the executor run;
			// the finally block logs it even when the work fails.
			long t1 = System.currentTimeMillis();
			try {
				getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
					public Object doWork() throws Exception {
						 for ( TIECertificateReputationConsumer reputationConsumer : getReputationConsumers()) {
							 reputationConsumer.consumeTIECertReputation(tieCertificateReputationVO);
							 // Commits after each consumer, so each consumer's changes are
							 // committed separately instead of in one batch after the loop.
							 getScorConnectionUtil().commitCurrentConnection();
						 }
						return null;
					}
				} ,getUser(), -1);
			} catch (Exception e) {
			    // The outer catch below catches this ScorException too and wraps it again as a
			    // parsing error.
			    throw new ScorException("Error occurred while peristsing TIE certificate reputation changes in DB ", e);
			}finally{
				long t2 = System.currentTimeMillis();
				logger.debug("Time taken to update cloud specific details of hashes into database = " + (t2 - t1) + " milliseconds.");
			}		  
		}catch (Exception e) {
			throw new ScorException("An exception occured while parsing Certificate-reputation-change-event ",e);
		}
	}
	
	public ScorConnectionUtil getScorConnectionUtil() {
		return scorConnectionUtil;
	}
	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
		this.scorConnectionUtil = scorConnectionUtil;
	}
	public List<TIECertificateReputationConsumer> getReputationConsumers() {
		return reputationConsumers;
	}
	public void setReputationConsumers(List<TIECertificateReputationConsumer> reputationConsumers) {
		this.reputationConsumers = reputationConsumers;
	}
	
	
	public UserLoader getUserLoader() {
		return userLoader;
	}
	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}	
	/**
	 * Units of work run as the system user from the loader; if no loader has been set, the whole
	 * event fails here.
	 */
	public OrionUser getUser(){
		return getUserLoader().getSystemUser();
	}

}
