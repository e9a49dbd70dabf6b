/*
 * Pulls reputation updates from the TIE service in batches, starting at a saved last-sync time.
 * For each batch it fetches the full file and certificate reputations, stamps them with the
 * batch's update time and hands them to the file and certificate consumers. invokeTask runs the
 * work only when DXL is connected and the shared lock is free, so two syncs never overlap.
 * performTieReputationSyncing reads the checkpoint from ScorConfig on each pass and writes it back
 * through ConfigLoader with a commit after every batch. When no checkpoint exists, the start time
 * is set to a configured number of days before now and saved first.
 */
package com.zenrivio.scor.reputation.tie.command;

import com.zenrivio.dxl.client.api.DxlClientService;
import com.zenrivio.scor.cert.manager.CertReputationManager;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.reputation.manager.ReputationManager;
import com.zenrivio.scor.reputation.tie.TIECertificateReputationConsumer;
import com.zenrivio.scor.reputation.tie.TIEFileReputationConsumer;
import com.zenrivio.scor.reputation.tie.TieConstants;
import com.zenrivio.scor.reputation.tie.service.TIEReputationService;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;
import com.zenrivio.scor.reputation.vo.CertificateHashVO;
import com.zenrivio.scor.reputation.vo.TIEBinaryReputationVO;
import com.zenrivio.scor.reputation.vo.TIECertificateReputationVO;
import com.zenrivio.scor.reputation.vo.TIEReputationUpdatesVO;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SyncMissedTIENotificationsCommand extends ScorCommand {
	
	private static final Logger logger = Logger.getLogger(SyncMissedTIENotificationsCommand.class);
	
	private TIEReputationService tieReputationService;
	private ConfigLoader configLoader;
	private CertReputationManager certReputationManager;
	private ReputationManager reputationManager;
	private TIEFileReputationConsumer tieFileReputationConsumer;
	private TIECertificateReputationConsumer tieCertReputationConsumer;
	private DxlClientService dxlClientService;
	
	public String getDescription() {
		return getResource().getString("scor.tie.syncMissedNotifications.command.description", getLocale());
	}

	@Override
	public String getDisplayName() {
		return getResource().getString("scor.tie.syncMissedNotifications.command.displayName",
				getLocale());
	}

	@Override
	public Object invokeTask() throws Exception {
		logger.info("Sync missed TIE notifications command called.");
		
		// With DXL disconnected the command logs an error and still returns "Success" without
		// syncing, so callers see no failure.
		if(!dxlClientService.isConnected()) {
			logger.error("DXL service is not connected, so will not do syncing of missed reputation update.");
			return "Success";
		}
		
		// tryLock does not wait: if another invocation holds the shared lock, this one only logs a
		// warning and returns. The finally block releases the lock even when syncing throws, and
		// that exception then propagates to the caller.
		if (TieConstants.syncMissedTIENotificationsLock.tryLock()) {
			try {
				performTieReputationSyncing();
			} finally {
				TieConstants.syncMissedTIENotificationsLock.unlock();
			}
		} else {
			logger.warn("Lock to sync missed notifications is not available. So will not going to sync missed notifications now.");
		}
		return "Success";
	}
	
	private void performTieReputationSyncing() throws Exception{
		int totalNumberOfNotifications = 0;
		// Each pass reads the batch size and checkpoint again; the checkpoint was advanced by the
		// previous pass, so each request starts after the last processed batch. The loop ends on a
		// null or empty response or on a short batch.
		while (true) {
			int batchSize = ScorConfig.tieMissedNotificationSyncingBatchSize.get();
			long lastTIEReputationSyncTimeInSeconds = getLastTIENotificationSyncTime();

			logger.debug("Going to fetch TIE notifications with batch Size = " + batchSize
					+ " fromTime = " + new Date(lastTIEReputationSyncTimeInSeconds * 1000));
			
			TIEReputationUpdatesVO reputationUpdatesVO = getTieReputationService()
					.getReputationUpdates(batchSize, lastTIEReputationSyncTimeInSeconds);

			if (reputationUpdatesVO == null
					|| (CommonUtilities.isNullOrEmpty(reputationUpdatesVO.getFileSHA1s()) && CommonUtilities
							.isNullOrEmpty(reputationUpdatesVO.getCertSHA1s()))) {
				logger.info("No more notifications available at TIE.");
				break;
			}

			// Reputations are processed before the checkpoint is saved, so if updateTIEReputations
			// throws, the checkpoint stays where it was and the same window is requested on the
			// next run.
			updateTIEReputations(reputationUpdatesVO);
			updateLastSyncTime(reputationUpdatesVO.getLastUpdateTime());

			int numberOfReputationUpdates = getNumberOfReputationUpdates(reputationUpdatesVO);
			totalNumberOfNotifications += numberOfReputationUpdates;

			// File and certificate hashes count together against batchSize. With batch size 100,
			// 60 file and 30 certificate hashes give 90 < 100, so the loop stops; 100 or more
			// requests another batch.
			if (numberOfReputationUpdates < batchSize) {
				logger.info("No more notifications available at TIE.");
				break;
			}
		}
		logger.info("Number of notifications synced = " + totalNumberOfNotifications);
	}

	/**
	 * A null hash set counts as zero, so a response carrying only one kind still counts correctly.
	 */
	private int getNumberOfReputationUpdates(TIEReputationUpdatesVO reputationUpdatesVO) {
		int numberOfFileReputationUpdates = reputationUpdatesVO.getFileSHA1s() == null ? 0
				: reputationUpdatesVO.getFileSHA1s().size();
		int numberOfCertReputationUpdates = reputationUpdatesVO.getCertSHA1s() == null ? 0
				: reputationUpdatesVO.getCertSHA1s().size();
		return numberOfFileReputationUpdates + numberOfCertReputationUpdates;
	}
	
	/**
	 * Saves the checkpoint and commits at once, so each batch's progress is stored on its own and
	 * is kept even if a later batch fails.
	 */
	private void updateLastSyncTime(long lastUpdateTime) throws Exception {
		getConfigLoader().updateConfigParam(ScorConfig.tieNotificationsLastSyncTimeSeconds.getName(),
				String.valueOf(lastUpdateTime));
		commitCurrentConnection();
	}
	
	/**
	 * Both kinds are stamped with the batch's single lastUpdateTime rather than with a time per
	 * item.
	 */
	private void updateTIEReputations(TIEReputationUpdatesVO reputationUpdatesVO) throws Exception {
		updateTIEFileReputations(reputationUpdatesVO.getFileSHA1s(), reputationUpdatesVO.getLastUpdateTime());
		updateTIECertReputations(reputationUpdatesVO.getCertSHA1s(), reputationUpdatesVO.getLastUpdateTime());
	}

	/**
	 * Builds hash VOs from the SHA-1s, looks up the full reputations, stamps them and passes them
	 * on. A consumer exception is logged and swallowed, so the checkpoint still advances past that
	 * batch.
	 */
	private void updateTIECertReputations(Set<String> certSHA1s, long updateTime) {
		if (CommonUtilities.isNullOrEmpty(certSHA1s)) {
			return;
		}
		Set<CertificateHashVO> certHashVOs = getCertHashVOs(certSHA1s);
		List<TIECertificateReputationVO> tieCertReputations = getTieReputationService().getCertReputations(certHashVOs);
		fillCertReputationUpdateTime(tieCertReputations, updateTime);
		try {
			getTieCertReputationConsumer().consumeTIECertReputations(tieCertReputations);
		} catch (Exception e) {
			logger.error("Exception occurred while consumming TIE certificate reputations.", e);
		}
	}

	private void fillCertReputationUpdateTime(List<TIECertificateReputationVO> tieCertReputations, long updateTime) {
		if (CommonUtilities.isNullOrEmpty(tieCertReputations)) {
			return;
		}
		for (TIECertificateReputationVO tieCertReputationVO : tieCertReputations) {
			tieCertReputationVO.setUpdateTime(updateTime);
		}
	}

	/**
	 * Same flow as for certificates, applied to file hashes; consumer exceptions are logged and
	 * not rethrown.
	 */
	private void updateTIEFileReputations(Set<String> fileSHA1s, long updateTime) {
		if (CommonUtilities.isNullOrEmpty(fileSHA1s)) {
			return;
		}
		Set<BinaryHashVO> binaryHashVOs = getBinaryHashVOs(fileSHA1s);
		List<TIEBinaryReputationVO> tieBinaryReputations = getTieReputationService().getFileReputations(binaryHashVOs);
		fillUpdateTime(tieBinaryReputations, updateTime);
		try {
			getTieFileReputationConsumer().consumeTIEFileReputations(tieBinaryReputations);
		} catch (Exception e) {
			logger.error("Exception occurred while consumming reputations.", e);
		}
	}
	
	private void fillUpdateTime(List<TIEBinaryReputationVO> tieBinaryReputations, long updateTime) {
		if (CommonUtilities.isNullOrEmpty(tieBinaryReputations)) {
			return;
		}
		for (TIEBinaryReputationVO tieBinaryReputationVO : tieBinaryReputations) {
			tieBinaryReputationVO.setUpdateTime(updateTime);
		}
	}

	/**
	 * Each SHA-1 becomes a CertificateHashVO whose second constructor argument is null. A null or
	 * empty input yields an empty set.
	 */
	private Set<CertificateHashVO> getCertHashVOs(Set<String> certSHA1s) {
		Set<CertificateHashVO> certHashVOs = new HashSet<>();
		if (CommonUtilities.isNullOrEmpty(certSHA1s)) {
			return certHashVOs;
		}
		for (String certSHA1 : certSHA1s) {
			CertificateHashVO certHashVO = new CertificateHashVO(certSHA1, null);
			certHashVOs.add(certHashVO);
		}
		return certHashVOs;
	}

	/**
	 * This method has no null check; its only caller returns early on a null or empty set.
	 */
	private Set<BinaryHashVO> getBinaryHashVOs(Set<String> binarySHA1s) {
		Set<BinaryHashVO> binaryHashVOs = new HashSet<>();
		for (String binarySHA1 : binarySHA1s) {
			BinaryHashVO hashVO = new BinaryHashVO();
			hashVO.setBinarySHA1(binarySHA1);
			binaryHashVOs.add(hashVO);
		}
		return binaryHashVOs;
	}
	
	/**
	 * A positive stored value is returned as is. Otherwise, with tieOldestReputationToSyncInDays
	 * at 7, the start is now minus 7 days in epoch seconds. That value is saved and committed so
	 * later passes read it back, and a save failure is logged and rethrown.
	 */
	private long getLastTIENotificationSyncTime() throws Exception {
		long lastSyncTimeInSeconds = ScorConfig.tieNotificationsLastSyncTimeSeconds.get();

		if (lastSyncTimeInSeconds > 0) {
			return lastSyncTimeInSeconds;
		}
		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.DATE,
				-ScorConfig.tieOldestReputationToSyncInDays.get());

		// Dividing milliseconds by 1000 gives the seconds unit in which the checkpoint is stored
		// and sent to TIE; the debug log multiplies by 1000 to build its Date.
		lastSyncTimeInSeconds = cal.getTimeInMillis() / 1000;
		
		try {
			getConfigLoader().updateConfigParam(ScorConfig.tieNotificationsLastSyncTimeSeconds.getName(),
					String.valueOf(lastSyncTimeInSeconds));
			commitCurrentConnection();
			return lastSyncTimeInSeconds;
		} catch (Exception e) {
			logger.error(
					"An exception occurred while updating config param "
							+ ScorConfig.tieNotificationsLastSyncTimeSeconds.getName(),
					e);
			throw e;
		}
	}
	
	@Override
	public boolean authorizeUser() throws URISyntaxException {
		return CommonAuthUtilities.isEpoAdmin(this.getUser());
	}

	public TIEReputationService getTieReputationService() {
		return tieReputationService;
	}

	public void setTieReputationService(TIEReputationService tieReputationService) {
		this.tieReputationService = tieReputationService;
	}

	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	public CertReputationManager getCertReputationManager() {
		return certReputationManager;
	}

	public void setCertReputationManager(CertReputationManager certReputationManager) {
		this.certReputationManager = certReputationManager;
	}

	public ReputationManager getReputationManager() {
		return reputationManager;
	}

	public void setReputationManager(ReputationManager reputationManager) {
		this.reputationManager = reputationManager;
	}

	public TIEFileReputationConsumer getTieFileReputationConsumer() {
		return tieFileReputationConsumer;
	}

	public void setTieFileReputationConsumer(TIEFileReputationConsumer tieFileReputationConsumer) {
		this.tieFileReputationConsumer = tieFileReputationConsumer;
	}

	public TIECertificateReputationConsumer getTieCertReputationConsumer() {
		return tieCertReputationConsumer;
	}

	public void setTieCertReputationConsumer(TIECertificateReputationConsumer tieCertReputationConsumer) {
		this.tieCertReputationConsumer = tieCertReputationConsumer;
	}

	public DxlClientService getDxlClientService() {
		return dxlClientService;
	}

	public void setDxlClientService(DxlClientService dxlClientService) {
		this.dxlClientService = dxlClientService;
	}

}
