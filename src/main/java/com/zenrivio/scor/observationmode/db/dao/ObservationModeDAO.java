package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper.SortOrder;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.observationmode.ObservationModeConstants.APPROVAL_STATUS;
import com.zenrivio.scor.observationmode.db.model.Observation;

import java.util.List;

/**
 * Data access for observations, which form trees: each observation may have a parent auto id and a
 * root auto id, and root rows are flagged separately.
 */
public interface ObservationModeDAO
		extends CommonBaseDAO<Observation> {

	/**
	 * Get Root Observations
	 * 
	 * @param whereClause
	 *            Where clause
	 * @param searchString
	 *            Search string
	 * @param startIndex
	 * @param numRowsPerPage
	 * @param sortColumn
	 * @param sortOrder
	 * @return Return the list of root observations
	 */
	List<Observation> getRootObservations(String whereClause, String searchString,
			int startIndex, int numRowsPerPage, String sortColumn, SortOrder sortOrder);

	/**
	 * Get Root Observations count
	 * 
	 * @param whereClause
	 *            Where clause
	 * @param searchString
	 *            Search string
	 * @return Return number of root observations
	 */
	int getRootObservationsCount(String whereClause, String searchString);

	/**
	 * Get Sibling Observations
	 * 
	 * @param observation
	 *            Observation object with attributes like host name, username,
	 *            etc
	 * @return Return the list of sibling observations
	 */
	List<Observation> getSiblingObservations(Observation observation);

	/**
	 * Get Child Observations
	 * 
	 * @param autoId
	 *            root Observation auto id
	 * @return Return the list of child observations
	 */
	List<Observation> getChildObservations(int autoId);

	/**
	 * Update Approve/deny/trustLevel/denyReason of Observation
	 * 
	 * @param autoId
	 *            Observation auto id
	 * @param approvalStatus
	 *            approvalStatus Observation approvalStatus
	 * @param remarks
	 *            Observation remarks
	 * @param similarObservationsFlag
	 * 			Denotes whether similar observations are updated too
	 */
	void updateApprovalStatusAndRemarks(int autoId, APPROVAL_STATUS approvalStatus,
			String remarks, boolean similarObservationsFlag);

	/**
	 * Get the latest process created observation by process id and binary
	 * 
	 * @param agentGUID
	 *            agent GUID of the system
	 * @param pid
	 *            process id
	 * @param binaryName
	 *            name of the binary
	 * @param autoId
	 *            auto id below which the observation is looked for
	 * @return Observation object
	 */
	Observation getLatestProcessCreatedObservationByPIDAndBinaryName(String agentGUID, Integer pid, String binaryName, Integer autoId);
	
	/**
	 * Looks up a process created observation by agent process id within one observation tree and
	 * its root observation.
	 */
	Observation getLatestProcessCreatedObservationByPID(String agentGuid, Integer pid, int autoId);

	/**
	 * Get allow and deny
	 * 
	 * @param observation
	 *            Observation object contains autoId, root autoId, binary
	 *            cksum,type etc
	 * @return Return the sibling observation (allow and deny status)
	 */
	Observation getExecDenySibling(Observation observation);

	/**
	 * This method is same as getSiblingObservations, but here we are passing the approvalStatus also
	 */
	List<Observation> getSimilarObservationsForSameHost(Observation observation, APPROVAL_STATUS approvalStatus);

	/**
	 * Get rootAutoId of the Observations
	 * 
	 * @param event
	 *            Event
	 * @return Return root observation auto id
	 */
	int getRootObservationIdForEvent(Event event);

	/**
	 * Get Observations whose parentID is not zero
	 * 
	 * @param event
	 *            Event
	 * @return Return Observations whose parentID is not zero
	 */
	Observation getNonRootObservationForEvent(Event event);

	/**
	 * Delete the list of observations
	 * 
	 * @param observationList
	 *            List of observations to be deleted
	 * @param deleteSimilarObservations
	 */
	void deleteObservations(List<Observation> observationList, boolean deleteSimilarObservations);

	/**
	 * Delete the list of observations
	 * 
	 * @param observationAutoIds
	 *            List of auto ids of observations trees to be deleted
	 */
	void deleteObservationTrees(List<Integer> observationAutoIds);

	/**
	 * Get the list of observations for a comma separated ids
	 * 
	 * @param commaSeparatedIds
	 *            String containing comma separated ids
	 * @return
	 */
	List<Observation> getObservationsFromCommaSeparatedIds(String commaSeparatedIds);

	/**
	 * Get Child Observations
	 * 
	 * @param parentAutoId
	 *            parent Observation auto id
	 * @param limit
	 * 			  Limiting number of child observations
	 * @return Return the list of child observations
	 */
	List<Observation> getLimitedChildObservations(int parentAutoId, int limit);

	/**
	 * Get count of Observations that has binaryPath as binaryName occurred with observationType as non-ProcessCreated
	 * @param binaryPath
	 * @param observationType
	 */
	int getCountForObservationsByBinaryPathAndObservationType(String binaryPath, String observationType);

	/**
	 * Delete Observations which satisfy the given parameters
	 * @param binaryPath Binary for which observations should be deleted
	 * @param observationType Delete only non-processcreated observations
	 * @param maxNumToDelete Delete at most this many rows
	 * @return count of rows deleted
	 */
	int deleteObservationsByBinaryPathAndObservationType(String binaryPath,
			String observationType, int maxNumToDelete);
	
	/**
	 * Get count of Observations which has parentBinaryName as parentProcess occurred with observationType as non-ProcessCreated
	 * @param parentProcessName
	 * @param observationTypes
	 */
	int getCountForObservationsByParentProcessNameAndObservationTypes(
			String parentProcessName, List<String> observationTypes);
	
	/**
	 * Delete observations which satisfy the given parameters
	 * @param parentProcessName All child processes created for processes with this parent process name should be deleted
	 * @param observationTypes Delete only if observation type is in this list
	 * @param maxNumToDelete Delete at most this many rows
	 * @return Count of rows deleted
	 */
	int deleteObservationsByParentProcessNameAndObservationTypes(
			String parentProcessName, List<String> observationTypes, int maxNumToDelete);


	/**
	 * Get count of Observations which has parent binary as a parent process and child with child process name as childProcess occurred with observationType as childObservationType
	 * @param parentProcess Parent process name
	 * @param binaryPath	Child process name
	 * @param observationType Observation Type of the childprocess
	 * @return Count
	 */
	int getCountForObservationsByParentProcessAndChildBinaryPathAndChildObservationType(
			String parentProcess, String binaryPath,
			String observationType);

	/**
	 * Delete observations which satisfy the given parameters
	 * @param parentProcess Parent process name
	 * @param binaryPath Binary name for which all the process creation observations must be deleted
	 * @param observationType Delete only observations of this type
	 * @param maxNumToDelete Delete at most this many rows
	 */
	int deleteObservationsByParentProcessAndChildBinaryPathAndChildObservationType(
			String parentProcess, String binaryPath,
			String observationType, int maxNumToDelete);

	/**
	 * Counts and returns the count of orphan/top level process created observations
	 * @param binaryPath
	 * @return
	 */
	int getCountForOrphanProcessCreatedObservationByBinaryPath(
			String binaryPath);

	/**
	 * Delete the given top level process created observation
	 * @param binaryPath
	 * @param maxNumToDelete
	 * @return
	 */
	int deleteOrphanProcessCreatedObservationByBinaryPath(String binaryPath,
			int maxNumToDelete);

	/**
	 * Checks if a process-created observation of the binary under the given parent has a child
	 * observation of a non process-created type within the time limit
	 */
	boolean hasNonProcessCreatedInObTree(String binaryName,	String parentName, int timeLimitInDays);

	/**
	 * Checks if the given observation tree has any non-processcreated status
	 * for the given binary
	 */
	boolean hasNonProcessCreatedInObTree(String binaryName, int timeLimitInDays);

	/**
	 * Returns a string which contains number of occurrences to display user
	 * interface information on agent installer
	 * @param binaryName
	 * @return
	 */
	String getInfoOfMaximumOcurringBinaryForChecksum(String binaryName);
	
	/**
	 * Certificate counterpart of the checksum lookup above; returns the certificate seen most often
	 * for the binary.
	 */
	String getInfoOfMaximumOcurringBinaryForCert(String binaryName);

	/**
	 * Delete observations for any active X given by activeXName
	 * @param activeXName
	 * @param maxNumToDelete
	 * @return number of Observations deleted
	 */
	int deleteActiveXObservationsByActiveXName(String activeXName,
			int maxNumToDelete);

	/**
	 * Returns the count of observations for any active X given by activeXName
	 * @param activeXName
	 * @return number of Observations
	 */
	int getCountForActiveXObservationsByActiveXName(String activeXName);

	/**
	 * ActiveX counterpart of the certificate lookup; returns the certificate seen most often for the
	 * control.
	 */
	String getInfoOfMaximumOcurringActiveXForCert(String activeXName);


	/**
	 * Counts observations received within the last days whose auto id is above minimumAutoId.
	 */
	int getObservationsCountByDaysElapsed(int days,
			long minimumAutoId);

	/**
	 * Highest auto id stored in the observation table.
	 */
	int getMaxAutoId();

	/**
	 * Agent GUID of the observation that holds the highest auto id.
	 */
	String getAgentGUIDHavingMaxAutoId();

}
