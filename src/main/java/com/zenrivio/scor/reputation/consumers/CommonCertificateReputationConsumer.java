/*
 * Takes certificate reputation updates from the GTI and TIE feeds and merges each one into a copy
 * of the stored certificate reputation record. Each old/new pair goes to
 * consumeCertificateReputation, which saves the new records in one batch and queues async jobs for
 * the records that changed. Each feed path reads the existing rows through the CertReputationDAO,
 * builds CertificateReputationChangeVO pairs, persists them, and then commits the current
 * connection from the base manager's connection factory. The DAOs and the job factory are injected
 * through setters and must be set before any consume method runs.
 */
package com.zenrivio.scor.reputation.consumers;

import com.zenrivio.scor.async.job.AsyncJobFactory;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants;
import com.zenrivio.scor.async.job.db.dao.ScorAsyncJobDAO;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.cert.db.dao.CertReputationDAO;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.gti.service.vo.GTICertReputationVO;
import com.zenrivio.scor.reputation.CertReputationUtil;
import com.zenrivio.scor.reputation.asyncjobs.cert.AbstractAsyncJobGeneratorAndHandlerOnCertRepChange;
import com.zenrivio.scor.reputation.gti.GTICertificateReputationConsumer;
import com.zenrivio.scor.reputation.gti.GTIUtils;
import com.zenrivio.scor.reputation.tie.TIECertificateReputationConsumer;
import com.zenrivio.scor.reputation.tie.TieUtils;
import com.zenrivio.scor.reputation.vo.CertificateReputationChangeVO;
import com.zenrivio.scor.reputation.vo.TIECertificateReputationVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class CommonCertificateReputationConsumer extends CommonBaseManager
		implements GTICertificateReputationConsumer,
		TIECertificateReputationConsumer {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Stores the async jobs built for changed reputations, all of them in one batch call.
	 */
	private ScorAsyncJobDAO scorAsyncJobDAO;

	/**
	 * Reads stored reputations by certificate hash or by public key hash, and writes the new and
	 * updated records.
	 */
	private CertReputationDAO certificateReputationDAO;

	public ScorAsyncJobDAO getScorAsyncJobDAO() {
		return scorAsyncJobDAO;
	}

	public void setScorAsyncJobDAO(ScorAsyncJobDAO scorAsyncJobDAO) {
		this.scorAsyncJobDAO = scorAsyncJobDAO;
	}

	public CertReputationDAO getCertificateReputationDAO() {
		return certificateReputationDAO;
	}

	public void setCertificateReputationDAO(
			CertReputationDAO certificateReputationDAO) {
		this.certificateReputationDAO = certificateReputationDAO;
	}

	/**
	 * Supplies the job generators registered for a job context, keyed by job type.
	 */
	private AsyncJobFactory asyncJobFactory;

	public AsyncJobFactory getAsyncJobFactory() {
		return asyncJobFactory;
	}

	public void setAsyncJobFactory(AsyncJobFactory asyncJobFactory) {
		this.asyncJobFactory = asyncJobFactory;
	}

	/**
	 * 
	 * @param certificateReputationChangeVOs
	 *            list of CertificateReputationChangeVO
	 */
	public void consumeCertificateReputation(
			final List<CertificateReputationChangeVO> certificateReputationChangeVOs) {
		// Calling size() on a null list throws a NullPointerException here, before anything is
		// persisted.
		logger.debug("Persisting " + certificateReputationChangeVOs.size()
				+ " certificate reputations ");
		logger.trace("Persisting certificate Reputations : "
				+ certificateReputationChangeVOs);

		// The new records are saved before the jobs are built, so jobs are queued only after the
		// batch write returns without throwing.
		List<CertReputation> newCertReputations = CertReputationUtil
				.getNewCertReputationsFrom(certificateReputationChangeVOs);
		getCertificateReputationDAO().addOrUpdateBatch(newCertReputations);

		// Only the pairs judged modified get post-processing; if that subset is empty, no jobs are
		// created.
		List<CertificateReputationChangeVO> modCertificateReputationChangeVOs = CertReputationUtil
				.getOnlyModifiedCertReputationVOsFrom(certificateReputationChangeVOs);
		// No commit happens in this method; each caller commits after it returns.
		createAsyncJobsForPostProcessing(modCertificateReputationChangeVOs);
	}

	/**
	 * this method selects asyncjobgenerator objects which are instances of
	 * AbstractAsyncJobGeneratorAndHandlerOnCertRepChange. This method
	 * then creates the array of asyncjobs and persist those into database.
	 * 
	 * @param certificateReputationChangeVOs
	 *            certificate reputation change object list
	 */
	private void createAsyncJobsForPostProcessing(
			final List<CertificateReputationChangeVO> certificateReputationChangeVOs) {

		// A null or empty list returns before the factory lookup, so no empty job batch is
		// written.
		if (CommonUtilities.isNullOrEmpty(certificateReputationChangeVOs)) {
			logger.trace("Certificate Reputations that are not updated");
			return;
		}

		logger.trace("Certificate Reputations that are updated : "
				+ certificateReputationChangeVOs);

		// The map values are typed as Object, so each generator is type-checked before use.
		Map<ScorAsyncJobConstants.JOB_TYPE, Object> jobTypeToJobGeneratorMap = getAsyncJobFactory()
				.getJobGeneratorsFor(
						ScorAsyncJobConstants.JOB_CONTEXT.CERTIFICATE_REPUTATION_CHANGE);
		List<ScorAsyncJob> asyncJobs = new ArrayList<ScorAsyncJob>();

		Collection<Object> jobGenerators = jobTypeToJobGeneratorMap.values();
		for (Object jobGenerator : jobGenerators) {
			// Generators registered for this context that are not certificate-change generators
			// are skipped without logging.
			if (!(jobGenerator instanceof AbstractAsyncJobGeneratorAndHandlerOnCertRepChange)) {
				continue;
			}
			AbstractAsyncJobGeneratorAndHandlerOnCertRepChange jobGeneratorOnCertRepChange = (AbstractAsyncJobGeneratorAndHandlerOnCertRepChange) jobGenerator;
			// Each generator makes one job for the whole change list, not one job per certificate;
			// three matching generators and 50 changes give three jobs.
			ScorAsyncJob asyncJob = jobGeneratorOnCertRepChange
					.generateJobFor(certificateReputationChangeVOs);
			asyncJobs.add(asyncJob);
		}

		// The list is empty if no generator matched, and it is still passed to the DAO.
		getScorAsyncJobDAO().addOrUpdateBatch(asyncJobs);
		logger.debug("Persisted async jobs into DB.");
	}

	/**
	 * {@link GTICertificateReputationConsumer}
	 * 
	 * @param gtiCertificateReputationVOs
	 *            - list of gti certificate reputation vo. All the GTI
	 *            certificate reputations are supposed to be having unique SHA-1
	 *            i. e. pubKeySHA1.
	 * @throws Exception
	 *             - if any.
	 */
	@Override
	public void consumeGTICertificateReputation(
			final List<GTICertReputationVO> gtiCertificateReputationVOs)
			throws Exception {

		// The finally block logs the time elapsed from here, even on an early return or an
		// exception.
		long t1 = System.currentTimeMillis();

		try {
			// Creating a map pubKeySHA1 --> gti certificate reputation so that
			// we can process it in easier way.
			Map<String, GTICertReputationVO> pubKeySHA1ToGTIReputationMap = GTIUtils
					.getPubKeyHashToGTIReputationMapUsing(gtiCertificateReputationVOs);

			// An empty map, for example from an empty input list, returns with no database reads
			// and no commit.
			if (CommonUtilities.isNullOrEmpty(pubKeySHA1ToGTIReputationMap
					.keySet())) {
				return;
			}

			logger.debug("Processing GTI reputations for SHA-1s: "
					+ pubKeySHA1ToGTIReputationMap.keySet());

			final List<CertReputation> certificateReputationsFromDB;
			// The lookup is by public key hash, so it matches on the key rather than on the
			// certificate hash.
			certificateReputationsFromDB = getCertificateReputationDAO()
					.getCertificateReputationsForPubKeyHashes(
							pubKeySHA1ToGTIReputationMap.keySet());

			// If no records are stored, nothing is written; unlike the TIE batch path, GTI data
			// never creates new records.
			if (CommonUtilities.isNullOrEmpty(certificateReputationsFromDB)) {
				logger.info("No certificate reputation found in DB for given SHA-1s.");
				logger.trace("No certificate reputation found in DB for given SHA-1s :  "
						+ pubKeySHA1ToGTIReputationMap.keySet());
				return;
			}

			// Each public key hash maps to a set, so several stored records can share one key and
			// all of them receive the same GTI data.
			Map<String, Set<CertReputation>> pubKeySHA1ToCertificateRepFromDBMap = GTIUtils
					.getPubKeyHashToCertificateReputationsMapUsing(certificateReputationsFromDB);

			List<CertificateReputationChangeVO> certificateReputationChangesToConsume = new ArrayList<CertificateReputationChangeVO>();

			for (Map.Entry<String, GTICertReputationVO> entry : pubKeySHA1ToGTIReputationMap
					.entrySet()) {

				final String pubKeySHA1 = entry.getKey();
				GTICertReputationVO gtiCertificateReputationVO = entry
						.getValue();

				logger.trace("Processing GTI reputation vo "
						+ gtiCertificateReputationVO
						+ " for cert having PubKeySHA-1: " + pubKeySHA1);

				Set<CertReputation> oldCertificateReputations = pubKeySHA1ToCertificateRepFromDBMap
						.get(pubKeySHA1);

				// A hash with no stored record is skipped, which leaves it out of the change list.
				if (CommonUtilities.isNullOrEmpty(oldCertificateReputations)) {
					logger.debug("Cert information for " + pubKeySHA1
							+ " PubKeySHA-1 is not present in DB");
					continue;
				}

				for (CertReputation oldCertificateReputation : oldCertificateReputations) {
					// The clone receives the GTI values while the original stays untouched as the
					// old side of the pair.
					CertReputation newCertificateReputation = (CertReputation) oldCertificateReputation
							.clone();

					newCertificateReputation
							.setGTICertificateReputations(gtiCertificateReputationVO);

					// Every record is added without a sameness check;
					// getOnlyModifiedCertReputationVOsFrom later decides which pairs count as
					// changed.
					CertificateReputationChangeVO certificateReputationChangeVO = new CertificateReputationChangeVO(
							oldCertificateReputation, newCertificateReputation);
					certificateReputationChangesToConsume
							.add(certificateReputationChangeVO);
				}
			}
			// If consumption throws, the commit is skipped and the exception propagates after the
			// timing log.
			consumeCertificateReputation(certificateReputationChangesToConsume);
			getScorConnectionFactory().commitCurrentConnection();
		} finally {
			long t2 = System.currentTimeMillis();
			logger.debug("Common-binary-reputation table : Time taken to update cloud specific details of hashes into database = "
					+ (t2 - t1) + " milliseconds.");
		}

	}

	/**
	 * {@link TIECertificateReputationConsumer}
	 * 
	 * @param tieCertificateReputationVO
	 *            - TIECertificateReputationVO
	 * @throws Exception
	 *             - if any.
	 */
	@Override
	public void consumeTIECertReputation(
			final TIECertificateReputationVO tieCertificateReputationVO)
			throws Exception {
		// A null VO fails here on getSha1() before the lock is taken.
		logger.debug("Processing TIE reputation vo for certificate having SHA-1: "
				+ tieCertificateReputationVO.getSha1());
		logger.trace("Processing TIE reputation vo "
				+ tieCertificateReputationVO
				+ " for certificate having SHA-1: "
				+ tieCertificateReputationVO.getSha1());
		// The shared insert lock is held across the lookup, the write and the commit, so other
		// code synchronising on it cannot interleave its own read or insert.
		synchronized (ScorFeatureLocks.CERT_REPUTATION_INSERT_LOCK) {
			// This never returns null: an unknown SHA-1 yields a blank record, so the update
			// becomes an insert.
			CertReputation oldCertificateReputation = getCertificateReputationFor(tieCertificateReputationVO
					.getSha1());
			CertReputation newCertificateReputation = (CertReputation) oldCertificateReputation
					.clone();

			TieUtils.setTIECertificateReputationsIn(newCertificateReputation,
					tieCertificateReputationVO);

			List<CertificateReputationChangeVO> certificateReputationChangesToConsume = new ArrayList<CertificateReputationChangeVO>();

			// A single-element list is built with no sameness check; filtering of unchanged
			// records happens downstream.
			CertificateReputationChangeVO certificateReputationChangeVO = new CertificateReputationChangeVO(
					oldCertificateReputation, newCertificateReputation);
			certificateReputationChangesToConsume
					.add(certificateReputationChangeVO);
			consumeCertificateReputation(certificateReputationChangesToConsume);
			// The commit runs inside the synchronized block, so the lock is released only after
			// the data is committed.
			getScorConnectionFactory().commitCurrentConnection();
		}
	}

	/**
	 * @param tieCertReputations
	 *            - list of tie certification Reputations
	 * @throws Exception
	 *             - if any.
	 */
	@Override
	public void consumeTIECertReputations(
			List<TIECertificateReputationVO> tieCertReputations)
			throws Exception {

		// Calling size() on a null list throws a NullPointerException here.
		logger.debug("Processing " + tieCertReputations.size()
				+ " TIE certificate Reputations.");
		long t1 = System.currentTimeMillis();

		try {
			// Creating a map cert SHA-1 --> tie certificate reputation so that
			// we can process it in easier way.
			Map<String, TIECertificateReputationVO> certSHA1ToTIEReputationMap = TieUtils
					.createCertSHA1sToTIECertReputationMap(tieCertReputations);

			// An empty map returns before any database read, and no commit happens.
			if (CommonUtilities.isNullOrEmpty(certSHA1ToTIEReputationMap
					.keySet())) {
				return;
			}

			logger.debug("Processing TIE reputations for SHA-1s: "
					+ certSHA1ToTIEReputationMap.keySet());

			final List<CertReputation> certificateReputationsFromDB;
			// Unlike the GTI path, the lookup here is by certificate hash.
			certificateReputationsFromDB = getCertificateReputationDAO()
					.getCertificateReputationsForCertHashes(
							certSHA1ToTIEReputationMap.keySet());

			// This branch only logs and does not return, so every entry then reaches the
			// new-record branch in the loop below.
			if (CommonUtilities.isNullOrEmpty(certificateReputationsFromDB)) {
				logger.info("No certificate reputation found in DB for given SHA-1s.");
				logger.trace("No certificate reputation found in DB for given SHA-1s :  "
						+ certSHA1ToTIEReputationMap.keySet());
			}

			// Each certificate SHA-1 maps to at most one stored record.
			Map<String, CertReputation> certSHA1ToCertificateRepFromDBMap = TieUtils
					.getCertSHA1ToCertificateReputationsMap(certificateReputationsFromDB);

			List<CertificateReputationChangeVO> certificateReputationChangesToConsume = new ArrayList<CertificateReputationChangeVO>();

			for (Map.Entry<String, TIECertificateReputationVO> entry : certSHA1ToTIEReputationMap
					.entrySet()) {

				final String certSHA1 = entry.getKey();
				TIECertificateReputationVO tieCertificateReputationVO = entry
						.getValue();

				logger.trace("Processing GTI reputation vo "
						+ tieCertificateReputationVO
						+ " for cert having PubKeySHA-1: " + certSHA1);

				// The key is lowercased before the lookup, so an upper-case SHA-1 from TIE still
				// finds a map key stored in lower case.
				CertReputation oldCertReputation = certSHA1ToCertificateRepFromDBMap
						.get(CommonUtilities.toLowerCase(certSHA1));

				// A blank record stands in for a missing one, so its clone carrying the TIE data
				// is saved as a new row.
				if (oldCertReputation == null) {
					oldCertReputation = new CertReputation();
					logger.debug("Cerificate SHA-1 "
							+ certSHA1
							+ " is not present in DB, now its notification from TIE Server will be consumed");
				}

				CertReputation newCertificateReputation = (CertReputation) oldCertReputation
						.clone();

				TieUtils.setTIECertificateReputationsIn(
						newCertificateReputation, tieCertificateReputationVO);

				// Entries whose reputation did not change are dropped here, so the list passed on
				// can end up empty.
				if (newCertificateReputation.hasSameReputationAs(oldCertReputation)) {
					logger.trace("Old and new TIE cert Reputations are same for cert hash "
							+ oldCertReputation.getCertHash()
							+ " so reputation will not be consumed");
					continue;
				}
				CertificateReputationChangeVO certificateReputationChangeVO = new CertificateReputationChangeVO(
						oldCertReputation, newCertificateReputation);
				certificateReputationChangesToConsume
						.add(certificateReputationChangeVO);
			}

			logger.debug("Going to persist "
					+ certificateReputationChangesToConsume.size()
					+ " TIE binary Reputations in DB.");
			// An empty list still goes through consumption and commit;
			// createAsyncJobsForPostProcessing then returns early.
			consumeCertificateReputation(certificateReputationChangesToConsume);
			getScorConnectionFactory().commitCurrentConnection();
		} finally {
			long t2 = System.currentTimeMillis();
			logger.debug("Common-binary-reputation table : Time taken to update cloud specific details of hashes into database = "
					+ (t2 - t1) + " milliseconds.");
		}
	}

	/**
	 * this method returns certificate reputation vo for certHash.
	 * 
	 * @param sha1
	 *            - cert sha-1
	 * @return - CertReputation
	 */
	private CertReputation getCertificateReputationFor(String sha1) {
		// A null result from the DAO is replaced by a blank record, so callers can clone the
		// result without a null check.
		CertReputation certificateReputation = getCertificateReputationDAO()
				.getByCertHash(sha1);
		if (certificateReputation == null) {
			certificateReputation = new CertReputation();
		}
		return certificateReputation;
	}

}
