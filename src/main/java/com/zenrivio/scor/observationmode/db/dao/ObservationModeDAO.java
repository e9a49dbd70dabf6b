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
	 * @param hostName
	 *            Host name
	 * @param binaryName
	 *            Binary name
	 * @param startIndex
	 * @param numRowsPerPage
	 * @param sortColumn
	 * @param sortOrder
	 * @return Return the list of root observations
	 */
	List<Observation> getRootObservations(String hostName, String binaryName,
			int startIndex, int numRowsPerPage, String sortColumn, SortOrder sortOrder);

	/**
	 * Get Root Observations count
	 * 
	 * @param hostName
	 *            Host name
	 * @param binaryName
	 *            Binary name
	 * @return Return number of root observations
	 */
	int getRootObservationsCount(String hostName, String binaryName);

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
	 * @param isRoot
	 * 			Denotes whether root or not
	 */
	void updateApprovalStatusAndRemarks(int autoId, APPROVAL_STATUS approvalStatus,
			String remarks, boolean isRoot);

	/**
	 * Get the latest process created observation by process id and binary
	 * 
	 * @param parentBinary
	 *            parent Binary of the process
	 * @param parentId
	 *            parent process id
	 * @param binaryCksum
	 *            Cksum of the binary
	 * @param agentPID
	 *            agent process id
	 * @return Observation object
	 */
	Observation getLatestProcessCreatedObservationByPIDAndBinaryName(String parentBinary, Integer parentId, String binaryCksum, Integer agentPID);
	
	/**
	 * Looks up a process created observation by agent process id within one observation tree and
	 * its root observation.
	 */
	Observation getLatestProcessCreatedObservationByPID(String obTreeGUID, Integer agentPID, int rootOBId);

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
	 * @param isRoot
	 */
	void deleteObservations(List<Observation> observationList, boolean isRoot);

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
	 * @param approvalStatus Delete only if not already approved/denied
	 * @return count of rows deleted
	 */
	int deleteObservationsByBinaryPathAndObservationType(String binaryPath,
			String observationType, int approvalStatus);
	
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
	 * @param approvalStatus Delete only if not allowed/denied
	 * @return Count of rows deleted
	 */
	int deleteObservationsByParentProcessNameAndObservationTypes(
			String parentProcessName, List<String> observationTypes, int approvalStatus);


	/**
	 * Get count of Observations which has parent binary as a parent process and child with child process name as childProcess occurred with observationType as childObservationType
	 * @param parentProcess Parent process name
	 * @param childBinaryPath	Child process name
	 * @param childObservationType Observation Type of the childprocess
	 * @return Count
	 */
	int getCountForObservationsByParentProcessAndChildBinaryPathAndChildObservationType(
			String parentProcess, String childBinaryPath,
			String childObservationType);

	/**
	 * Delete observations which satisfy the given parameters
	 * @param parentProcess Parent process name
	 * @param binaryPath Binary name for which all the process creation observations must be deleted
	 * @param childObservationTypes Delete only certain observations 
	 * @param approvalStatus Delete only if this observation is not already allowed/denied
	 */
	int deleteObservationsByParentProcessAndChildBinaryPathAndChildObservationType(
			String parentProcess, String binaryPath,
			String childObservationTypes, int approvalStatus);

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
	 * @param approvalStatus
	 * @return
	 */
	int deleteOrphanProcessCreatedObservationByBinaryPath(String binaryPath,
			int approvalStatus);

	/**
	 * Checks if any of the observations under the tree is as given by the parameter reaObservationType
	 * and binaryPath is binaryPath
	 */
	boolean hasNonProcessCreatedInObTree(String binaryPath,	String reaObservationType, int autoId);

	/**
	 * Checks if the given observation tree has any non-processcreated status
	 * for the given binary
	 */
	boolean hasNonProcessCreatedInObTree(String binaryName, int autoId);

	/**
	 * Returns a string which contains number of occurrences to display user
	 * interface information on agent installer
	 * @param binaryCksum
	 * @return
	 */
	String getInfoOfMaximumOcurringBinaryForChecksum(String binaryCksum);
	
	/**
	 * Certificate counterpart of the checksum lookup above; returns display text about the most
	 * frequent binary signed with that certificate.
	 */
	String getInfoOfMaximumOcurringBinaryForCert(String certificate);

	/**
	 * Delete observations for any active X given by activeXName
	 * @param activeXName
	 * @param actTaken
	 * @return number of Observations deleted
	 */
	int deleteActiveXObservationsByActiveXName(String activeXName,
			int actTaken);

	/**
	 * Returns the count of observations for any active X given by activeXName
	 * @param activeXName
	 * @return number of Observations
	 */
	int getCountForActiveXObservationsByActiveXName(String activeXName);

	/**
	 * ActiveX counterpart of the certificate lookup; returns display text for the most frequent
	 * control signed with that certificate.
	 */
	String getInfoOfMaximumOcurringActiveXForCert(String actXCertificate);


	/**
	 * Counts observations within a window of previousDays ending at currentTimeInMillis; the
	 * caller supplies the current time.
	 */
	int getObservationsCountByDaysElapsed(int previousDays,
			long currentTimeInMillis);

	/**
	 * Highest auto id stored in the observation table.
	 */
	int getMaxAutoId();

	/**
	 * Agent GUID of the observation that holds the highest auto id.
	 */
	String getAgentGUIDHavingMaxAutoId();

}
