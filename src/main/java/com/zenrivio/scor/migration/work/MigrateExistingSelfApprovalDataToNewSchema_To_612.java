/*
 * Moves self approval requests, rules and their binary details from the old tables into the new
 * schema as a sequence of steps, gated by a migration state stored in configuration. doWork checks
 * the recorded state before each step: create three temp tables, copy the old rows into them with
 * their AUTO_ID values kept, empty the live tables, drop five columns from
 * SCOR_COMMON_BINARY_INFO, rebuild each request and rule through SelfApprovalRequestManager from
 * the temp rows, then drop the temp tables. Each step commits and then records the next state, so
 * a failed run can start again at the step that failed. The DatabaseMapper builders read temp rows
 * back into model objects for the rebuild step. The config loader and request manager must be set
 * before any step runs.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.BooleanColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.BooleanObjectColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.JoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.LongObjectColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.SingleColumnJoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.TimestampColumn;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.migration.SELF_APPROVAL_DATA_MIGRATION_STATES;
import com.zenrivio.scor.migration.work.observation.BinaryInformationTemp;
import com.zenrivio.scor.selfapproval.SelfApprovalUtils;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalRequestManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Migrates existing self approval requests and rules data to the new self approval schema.
 */
public class MigrateExistingSelfApprovalDataToNewSchema_To_612 extends
		MigrationWorkBase {
	
	private static final Logger logger = Logger
			.getLogger(MigrateExistingSelfApprovalDataToNewSchema_To_612.class);

	/**
	 * Set from outside through setConfigLoader; updateDataMigrationState uses it to persist the
	 * state after every step, so it must be set before doWork gets past the COMPLETE check.
	 */
	private ConfigLoader configLoader;
	private Resource resource;
	/**
	 * Saves the rebuilt requests and rules; if it is not set, the rebuild step fails on a null
	 * reference and the run returns false.
	 */
	private SelfApprovalRequestManager selfApprovalRequestManager;
		
	@Override
	public boolean isExecutionAllowed() {
		// Whether this work runs at all is decided by MigrateSADBDataHelper from the work's
		// connection, separately from the migration state checked in doWork.
		return MigrateSADBDataHelper.isExecutionAllowed(getConnection());
	}

	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return false;
	}

	@Override
	public boolean doWork() {
		logger.info("Started migration of self approval data");
		logger.info("Current self approval data migration state = "+ScorConfig.selfApprovalDataMigrationState.get());
		// COMPLETE is the only state that skips every step and returns true without touching the
		// database.
		if(isSADataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.COMPLETE)){
			logger.info("Migration of self approval data already completed.");
			return true;	
		}
		try {

			// The checks are separate ifs rather than else-ifs. If the recorded state advances
			// after each step, one run walks through all remaining steps, and a run that begins in
			// a later state skips the earlier ones.
			if(isSADataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.INCOMPLETE)){
				logger.info("Started creating temp SA tables");
				checkAndCreateSATempTables();
				// The step's work is committed before its state is recorded. If recording the
				// state fails after this commit, the next run repeats the step, which is why each
				// step first checks or clears what an earlier attempt left.
				getConnection().commit();
				logger.info("Completed creating temp SA tables");
				updateDataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.TEMP_TABLES_CREATED);
				logger.info("Updated data migration state to "+SELF_APPROVAL_DATA_MIGRATION_STATES.TEMP_TABLES_CREATED.getSADataMigrationState());
			}
			if(isSADataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.TEMP_TABLES_CREATED)){
				logger.info("Started copying data from existing SA tables to temp SA tables");
				// Runs only after the temp tables exist, because the INSERT ... SELECT statements
				// write into them.
				copyDataFromExistingSATablesToTempSATables();
				getConnection().commit();
				logger.info("Completed copying data from existing SA tables to temp SA tables");
				updateDataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.DATA_COPIED_TO_TEMP_TABLES);
				logger.info("Updated data migration state to "+SELF_APPROVAL_DATA_MIGRATION_STATES.DATA_COPIED_TO_TEMP_TABLES.getSADataMigrationState());
			}
			// Runs only in the state recorded after the copy committed, so the live rows are
			// emptied only once the temp tables hold them.
			if(isSADataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.DATA_COPIED_TO_TEMP_TABLES)){
				logger.info("Started truncating SA tables data");
				truncateSATables();
				getConnection().commit();
				logger.info("Completed truncating SA tables data");
				updateDataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.SA_TABLES_TRUCATED);
				logger.info("Updated data migration state to "+SELF_APPROVAL_DATA_MIGRATION_STATES.SA_TABLES_TRUCATED.getSADataMigrationState());

			}		
			// The columns are dropped only after the live table is empty. Their values survive in
			// SCOR_COMMON_BINARY_INFO_TEMP, which the rebuild step reads.
			if(isSADataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.SA_TABLES_TRUCATED)){
				logger.info("Started deleting extra columns from binary info table");
				deleteExtraColumnsFromBinaryInfoTable();
				getConnection().commit();
				logger.info("Completed deleting extra columns from binary info table");
				updateDataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.EXTRA_COLS_DELETED);
				logger.info("Updated data migration state to "+SELF_APPROVAL_DATA_MIGRATION_STATES.EXTRA_COLS_DELETED.getSADataMigrationState());


			}	
			// This step commits after each request it rebuilds, but the state stays at
			// EXTRA_COLS_DELETED until every request in the temp table has been processed.
			if(isSADataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.EXTRA_COLS_DELETED)){
				logger.info("Started updating SA tables with formatted data from temp tables");
				processDataFromTempSATablesToUpgradedSATables();
				getConnection().commit();
				logger.info("Completed updating SA tables with formatted data from temp tables");
				updateDataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.DATA_COPIED_TO_SA_TABLES);
				logger.info("Updated data migration state to "+SELF_APPROVAL_DATA_MIGRATION_STATES.DATA_COPIED_TO_SA_TABLES.getSADataMigrationState());
			}	
			// No separate state is recorded after the temp tables are dropped; the run goes
			// straight to COMPLETE.
			if(isSADataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.DATA_COPIED_TO_SA_TABLES)){
				logger.info("Started dropping temp SA tables");
				dropTempSATables();
				getConnection().commit();
				logger.info("Completed dropping temp SA tables");
			}	

			// Reached after the last step whichever state the run began in, so a state that
			// matched none of the checks above is also marked COMPLETE here.
			updateDataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES.COMPLETE);
			getConnection().commit();
			logger.info("Successfully completed migration of self approval data");
			return true;
		} catch (Exception e) {
			logger.error("Error occurred while migrating data for existing self approval events.", e);
			return false;
		} finally
		{
			// This is issued on success as well. Every successful path has already committed, so
			// it matters only for work a failing step left uncommitted.
			DatabaseUtil.rollback(getConnection());
		}
	}

	/**
	 * Rebuilds the new-schema data from the temp tables. For each temp request it saves a new
	 * request, then saves new versions of that request's temp rules, then deletes the temp
	 * request.
	 */
	private void processDataFromTempSATablesToUpgradedSATables() throws SQLException {
		// Requests are processed host by host, grouped by agent guid. Within one host, the order
		// is whatever the mapper query returns.
		List<String> agentGuidList = getAgentGuidsForAllRequests();
		List<SelfApprovalRequest> selfApprovalReqList;
		for(String agentGuid:agentGuidList){
			selfApprovalReqList = getAllRequestsForHost(agentGuid);
			for(SelfApprovalRequest selfApprovalReq:selfApprovalReqList){
				SelfApprovalRequest newSelfApprovalRequest = createNewSelfApprovalRequest(selfApprovalReq);
				logger.debug("Going to save self Approval request for binary path "+newSelfApprovalRequest.getBinaryPath()
						+ " having checksum "+newSelfApprovalRequest.getChecksum() 
						+ " from system having host name "+newSelfApprovalRequest.getHostName());
				// The request is saved before its rules, which are then linked to it by agent guid
				// and approval tag.
				getSelfApprovalRequestManager().saveRequest(newSelfApprovalRequest);
				logger.debug("Successfully saved request for binary path "+newSelfApprovalRequest.getBinaryPath()
						+ " having checksum "+newSelfApprovalRequest.getChecksum() 
						+ " from system having host name "+newSelfApprovalRequest.getHostName());
				// Rules are found by the old request's AUTO_ID. The copy step kept that value
				// equal to the SA_REQUEST_ID stored in SCOR_SA_RULES_TEMP.
				List<SelfApprovalRule> selfApprovalRuleList = getSelfApprovalRules(selfApprovalReq.getId());
				for(SelfApprovalRule selfApprovalRule:selfApprovalRuleList){
					SelfApprovalRule newSelfApprovalRule = createNewSelfApprovalRule(selfApprovalRule);
					logger.debug("Going to save self Approval rule for binary path "+newSelfApprovalRequest.getBinaryPath()
							+ " having checksum "+newSelfApprovalRequest.getChecksum() 
							+ " from system having host name "+newSelfApprovalRequest.getHostName());
					// Each rule is tied to its request by the old request's agent guid and
					// approval tag, not by any id of the newly saved request.
					getSelfApprovalRequestManager().saveRule(newSelfApprovalRule, selfApprovalReq.getAgentGuid(),selfApprovalReq.getApprovalTag());
					logger.debug("Going to save self Approval rule for binary path "+newSelfApprovalRule.getBinaryPath()
							+ " having checksum "+newSelfApprovalRule.getChecksum());
				}
				// Deleting the temp request also removes its temp rules, through the ON DELETE
				// CASCADE foreign key created with SCOR_SA_RULES_TEMP.
				deleteRequestFromTempSARequestTable(selfApprovalReq);
				logger.debug("Successfully deleted request for binary path "+newSelfApprovalRequest.getBinaryPath()
						+ " having checksum "+newSelfApprovalRequest.getChecksum() 
						+ " from system having host name "+newSelfApprovalRequest.getHostName());
				// Committing per request makes this step resumable. After a failure, the state is
				// still EXTRA_COLS_DELETED, and the next run finds only the requests not yet
				// deleted from the temp table.
				getConnection().commit();
			}
		}
	}
	
	/**
	 * Reads through the joined request mapper, so each row also carries the EPOLeafNode and
	 * EPOBranchNode names found for its agent guid.
	 */
	protected List<SelfApprovalRequest> getAllRequestsForHost(String agentGuid) throws SQLException {
		final String whereClause = " scor_sa_request_temp.agentguid=?";
		return getSARequestTempTableMapper().getWherePrepared(getConnection(),whereClause, agentGuid);
	}
	
	protected List<String> getAgentGuidsForAllRequests() throws SQLException {
		// DISTINCT returns each agent guid once, however many requests that agent has; an empty
		// temp table gives an empty list and the rebuild does nothing.
		final String query = "select distinct agentguid from SCOR_SA_REQUEST_TEMP ";
		return ScorDatabaseUtils.getStringResults(getConnection(), query);
	}
	
	/**
	 * Deletes by the old AUTO_ID, which is the primary key, so at most one row matches. The caller
	 * ignores the returned count.
	 */
	protected int deleteRequestFromTempSARequestTable( SelfApprovalRequest selfApprovalReq) throws SQLException {
		final String whereClause = " AUTO_ID = ?";
		return ScorDatabaseUtils.deleteWherePrepared(getConnection(), "SCOR_SA_REQUEST_TEMP",
				whereClause, selfApprovalReq.getId());
	}
	/**
	 * Builds a new rule from a temp rule, copying the action, times and certificate, normalizing
	 * the event type and marking it as a migration rule. Binary fields are filled only when the
	 * rule's temp binary info row is found; otherwise they stay unset.
	 */
	private SelfApprovalRule createNewSelfApprovalRule(SelfApprovalRule selfApprovalRule) throws SQLException {
		BinaryInformationTemp binaryInformationTemp = getBinaryInfoFromTempTable(selfApprovalRule.getBinaryInformationId());
		SelfApprovalRule rule = new SelfApprovalRule();
		rule.setApprovalRuleTypeString(selfApprovalRule.getApprovalRuleTypeString());
		rule.setDetectedUTC(selfApprovalRule.getDetectedUTC());
		rule.setReceivedUTC(selfApprovalRule.getReceivedUTC());
		// Requests get the same SelfApprovalUtils.getActualEventType conversion, so a rule and its
		// request carry event types in the same form.
		String eventType = SelfApprovalUtils.getActualEventType(selfApprovalRule.getEventType());		
		rule.setEventType(eventType);
		rule.setCertificate(selfApprovalRule.getCertificate());
		rule.setIsMigrationRule(true);
		
		if(binaryInformationTemp != null){
			binaryInformationTemp.setId(0);
			updateBinaryInformationInrule(rule, binaryInformationTemp);
		}
		return rule;
	}

	/**
	 * Copies the network path flag, base name, path and SHA1 (as the checksum) onto the rule, plus
	 * a new BinaryInformation. These values come from the temp binary info row, not from the
	 * matching columns of the temp rule row.
	 */
	private void updateBinaryInformationInrule(SelfApprovalRule rule,
			BinaryInformationTemp binaryInformationTemp) {
		
		rule.setIsNetworkPath(binaryInformationTemp.getIsNetworkPath());
		rule.setBinaryBaseName(binaryInformationTemp.getBinaryBaseName());
		rule.setBinaryPath(binaryInformationTemp.getBinaryPath());
		rule.setChecksum(binaryInformationTemp.getBinarySHA1());
		BinaryInformation binaryInformation = getBinaryInformationFrom(binaryInformationTemp);
		rule.setBinaryInformation(binaryInformation);
		
	}

	/**
	 * Works like the rule version but sets no network path flag. When no temp binary info row was
	 * found, the request's binary fields are left unset.
	 */
	private void updateBinaryInformationInRequest(SelfApprovalRequest newSelfApprovalRequest,
			BinaryInformationTemp binaryInformationTemp) {
		
		if( binaryInformationTemp == null){
			return;
		}
		
		newSelfApprovalRequest.setBinaryBaseName(binaryInformationTemp.getBinaryBaseName());
		newSelfApprovalRequest.setBinaryPath(binaryInformationTemp.getBinaryPath());
		newSelfApprovalRequest.setChecksum(binaryInformationTemp.getBinarySHA1());
		BinaryInformation binaryInformation = getBinaryInformationFrom(binaryInformationTemp);
		newSelfApprovalRequest.setBinaryInformation(binaryInformation);
	}

	/**
	 * Builds a new BinaryInformation from the descriptive fields only. The temp row's id, base
	 * name, path, publisher id and custom trust level are not carried over.
	 */
	private BinaryInformation getBinaryInformationFrom(BinaryInformationTemp binaryInformationTemp) {
		BinaryInformation binaryInformation = new BinaryInformation();
		binaryInformation.setBinaryAppName(binaryInformationTemp.getBinaryAppName());
		binaryInformation.setBinaryAppVendor(binaryInformationTemp.getBinaryAppVendor());
		binaryInformation.setBinaryAppVersion(binaryInformationTemp.getBinaryAppVersion());
		binaryInformation.setBinaryMD5(binaryInformationTemp.getBinaryMD5());
		binaryInformation.setBinarySHA1(binaryInformationTemp.getBinarySHA1());
		binaryInformation.setBinarySize(binaryInformationTemp.getBinarySize());
		binaryInformation.setBinaryType(binaryInformationTemp.getBinaryType());
		binaryInformation.setBinaryVersion(binaryInformationTemp.getBinaryVersion());
		binaryInformation.setCertificate(binaryInformationTemp.getCertificate());
		binaryInformation.setIsInstaller(binaryInformationTemp.getIsInstaller());
		binaryInformation.setIsNetworkPath(binaryInformationTemp.getIsNetworkPath());
		binaryInformation.setIsSystemFile(binaryInformationTemp.getIsSystemFile());
		return binaryInformation;
	}

	/**
	 * Matches temp rules on SA_REQUEST_ID. An empty list means the request is saved without any
	 * rules.
	 */
	protected List<SelfApprovalRule> getSelfApprovalRules(Integer id) throws SQLException {
		final String whereClause = " SA_REQUEST_ID = ? ";
		return getSARuleTempTableMapper().getWherePrepared(getConnection(),whereClause, id);
	}

	/**
	 * Copies the request's own fields into a fresh SelfApprovalRequest marked as a migration
	 * request. The temp row's id, rule group, grouped request id, checksum and host name columns
	 * are not copied; the binary fields come from the temp binary info row instead.
	 */
	private SelfApprovalRequest createNewSelfApprovalRequest(SelfApprovalRequest selfApprovalReq)
			throws SQLException {
		BinaryInformationTemp binaryInformationTemp = getBinaryInfoFromTempTable(selfApprovalReq.getBinaryInfoId());
		SelfApprovalRequest newSelfApprovalRequest = new SelfApprovalRequest();
		newSelfApprovalRequest.setAgentGuid(selfApprovalReq.getAgentGuid());
		newSelfApprovalRequest.setApprovalTag(selfApprovalReq.getApprovalTag());
		newSelfApprovalRequest.setDetectedUTC(selfApprovalReq.getDetectedUTC());
		newSelfApprovalRequest.setUserName(selfApprovalReq.getUserName());
		newSelfApprovalRequest.setReceivedUTC(selfApprovalReq.getReceivedUTC());
		newSelfApprovalRequest.setUsersComments(selfApprovalReq.getUsersComments());
		newSelfApprovalRequest.setParentProcessName(selfApprovalReq.getParentProcessName());
		// Event type is converted the same way as for rules, so both sides of a request and its
		// rules match.
		String eventType = SelfApprovalUtils.getActualEventType(selfApprovalReq.getEventType());
		newSelfApprovalRequest.setEventType(eventType);
		newSelfApprovalRequest.setObjectName(selfApprovalReq.getObjectName());
		newSelfApprovalRequest.setIsCriticalProcess(selfApprovalReq.getIsCriticalProcess());
		newSelfApprovalRequest.setIsAutoApproved(selfApprovalReq.getIsAutoApproved());
		newSelfApprovalRequest.setUserAction(selfApprovalReq.getUserAction());
		newSelfApprovalRequest.setFilesChanged(selfApprovalReq.getFilesChanged());
		newSelfApprovalRequest.setMode(selfApprovalReq.getMode());
		newSelfApprovalRequest.setActivity(selfApprovalReq.getActivity());
		newSelfApprovalRequest.setApprovalStatus(selfApprovalReq.getApprovalStatus());
		newSelfApprovalRequest.setIsMigrationRequest(true);
		
		
		updateBinaryInformationInRequest(newSelfApprovalRequest,binaryInformationTemp);
		return newSelfApprovalRequest;
	}
	
	/**
	 * Returns the temp binary info row with that AUTO_ID, or null when the id is null or no row
	 * matches. AUTO_ID is the primary key, so taking the first element loses nothing.
	 */
	protected BinaryInformationTemp getBinaryInfoFromTempTable(Integer binaryInfoId)
			throws SQLException {
		
		if(binaryInfoId != null){
			final String whereClause = "  AUTO_ID = ? ";
			List<BinaryInformationTemp> binaryInfoList = getBinaryInfoTempTableMapper().getWherePrepared(getConnection(),whereClause, binaryInfoId);
			if(CommonUtilities.isNotEmpty(binaryInfoList)){
				return binaryInfoList.get(0);
			}
		}
		
		return null;
		
	}

	/**
	 * Builds a new mapper on every call. It maps SCOR_SA_REQUEST_TEMP columns to
	 * SelfApprovalRequest properties and joins EPOLeafNode on the agent guid and EPOBranchNode on
	 * the leaf's ParentID. Those tables' NodeName columns fill hostNameLeafNode and groupName.
	 */
	protected DatabaseMapper<SelfApprovalRequest> getSARequestTempTableMapper(){
		final DatabaseMapper<SelfApprovalRequest> requestMapper = new DatabaseMapper<SelfApprovalRequest>(SelfApprovalRequest.class,
				"SCOR_SA_REQUEST_TEMP",new Column[] {
						new IntegerColumn("AUTO_ID", "id", 9), 
						new StringColumn("AGENTGUID", "agentGuid", 0),
						new StringColumn("APPROVAL_TAG", "approvalTag", 2, 256),
						new StringColumn("EVENT_TYPE", "eventType", 0, 64),
						new StringColumn("USERS_COMMENTS", "usersComments", 0, 4000),
						new StringColumn("USER_NAME", "userName", 0, 512),
						new IntegerColumn("APPROVAL_STATUS", "approvalStatus", 0),
						new IntegerColumn("BINARY_INFO_ID", "binaryInfoId", 0),
						new IntegerColumn("RULE_GROUP_ID", "ruleGroupId", 0),
						new StringColumn("PARENT_PROCESS_NAME", "parentProcessName", 0, 256),
						new StringColumn("OBJECT_NAME", "objectName", 0, 256),
						new BooleanColumn("IS_CRITICAL_PROCESS", "isCriticalProcess", 0),
						new StringColumn("USER_ACTION", "userAction", 0, 64),
						new StringColumn("FILES_CHANGED", "filesChanged", 0, 4000),
						new IntColumn("ACTIVITY", "activityCode", 0),
						new TimestampColumn("DETECTED_UTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),
						new TimestampColumn("RECEIVED_UTC", "receivedUTC", 0, Constants.TIMEZONE_UTC),
						new IntColumn("MODE", "mode", 0),
						new StringColumn("CHECKSUM", "checksum", 0, 40),
						new IntegerColumn("GROUPED_REQ_ID", "groupedReqId", 0),
						new StringColumn("BINARY_BASE_NAME", "binaryBaseName", 0, 256),
						new StringColumn("BINARY_PATH", "binaryPath", 0, 4000),
						new BooleanColumn("IS_NETWORK_PATH", "isNetworkPath", 0),
						new BooleanColumn("IS_MP_VIOLATION", "isMpViolation", 0),
						new StringColumn("HOST_NAME", "hostNameSARequest", 256),
						new StringColumn("EPOLeafNode.NodeName", "hostNameLeafNode", 16, 256),
						new StringColumn("EPOBranchNode.NodeName", "groupName", 16, 256) 
		 
		},new JoinTable[]{new SingleColumnJoinTable("SCOR_SA_REQUEST_TEMP", "AGENTGUID", "EPOLeafNode", "AgentGUID"),
        		new SingleColumnJoinTable("EPOLeafNode", "ParentID", "EPOBranchNode", "AutoID")
        		  } );

		return requestMapper;
	}
	

	/**
	 * Builds a new mapper on every call, with no joins. SA_REQUEST_ID maps to
	 * selfApprovalRequestId, the column getSelfApprovalRules filters on, and BINARY_INFO_ID maps
	 * to binaryInformationId, which createNewSelfApprovalRule uses to find binary details.
	 */
	private DatabaseMapper<SelfApprovalRule> getSARuleTempTableMapper(){
		final DatabaseMapper<SelfApprovalRule> ruleMapper = new DatabaseMapper<SelfApprovalRule>(SelfApprovalRule.class,
				"SCOR_SA_RULES_TEMP",new Column[] { 
						new IntegerColumn("AUTO_ID", "id", 9),
                        new IntegerColumn("BINARY_INFO_ID", "binaryInformationId", 0),
                        new IntegerColumn("SA_REQUEST_ID", "selfApprovalRequestId", 0),
                        new StringColumn("EVENT_TYPE", "eventType", 0, 400),
                        new StringColumn("SA_ACTION", "approvalRuleTypeString", 0),
                        new TimestampColumn("DETECTED_UTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),
                        new TimestampColumn("RECEIVED_UTC", "receivedUTC", 0, Constants.TIMEZONE_UTC),
                        new StringColumn("CHECKSUM", "checksum", 0, 40),
                        new IntegerColumn("GROUPED_REQ_ID", "groupedReqId", 0),
                        new StringColumn("BINARY_BASE_NAME", "binaryBaseName", 0, 256),
                        new StringColumn("BINARY_PATH", "binaryPath", 0, 4000),
                        new StringColumn("BINARY_PATH_TRIMMED", "binaryPathTrimmed", 0, 4000),
                        new BooleanColumn("IS_NETWORK_PATH", "isNetworkPath", 0),
		} );

		return ruleMapper;
	}
	
	
	/**
	 * Reads SCOR_COMMON_BINARY_INFO_TEMP, including the base name, path, certificate and network
	 * path columns that the live table loses in the drop-columns step.
	 */
	private DatabaseMapper<BinaryInformationTemp> getBinaryInfoTempTableMapper(){
		DatabaseMapper<BinaryInformationTemp> binaryInfoMapper = new DatabaseMapper<BinaryInformationTemp>(BinaryInformationTemp.class,
				"SCOR_COMMON_BINARY_INFO_TEMP", new Column[] {
						new IntegerColumn("AUTO_ID", "id", 11),
						new StringColumn("BINARY_SHA1", "binarySHA1", 0, 64),
                        new StringColumn("BINARY_MD5", "binaryMD5", 0, 64),
                        new StringColumn("BINARY_BASE_NAME", "binaryBaseName", 0, 256),
                        new StringColumn("BINARY_PATH", "binaryPath", 0, 4000),
                        new StringColumn("BINARY_TYPE", "binaryType", 0, 64),
                        new StringColumn("BINARY_APP_NAME", "binaryAppName", 0, 256),
                        new StringColumn("BINARY_APP_VENDOR", "binaryAppVendor", 0, 256),
                        new StringColumn("BINARY_APP_VERSION", "binaryAppVersion", 0, 64),
                        new StringColumn("BINARY_VERSION", "binaryVersion", 0, 64),
                        new LongObjectColumn("BINARY_SIZE", "binarySize", 0),
                        new IntegerColumn("PUBLISHER_ID", "publisherId", 0),
                        new StringColumn("CERTIFICATE", "certificate", 0),
                        new BooleanObjectColumn("IS_INSTALLER", "isInstaller", 0),
                        new BooleanObjectColumn("IS_SYSTEM_FILE", "isSystemFile", 0),
                        new BooleanColumn("IS_NETWORK_PATH", "isNetworkPath", 0),
                        new IntColumn("CUSTOM_TRUST_LEVEL", "customTrustLevelInt", 0),
		});
		
		return  binaryInfoMapper; 
	}
	
	/**
	 * Rules are emptied first, before the request and binary info rows they point at.
	 */
	private void truncateSATables() throws SQLException {
		truncateTable("SCOR_SA_RULES");
		deleteFromTable("SCOR_SA_REQUEST");
		deleteFromTable("SCOR_COMMON_BINARY_INFO");
	}

	/**
	 * An unfiltered DELETE that removes every row of the named table. The name is concatenated
	 * into the SQL, and callers pass only fixed table names from this class.
	 */
	private void deleteFromTable(final String tableName) throws SQLException {
		String query = "DELETE FROM "+tableName;
		ScorDatabaseUtils.executeQuery(getConnection(), query);
	}

	private void truncateTable(final String tableName) throws SQLException {
		String query = "TRUNCATE TABLE "+tableName;
		ScorDatabaseUtils.executeQuery(getConnection(), query);
	}
	
	/**
	 * Drops rules before requests, since SCOR_SA_RULES_TEMP holds the foreign key into
	 * SCOR_SA_REQUEST_TEMP.
	 */
	private void dropTempSATables() throws SQLException {
		dropTable("SCOR_SA_RULES_TEMP");
		dropTable("SCOR_SA_REQUEST_TEMP");
		dropTable("SCOR_COMMON_BINARY_INFO_TEMP");
	}

	private void dropTable(final String tableName) throws SQLException {
		String dropQuery = "SCOR_DROP_TABLE "+tableName;
		ScorDatabaseUtils.executeQuery(getConnection(), dropQuery);
	}
	
	/**
	 * Drops five columns from the live binary info table. Each drop first checks that the column
	 * exists, so a rerun after a partial drop skips columns already removed.
	 */
	private void deleteExtraColumnsFromBinaryInfoTable() throws SQLException{
		dropColumnsFromBinaryInfoTable("FEATURE_NAME");
		dropColumnsFromBinaryInfoTable("CERTIFICATE");
		dropColumnsFromBinaryInfoTable("BINARY_BASE_NAME");
		dropColumnsFromBinaryInfoTable("BINARY_PATH");
		//IS_NETWORK_PATH has default constraint on it, during schema creation.
		//So, we should first drop the default contraint before dropping the column, otherwise the script halts.
		dropDefaultConstraintOnNetworkPath();
		dropColumnsFromBinaryInfoTable("IS_NETWORK_PATH");

	}
	
	/**
	 * Finds the name of the default constraint on IS_NETWORK_PATH through SQL Server's sys.tables,
	 * sys.default_constraints and sys.columns views, because ALTER TABLE needs that name and this
	 * code does not fix it.
	 */
	private void dropDefaultConstraintOnNetworkPath() throws SQLException{
	
		final String query = "select d.name from sys.tables t "
		    + "join sys.default_constraints d on d.parent_object_id = t.object_id "
		    + "join sys.columns c on c.object_id = t.object_id and c.column_id = d.parent_column_id "
		    + "where t.name = 'SCOR_COMMON_BINARY_INFO' and c.name = 'IS_NETWORK_PATH'";
		
		
		final String defaultConstraintName = ScorDatabaseUtils.getStringResult(getConnection(), query);
		
		// No constraint is found when the column or constraint is already gone, for example on a
		// rerun, so nothing is dropped.
		if(CommonUtilities.isNullOrEmpty(defaultConstraintName)){
			logger.debug("Default constraint does not exists");
			return;
		}
		// The constraint name read from the catalog is concatenated directly into the ALTER TABLE
		// statement.
		final String defaultConstraintQuery = "ALTER TABLE SCOR_COMMON_BINARY_INFO drop constraint "+defaultConstraintName;
		ScorDatabaseUtils.executeQuery(getConnection(), defaultConstraintQuery);
		
		logger.debug("Successfully dropped default constraint on is network path column in binary info table");
	}
	
	/**
	 * The statement is built by concatenating the column name. The only callers pass fixed column
	 * names from deleteExtraColumnsFromBinaryInfoTable.
	 */
	@SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
	private void dropColumnsFromBinaryInfoTable(final String columnName) throws SQLException{
		// The T-SQL IF runs the ALTER only when both dbo.SCOR_CHECK_TABLE_EXISTS and
		// dbo.SCOR_CHECK_COLUMN_EXISTS return 1, so a missing table or column is skipped without
		// error.
		final String query = "if ((dbo.SCOR_CHECK_TABLE_EXISTS ('SCOR_COMMON_BINARY_INFO') = 1) " +
                "and (dbo.SCOR_CHECK_COLUMN_EXISTS('SCOR_COMMON_BINARY_INFO','"+columnName+"') = 1))"
				+ " ALTER TABLE [dbo].[SCOR_COMMON_BINARY_INFO] DROP COLUMN "+columnName;
		ScorDatabaseUtils.executeQuery(getConnection(), query); 
	}
	
	/**
	 * Empties the temp tables first, so a rerun after a partial copy does not insert duplicate
	 * AUTO_ID primary keys. Rules are cleared before requests and copied after them, because of
	 * the foreign key from rules to requests.
	 */
	protected void copyDataFromExistingSATablesToTempSATables() throws Exception {
		deleteFromTable("SCOR_SA_RULES_TEMP");
		deleteFromTable("SCOR_SA_REQUEST_TEMP");
		deleteFromTable("SCOR_COMMON_BINARY_INFO_TEMP");
		// Each copy commits on its own, so a failure partway leaves earlier tables filled. The
		// state is still TEMP_TABLES_CREATED, so the next run clears them again.
		copyDataFromOriginalTableToTempTable(getCopyDataQueryForBinaryInfo(), "SCOR_COMMON_BINARY_INFO_TEMP");
		copyDataFromOriginalTableToTempTable(getCopyDataQueryForRequest(), "SCOR_SA_REQUEST_TEMP");
		copyDataFromOriginalTableToTempTable(getCopyDataQueryForRules(), "SCOR_SA_RULES_TEMP");
	}
	
	/**
	 * Copies every binary info row with its AUTO_ID, including BINARY_BASE_NAME, BINARY_PATH,
	 * CERTIFICATE and IS_NETWORK_PATH, which the drop step later removes from the live table.
	 * FEATURE_NAME is not carried over, and ROLLUP_TIMESTAMP is left for SQL Server to fill as a
	 * rowversion column.
	 */
	private String getCopyDataQueryForBinaryInfo() {
		return  "INSERT INTO SCOR_COMMON_BINARY_INFO_TEMP " +
				"([AUTO_ID]," +
				"[BINARY_SHA1]," +
				"[BINARY_MD5]," +
				"[BINARY_BASE_NAME]," +
				"[BINARY_PATH]," +
				"[BINARY_TYPE]," +
				"[BINARY_APP_NAME]," +
				"[BINARY_APP_VENDOR]," +
				"[BINARY_APP_VERSION]," +
				"[BINARY_VERSION]," +
				"[BINARY_SIZE]," +
				"[CERTIFICATE]," +
				"[IS_INSTALLER]," +
				"[IS_SYSTEM_FILE]," +
				"[IS_NETWORK_PATH]," +
				"[CUSTOM_TRUST_LEVEL]," +
				"[PUBLISHER_ID])" +
				" select [AUTO_ID],[BINARY_SHA1],[BINARY_MD5],[BINARY_BASE_NAME]," +
				"[BINARY_PATH],[BINARY_TYPE],[BINARY_APP_NAME],[BINARY_APP_VENDOR]," +
				"[BINARY_APP_VERSION],[BINARY_VERSION],[BINARY_SIZE],[CERTIFICATE]," +
				"[IS_INSTALLER],[IS_SYSTEM_FILE],[IS_NETWORK_PATH],[CUSTOM_TRUST_LEVEL],[PUBLISHER_ID]" +
				" from SCOR_COMMON_BINARY_INFO";
	}
	
	/**
	 * Keeps AUTO_ID, BINARY_INFO_ID and SA_REQUEST_ID as they were, so the links between the three
	 * temp tables match the original rows.
	 */
	private String getCopyDataQueryForRules() {
		return  "INSERT INTO SCOR_SA_RULES_TEMP " +
				"([AUTO_ID]," +
				"[BINARY_INFO_ID]," +
				"[SA_REQUEST_ID]," +
				"[EVENT_TYPE]," +
				"[SA_ACTION]," +
				"[DETECTED_UTC]," +
				"[RECEIVED_UTC]," +
				"[CHECKSUM]," +
				"[GROUPED_REQ_ID]," +
				"[BINARY_BASE_NAME]," +
				"[BINARY_PATH]," +
				"[BINARY_PATH_TRIMMED] " +
				",[IS_NETWORK_PATH]" +
				")  select [AUTO_ID],[BINARY_INFO_ID],[SA_REQUEST_ID],[EVENT_TYPE]," +
				"[SA_ACTION],[DETECTED_UTC],[RECEIVED_UTC],[CHECKSUM],[GROUPED_REQ_ID]," +
				"[BINARY_BASE_NAME],[BINARY_PATH],[BINARY_PATH_TRIMMED] ,[IS_NETWORK_PATH] from SCOR_SA_RULES";

	}
	
	/**
	 * Keeps the original AUTO_ID and BINARY_INFO_ID, which the rebuild step uses to find each
	 * request's rules and binary details in the other temp tables.
	 */
	private String getCopyDataQueryForRequest() {
		return  "insert into SCOR_SA_REQUEST_TEMP" +
				" ([AUTO_ID]," +
				"[AGENTGUID]," +
				"[APPROVAL_TAG]," +
				"[EVENT_TYPE]," +
				"[USERS_COMMENTS]," +
				"[USER_NAME]," +
				"[APPROVAL_STATUS]," +
				"[BINARY_INFO_ID]," +
				"[RULE_GROUP_ID]," +
				"[PARENT_PROCESS_NAME]," +
				"[OBJECT_NAME]," +
				"[IS_CRITICAL_PROCESS]," +
				"[USER_ACTION]," +
				"[FILES_CHANGED]," +
				"[ACTIVITY]," +
				"[DETECTED_UTC]," +
				"[RECEIVED_UTC]," +
				"[HOST_NAME]," +
				"[CHECKSUM]," +
				"[MODE]," +
				"[GROUPED_REQ_ID]," +
				"[BINARY_PATH]," +
				"[BINARY_BASE_NAME]," +
				"[IS_NETWORK_PATH]," +
				"[IS_MP_VIOLATION])" +
				" select [AUTO_ID],[AGENTGUID],[APPROVAL_TAG]," +
				"[EVENT_TYPE],[USERS_COMMENTS],[USER_NAME]," +
				"[APPROVAL_STATUS],[BINARY_INFO_ID]," +
				"[RULE_GROUP_ID]," +
				"[PARENT_PROCESS_NAME],[OBJECT_NAME]," +
				"[IS_CRITICAL_PROCESS],[USER_ACTION],[FILES_CHANGED]," +
				"[ACTIVITY],[DETECTED_UTC],[RECEIVED_UTC]," +
				"[HOST_NAME],[CHECKSUM]," +
				"[MODE],[GROUPED_REQ_ID]," +
				"[BINARY_PATH],[BINARY_BASE_NAME]," +
				"[IS_NETWORK_PATH]," +
				"[IS_MP_VIOLATION] from SCOR_SA_REQUEST";
		
	}

	/**
	 * Wraps the INSERT ... SELECT in SET IDENTITY_INSERT ON/OFF so the copied rows keep their
	 * original AUTO_ID values instead of new identity values. SQL Server allows only one table per
	 * session with IDENTITY_INSERT on, so switching it off in the same batch lets the next table's
	 * copy turn it on.
	 */
	protected void copyDataFromOriginalTableToTempTable(String copyDataQuery, final String tempTableName) throws SQLException {
		final String identityInsertOnQuery = "SET IDENTITY_INSERT " + tempTableName + " ON";
		final String identityInsertOffQuery ="SET IDENTITY_INSERT " + tempTableName + " OFF";
		final String query = identityInsertOnQuery+" "+copyDataQuery + " "+identityInsertOffQuery;
		ScorDatabaseUtils.executeQuery(getConnection(), query);
		commitConnection();
	}

	private void commitConnection() throws SQLException {
		getConnection().commit();
	}
	/**
	 * Requests are created before rules, because the rules table's foreign key references
	 * SCOR_SA_REQUEST_TEMP. Each creation is guarded by an existence check, so a rerun after a
	 * partial creation only adds the missing tables.
	 */
	private void checkAndCreateSATempTables() throws Exception {
		createBinaryInfoTempTable();
		createRequestTempTable();
		createRulesTempTable();
	}

	private void createBinaryInfoTempTable() throws SQLException {
		// The IF guards the single CREATE TABLE statement, so no BEGIN/END is needed. The identity
		// AUTO_ID column is what copyDataFromOriginalTableToTempTable fills with IDENTITY_INSERT.
		final String createBinaryInfoTable = "if (dbo.SCOR_CHECK_TABLE_EXISTS ('SCOR_COMMON_BINARY_INFO_TEMP') = 0)"
				+ "CREATE TABLE [dbo].[SCOR_COMMON_BINARY_INFO_TEMP]("
				+ "[AUTO_ID] int IDENTITY(1,1) NOT NULL,"
				+ "[BINARY_SHA1] varchar(64) NOT NULL,"
				+ "[BINARY_MD5] varchar(32) NULL,"
				+ "[BINARY_BASE_NAME] nvarchar(256) NULL,"
				+ "[BINARY_PATH] nvarchar(4000) NULL,"
				+ "[BINARY_TYPE] nvarchar(64) NULL,"
				+ "[BINARY_APP_NAME] nvarchar(256) NULL,"
				+ "[BINARY_APP_VENDOR] nvarchar(256) NULL,"
				+ "[BINARY_APP_VERSION] nvarchar(64) NULL,"
				+ "[BINARY_VERSION] nvarchar(64) NULL,"
				+ "[BINARY_SIZE] bigint NOT NULL,"
				+ "[PUBLISHER_ID] int NULL,"
				+ "[CERTIFICATE] varchar(max) NULL,"
				+ "[IS_INSTALLER] bit NULL default 0,"
				+ "[IS_SYSTEM_FILE] bit NULL default 0,"
				+ "[IS_NETWORK_PATH] bit NULL default 0,"
				+ "[CUSTOM_TRUST_LEVEL] tinyint NOT NULL DEFAULT 1,"
				+ "ROLLUP_TIMESTAMP [rowversion] NOT NULL,"
				+ "primary key (AUTO_ID))";
		ScorDatabaseUtils.executeQuery(getConnection(), createBinaryInfoTable);
		
	}

	private void createRulesTempTable() throws SQLException {
		// BEGIN/END makes the foreign key ALTER run only when the table is created in this call,
		// so a rerun does not try to add the constraint a second time.
		final String createRuleTableQuery = "if (dbo.SCOR_CHECK_TABLE_EXISTS ('SCOR_SA_RULES_TEMP') = 0)"
				+ "BEGIN " 
				+ "CREATE TABLE [dbo].[SCOR_SA_RULES_TEMP]("
				+ "[AUTO_ID] int IDENTITY(1,1) NOT NULL,"
				+ "[BINARY_INFO_ID] int NOT NULL,"
				+ "[SA_REQUEST_ID] int NOT NULL,"
				+ "[EVENT_TYPE] varchar(400) NOT NULL,"
				+ "[SA_ACTION] varchar(256) NOT NULL,"
				+ "[DETECTED_UTC] datetime NOT NULL,"
				+ "[RECEIVED_UTC] datetime NOT NULL "
				+ "CONSTRAINT [SCOR_SELF_APPROVAL_RULES_TEMP]  DEFAULT (getutcdate()),"
				+ "[CHECKSUM] varchar(40) NULL,"
				+ "[GROUPED_REQ_ID] int NULL,"
				+ "[BINARY_PATH] nvarchar(4000) NULL,"
				+ "[BINARY_PATH_TRIMMED] nvarchar(4000) NULL,"
				+ "[BINARY_BASE_NAME] nvarchar(256) NULL,"
				+ "[IS_NETWORK_PATH] bit NOT NULL default 0,"
				+ "ROLLUP_TIMESTAMP [rowversion] NOT NULL,"
				+ "primary key (AUTO_ID)"
                + "); "
                + "alter table [dbo].[SCOR_SA_RULES_TEMP] add constraint SCOR_SA_REQ_SCOR_SA_RULES_TEMP"
                + " foreign key ([SA_REQUEST_ID]) references " 
                + " [dbo].[SCOR_SA_REQUEST_TEMP] ([AUTO_ID]) ON DELETE CASCADE ON UPDATE CASCADE;"
                + " END ";
	            
				ScorDatabaseUtils.executeQuery(getConnection(), createRuleTableQuery);
		
	}

	private void createRequestTempTable() throws SQLException {
		// Must exist before SCOR_SA_RULES_TEMP, whose foreign key references this table's AUTO_ID.
		final String createReqTableQuery = " if (dbo.SCOR_CHECK_TABLE_EXISTS ('SCOR_SA_REQUEST_TEMP') = 0)"
				+ "CREATE TABLE [dbo].[SCOR_SA_REQUEST_TEMP]("
				+ "[AUTO_ID] int IDENTITY(1,1) NOT NULL,"
				+ "[AGENTGUID] uniqueidentifier NOT NULL,"
				+ "[APPROVAL_TAG] varchar(256) NOT NULL,"
				+ "[EVENT_TYPE] varchar(64) NULL,"
				+ "[USERS_COMMENTS] nvarchar(4000),"
				+ "[USER_NAME] nvarchar(512),"
				+ "[APPROVAL_STATUS] int NULL default 0,"
				+ "[BINARY_INFO_ID] int NULL,"
				+ "[RULE_GROUP_ID] int NULL,"
				+ "[PARENT_PROCESS_NAME] nvarchar(256),"
				+ "[OBJECT_NAME] nvarchar(256) NULL,"
				+ "[IS_CRITICAL_PROCESS] bit NOT NULL,"
				+ "[USER_ACTION] varchar(64) NULL,"
				+ "[FILES_CHANGED] nvarchar(4000),"
				+ "[ACTIVITY] tinyint NOT NULL,"
				+ "[DETECTED_UTC] datetime NOT NULL,"
				+ "[RECEIVED_UTC] datetime NOT NULL CONSTRAINT [SCOR_SA_RECEIVED_UTC_TEMP]  DEFAULT (getutcdate()),"
				+ "[HOST_NAME] nvarchar(256),"
				+ "[MODE] tinyint NOT NULL DEFAULT 2 ,"
				+ "[CHECKSUM] varchar(40) NULL,"
				+ "[GROUPED_REQ_ID] int NULL,"
				+ "[BINARY_PATH] nvarchar(4000) NULL,"
				+ "[BINARY_BASE_NAME] nvarchar(256) NULL,"
				+ "[IS_NETWORK_PATH] bit NOT NULL default 0,"
				+ "[IS_MP_VIOLATION] bit NOT NULL default 0,"
				+ "ROLLUP_TIMESTAMP [rowversion] NOT NULL,"
				+ "primary key (AUTO_ID))";
ScorDatabaseUtils.executeQuery(getConnection(), createReqTableQuery);
	}
	
	
	/**
	 * Reads ScorConfig.selfApprovalDataMigrationState on every call, so each check in doWork
	 * compares against the value current at that moment.
	 */
	private boolean isSADataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES dataMigrationState){
		return dataMigrationState.getSADataMigrationState() == ScorConfig.selfApprovalDataMigrationState.get();
	}
	
	/**
	 * Stores the state's value as a string under the ScorConfig parameter name through the config
	 * loader, then commits the connection.
	 */
	private void updateDataMigrationState(SELF_APPROVAL_DATA_MIGRATION_STATES dataMigrationState) throws Exception{
		final String value = String.valueOf(dataMigrationState.getSADataMigrationState());
		getConfigLoader().updateConfigParam(ScorConfig.selfApprovalDataMigrationState.getName(), value);
		getConnection().commit();
	}

	@Override
	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	@Override
	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	@Override
	public Resource getResource() {
		return resource;
	}

	@Override
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public SelfApprovalRequestManager getSelfApprovalRequestManager() {
		return selfApprovalRequestManager;
	}

	public void setSelfApprovalRequestManager(
			SelfApprovalRequestManager selfApprovalRequestManager) {
		this.selfApprovalRequestManager = selfApprovalRequestManager;
	}
	
}
