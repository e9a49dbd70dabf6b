/*
 * Applies file-reputation updates from four sources to stored binary reputation rows: TIE records
 * keyed by SHA-1, GTI records keyed by MD5, certificate reputation changes, and MAC reputations
 * for a set of SHA-1s. Each path loads the stored rows and keeps an unmodified copy of each as the
 * "old" state. It applies the source's data to the other copy, recomputes effective reputation and
 * reason, and passes old/new pairs to consumeBinaryReputation, which batch-writes the rows and has
 * the listeners turn the changes into async jobs. Changing, writing and committing happen while
 * holding the shared BINARY_REPUTATION_UPDATE_LOCK, and the commit goes through the connection
 * factory inherited from CommonBaseManager. The DAOs, managers, sync helper and listeners are
 * injected through setters and must be set before any consume method runs.
 */
package com.zenrivio.scor.reputation.consumers;

import com.zenrivio.scor.async.job.db.dao.ScorAsyncJobDAO;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.reputation.BinaryEffectiveReputationAndSourceCalculator;
import com.zenrivio.scor.reputation.BinaryReputationUtil;
import com.zenrivio.scor.reputation.CertReputationUtil;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationSyncHelper;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.certificate.CertificateReputationChangeConsumer;
import com.zenrivio.scor.reputation.db.dao.BinaryReputationDAO;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;
import com.zenrivio.scor.reputation.gti.GTIFileReputationConsumer;
import com.zenrivio.scor.reputation.gti.GTIUtils;
import com.zenrivio.scor.reputation.gti.vo.GTIBinaryReputationVO;
import com.zenrivio.scor.reputation.listeners.AsyncJobBasedBinaryReputationChangeListener;
import com.zenrivio.scor.reputation.macEtl.MacReputationChangeConsumer;
import com.zenrivio.scor.reputation.manager.ReputationManager;
import com.zenrivio.scor.reputation.tie.TIEFileReputationConsumer;
import com.zenrivio.scor.reputation.tie.TieUtils;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;
import com.zenrivio.scor.reputation.vo.TIEBinaryReputationVO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Consumer class which is used by several data providers viz. TIE, GTI, certificates, MAC etc.
 */
