/*
 * Records links between binary reputations and certificates, then queues a job to refresh the
 * reputation of the affected binaries. Incoming links whose signing type is combined
 * embedded-and-catalogue are first split into one embedded and one catalogue link. The result is
 * compared with the links already stored for the given reputation ids. Only links not yet stored
 * are batch-inserted and committed through the common executor. The distinct binary reputation ids
 * of those new links are then handed to one async job.
 */
package com.zenrivio.scor.reputation;

import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.cert.CertificateConstants.CERT_SIGNING_TYPE;
import com.zenrivio.scor.common.CommonHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.asyncjobs.cert.UpdateBinaryRepOnAssocCreationJobGeneratorAndHandler;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;
import com.zenrivio.scor.reputation.manager.ReputationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class BinaryReputationToCertAssocCreationHelper extends CommonHelper {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Injected through its setter; it reads the stored links and batch-inserts the new ones.
	 */
	private ReputationManager reputationManager;

	/**
	 * Injected through its setter; it builds the async job for the binaries that gain new links.
	 */
	private UpdateBinaryRepOnAssocCreationJobGeneratorAndHandler updateBinaryRepOnAssocCreationJobGeneratorAndHandler;


	/**
	 * reputationIds selects which stored links are compared against, so it should cover the binary
	 * reputation ids found in binaryReputationCertAssocs, or the stored links are missed and rows
	 * are treated as new.
	 */
	public void checkAndCreateAssocsFor(List<BinaryReputationCertAssoc> binaryReputationCertAssocs, List<Integer> reputationIds) {

		// Declared final and outside the lock because the anonymous executor work and the job step
		// after the lock both read it.
		final Set<BinaryReputationCertAssoc> newAssocs = new HashSet<BinaryReputationCertAssoc>();

		// A null or empty list returns at once, with no database read and no job.
		if(CommonUtilities.isNullOrEmpty(binaryReputationCertAssocs)) {
			logger.trace("No binary to cert assocs found to update ");
			return;
		}

		// Holding the lock across the read, compare and insert stops two callers on this instance
		// from both finding the same link missing and inserting it twice.
		synchronized (this) {
			// Splitting comes before the comparison so that each row compared has a single signing
			// type, like the stored rows.
			Set<BinaryReputationCertAssoc> modBinaryReputationCertAssocs = findAndBreakCombinedCertSigingTypeToEmbeddedAndCatalog(binaryReputationCertAssocs);

			List<BinaryReputationCertAssoc> binaryReputationCertAssocFromDB = getReputationManager().getMatchingBinaryReputationCertAssocsFor(reputationIds);

			if(CommonUtilities.isNotEmpty(binaryReputationCertAssocFromDB)) {
				for (BinaryReputationCertAssoc modBinaryReputationCertAssoc : modBinaryReputationCertAssocs) {
					// List.contains and the HashSet both rely on the link's equals and hashCode,
					// so a link counts as stored only when those treat it as equal to a stored
					// row.
					if(modBinaryReputationCertAssoc != null && modBinaryReputationCertAssoc.getBinaryReputationId() != null && !binaryReputationCertAssocFromDB.contains(modBinaryReputationCertAssoc)) {
						newAssocs.add(modBinaryReputationCertAssoc);
					}
				}
			}else {
				// With no stored rows found, every split link is taken as new, with no null or id
				// check.
				newAssocs.addAll(modBinaryReputationCertAssocs);
			}

			// When every link is already stored, nothing is inserted and no job is queued.
			if(newAssocs.isEmpty()) {
				logger.trace("Found all assocs already in table: "+binaryReputationCertAssocFromDB);
				return;
			}

			try {
				//ADD new assocs to DB
				getScorCommonExecutor().execute(new ScorCommonExecutorWork(){
					@Override
					public Object doWork() throws Exception {
						updateAssocTableWithNewBinaryRepToCertAssocs(newAssocs);
						// The insert is committed inside the executor work, so it is committed
						// before the job is added below.
						getScorConnectionUtil().commitCurrentConnection();
						return null;
					}
				}, getScorSecurityManager().getLoggedInUser(), Integer.valueOf(-1));
			} catch (Exception e) {
				// Any failure is logged and rethrown as ScorException, so the job step after the
				// lock does not run.
				logger.error("Error while checking and creating Binary Reputation Cert Assoc ", e);
				throw new ScorException("Exception during creating Binary Reputation Cert Assoc ",e);
			}
		}

		//ADD ASYNC JOB TO UPDATE REP OF BINARY for NEW ASSOC
		generateAsyncJobsForUpdatingBinaryRepFor(newAssocs);
	}

	//find and check signing type combined_embedded_catalog and break in embedded and catalog if present
	private Set<BinaryReputationCertAssoc> findAndBreakCombinedCertSigingTypeToEmbeddedAndCatalog(
			List<BinaryReputationCertAssoc> binaryReputationCertAssocs) {

		Set<BinaryReputationCertAssoc> modBinaryReputationCertAssocs = new HashSet<BinaryReputationCertAssoc>();

		for (BinaryReputationCertAssoc binaryReputationCertAssoc : binaryReputationCertAssocs) {
			// A combined link for binary reputation 7 and certificate 3 becomes the two links (7,
			// 3, EMBEDDED) and (7, 3, CATALOGUE).
			if(CERT_SIGNING_TYPE.EMBEDDED_CATALOGUE.getCode().equals(binaryReputationCertAssoc.getSigningType())) {

				BinaryReputationCertAssoc embeddedBinaryReputationCertAssoc = new BinaryReputationCertAssoc(binaryReputationCertAssoc.getBinaryReputationId(),
						binaryReputationCertAssoc.getCertId(),CERT_SIGNING_TYPE.EMBEDDED.getCode());

				BinaryReputationCertAssoc catalogBinaryReputationCertAssoc = new BinaryReputationCertAssoc(binaryReputationCertAssoc.getBinaryReputationId(),
						binaryReputationCertAssoc.getCertId(),CERT_SIGNING_TYPE.CATALOGUE.getCode());

				modBinaryReputationCertAssocs.add(embeddedBinaryReputationCertAssoc);
				modBinaryReputationCertAssocs.add(catalogBinaryReputationCertAssoc);
			}else {
				// Links of any other signing type pass through unchanged; the set drops
				// duplicates.
				modBinaryReputationCertAssocs.add(binaryReputationCertAssoc);
			}
		}

		return modBinaryReputationCertAssocs;
	}


	private void updateAssocTableWithNewBinaryRepToCertAssocs(Set<BinaryReputationCertAssoc> newAssocs) {
		// The set is copied into a list because the batch insert takes a List.
		getReputationManager().addReputationCertAssocBatch(new ArrayList<BinaryReputationCertAssoc>(newAssocs));
	}

	private void generateAsyncJobsForUpdatingBinaryRepFor(Set<BinaryReputationCertAssoc> newAssocs) {


		// Collecting into a set makes the two links split from one combined link add their shared
		// binary reputation id only once.
		Set<Integer> binaryReputationIds = new HashSet<Integer>();

		for (BinaryReputationCertAssoc binaryReputationCertAssoc : newAssocs) {
			binaryReputationIds.add(binaryReputationCertAssoc.getBinaryReputationId());
		}

		// One job covers every affected binary, however many new links there are.
		ScorAsyncJob asyncJob = getUpdateBinaryRepOnAssocCreationJobGeneratorAndHandler().generateJobFor(binaryReputationIds);
		addAsyncJob(asyncJob);

		logger.trace("added async job for updating binary reputation for new rep to cert assocs: "+asyncJob);
	}



	public ReputationManager getReputationManager() {
		return reputationManager;
	}

	public void setReputationManager(ReputationManager reputationManager) {
		this.reputationManager = reputationManager;
	}

	public UpdateBinaryRepOnAssocCreationJobGeneratorAndHandler getUpdateBinaryRepOnAssocCreationJobGeneratorAndHandler() {
		return updateBinaryRepOnAssocCreationJobGeneratorAndHandler;
	}

	public void setUpdateBinaryRepOnAssocCreationJobGeneratorAndHandler(
			UpdateBinaryRepOnAssocCreationJobGeneratorAndHandler updateBinaryRepOnAssocCreationJobGeneratorAndHandler) {
		this.updateBinaryRepOnAssocCreationJobGeneratorAndHandler = updateBinaryRepOnAssocCreationJobGeneratorAndHandler;
	}

}
