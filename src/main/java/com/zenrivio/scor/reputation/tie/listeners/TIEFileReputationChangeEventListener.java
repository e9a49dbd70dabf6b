/*
 * Receives file reputation change events from the Data Exchange Layer, turns each JSON payload
 * into a binary reputation object and passes it to each registered file reputation consumer. This
 * happens inside work submitted to the injected executor under the system user. Processing waits
 * on ScorConfig's migration flag and requires the event to come from the configured file
 * reputation broadcast channel. The executor, connection utility and user loader come in through
 * setters and are used unchecked, so they must be set before events flow.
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
import com.zenrivio.scor.reputation.tie.TIEFileReputationConsumer;
import com.zenrivio.scor.reputation.tie.TieUtils;
import com.zenrivio.scor.reputation.tie.vo.file.TIEFileReputationChangeEventResponseVO;
import com.zenrivio.scor.reputation.vo.TIEBinaryReputationVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/*****
 * Implementation for receiving file reputation change events from TIE
 * over the Data Exchange Layer and passing them to the reputation consumers.
 */
public class TIEFileReputationChangeEventListener extends DxlEventListener {
	private static final Logger logger = SCLogger.getLogger();
	private ScorConnectionUtil scorConnectionUtil;
	
	/**
	 * Defaults to an empty list, so without injected consumers each event is parsed but nothing is
	 * written.
	 */
	private List<TIEFileReputationConsumer> reputationConsumers = new ArrayList<TIEFileReputationConsumer>();
	private ScorCommonExecutor scorCommonExecutor;
	
	private UserLoader userLoader;

	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}

	public void onEvent(Event event) {
		// Until migration completes, each event is only logged and dropped; nothing is buffered
		// for later.
		if (!ScorConfig.isMigrationComplete.get()) {
			// Will process after the migration is complete
			logger.info("The migration is not yet complete. Will start processing TIE notifications only after migration is complete.");
			return;
		}

		String eventPayload = "";
		if (event == null || event.getPayload() == null) {
			return;
		}

		logger.info("Event received on channel: " + event.getDestinationChannel());
		// The match is trimmed and case-insensitive: a configured "/a/b" accepts " /A/B ". The
		// mismatch exception is thrown before the try, so it is not rewrapped as a parsing error.
		if (!TieUtils.getFileReputationChangeBroadcastEventChannel().trim()
				.equalsIgnoreCase(event.getDestinationChannel().trim())) {

			throw new ScorException(
					"Listener is not meant to receive events from " + event.getDestinationChannel() + " channel ");
		}
		try {
			eventPayload = new String(event.getPayload(), "UTF-8");
			logger.debug("Event payload: " + new String(event.getPayload(), "UTF-8"));
			Gson gson = new Gson();
			Type responseType = new TypeToken<TIEFileReputationChangeEventResponseVO>() {
			}.getType();
			final TIEFileReputationChangeEventResponseVO repChangeEventResponseVO = gson.fromJson(eventPayload,
					responseType);
			// Conversion happens before timing starts and outside the executor, so a malformed
			// payload fails before any database work.
			final TIEBinaryReputationVO tieBinaryReputationVO = TIEBinaryReputationVO.getFrom(repChangeEventResponseVO);
			long t1 = System.currentTimeMillis();
			try {
				// The final argument -1 is passed to the executor unchanged, along with the system
				// user.
				getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
					public Object doWork() throws Exception {
						for (TIEFileReputationConsumer reputationConsumer : getReputationConsumers()) {
							reputationConsumer.consumeTIEFileReputation(tieBinaryReputationVO);
							// Commits per consumer, so a consumer's writes are committed before
							// the next consumer runs.
							getScorConnectionUtil().commitCurrentConnection();
						}
						return null;
					}
				} ,getUser(), -1);
				
			} catch (Exception e) {
				// The outer catch catches this again, so callers see it wrapped inside the parsing
				// exception.
				throw new ScorException("Error occurred while peristsing TIE file reputation changes in DB ", e);
			} finally {
				long t2 = System.currentTimeMillis();
				logger.debug("Time taken to update cloud specific details of hashes into database = " + (t2 - t1)
						+ " milliseconds.");
			}
		} catch (Exception e) {
			throw new ScorException("An exception occurs while parsing File-reputation-change-event ", e);
		}

	}

	public void setReputationConsumers(List<TIEFileReputationConsumer> reputationConsumers) {
		this.reputationConsumers = reputationConsumers;
	}

	public List<TIEFileReputationConsumer> getReputationConsumers() {
		return reputationConsumers;
	}

	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
		this.scorConnectionUtil = scorConnectionUtil;
	}

	public ScorConnectionUtil getScorConnectionUtil() {
		return scorConnectionUtil;
	}

	public UserLoader getUserLoader() {
		return userLoader;
	}

	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}
	/**
	 * Requires the user loader to be set; otherwise a NullPointerException is thrown on the first
	 * event that reaches the executor call.
	 */
	public OrionUser getUser(){
		return getUserLoader().getSystemUser();
	}

}
