/*
 * Serves observation-mode requests by passing most queries, counts and deletions to the injected
 * ObservationModeDAO and shaping the rows it returns for display. getRelatedObservations switches
 * the connection's transaction isolation level and builds an ObservationBinaryTreeProvider. The
 * tree holds the current observation's parent, its children and its siblings' children, and the
 * level is restored in a finally block. getBinaryInfoVOFromObservation turns one observation into
 * a display value object, reading publisher details from its certificate and walking a
 * caller-supplied list to find ancestors that are not write-denied. Both dismissal methods end in
 * updateApprovalStatusAndRemarks, and getBinaryReputation asks the reputation manager before
 * falling back to the cloud service. The DAO, resource, inventory, reputation and cloud
 * collaborators arrive through setters and must be set before the methods that use them run.
 */
package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.cloud.CloudBinaryDetail;
import com.zenrivio.scor.cloud.CloudService;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.datasource.ObservationBinaryTreeNode;
import com.zenrivio.scor.observationmode.datasource.ObservationBinaryTreeProvider;
import com.zenrivio.scor.observationmode.db.dao.ObservationModeDAO;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.RootObservation;
import com.zenrivio.scor.observationmode.ui.vo.ObsBinaryUnitVO;
import com.zenrivio.scor.observationmode.ui.vo.ObsPublisherUnitVO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.reputation.ScoreToReputationConvertor;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.manager.ReputationManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * This class provides implementation of {@link ObservationModeManager}.
 * 
 */
