-- Settings of the plug-in (SCOR_CONFIG), read and written through ConfigLoader and ConfigManager.
-- One row per setting: NAME is unique, VALUE_TYPE is NUMBER, DECIMAL, TEXT, BOOLEAN or TEXTLIST
-- (comma-separated items), VIEWABLE and EDITABLE are 'Y' or 'N' for the server settings page.
-- The rows below are the shipped defaults (VALUE starts as DEFAULT_VALUE). A value that holds a
-- semicolon is written with CHAR(59), so the statements can be split on semicolons.
-- VALUE is a keyword in H2, so it is written [VALUE] here. Plain SQL that names the column
-- (the mappers' queries) needs NON_KEYWORDS=VALUE in the H2 URL.
-- No row grants a licence: keys are empty, the licence type is 0 (none) and the evaluation
-- expiry is 0.

CREATE TABLE SCOR_CONFIG (
	ID INT IDENTITY(1,1) NOT NULL,
	CONTEXT NVARCHAR(255) NULL,
	NAME NVARCHAR(100) NOT NULL,
	[VALUE] NVARCHAR(MAX) NULL,
	VALUE_TYPE NVARCHAR(32) NULL,
	VIEWABLE NVARCHAR(1) NULL,
	DEFAULT_VALUE NVARCHAR(4000) NULL,
	EDITABLE NVARCHAR(1) NULL,
	CONSTRAINT PK_SCOR_CONFIG PRIMARY KEY (ID),
	CONSTRAINT UQ_SCOR_CONFIG_NAME UNIQUE (NAME)
);


-- featureLicenseKey
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('featureLicenseKey', 'applicationControlLicenseKey', '', 'TEXT', 'Y', '', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('featureLicenseKey', 'changeControlLicenseKey', '', 'TEXT', 'Y', '', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('featureLicenseKey', 'integrityControlLicenseKey', '', 'TEXT', 'Y', '', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('featureLicenseKey', 'reconciliationLicenseKey', '', 'TEXT', 'Y', '', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('featureLicenseKey', 'macLiteLicenseKey', '', 'TEXT', 'Y', '', 'Y');

-- feature
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('feature', 'applicationControl', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('feature', 'changeControl', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('feature', 'integrityControl', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('feature', 'reconciliation', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('feature', 'macLite', 'false', 'BOOLEAN', 'N', 'false', 'N');

-- license
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('license', 'licenseType', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('license', 'evalLicenseExpiryInMillis', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('license', 'evalLicensePeriodInDays', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('license', 'extendedEvalLicensePeriodInDays', '30', 'NUMBER', 'N', '30', 'N');

-- migration
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'isMigrationComplete', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'isMigrationFailed', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'isFreshInstallation', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'isRuleGroupSyncCompleted', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'upgradeFromVersion', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'upgradeToVersion', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'ruleGroupMigrationRetrialIntervalInMilliseconds', '600000', 'NUMBER', 'N', '600000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'selfApprovalDataMigrationState', '6', 'NUMBER', 'N', '6', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'inventoryAssocTableMigrationBatchSize', '10000', 'NUMBER', 'N', '10000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'inventoryAssocTableMigrationLastProcessedAssocId', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'binaryReputationMigrationBatchSize', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'binaryReputationMigrationLastProcessedBinaryId', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'saToReputationMigrationBatchSize', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'saToReputationMigrationLastProcessedBinaryId', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('migration', 'saPublisherMigrationBatchSize', '1000', 'NUMBER', 'N', '1000', 'N');

-- contentUpdate
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'contentUpdateState', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'contentUpdateTempDirectory', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'contentUpdateZip', 'ScorContent.zip', 'TEXT', 'N', 'ScorContent.zip', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'disableContentUpdate', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'lastContentVersion', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'lastContentUpdateTime', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'contentUpdateInternalTaskWaitInitialDelayInSeconds', '120', 'NUMBER', 'N', '120', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'contentUpdateInternalTaskWaitIntervalInSeconds', '600', 'NUMBER', 'N', '600', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'insertRuleGroupTaskInitialDelayInSeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('contentUpdate', 'insertRuleGroupTaskWaitIntervalInSeconds', '300', 'NUMBER', 'N', '300', 'N');

-- general
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'windowsKnownProcesses', 'lsass.exe,csrss.exe,smss.exe,wininit.exe,winlogon.exe,services.exe,svchost.exe,spoolsv.exe,explorer.exe,taskhost.exe,lsm.exe', 'TEXTLIST', 'Y', 'lsass.exe,csrss.exe,smss.exe,wininit.exe,winlogon.exe,services.exe,svchost.exe,spoolsv.exe,explorer.exe,taskhost.exe,lsm.exe', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'restrictedPublishersList', '', 'TEXTLIST', 'Y', '', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'isGlobalPrivelegeForSiteAdmin', 'false', 'BOOLEAN', 'Y', 'false', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'isDomainFromDN', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'useEpoProxySettings', 'true', 'BOOLEAN', 'Y', 'true', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'socketTimeout', '60000', 'NUMBER', 'N', '60000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'jdbcBatchSizeForInsert', '500', 'NUMBER', 'N', '500', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'jdbcParametersBatchSize', '500', 'NUMBER', 'N', '500', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'asyncJobAttemptIntervalSeconds', '300', 'NUMBER', 'N', '300', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'processAsyncJobsInitialDelayInSeconds', '120', 'NUMBER', 'N', '120', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'processAsyncJobsTaskWaitIntervalSeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'processAsyncJobsNumberOfJobsToProcess', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'autoClientTaskCleanUpInitialDelayInMinutes', '10', 'NUMBER', 'N', '10', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'autoClientTaskCleanUpIntervalInMinutes', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'autoClientTaskMaxAgeForCleanUpInMinutes', '1440', 'NUMBER', 'N', '1440', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'cleanStaleBinaryInfosFromDBInitialDelayInDays', '1', 'NUMBER', 'N', '1', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'cleanStaleBinaryInfosFromDBWaitingIntervalInDays', '7', 'NUMBER', 'N', '7', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'commonBinaryInfoCleanupBatchSize', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'maxNumberOfRecordsToPurge', '10000', 'NUMBER', 'N', '10000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'isEventsInEpoTableSupported', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'cmdResponseNumberOfTxnToProcessInACycle', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'cmdResponsePullThreadInitialDelayInSeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'cmdResponsePullThreadIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('general', 'generateServerTaskLogOnBRChangeInternalTaskWaitIntervalSeconds', '300', 'NUMBER', 'N', '300', 'N');

-- activeDirectory
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('activeDirectory', 'adGroupSyncTaskInitialDelayInSeconds', '300', 'NUMBER', 'N', '300', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('activeDirectory', 'adGroupSyncTaskWaitIntervalInSeconds', '86400', 'NUMBER', 'N', '86400', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('activeDirectory', 'adReadTimeoutMillis', '60000', 'NUMBER', 'N', '60000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('activeDirectory', 'numberOfRetriesForADReadTimeout', '3', 'NUMBER', 'N', '3', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('activeDirectory', 'openLdapReadTimeoutInMillis', '60000', 'NUMBER', 'N', '60000', 'N');

-- dataChannel
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'isDataCompressionEnabledAtEventParser', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'batchSizeToTransferDataFromDcToSdc', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'doCheckForDCToSDCBatchConfig', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'requiredMemoryInGBForFastDCToSDCMove', '8', 'NUMBER', 'N', '8', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'batchSizeToPerformDeletionOnDataChannel', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'numberOfDataChannelTransToProccessInACycle', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'numberOfStagingDCBuckets', '4', 'NUMBER', 'N', '4', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'numberOfStagingHBABuckets', '4', 'NUMBER', 'N', '4', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'isStagingDataChannelPartitioned', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'isStagingHostAssocPartitioned', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'dataChannelStagingInternalTaskInitialDelaySeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'dataChannelStagingInternalTaskIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'dataChannelCleanupInternalTaskInitialDelayInSeconds', '300', 'NUMBER', 'N', '300', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'dataChannelCleanupInternalTaskIntervalInSeconds', '3600', 'NUMBER', 'N', '3600', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'dataChannelThrottlingInternalTaskInitialDelayInMinutes', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'dataChannelThrottlingInternalTaskIntervalInMinutes', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'dataChannelThrottlingParameterInMinutes', '4320', 'NUMBER', 'N', '4320', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'dataChannelThrottlingNumberOfWarningEventsToRaise', '3', 'NUMBER', 'N', '3', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'deleteDataForDataChannelCongestionResolution', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'SDCStaleMappingCleanupInternalTaskIntialDelayInHours', '1', 'NUMBER', 'N', '1', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'SDCStaleMappingCleanupInternalTaskIntervalInHours', '24', 'NUMBER', 'N', '24', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('dataChannel', 'minutesToPurgeExpiredCompleteInventoryXMLChunk', '1440', 'NUMBER', 'N', '1440', 'N');

-- inventory
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'chunksLimitPerTranxToProcessSCORInventory', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'invChunksLimitPerTranxForEPOVersionGreaterAndEqualTo5', '200', 'NUMBER', 'N', '200', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'invChunksLimitPerTranxForEPOVersionLowerThan5', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'autoConfigureScalabilityParameters', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'isParallelThreadsAllowedForInventoryProcessingAndSync', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'numberOfInventoryProcessingThreads', '1', 'NUMBER', 'N', '1', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'numberOfInventorySyncThreads', '1', 'NUMBER', 'N', '1', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'upperLimitOnInvProcessingThreads', '8', 'NUMBER', 'N', '8', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'upperLimitOnInvSyncThreads', '8', 'NUMBER', 'N', '8', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'percentageMemoryAvailableForUseBySolidcore', '50', 'NUMBER', 'N', '50', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'percentageInventoryProcessingMemory', '50', 'NUMBER', 'N', '50', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'percentageInventoryProcessingThreads', '50', 'NUMBER', 'N', '50', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'memoryRequiredPerChunkForInvProcessingInKB', '1024', 'NUMBER', 'N', '1024', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'currentChunksLimitForInvProcessingThreads', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'currentChunksLimitForInvSyncThreads', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'maxNumberOfPendingJobs', '10', 'NUMBER', 'N', '10', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventoryProcessingFailedForMemorySize', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventoryProcessingJobSchedulerInternalTaskIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventorySyncJobSchedulerInternalTaskIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventoryPullThreadInitialDelayInSeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventoryPullThreadIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventorySyncThreadInitialDelayInSeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventorySyncThreadIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventoryCleanUpThreadInitialDelaySeconds', '3600', 'NUMBER', 'N', '3600', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventoryCleanUpThreadIntervalSeconds', '86400', 'NUMBER', 'N', '86400', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'binaryPathCleanupBatchSize', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'hostAssocDeletionBatchSizeOnAppFiltering', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'inventoryAppSyncBatch', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'invAppReputationSyncInitialDelayInSeconds', '300', 'NUMBER', 'N', '300', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'invAppReputationSyncWaitIntervalInSeconds', '3600', 'NUMBER', 'N', '3600', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'appIdsPendingForTrustLevelUpdate', '', 'TEXTLIST', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'maxNumberOfAppIdsPendingForTrustLevelUpdate', '500', 'NUMBER', 'N', '500', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'invAEFBaseOSFiles', '[]', 'TEXT', 'N', '[]', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'invAEFDropInventoryOfAppsOptionIgnoreMessage', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('inventory', 'cpeProcessInventoryBatchSize', '1000', 'NUMBER', 'N', '1000', 'N');

-- normalization
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('normalization', 'normalizationTrimCharsAppLeft', '-_.,:''"([{', 'TEXT', 'N', '-_.,:''"([{', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('normalization', 'normalizationTrimCharsAppRight', '-_.,:''")]}', 'TEXT', 'N', '-_.,:''")]}', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('normalization', 'normalizationTrimCharsVendor', '-_.,:''"()[]{}', 'TEXT', 'N', '-_.,:''"()[]{}', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('normalization', 'normalizationCommonRegexSeperator', '~~', 'TEXT', 'N', '~~', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('normalization', 'normalizationCommonRegexToTrim', '\((?i:r|tm|c)\)', 'TEXT', 'N', '\((?i:r|tm|c)\)', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('normalization', 'normalizationCommonRegexToWhitespace', '[_\t]+', 'TEXT', 'N', '[_\t]+', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('normalization', 'normalizationAppVendorRegexToTrim', '(?i)\b(incorporated|inc|corporation|corp|limited|ltd|llc|gmbh|co)\b\.?', 'TEXT', 'N', '(?i)\b(incorporated|inc|corporation|corp|limited|ltd|llc|gmbh|co)\b\.?', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('normalization', 'normalizationVersionSeperators', ',_ -', 'TEXT', 'N', ',_ -', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('normalization', 'normalizationVersionPlaces', '4', 'NUMBER', 'N', '4', 'N');

-- observation
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'isObservationGenerationEnabled', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'isObservationRequestGenerationEnabled', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'isBackwardCompatibleObservationEnabled', 'false', 'BOOLEAN', 'Y', 'false', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'observationCountInADayThreshold', '100000', 'NUMBER', 'Y', '100000', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'observationRequestCountInADayThreshold', '100000', 'NUMBER', 'Y', '100000', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'lastCheckedMaxObservationAutoId', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'lastCheckedMaxObservationRequestAutoId', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'obsThrottlingInitialDelayMinutes', '10', 'NUMBER', 'N', '10', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'obsThrottlingThreadIntervalMinutes', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'obsRequestThrottlingInitialDelayMinutes', '10', 'NUMBER', 'N', '10', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'obsRequestThrottlingThreadIntervalMinutes', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'obsSettingRefreshIntervalInSecondsAtEvtParser', '300', 'NUMBER', 'N', '300', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'observationPullThreadInitialDelayInSeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'observationPullThreadIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'diagPullThreadIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'diagFetchFromDataChannelDelaySeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'maxNumTransLimit', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'maxChildrenOfANode', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'processObservationStatisticsInitialDelayInSeconds', '300', 'NUMBER', 'N', '300', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'processObservationStatisticsIntervalInSeconds', '3600', 'NUMBER', 'N', '3600', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'maxNumberOfRecordsToPurgeFromScorObservations', '10000', 'NUMBER', 'N', '10000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'numberOfActionableObservationsToCalculate', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'numberOfActionableObservationsToDisplay', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'ignoreObsForObsStatsProcessedWithinTimeLimitInMinutes', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('observation', 'minObservationPerHostPerBinaryPerDayForPCObStats', '1', 'NUMBER', 'N', '1', 'N');

-- selfApproval
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('selfApproval', 'selfApprovalPullThreadInitialDelaySeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('selfApproval', 'selfApprovalPullThreadIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('selfApproval', 'policyDiscoveryWhatsNewLink', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('selfApproval', 'ruleDiscoveryTrimmedPathLevel', '3', 'NUMBER', 'N', '3', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('selfApproval', 'ruleDiscoveryUpdaterByNameNumberOfPaths', '5', 'NUMBER', 'N', '5', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('selfApproval', 'ruleGroupsAppliedAsGlobalRuleGroup', '', 'TEXTLIST', 'N', '', 'N');

-- event
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('event', 'thresholdTrustLevelToRaiseThreatEvent', '15', 'NUMBER', 'Y', '15', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('event', 'eventCacheSizeForAutomaticResponse', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('event', 'eventGeneratorMaxQueueSize', '10000', 'NUMBER', 'N', '10000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('event', 'eventNotAdvFilterableCols', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('event', 'eventCreatePolicyLinkSettings', '1', 'NUMBER', 'N', '1', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('event', 'dispatchEventIndex', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('event', 'noOfEventsToFetchForEventDispatcher', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('event', 'waitIntervalForEventDispatcherInSeconds', '60', 'NUMBER', 'N', '60', 'N');

-- reputation
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'raiseReputationChangeEventInternalTaskInitialDelaySeconds', '120', 'NUMBER', 'N', '120', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'raiseReputationChangeEventInternalTaskWaitIntervalSeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'updateAppClassificationSyncStatusInternalTaskInitialDelaySeconds', '120', 'NUMBER', 'N', '120', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'updateAppClassificationSyncStatusInternalTaskWaitIntervalSeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'updateBinaryRepOnCertRepChangeExpiryIntervalInMinutes', '1440', 'NUMBER', 'N', '1440', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'updateBinaryRepOnCertRepChangeRetrialIntervalInSeconds', '300', 'NUMBER', 'N', '300', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'tieGetFileReputationChannel', '/service/tie/file/reputation', 'TEXT', 'N', '/service/tie/file/reputation', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'tieGetCertReputationChannel', '/service/tie/cert/reputation', 'TEXT', 'N', '/service/tie/cert/reputation', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'tieReputationUpdatesChannel', '/service/tie/reputation/updates', 'TEXT', 'N', '/service/tie/reputation/updates', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'tieMissedNotificationSyncingBatchSize', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'tieNotificationsLastSyncTimeSeconds', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'tieOldestReputationToSyncInDays', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'tieSyncMissedNotificationsInternalTaskIntialDelayInMinutes', '10', 'NUMBER', 'N', '10', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'tieSyncMissedNotificationsInternalTaskWaitIntervalInMinutes', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'offlineGTICertsBatchSizeToFetchFromDB', '10000', 'NUMBER', 'N', '10000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'offlineGTISHA1sBatchSizeToFetchFromDB', '10000', 'NUMBER', 'N', '10000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('reputation', 'offlineGTIResponseValidityInDays', '30', 'NUMBER', 'N', '30', 'N');

-- cloud
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'enableInventorySyncingFromCloud', 'false', 'BOOLEAN', 'Y', 'false', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudAPIServerAddress', 'https://127.0.0.1:8443/cloud/api', 'TEXT', 'N', 'https://127.0.0.1:8443/cloud/api', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudFeedbackServerAddress', 'https://127.0.0.1:8443/cloud/feedback', 'TEXT', 'N', 'https://127.0.0.1:8443/cloud/feedback', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudAPIServerCertificate', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudAPIServerLatestCert', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudFeedbackServerCertificate', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudFeedbackServerLatestCert', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudClientCertStoreBase64Encoded', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudClientCertStorePassword', 'importkey', 'TEXT', 'N', 'importkey', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudIPAddress', '127.0.0.1', 'TEXT', 'N', '127.0.0.1', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudUseIPForUnknownHostException', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudEnableDebugLogForKerberos', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudInternalFeedbackMarker', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudCommunicationNumberOfAttempts', '3', 'NUMBER', 'N', '3', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudCommunicationAttemptsIntervalInSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudDoFreshResyncOfAllBinaries', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudNewHashesSyncingIntervalInSeconds', '300', 'NUMBER', 'N', '300', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudInventorySyncingIntervalInMinutes', '1440', 'NUMBER', 'N', '1440', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'noOfRowsToFetchFromCloudInOneQuery', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'inventorySyncBatch', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'isLastCommunicationToCloudSuccessful', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'lastLogTimeOfCloudCommunicationFailure', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudFeedbackEventNames', 'EXECUTION_DENIED,WRITE_DENIED,NX_VIOLATION_DETECTED,PROCESS_HIJACKED', 'TEXTLIST', 'N', 'EXECUTION_DENIED,WRITE_DENIED,NX_VIOLATION_DETECTED,PROCESS_HIJACKED', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudFeedbackExecutionControlEventNames', 'PREVENTED_FILE_EXECUTION,OBSERVED_FILE_EXECUTION', 'TEXTLIST', 'N', 'PREVENTED_FILE_EXECUTION,OBSERVED_FILE_EXECUTION', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'lastFeedbackEventId', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudLastPolicyFeedbackTime', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'ruleGroupsToSendAsFeedback', '', 'TEXTLIST', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudMaxNumberOfPolicyDiscoveryRequestsToSendADay', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudMaxNumberOfInvFeedbackItemToSendADay', '100000', 'NUMBER', 'N', '100000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudMinNumberOfInvFeedbackItemToSendADay', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudInvFeedbackStartTime', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudInvFeedbackLastTaskStartTime', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudInvFeedbackLastAutoId', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudInvFeedbackNumberOfItemsCompleted', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudInvFeedbackOfAllBinariesCompleted', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'cloudInventoryRecordCount', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'whatsFinalReputationLink', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'gtiTargetURL', 'https://127.0.0.1:8443/gti/rest', 'TEXT', 'N', 'https://127.0.0.1:8443/gti/rest', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'gtiHostName', '127.0.0.1', 'TEXT', 'N', '127.0.0.1', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'gtiUserName', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'gtiPassword', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'gtiServerCertificate', '', 'TEXT', 'N', '', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'gtiRequestBodyMaxSizeBytes', '1048576', 'NUMBER', 'N', '1048576', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'isLastCommunicationToGTISuccessful', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'lastLogTimeOfGTICommunicationFailure', '0', 'NUMBER', 'N', '0', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'doFreshGTISyncingOfAllCertificates', 'false', 'BOOLEAN', 'N', 'false', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'certReputationSyncBatchSize', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'certReputationGTISyncingInitialDelaySeconds', '600', 'NUMBER', 'N', '600', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('cloud', 'certReputationGTISyncingIntervalSeconds', '86400', 'NUMBER', 'N', '86400', 'N');

-- fileDiff
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffAutoRebase', 'true', 'BOOLEAN', 'Y', 'true', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffMaxNumberOfFileRevisions', '200', 'NUMBER', 'Y', '200', 'Y');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffMaxNumOfFileRevToleranceForDeletion', '5', 'NUMBER', 'N', '5', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffContextSize', '3', 'NUMBER', 'N', '3', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffFilePathLimit', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffMaxDataForDeleteIncompleteExpired', '1000', 'NUMBER', 'N', '1000', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffMaxNumTransLimitPerCycle', '100', 'NUMBER', 'N', '100', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffPullThreadInitialDelayInSeconds', '60', 'NUMBER', 'N', '60', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffPullThreadIntervalSeconds', '30', 'NUMBER', 'N', '30', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'minutesToPurgeExpiredFileDiffXMLChunk', '1440', 'NUMBER', 'N', '1440', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffDeleteXhtmlFromTemp', 'true', 'BOOLEAN', 'N', 'true', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffReportAttachmentLimitInMB', '10', 'NUMBER', 'N', '10', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffReportPageSizeLimitBytes', '1048576', 'NUMBER', 'N', '1048576', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffExpandAttributeSectionForEvents', 'FILE_ATTR_SET,FILE_ATTR_CLEAR,ACL_MODIFIED,OWNER_MODIFIED,FILE_RENAMED,DIRECTORY_RENAMED', 'TEXTLIST', 'N', 'FILE_ATTR_SET,FILE_ATTR_CLEAR,ACL_MODIFIED,OWNER_MODIFIED,FILE_RENAMED,DIRECTORY_RENAMED', 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'fileDiffEnvVarsDefaultMappings', CONCAT('%SYSTEMROOT%=C:\Windows', CHAR(59), '%WINDIR%=C:\Windows', CHAR(59), '%PROGRAMFILES%=C:\Program Files', CHAR(59), '%SYSTEMDRIVE%=C:'), 'TEXT', 'N', CONCAT('%SYSTEMROOT%=C:\Windows', CHAR(59), '%WINDIR%=C:\Windows', CHAR(59), '%PROGRAMFILES%=C:\Program Files', CHAR(59), '%SYSTEMDRIVE%=C:'), 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'filediffSupportedCharset', CONCAT('UTF-8:utf8', CHAR(59), 'UTF-16LE:utf16le', CHAR(59), 'UTF-16BE:utf16be', CHAR(59), 'ISO-8859-1:iso88591', CHAR(59), 'windows-1252:cp1252'), 'TEXT', 'N', CONCAT('UTF-8:utf8', CHAR(59), 'UTF-16LE:utf16le', CHAR(59), 'UTF-16BE:utf16be', CHAR(59), 'ISO-8859-1:iso88591', CHAR(59), 'windows-1252:cp1252'), 'N');
INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE, VIEWABLE, DEFAULT_VALUE, EDITABLE) VALUES ('fileDiff', 'filediffDefaultCharset', 'UTF-8', 'TEXT', 'N', 'UTF-8', 'N');
