package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.datasource.ObservationBinaryTreeProvider;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.RootObservation;
import com.zenrivio.scor.observationmode.ui.vo.ObsBinaryUnitVO;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;

import java.util.List;

/**
 * Queries and updates for observations, including root observation paging, dismissal, purging by
 * name, and the counts used for throttling.
 */
public interface ObservationModeManager {

    public List<RootObservation> getRootObservations(String whereClause, String searchString, int index,
    		int numRowsPerPage, String sortColumn, DatabaseMapper.SortOrder sortOrder);

    public int getRootObservationsCount(String whereClause, String searchString);

    /**
     * @param rootObservationId - id of any of root observations
     * @return returns the related observations
     */
    public ObservationBinaryTreeProvider getRelatedObservations(int rootObservationId);

    /**
     * Looks up the observation by id within the given list.
     */
    public Observation getObservation(int observationId, List<Observation> observations);

    public void updateApprovalStatusAndRemarks(int observationId,
            ObservationModeConstants.APPROVAL_STATUS approvalStatus, String remarks, boolean dismissSimilarObservations);

    public int getObservationIdForEvent(Event event);

    /**
     * This api dismisses OBs
     * @param events
     * @param remarks
     * @param dismissSimilarObservations
     */
    public void dismissObservationsForEvents(List<Event> events,
            String remarks, boolean dismissSimilarObservations);

    /**
     * This api dismisses OBs
     * @param observationIds
     * @param remarks
     * @param dismissSimilarObservations
     */
    public void dismissObservations(int[] observationIds, String remarks, boolean dismissSimilarObservations);

    public Observation getImmediateParentObservation(Observation observation,
            List<Observation> relatedObservations);

    public ObsBinaryUnitVO getBinaryInfoVOFromObservation(Observation observation,
            List<Observation> relatedObservations);

    /**
     * Returns list of following elements 
     * 1. root observation id of the tree
     * 2. selected node's auto id
     * @param observationId auto id of the observation (or active x or corresponding entry in composite or composite binary node table)
     * from which corresponding node's id is to be searched
     */
    public List<Integer> getRootObservationIdAndSelectedNode(int observationId);

    /**
     * The flag controls whether pending root observations similar to the given ones are also deleted.
     */
    public void deleteObservations(List<Observation> observations, boolean deleteSimilarObservations);

    public List<Observation> getObservationsFromCommaSeparatedIds(String observationIds);

    public Observation getObservationById(Integer id);

    public int getCountForObservations(String binaryPath, String observationType);

    /**
     * This and the other deleteObservations overloads delete at most maxNumToDelete
     * rows per call and return the number deleted. Callers repeat the call until it returns 0.
     */
    public int deleteObservations(String binaryPath, String observationType, int maxNumToDelete);

    public int getCountForObservations(String parentProcessName, List<String> observationTypes);

    public int deleteObservations(String parentProcessName, List<String> observationTypes, int maxNumToDelete);

    public int getCountForObservations(String parentProcess, String binaryPath,
            String observationType);

    public int deleteObservations(String parentProcess, String binaryPath, String observationType,
            int maxNumToDelete);

    public int getCountForOrphanProcessCreatedObservations(String binaryPath);

    public int deleteOrphanProcessCreatedObservations(String binaryPath, int maxNumToDelete);

    public boolean hasNonProcessCreatedObservaion(String binaryName, String parentName, int timeLimitInDays);

    public String getInfoOfMaximumOcurringBinaryForChecksum(String binaryName);

    public String getInfoOfMaximumOcurringBinaryForCert(String binaryName);

    public boolean hasNonProcessCreatedObservaion(String binaryName,
            int timeLimitInDays);

    public String getInfoOfMaximumOcurringActiveXForCert(String activeXName);

    public InventoryBinary getBinaryInfoFromInventoryFor(Observation observation);

    /**
     * Counts observations within the time limit whose auto id is above the given value. The
     * throttle task passes its last stored maximum.
     */
    public int getObservationsCountByTimeLimit(TimeLimit timeLimit, int lastCheckedObservationTableMaxAutoId);

    /**
     * The throttle task stores this value as its new baseline after a shutdown.
     */
    public int getMaxAutoId();

    public String getAgentGUIDHavingMaxAutoId();

    public BinaryReputation getBinaryReputation(String sha1);

}