public class ObservationModeManagerImpl extends CommonBaseManager implements
                ObservationModeManager {
    /**
     * Shared logger; only the reputation lookups below write to it, at debug level on the normal
     * path and at error level when the cloud call fails.
     */
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Backing DAO for nearly every method here, set through setObservationModeDAO; the methods
     * fail with a NullPointerException if it is never set.
     */
    private ObservationModeDAO observationModeDAO;

    private InventoryManager inventoryManager;

    /**
     * Passed to the tree-node naming helper and to the tree provider so that node labels can be
     * resolved for the user's locale.
     */
    private Resource resource;

    /**
     * Kept as strings because ObservationBinaryTreeProvider.setShowRootNode takes a String flag,
     * not a boolean.
     */
    private static final String TRUE = "true";

    private static final String FALSE = "false";

    private ReputationManager reputationManager;

    private CloudService cloudService;

    /* (non-Javadoc)
     * @see com.zenrivio.scor.observationmode.manager.ObservationModeManager#getRootObservations(java.lang.String, java.lang.String, int, int, java.lang.String, com.zenrivio.orion.core.db.base.DatabaseMapper.SortOrder)
     */
    @Override
    public List<RootObservation> getRootObservations(final String whereClause,
                    final String searchString, final int index,
                    final int numRowsPerPage, final String sortColumn,
                    final DatabaseMapper.SortOrder sortOrder) {

        // The DAO does the filtering, searching, paging and sorting; the manager only converts the
        // page of rows it gets back.
        final List<Observation> observations = this.getObservationModeDAO()
                        .getRootObservations(whereClause, searchString, index,
                                        numRowsPerPage, sortColumn, sortOrder);

        // Hands the raw rows and this manager to ObservationModeManagerHelper, which builds the
        // RootObservation list that is returned.
        return ObservationModeManagerHelper.getRootObservations(observations,
                        this);
    }

    /* (non-Javadoc)
     * @see com.zenrivio.scor.observationmode.manager.ObservationModeManager#getRootObservationsCount(java.lang.String, java.lang.String)
     */
    @Override
    public int getRootObservationsCount(final String whereClause,
                    final String searchString) {

        // Uses the same whereClause and searchString as getRootObservations, so the total it
        // reports matches the rows that paging will walk through.
        return this.getObservationModeDAO().getRootObservationsCount(
                        whereClause, searchString);

    }

    /**
     * getRelatedObservations() Gets the tree type data structure representing
     * the hierarchy of the parent-child observation association.
     * 
     * @param rootObservationId
     *            observation Id.
     * @return returns the tree type data structure representing the hierarchy
     *         of the parent-child observation association.
     */
    @Override
    public ObservationBinaryTreeProvider getRelatedObservations(
                    final int rootObservationId) {
    	// change transaction isolation level for reading the tree
        ScorDatabaseUtils.changeTransactionIsolationLevel(getConnection(), 1);
        // The try opens only after the isolation level is changed, so the finally block reverts
        // exactly one change on every path out of the method.
        try {
        
        ObservationBinaryTreeNode rootNode = null;

        // Get current Observation
        final Observation currentObservation = getObservationModeDAO()
                        .getById(rootObservationId);

        // A missing id is an error here, unlike getRootObservationIdAndSelectedNode, which returns
        // null for the same case.
        if (null == currentObservation) {
            throw new ScorException("No Observation exists with auto_id: " + rootObservationId,
                            ScorReturnCodes.OBSERVATION_MISSING_RESOURCE_ERROR);
        }

        // A parent id of 0 is taken to mean the observation has no parent.
        final int parentId = currentObservation.getParentAutoId();

        String showRootNode = ObservationModeManagerImpl.TRUE;
        // Attach one fake node at the root

        if (0 == parentId) {
            // A top-level observation gets a placeholder root with an empty id and name, and
            // showRootNode is set to "false" so that the placeholder is not displayed.
            rootNode = new ObservationBinaryTreeNode("", "");
            showRootNode = ObservationModeManagerImpl.FALSE;
        } else {
            final Observation parentObservation = getObservationModeDAO()
                            .getById(parentId);

            // This should not happen.
            // Observation tree is inconsistent
            if (null == parentObservation) {
                // A parent id that points to no stored row is handled like a top-level
                // observation: the same hidden placeholder root is used.
                rootNode = new ObservationBinaryTreeNode("", "");
                showRootNode = ObservationModeManagerImpl.FALSE;
            } else {
                // Use parent node as the root
                rootNode = new ObservationBinaryTreeNode(Integer
                                .toString(parentObservation.getAutoId()),
                                ObservationModeManagerHelper.getNameForTreeNode(
                                                parentObservation, this.resource,
                                                this.getUserLocale(this.getUser())));
                // The parent's model object is attached to the node so the provider can read its
                // fields later; the placeholder roots carry none.
                rootNode.setObservation(parentObservation);
            }
        }

        // The root is shown only when a real parent exists, and the current observation's host
        // name labels the whole tree.
        final ObservationBinaryTreeProvider observationBinaryTreeProvider = new ObservationBinaryTreeProvider(
                        rootNode);

        observationBinaryTreeProvider.setShowRootNode(showRootNode);
        observationBinaryTreeProvider.setHostName(currentObservation.getHostName());
        observationBinaryTreeProvider.setResource(this.resource);
        observationBinaryTreeProvider.setLocale(this.getUserLocale(this.getUser()));

        // Child rows are capped at ScorConfig.maxChildrenOfANode, so a node with more children
        // shows only that many.
        final List<Observation> childObservations = this.getObservationModeDAO()
                        .getLimitedChildObservations(
                                        currentObservation.getAutoId(),
                                        ScorConfig.maxChildrenOfANode.get());

        // Children are registered against their own parent observation, so the provider can attach
        // them under the matching node.
        observationBinaryTreeProvider.setChildObservations(childObservations,
                        currentObservation);

        // Siblings come from the DAO as the observations that share the current one's parent, and
        // each of them gets its own capped child list below.
        final List<Observation> siblingObservations = this
                        .getObservationModeDAO().getSiblingObservations(
                                        currentObservation);

        // Each sibling costs one more child query, so the number of DAO calls grows with the
        // number of siblings.
        for (final Observation observation : siblingObservations) {
            final List<Observation> childObs = this.getObservationModeDAO()
                            .getLimitedChildObservations(
                                            observation.getAutoId(),
                                            ScorConfig.maxChildrenOfANode.get());

            observationBinaryTreeProvider.setChildObservations(childObs,
                            observation);
        }
        return observationBinaryTreeProvider;
        } finally {
        // revert transaction isolation back
        ScorDatabaseUtils.changeTransactionIsolationLevel(getConnection(), -1);
        // The isolation level is reverted on every exit, including an exception thrown earlier
        // such as the one for an observation that no longer exists.
        }
    }

    /**
     * Linear search by auto id over a list the caller already holds. It returns null for a null or
     * empty list or when nothing matches, and the first match when ids repeat.
     */
    @Override
    public Observation getObservation(final int observationId,
                    final List<Observation> observations) {
        if (CommonUtilities.isNullOrEmpty(observations)) {
            return null;
        }
        for (final Observation observation : observations) {
            if (observation.getAutoId() == observationId) {
                return observation;
            }
        }
        return null;
    }

    /**
     * A thin pass-through; dismissSimilarObservations is forwarded so the DAO decides whether
     * related rows change too.
     */
    @Override
    public void updateApprovalStatusAndRemarks(final int observationId,
                    final ObservationModeConstants.APPROVAL_STATUS status, String remarks ,boolean dismissSimilarObservations) {

        this.getObservationModeDAO().updateApprovalStatusAndRemarks(
                        observationId, status, remarks,dismissSimilarObservations);
    }
    
	@Override
	public int getObservationIdForEvent(Event event) {
		// Only events whose name is in the exception-handling event list can map to a root
		// observation. Every other event yields 0, which callers treat as "no observation".
		if(Arrays.asList(ObservationModeConstants.getExceptionHandlingEvents())
				.contains(event.getEvtName()))
			return getObservationModeDAO().getRootObservationIdForEvent(event);
		else
			return 0;
	}

	@Override
	public void dismissObservationsForEvents(List<Event> events,
			String remarks, boolean dismissSimilarObservations) {
		// Each event is resolved and dismissed on its own. Events that resolve to 0 are skipped,
		// and two events that map to the same observation update it twice.
		for(Event event : events) {
			int observationId = getObservationIdForEvent(event);
			if(0 != observationId)
				updateApprovalStatusAndRemarks(observationId, ObservationModeConstants.APPROVAL_STATUS.DISMISSED, 
						remarks, dismissSimilarObservations);
		}
	}

	@Override
	public void dismissObservations(int[] observationIds, String remarks,
			boolean dismissSimilarObservations) {
		// Ids are not de-duplicated or checked for existence; each one causes its own DAO update
		// with status DISMISSED.
		for(int observationId : observationIds)
			updateApprovalStatusAndRemarks(observationId, ObservationModeConstants.APPROVAL_STATUS.DISMISSED, 
					remarks, dismissSimilarObservations);
	}

    /**
     * getPublisherUnitVOFromObservation() gets {@link ObsPublisherUnitVO} from
     * {@link Observation}.
     * 
     * @param obs
     *            Observation object
     * @return returns {@link ObsPublisherUnitVO} from {@link Observation}.
     */
    private ObsPublisherUnitVO getPublisherUnitVOFromObservation(
                    final Observation obs) {
        // Called only when the certificate text is non-empty; the text is wrapped in a stream
        // because PublisherUtil parses publisher data from a stream.
        final String cert = obs.getCertificate();

        final InputStream is = IOUtils.toInputStream(cert);

        final Publisher publisher = PublisherUtil.getPublisherObject(is);
        final ObsPublisherUnitVO obsPublisher = new ObsPublisherUnitVO();
        obsPublisher.setIssuedTo(publisher.getIssuedTo());
        obsPublisher.setIssuedBy(publisher.getIssuedBy());
        obsPublisher.setFriendlyName(publisher.getFriendlyName());
        // The expiry date is shown as its toString form, not through a locale-aware format.
        obsPublisher.setDateString(publisher.getExpDate().toString());

        return obsPublisher;

    }

    /**
     * getImmediateParentObservation() gets the immediate parent observation of
     * the current observation.
     * 
     * @param obs
     *            Observation object
     * @param observations
     *            List of observations
     * @return returns the immediate parent observation of the current
     *         observation.
     */
    @Override
    public Observation getImmediateParentObservation(final Observation obs,
                    final List<Observation> observations) {
        // Matches on the parent auto id, so for an observation whose parent id is 0 it finds
        // nothing unless the list holds an entry with auto id 0.
        if (null == observations) {
            return null;
        }
        for (final Observation observation : observations) {
            if (observation.getAutoId() == obs.getParentAutoId()) {
                return observation;
            }
        }
        return null;
    }

    /**
     * getNonWriteDeniedParentObservation() gets the immediate, non write denied parent observation of
     * the current observation.
     * 
     * @param obs
     *            Observation object
     * @param observations
     *            List of observations
     * @return returns the immediate, non write denied parent observation of the current
     *         observation.
     */
    private Observation getNonWriteDeniedParentObservation(final Observation obs,
            final List<Observation> observations) {
        Observation parentObs = null;

        // Climbs the ancestry inside the given list only, skipping WRITE_DENIED parents. For the
        // chain A → B(WRITE_DENIED) → C(WRITE_DENIED), starting at C gives A; if every ancestor is
        // write-denied or missing from the list, the result is null.
        if (obs != null && observations != null) {
            parentObs = getImmediateParentObservation(obs, observations);
            while (parentObs != null && "WRITE_DENIED".equalsIgnoreCase(parentObs.getObservationType())) {
                parentObs = getImmediateParentObservation(parentObs, observations);
            }
        }
        return parentObs;
    }
    
    /**
     * getBinaryInfoVOFromObservation() gets {@link ObsBinaryUnitVO} from
     * {@link Observation}.
     * 
     * @param obs
     *            Observation object
     * @param observations
     *            List of observations
     * @return returns {@link ObsBinaryUnitVO} from {@link Observation}.
     */
    @Override
    public ObsBinaryUnitVO getBinaryInfoVOFromObservation(final Observation obs,
                    final List<Observation> observations) {
        final ObsBinaryUnitVO obsBinaryInfoVo = new ObsBinaryUnitVO();

        // The display name is the base name of the full path, and the full path is kept separately
        // as the binary path.
        obsBinaryInfoVo.setBinaryName(CommonUtilities.getBaseNameFromFullPath(obs
                        .getBinaryName()));
        obsBinaryInfoVo.setBinaryPath(obs.getBinaryName());
        obsBinaryInfoVo.setChecksum(obs.getBinaryCksum());

        obsBinaryInfoVo.setInstaller(obs.getIsInstaller());
        obsBinaryInfoVo.setParentInterpretor(obs.getIsInstaller());
        obsBinaryInfoVo.setSystemFile(obs.getIsSystemFile());
        obsBinaryInfoVo.setNetworkPath(obs.getIsNetworkPath());
        obsBinaryInfoVo.setRoot(obs.getIsRoot());
        obsBinaryInfoVo.setObsName(obs.getObservationType());
        obsBinaryInfoVo.setDenyReason(obs.getDenyReason());
        obsBinaryInfoVo.setBinaryType(obs.getBinaryType());

        // Publisher details are parsed only when a certificate is present, so publisherInfo stays
        // unset for unsigned binaries.
        if (CommonUtilities.isNullOrEmpty(obs.getCertificate())) {
            obsBinaryInfoVo.setPublisherPresent(false);
        } else {
            obsBinaryInfoVo.setPublisherPresent(true);
            final ObsPublisherUnitVO publisherUnitVOFromObservation = this
                            .getPublisherUnitVOFromObservation(obs);
            obsBinaryInfoVo.setPublisherInfo(publisherUnitVOFromObservation);
        }

        // This first value describes the observation's own binary; for WRITE_DENIED rows it is
        // overwritten below when a suitable ancestor is found.
        final boolean isCriticalProcess = isCriticalProcess(obs.getBinaryName());

        obsBinaryInfoVo.setCriticalProc(isCriticalProcess);

        // For WRITE_DENIED observations, the parent path and the critical-process flag both come
        // from the nearest non-write-denied ancestor. If there is none, the parent path is null
        // and the flag keeps the binary's own value.
        if ("WRITE_DENIED".equalsIgnoreCase(obs.getObservationType())) {
            Observation nonWriteDeniedParentObservation = this.getNonWriteDeniedParentObservation(obs, observations);
            if (nonWriteDeniedParentObservation == null) {
                obsBinaryInfoVo.setParentBinaryPath(null);
            } else {
                obsBinaryInfoVo.setParentBinaryPath(nonWriteDeniedParentObservation.getBinaryName());
                obsBinaryInfoVo.setCriticalProc(isCriticalProcess(nonWriteDeniedParentObservation.getBinaryName()));
            }
        }
        
        // For this observation type the relocated DLL name is read from the ActiveX-name column.
        if ("VASR_VIOLATION_DETECTED".equalsIgnoreCase(obs.getObservationType())) {
            obsBinaryInfoVo.setRelocatedDllName(obs.getActiveXName());
        }

        return obsBinaryInfoVo;

    }

    /**
     * isCriticalProcess() checks if binary running is a critical process
     * 
     * @param binaryName
     *            binary name
     * @return returns true or false
     */
    private boolean isCriticalProcess(final String binaryName) {

        // A null name is never treated as critical.
        if (null == binaryName) {
            return false;
        }

        // The match is a case-insensitive suffix test against each configured known process name.
        // A full path therefore matches its bare file name, and so does any longer name that ends
        // with a configured entry.
        for (final String criticalProcName : ScorConfig.windowsKnownProcesses
                        .get()) {
            if (binaryName.toLowerCase()
                            .endsWith(criticalProcName.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param observationModeDAO
     *            the observationModeDAO to set
     */
    public void setObservationModeDAO(
                    final ObservationModeDAO observationModeDAO) {
        this.observationModeDAO = observationModeDAO;
    }

    /**
     * @return the observationModeDAO
     */
    public ObservationModeDAO getObservationModeDAO() {
        return this.observationModeDAO;
    }

    /**
     * @return the resource
     */
    public Resource getResource() {
        return this.resource;
    }

    /**
     * @param resource
     *            the resource to set
     */
    public void setResource(final Resource resource) {
        this.resource = resource;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.scor.observationmode.manager.ObservationModeManager#getRootObservationIdAndSelectedNode(int)
     */
    @Override
    public List<Integer> getRootObservationIdAndSelectedNode(
            final int observationId) {

        // The result holds two entries, [root id, selected id], or is null when the chain cannot
        // be resolved.
        final List<Integer> rootObAndSelNode = new ArrayList<Integer>();

        // Get current Observation
        final Observation currentObservation = getObservationModeDAO()
                        .getById(observationId);

        if (null == currentObservation) {
            return null;
        }

        // A root observation is both the root and the selected node, so for id 7 the result is [7,
        // 7].
        if (currentObservation.getIsRoot()) {
            rootObAndSelNode.add(observationId);
            rootObAndSelNode.add(observationId);
            return rootObAndSelNode;
        }

        // A non-root row names its root directly through rootAutoId, so no walk up the parent
        // chain is needed.
        final Observation root = this.observationModeDAO.getById(
                        currentObservation.getRootAutoId());

        if (null == root) {
            return null;
        }

        // The referenced row must itself be flagged as a root. For observation 42 with root 7, the
        // result is [7, 42]; any other case returns null.
        if (root.getIsRoot()) {
            rootObAndSelNode.add(root.getAutoId());
            rootObAndSelNode.add(observationId);

            return rootObAndSelNode;
        }

        return null;
    }
    
    @Override
	public void deleteObservations(final List<Observation> observations, boolean deleteSimilarObservations) {
		try{
    		// The observation feature write lock is held for the whole delete and released in
    		// finally, which also runs if the DAO throws.
    		ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.aquireWriteLock();
    		getObservationModeDAO().deleteObservations(observations, deleteSimilarObservations);
		}finally{
    		ScorFeatureLocks.OBSERVATION_FEATURE_LOCK.releaseWriteLock();
    	}
	}

	@Override
	public List<Observation> getObservationsFromCommaSeparatedIds(
			String observationIds) {
		return observationModeDAO.getObservationsFromCommaSeparatedIds(observationIds);
	}

	@Override
	public Observation getObservationById(Integer id) {
		return observationModeDAO.getById(id);
	}
	
	@Override
	public int deleteObservations(String binaryPath, String observationType,
			int maxNumToDelete) {
		// For ACTX_INSTALL_PREVENTED, binaryPath is treated as an ActiveX name. The DAO returns
		// how many rows it removed, bounded by maxNumToDelete, so callers can repeat in batches.
		if (observationType.equals("ACTX_INSTALL_PREVENTED"))
			return getObservationModeDAO()
					.deleteActiveXObservationsByActiveXName(binaryPath,
							maxNumToDelete);
		else
			return getObservationModeDAO()
					.deleteObservationsByBinaryPathAndObservationType(
							binaryPath, observationType, maxNumToDelete);
	}

	@Override
	public int deleteObservations(String parentProcess, String binaryPath,
			String observationType, int maxNumToDelete) {
		// Narrows the deletion to children with this binary path and type under the named parent
		// process, again bounded by maxNumToDelete.
		return getObservationModeDAO()
				.deleteObservationsByParentProcessAndChildBinaryPathAndChildObservationType(
						parentProcess, binaryPath, observationType,
						maxNumToDelete);
	}

	@Override
	public int deleteObservations(String parentProcessName,
			List<String> observationTypes, int maxNumToDelete) {
		// Deletes observations of any of the given types under one parent process name, bounded by
		// maxNumToDelete.
		return getObservationModeDAO()
				.deleteObservationsByParentProcessNameAndObservationTypes(
						parentProcessName, observationTypes, maxNumToDelete);
	}

	@Override
	public int getCountForObservations(String binaryPath, String observationType) {
		// Uses the same ActiveX routing as the two-argument deleteObservations, so a count and the
		// deletes that follow it address the same rows.
		if (observationType.equals("ACTX_INSTALL_PREVENTED"))
			return getObservationModeDAO()
					.getCountForActiveXObservationsByActiveXName(binaryPath);
		else
			return getObservationModeDAO()
					.getCountForObservationsByBinaryPathAndObservationType(
							binaryPath, observationType);
	}

	@Override
	public int getCountForObservations(String parentProcess, String binaryPath,
			String observationType) {
		// Counts the same set that the four-argument deleteObservations removes.
		return getObservationModeDAO()
				.getCountForObservationsByParentProcessAndChildBinaryPathAndChildObservationType(
						parentProcess, binaryPath, observationType);
	}

	@Override
	public int getCountForObservations(String parentProcessName,
			List<String> observationTypes) {
		// Counts the same set that the list-based deleteObservations removes.
		return getObservationModeDAO()
				.getCountForObservationsByParentProcessNameAndObservationTypes(
						parentProcessName, observationTypes);
	}

	@Override
	public int deleteOrphanProcessCreatedObservations(String binaryPath,
			int maxNumToDelete) {
		// Bounded delete of orphan process-created observations for one binary path; the returned
		// count lets callers loop until it reaches zero.
		return getObservationModeDAO()
				.deleteOrphanProcessCreatedObservationByBinaryPath(binaryPath,
						maxNumToDelete);
	}

	@Override
	public int getCountForOrphanProcessCreatedObservations(String binaryPath) {
		return getObservationModeDAO()
				.getCountForOrphanProcessCreatedObservationByBinaryPath(
						binaryPath);
	}

	@Override
	public boolean hasNonProcessCreatedObservaion(String binaryName,
			String parentName, int timeLimitInDays) {
		// This overload also restricts by parent name; the DAO limits the search to the given
		// number of days.
		return observationModeDAO.hasNonProcessCreatedInObTree(binaryName, parentName, timeLimitInDays);
	}

	@Override
	public String getInfoOfMaximumOcurringBinaryForChecksum(String binaryName) {
		return observationModeDAO.getInfoOfMaximumOcurringBinaryForChecksum(binaryName);
	}

	@Override
	public String getInfoOfMaximumOcurringBinaryForCert(String binaryName) {
		return observationModeDAO.getInfoOfMaximumOcurringBinaryForCert(binaryName);
	}

	@Override
	public String getInfoOfMaximumOcurringActiveXForCert(String activeXName) {
		return observationModeDAO.getInfoOfMaximumOcurringActiveXForCert(activeXName);
	}

	@Override
	public boolean hasNonProcessCreatedObservaion(String binaryName,
			int timeLimitInDays) {
		return observationModeDAO.hasNonProcessCreatedInObTree(binaryName, timeLimitInDays);
	}

	@Override
	public InventoryBinary getBinaryInfoFromInventoryFor(Observation observation) {
		// The observation's binary checksum is used as a SHA-1 key into the inventory, which
		// returns its top binary for that hash.
		final String sha1 = observation.getBinaryCksum();
		return this.getInventoryManager().getTopBinaryForSHA1(sha1);
	}

	@Override
	public int getObservationsCountByTimeLimit(TimeLimit timeLimit, int minimumAutoId) {
		// Only the number of days from the TimeLimit reaches the DAO, together with the lowest
		// auto id to count from.
		return observationModeDAO.getObservationsCountByDaysElapsed(timeLimit.getDays(), minimumAutoId);
	}

	@Override
	public int getMaxAutoId() {
		return observationModeDAO.getMaxAutoId();
	}

	@Override
	public String getAgentGUIDHavingMaxAutoId() {
		return observationModeDAO.getAgentGUIDHavingMaxAutoId();
	}

	public void setInventoryManager(InventoryManager inventoryManager) {
		this.inventoryManager = inventoryManager;
	}

	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}

	@Override
	public BinaryReputation getBinaryReputation(String sha1) {
		// A null or empty hash returns null without querying the reputation table or the cloud.
		if(CommonUtilities.isNullOrEmpty(sha1)) {
			return null;
		}
		Set<String> sha1s = new HashSet<String>();
		sha1s.add(sha1);
		
		// The reputation manager takes a set, so the single hash is wrapped in one; when several
		// rows come back, only the first is used.
		List<BinaryReputation> binaryReputations = getReputationManager().getBinaryReputationForSHA1s(sha1s);
		if(CommonUtilities.isNotEmpty(binaryReputations)) {
    		logger.debug("Reputation is found for SHA-1 : " + sha1 + " and its trust score is available");
    		return binaryReputations.get(0);
    	} else {
    		/*
    		 * This condition implies either : 
    		 * 1. The SHA-1 is not there in the reputation table, OR
    		 * 2. There is entry in the table, but GTI trust score is not available corresponding to the binary
    		 * A request is sent to the cloud for getting the trust score and other attributes for this SHA-1
    		 */
    		logger.debug("Reputation for SHA-1 : " + sha1 + " is either not found or its trust score is not available");
    		// An empty local result falls back to a live cloud lookup, and the value built from it
    		// is returned to the caller.
    		return getReputationForSha1FromCloud(sha1);
    	}
	}
	
	private BinaryReputation getReputationForSha1FromCloud(String sha1) {
		if (CommonUtilities.isNullOrEmpty(sha1))
			return null;
		try {
			// Any exception during the cloud call or the mapping, including a missing trust level,
			// is logged and turned into null.
			CloudBinaryDetail binaryDetail = getCloudService()
					.getStatusFromCloud(sha1, 1, 0);
			if(binaryDetail == null)
				return null;
			
			// The reputation is built in memory from the cloud detail and returned; this method
			// does not write it to the reputation table.
			BinaryReputation binaryReputation = new BinaryReputation();
			binaryReputation.setSha1(sha1);
			binaryReputation.setGtiScoreMapped(binaryDetail.getTrustScore());
			binaryReputation.setGtiClassification(binaryDetail.getClassification());
			binaryReputation.setGtiTrustLevel(binaryDetail.getTrustLevel().getCode());
			binaryReputation.setGtiIsInstaller(binaryDetail.getIsInstaller());
			binaryReputation.setGtiIsSystemFile(binaryDetail.getIsOS());
			// The effective level comes from the cloud classification through
			// ScoreToReputationConvertor, not from the trust score.
			binaryReputation.setEffectiveLevel(ScoreToReputationConvertor.
							getReputationForGTIClassification(binaryDetail.getClassification()).getCode());
			
			return binaryReputation;
		} catch (Exception e) {
			logger.error("An error occurred in fetching the file detail from cloud for SHA-1: " + sha1, e);
			return null;
		}
	}
		
	public CloudService getCloudService() {
		return cloudService;
	}

	public void setCloudService(CloudService cloudService) {
		this.cloudService = cloudService;
	}

	/**
	 * Reputation source that getBinaryReputation queries first, before trying the cloud service.
	 */
	public ReputationManager getReputationManager() {
		return reputationManager;
	}

	public void setReputationManager(ReputationManager reputationManager) {
		this.reputationManager = reputationManager;
	}
}