public class CommonFileReputationConsumer extends CommonBaseManager implements TIEFileReputationConsumer, GTIFileReputationConsumer, CertificateReputationChangeConsumer,
	MacReputationChangeConsumer {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Each listener turns one list of changes into at most one async job; a null or empty list
     * means no jobs are written.
     */
    private List<AsyncJobBasedBinaryReputationChangeListener> binaryReputationChangeListeners;

    /**
     * Reads rows by MD5, by SHA-1 and by id, and batch-writes the updated rows.
     */
    private BinaryReputationDAO binaryReputationDAO;

    /**
     * Batch-writes the async jobs produced by the listeners, on the same connection that the
     * caller later commits.
     */
    private ScorAsyncJobDAO scorAsyncJobDAO;

    /**
     * Adds certificate data to reputations, loads reputations by id, and finds the certificate
     * associations used by the certificate path.
     */
    private ReputationManager reputationManager;

    /**
     * Maps certificate reputation ids to certificate ids for the certificate path.
     */
    private CertificateManager certificateManager;


    /**
     * Used only by the TIE paths, to create rows for SHA-1s that are not yet stored and return
     * their ids.
     */
    private ReputationSyncHelper reputationSyncHelper;

    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.reputation.tie.TIEFileReputationConsumer#consumeTIEFileReputation
     */
    @Override
    public void consumeTIEFileReputation(final TIEBinaryReputationVO tieBinaryReputationVO) throws Exception {

	// Both log lines read the SHA-1 and MD5 before the SHA-1 check, so they also run for records
	// that are then skipped.
	logger.debug("Processing TIE reputation vo for binary having SHA-1: " + tieBinaryReputationVO.getSha1() + " and MD5 " + tieBinaryReputationVO.getMd5());

	logger.trace("Processing TIE reputation vo " + tieBinaryReputationVO + " for binary having SHA-1: " + tieBinaryReputationVO.getSha1() + " and MD5 "
		+ tieBinaryReputationVO.getMd5());

	// A record without a SHA-1 cannot be matched to a row or create one, so it is dropped before
	// any database work.
	if (CommonUtilities.isNullOrEmpty(tieBinaryReputationVO.getSha1())) {
	    logger.debug("Skipping TIE reputation vo for binary having SHA-1: null");
	    logger.trace("Skipping TIE reputation vo " + tieBinaryReputationVO + " as SHA-1 is null");
	    return;
	}

	// The row is looked up, and created if missing, before the lock is taken; the returned object
	// becomes the old side of the change.
	final BinaryReputation oldBinaryReputation = this.checkAndCreateBinaryReputationFor(tieBinaryReputationVO);

	synchronized (ScorFeatureLocks.BINARY_REPUTATION_UPDATE_LOCK) {
	    // The clone keeps the stored state in the old object so listeners can compare old and new.
	    // Unlike the list variant, this path does not skip a record whose data is unchanged, so an
	    // identical record is still written and reported.
	    final BinaryReputation newBinaryReputation = (BinaryReputation) oldBinaryReputation.clone();
	    TieUtils.setTIEBinaryReputationsIn(newBinaryReputation, tieBinaryReputationVO);
	    final List<BinaryReputationChangeVO> binaryReputationChangesToConsume = new ArrayList<>();
	    final BinaryReputationChangeVO binaryReputationChangeVO = new BinaryReputationChangeVO(oldBinaryReputation, newBinaryReputation);
	    binaryReputationChangesToConsume.add(binaryReputationChangeVO);

	    // Effective reputation and reason are recomputed after the TIE fields are set, so they
	    // reflect the new TIE data, and before the change list is written.
	    final List<BinaryReputation> newBinaryReputations = BinaryReputationUtil.getNewBinaryReputationsFrom(binaryReputationChangesToConsume);

	    this.computeAndSetEffectiveReputationWithReasonIn(newBinaryReputations);

	    this.consumeBinaryReputation(binaryReputationChangesToConsume);

	    // Committing inside the lock means no other locked update can run between this write and
	    // its commit; consumeBinaryReputation does not commit on its own.
	    this.getScorConnectionFactory().commitCurrentConnection();

	}
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zenrivio.scor.reputation.tie.TIEFileReputationConsumer#
     * consumeTIEFileReputations
     * (java.util.List<com.zenrivio.scor.reputation.vo.TIEBinaryReputationVO>)
     */
    @Override
    public void consumeTIEFileReputations(final List<TIEBinaryReputationVO> tieBinaryReputations) throws Exception {
	// A null list fails here, before any database access.
	logger.debug("Processing " + tieBinaryReputations.size() + " TIE binary Reputations.");

	// One call creates every missing row and loads all rows for the batch; lookups below lowercase
	// the record's SHA-1 before reading this map.
	final Map<String, BinaryReputation> sha1ToBinaryReputationsMap = this.checkAndCreateSHA1ToBinaryReputationMap(tieBinaryReputations);

	synchronized (ScorFeatureLocks.BINARY_REPUTATION_UPDATE_LOCK) {
	    final List<BinaryReputationChangeVO> binaryReputationChangesToConsume = new ArrayList<>();
	    for (final TIEBinaryReputationVO tieBinaryReputationVO : tieBinaryReputations) {

		final String sha1 = tieBinaryReputationVO.getSha1();

		// Records without a SHA-1 are skipped one by one, and the rest of the batch still runs.
		if (CommonUtilities.isNullOrEmpty(sha1)) {
		    logger.debug("Skipping TIE reputation vo for binary having SHA-1: null");
		    logger.trace("Skipping TIE reputation vo " + tieBinaryReputationVO + "as SHA-1 is null");
		    continue;
		}

		final BinaryReputation oldBinaryReputation = sha1ToBinaryReputationsMap.get(CommonUtilities.toLowerCase(sha1));

		final BinaryReputation newBinaryReputation = (BinaryReputation) oldBinaryReputation.clone();
		TieUtils.setTIEBinaryReputationsIn(newBinaryReputation, tieBinaryReputationVO);

		// Records that would change nothing are left out. For example, a batch of three where one
		// record repeats the stored TIE data produces two changes, and only those are written and
		// passed to the listeners.
		if (newBinaryReputation.hasSameReputationDataAs(oldBinaryReputation)) {
		    logger.trace(
			    "Old and new TIE binary Reputations are same for SHA-1 " + oldBinaryReputation.getSha1() + " so reputation will not be consumed");
		    continue;
		}

		final BinaryReputationChangeVO reputationChangeVO = new BinaryReputationChangeVO(oldBinaryReputation, newBinaryReputation);

		binaryReputationChangesToConsume.add(reputationChangeVO);

	    }

	    // These steps still run when every record was skipped; an empty list is then written as an
	    // empty batch and committed.
	    final List<BinaryReputation> newBinaryReputations = BinaryReputationUtil.getNewBinaryReputationsFrom(binaryReputationChangesToConsume);

	    this.computeAndSetEffectiveReputationWithReasonIn(newBinaryReputations);

	    logger.debug("Going to persist " + binaryReputationChangesToConsume.size() + " TIE binary Reputations in DB.");

	    this.consumeBinaryReputation(binaryReputationChangesToConsume);

	    this.getScorConnectionFactory().commitCurrentConnection();
	}

    }

    /**
     * Ensures binary reputations exist for the SHA-1s of the given TIE reputations
     * and returns them keyed by SHA-1.
     *
     * @param tieBinaryReputations
     * @return the binary reputations keyed by SHA-1
     */
    private Map<String, BinaryReputation> checkAndCreateSHA1ToBinaryReputationMap(final List<TIEBinaryReputationVO> tieBinaryReputations) {

	// Records are collapsed into a map keyed by SHA-1, so repeated SHA-1s give one key. Only the
	// keys are used in this method.
	final Map<String, TIEBinaryReputationVO> sha1ToTIEReputationMap = TieUtils.createSHA1sToTIEReputationMap(tieBinaryReputations);

	List<BinaryReputation> binaryReputationsFromDB = null;

	// With no SHA-1 keys no database call is made, and the null list is passed on to build the
	// map.
	if (CommonUtilities.isNotEmpty(sha1ToTIEReputationMap.keySet())) {
	    final Set<BinaryHashVO> binaryHashSet = ReputationUtil.convertToBinaryHashVosFromSHA1(new ArrayList<>(sha1ToTIEReputationMap.keySet()));
	    // The helper creates rows for SHA-1s not yet stored, with TIE as the first source, and
	    // returns SHA-1 to id. Loading by those ids then returns both existing and newly created
	    // rows in full.
	    final Map<String, Integer> sha1ToReputationIdMap = this.getReputationSyncHelper().checkAndCreateBinaryReputationsFor(binaryHashSet,
		    ReputationConstants.FIRST_MACC_FEATURE_SOURCE.TIE);
	    binaryReputationsFromDB = this.getBinaryReputationDAO().getBinaryReputationsFor(new HashSet<Integer>(sha1ToReputationIdMap.values()));
	}

	return TieUtils.createSHA1sToBinaryReputationMap(binaryReputationsFromDB);
    }

    /**
     * Ensures a binary reputation exists for the given TIE reputation and returns it.
     *
     * @param tieBinaryReputationVO
     */
    private BinaryReputation checkAndCreateBinaryReputationFor(final TIEBinaryReputationVO tieBinaryReputationVO) {

	// Wraps the single record in a one-element list so it reuses the batch lookup-and-create path.
	final List<TIEBinaryReputationVO> tieBinaryReputationVOList = new ArrayList<>();

	tieBinaryReputationVOList.add(tieBinaryReputationVO);

	final Map<String, BinaryReputation> sha1ToBinaryReputationsMap = this.checkAndCreateSHA1ToBinaryReputationMap(tieBinaryReputationVOList);

	// Lowercased to match the same lookup that the batch path uses.
	final BinaryReputation oldBinaryReputation = sha1ToBinaryReputationsMap.get(CommonUtilities.toLowerCase(tieBinaryReputationVO.getSha1()));

	return oldBinaryReputation;
    }

    /**
     * Persists the new binary reputations of the given changes and notifies the
     * registered listeners.
     *
     * @param binaryReputationChangesToConsume
     */
    public void consumeBinaryReputation(final List<BinaryReputationChangeVO> binaryReputationChangesToConsume) {

	// Does not commit; every caller commits after this returns, while still holding the update
	// lock.
	logger.debug("Persisting " + binaryReputationChangesToConsume.size() + " binary reputations ");

	logger.trace("Persisting Binary Reputations " + binaryReputationChangesToConsume);

	// Only rows that already have an id are written. A row without an id is logged and dropped,
	// never inserted.
	final List<BinaryReputation> binaryReputationsReceived = BinaryReputationUtil.getNewBinaryReputationsFrom(binaryReputationChangesToConsume);
	final List<BinaryReputation> binaryReputationToBeUpdated = new ArrayList<>();

	for (final BinaryReputation binaryReputation : binaryReputationsReceived) {

	    if (binaryReputation.getId() != null) {
		binaryReputationToBeUpdated.add(binaryReputation);
	    } else {
		logger.error(
			"Binary Reputation found for insert in update Method. SHA1 : " + binaryReputation.getSha1() + " first MACC Source: "
				+ binaryReputation.getFirstMACCFeatureSource());
	    }
	}

	// For example, five new rows of which four have an id gives four rows written and a count of 1
	// logged as an error.
	final int binaryReputationReceivedForInsert = binaryReputationsReceived.size() - binaryReputationToBeUpdated.size();
	if (binaryReputationReceivedForInsert > 0) {
	    logger.error("Some Binary Reputations are received for insert.  count : " + binaryReputationReceivedForInsert);
	}

	// Rows are written before listeners run, so jobs are built only after the update is queued on
	// the connection.
	this.getBinaryReputationDAO().addOrUpdateBatch(binaryReputationToBeUpdated);

	// Listeners receive the full change list, including any changes whose new row was dropped
	// above for lacking an id.
	this.notifyAllBinaryReputationChangeListeners(binaryReputationChangesToConsume);

    }

    /**
     * Persists the async jobs generated by the registered listeners for the given changes.
     *
     * @param binaryReputationChangesToConsume
     */
    private void notifyAllBinaryReputationChangeListeners(final List<BinaryReputationChangeVO> binaryReputationChangesToConsume) {

	// A null or empty listener list ends here, and no job batch is written.
	if (CommonUtilities.isNullOrEmpty(this.getBinaryReputationChangeListeners())) {
	    logger.debug("No reputation change listener registered to repuation consumer.");
	    return;
	}

	final List<ScorAsyncJob> asyncJobs = new ArrayList<>();

	// Each listener sees the whole change list, and a null result means that listener has no job
	// for it. For example, with three listeners where one returns null, a batch of two jobs is
	// written.
	for (final AsyncJobBasedBinaryReputationChangeListener reputationChangeListener : this.getBinaryReputationChangeListeners()) {
	    final ScorAsyncJob asyncJob = reputationChangeListener.generateJobFor(binaryReputationChangesToConsume);
	    if (asyncJob == null) {
		continue;
	    }

	    asyncJobs.add(asyncJob);
	}

	// Jobs go on the same connection as the reputation rows, so the caller's commit stores both
	// together.
	this.getScorAsyncJobDAO().addOrUpdateBatch(asyncJobs);

	logger.debug("Persisted async jobs into DB.");

    }

    /**
     * @param binaryReputationDAO
     *            the binaryReputationDAO to set
     */
    public void setBinaryReputationDAO(final BinaryReputationDAO binaryReputationDAO) {
	this.binaryReputationDAO = binaryReputationDAO;
    }

    /**
     * @return the binaryReputationDAO
     */
    public BinaryReputationDAO getBinaryReputationDAO() {
	return this.binaryReputationDAO;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zenrivio.scor.reputation.gti.GTIFileReputationConsumer#
     * consumeGTIFileReputation
     * (java.util.List<com.zenrivio.scor.reputation.gti.vo.
     * GTIBinaryReputationVO>)
     */
    @Override
    public void consumeGTIFileReputation(final List<GTIBinaryReputationVO> gtiBinaryReputationVOs) throws Exception {

	// The finally block logs the elapsed time on every exit, including the early return and
	// exceptions.
	final long t1 = System.currentTimeMillis();

	try {

	    // GTI data only updates rows that already exist, matched by MD5; unlike TIE, no rows are
	    // created.
	    final Map<String, GTIBinaryReputationVO> MD5sToGTIReputationMap = GTIUtils.getMD5sToGTIReputationMapUsing(gtiBinaryReputationVOs);

	    logger.debug("Processing GTI reputations for MD5s: " + MD5sToGTIReputationMap.keySet());

	    List<BinaryReputation> binaryReputationsFromDB = null;

	    if (CommonUtilities.isNotEmpty(MD5sToGTIReputationMap.keySet())) {
		binaryReputationsFromDB = this.getBinaryReputationDAO().getBinaryReputationForMD5s(MD5sToGTIReputationMap.keySet());
	    }

	    // When no stored row matches, the method returns without taking the lock or committing.
	    if (CommonUtilities.isNullOrEmpty(binaryReputationsFromDB)) {
		logger.info("No binary reputation found in DB for given MD5s.");
		logger.trace("No binary reputation found in DB for given MD5s :  " + MD5sToGTIReputationMap.keySet());
		return;
	    }

	    synchronized (ScorFeatureLocks.BINARY_REPUTATION_UPDATE_LOCK) {

		// Once the rows are indexed by MD5, the loaded list is cleared and dropped, and only this
		// map is used afterwards.
		final Map<String, BinaryReputation> MD5sToBinaryReputationFromDBMap = GTIUtils.getMD5sToBinaryReputationMapUsing(binaryReputationsFromDB);

		binaryReputationsFromDB.clear();
		binaryReputationsFromDB = null;

		final List<BinaryReputationChangeVO> binaryReputationChangesToConsume = new ArrayList<>();
		for (final Map.Entry<String, GTIBinaryReputationVO> entry : MD5sToGTIReputationMap.entrySet()) {
		    final String MD5 = entry.getKey();
		    final GTIBinaryReputationVO gtiBinaryReputationVO = entry.getValue();
		    logger.trace("Processing GTI reputation vo " + gtiBinaryReputationVO + " for binary having MD5: " + MD5);

		    final BinaryReputation oldbinaryReputation = MD5sToBinaryReputationFromDBMap.get(MD5);

		    // A GTI record whose MD5 has no stored row is skipped, and the rest are processed.
		    if (oldbinaryReputation == null) {
			logger.debug("Binary information for " + MD5 + " MD5 is not present in DB");
			continue;
		    }

		    // Unlike the TIE list path, unchanged GTI data is not filtered out, so each matched
		    // row is written and reported.
		    final BinaryReputation newBinaryReputation = (BinaryReputation) oldbinaryReputation.clone();

		    GTIUtils.setGTIBinaryReputationsIn(newBinaryReputation, gtiBinaryReputationVO);

		    final BinaryReputationChangeVO binaryReputationChangeVO = new BinaryReputationChangeVO(oldbinaryReputation, newBinaryReputation);

		    binaryReputationChangesToConsume.add(binaryReputationChangeVO);
		}

		final List<BinaryReputation> newBinaryReputations = BinaryReputationUtil.getNewBinaryReputationsFrom(binaryReputationChangesToConsume);

		this.computeAndSetEffectiveReputationWithReasonIn(newBinaryReputations);

		this.consumeBinaryReputation(binaryReputationChangesToConsume);

		this.getScorConnectionFactory().commitCurrentConnection();
	    }
	}

	finally {
	    final long t2 = System.currentTimeMillis();
	    logger.debug("Common-binary-reputation table : Time taken to update cloud specific details of hashes into database = " + (t2 - t1) + " milliseconds.");
	}
    }

    /**
     * Loads certificate information into the given binary reputations and
     * computes their effective reputation and reason.
     *
     * @param newBinaryReputations
     * @throws SQLException
     */
    private void computeAndSetEffectiveReputationWithReasonIn(final List<BinaryReputation> newBinaryReputations) throws SQLException {
	// Certificate data is filled in before the loop, so each calculation runs on reputations that
	// already carry it.
	this.getReputationManager().populateCertificatesInformationIn(newBinaryReputations);

	for (final BinaryReputation binaryReputation : newBinaryReputations) {
	    BinaryEffectiveReputationAndSourceCalculator.computeAndSetEffectiveReputationAndReasonUsing(binaryReputation);
	}

    }

    /**
     * @return the binaryReputationChangeListeners
     */
    public List<AsyncJobBasedBinaryReputationChangeListener> getBinaryReputationChangeListeners() {
	return this.binaryReputationChangeListeners;
    }

    /**
     * @param binaryReputationChangeListeners
     *            the binaryReputationChangeListeners to set
     */
    public void setBinaryReputationChangeListeners(final List<AsyncJobBasedBinaryReputationChangeListener> binaryReputationChangeListeners) {
	this.binaryReputationChangeListeners = binaryReputationChangeListeners;
    }

    /**
     * @return the scorAsyncJobDAO
     */
    public ScorAsyncJobDAO getScorAsyncJobDAO() {
	return this.scorAsyncJobDAO;
    }

    /**
     * @param scorAsyncJobDAO
     *            the scorAsyncJobDAO to set
     */
    public void setScorAsyncJobDAO(final ScorAsyncJobDAO scorAsyncJobDAO) {
	this.scorAsyncJobDAO = scorAsyncJobDAO;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zenrivio.scor.reputation.certificate.CertificateReputationChangeConsumer
     * #
     * consumeCertificateReputation(java.util.List)
     */
    @Override
    public void consumeCertificateReputation(final List<CertReputation> certReputations) throws Exception {

	final long t1 = System.currentTimeMillis();

	try {

	    // Follows the chain from certificate reputations to certificate ids, then to
	    // binary-certificate associations, then to binary reputation ids. Only the rows linked to
	    // the changed certificates are recomputed.
	    final Set<Integer> certificateReputationIds = CertReputationUtil.getCertificateReputationIdsFrom(certReputations);

	    final Set<Integer> certificateIds = this.getCertificateManager().getCertificateIdsFor(certificateReputationIds);

	    final List<BinaryReputationCertAssoc> binaryReputationCertAssocs = this.getReputationManager().getBinaryReputationCertAssocsForCertificateIds(certificateIds);

	    final Set<Integer> binaryReputationIds = BinaryReputationUtil.getBinaryReputationIdsFrom(binaryReputationCertAssocs);

	    // recompute effective reputation of binary reputation
	    this.recomputeAndUpdateEffectiveReputationUsing(binaryReputationIds);
	} finally {
	    final long t2 = System.currentTimeMillis();
	    logger.debug("Common-binary-reputation table : Time taken to update binary reputation " + "for certificate reputation changes into database = " + (t2 - t1)
		    + " milliseconds.");
	}
    }

    /**
     * Recomputes the effective reputation of the given binary reputations and
     * persists the ones that changed.
     *
     * @param binaryReputationIds
     * @return the changes that were persisted
     */
    public List<BinaryReputationChangeVO> recomputeAndUpdateEffectiveReputationUsing(final Set<Integer> binaryReputationIds) {
	final List<BinaryReputationChangeVO> binaryReputationChangeVOs = new ArrayList<>();
	// Rows are loaded before the lock is taken, using the true flag.
	final List<BinaryReputation> binaryReputationsWithCertificates = this.getReputationManager().getBinaryReputationsFor(binaryReputationIds, true);

	// With no rows found, an empty list is returned and nothing is written or committed.
	if (CommonUtilities.isNullOrEmpty(binaryReputationsWithCertificates)) {
	    logger.trace("No matching File Reputation found with given binary reputation ids");
	    return binaryReputationChangeVOs;
	}

	synchronized (ScorFeatureLocks.BINARY_REPUTATION_UPDATE_LOCK) {
	    try {

		for (final BinaryReputation binaryReputation : binaryReputationsWithCertificates) {
		    // Here the loaded object is the one modified, and the clone holds the old state, which
		    // is the reverse of the other paths.
		    final BinaryReputation oldBinaryReputation = (BinaryReputation) binaryReputation.clone();

		    // update effective reputation
		    BinaryEffectiveReputationAndSourceCalculator.computeAndSetEffectiveReputationAndReasonUsing(binaryReputation);

		    // Only rows whose recomputed values differ from the stored copy are written and
		    // reported.
		    if (!oldBinaryReputation.equals(binaryReputation)) {
			binaryReputationChangeVOs.add(new BinaryReputationChangeVO(oldBinaryReputation, binaryReputation));
		    }
		}
		this.consumeBinaryReputation(binaryReputationChangeVOs);
		this.getScorConnectionFactory().commitCurrentConnection();

		return binaryReputationChangeVOs;
	    } catch (final Exception e) {
		// Errors are logged and not rethrown, and the caller gets the changes collected so far.
		logger.error("Unable to update binary reputation.." + "an exception occured while updating effective reputation in binary reputation.", e);
		return binaryReputationChangeVOs;
	    }
	}
    }

    /**
     * @return the reputationManager
     */
    public ReputationManager getReputationManager() {
	return this.reputationManager;
    }

    /**
     * @param reputationManager
     *            the reputationManager to set
     */
    public void setReputationManager(final ReputationManager reputationManager) {
	this.reputationManager = reputationManager;
    }

    /**
     * @return the certificateManager
     */
    public CertificateManager getCertificateManager() {
	return this.certificateManager;
    }

    /**
     * @param certificateManager
     *            the certificateManager to set
     */
    public void setCertificateManager(final CertificateManager certificateManager) {
	this.certificateManager = certificateManager;
    }

    /**
     * Sets the given MAC reputation on each stored row found for the SHA-1s, then recomputes
     * effective reputation for the rows that changed.
     */
    @Override
    public void consumeMacReputation(final Set<String> binarySha1List, final ReputationConstants.REPUTATION reputation) {
	// An empty set or a reputation that is not valid for MAC ends the call before any database
	// access.
	if (CommonUtilities.isNullOrEmpty(binarySha1List)) {
	    return;
	}

	if (!ReputationConstants.REPUTATION.checkIfValidMacReputation(reputation)) {
	    return;
	}

	final List<BinaryReputationChangeVO> binaryReputationChangeVOs = new ArrayList<>();

	// Rows are matched by SHA-1 only; no rows are created for unknown SHA-1s.
	final List<BinaryReputation> oldBinaryReputations = this.getBinaryReputationDAO().getBinaryReputationForSHA1s(binarySha1List);

	if (CommonUtilities.isNullOrEmpty(oldBinaryReputations)) {
	    logger.trace("No matching File Reputations found with given SHA1");
	    return;
	}

	synchronized (ScorFeatureLocks.BINARY_REPUTATION_UPDATE_LOCK) {
	    try {

		for (final BinaryReputation oldBinaryReputation : oldBinaryReputations) {
		    final BinaryReputation newBinaryReputation = (BinaryReputation) oldBinaryReputation.clone();

		    // update MAC reputation
		    newBinaryReputation.setMacEtl(reputation.getCode());

		    // The trust source is set together with the MAC value, so a row counts as changed when
		    // either field differs.
		    newBinaryReputation.setLastUpdateTrustSource(ReputationUtil.REPUTATION_SOURCE.APPLICATION_CONTROL);

		    // The comparison runs before effective reputation is recomputed, so only rows whose
		    // MAC value or source changed get recomputed and written.
		    if (!oldBinaryReputation.equals(newBinaryReputation)) {
			binaryReputationChangeVOs.add(new BinaryReputationChangeVO(oldBinaryReputation, newBinaryReputation));
		    }
		}

		// update effective reputation including MAC Rep
		final List<BinaryReputation> newBinaryReputations = BinaryReputationUtil.getNewBinaryReputationsFrom(binaryReputationChangeVOs);
		// Certificate data is loaded and effective reputation recomputed only for the changed
		// rows, using their new MAC value.
		this.computeAndSetEffectiveReputationWithReasonIn(newBinaryReputations);

		this.consumeBinaryReputation(binaryReputationChangeVOs);
		this.getScorConnectionFactory().commitCurrentConnection();

	    } catch (final Exception e) {
		// Any failure is logged and swallowed, so the caller returns normally. Work that was not
		// committed is not reported to the caller.
		logger.error("Unable to update binary reputation.." + "an exception occured while updating effective reputation in binary reputation.", e);
	    }
	}

    }

    /**
     * @return the reputationSyncHelper
     */
    public ReputationSyncHelper getReputationSyncHelper() {
	return this.reputationSyncHelper;
    }

    /**
     * @param reputationSyncHelper
     *            the reputationSyncHelper to set
     */
    public void setReputationSyncHelper(final ReputationSyncHelper reputationSyncHelper) {
	this.reputationSyncHelper = reputationSyncHelper;
    }

}
