package com.zenrivio.scor.config;

import com.zenrivio.scor.config.db.model.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The plug-in's settings. Each entry names one row of the SCOR_CONFIG table (its NAME column) and
 * gives the Java type its callers read it as: get() takes the row's current value from the
 * ConfigLoader cache and converts the stored text to that type (Boolean, Integer, Long, String, or
 * a List of the comma-separated items of a TEXTLIST row).
 * <p>
 * Every entry also carries the default that ships as its schema row (src/main/resources/sql/core.sql);
 * get() falls back to it while no loader has been initialised, when the row is missing, and when
 * the stored text cannot be read as the entry's type. Values are written through
 * ConfigLoader.updateConfigParam or the ConfigManager, by name (getName()).
 *
 * @param <T>
 *            the type the value is read as
 */
public final class ScorConfig<T> {

	private static final Logger logger = Logger.getLogger(ScorConfig.class);

	// ---- Licence: keys, the features they turn on, licence type and evaluation period.

	/** Licence key for application control; empty until a key is entered. */
	public static final ScorConfig<String> applicationControlLicenseKey =
			text("applicationControlLicenseKey", "");

	/** Licence key for change control; empty until a key is entered. */
	public static final ScorConfig<String> changeControlLicenseKey = text("changeControlLicenseKey", "");

	/** Licence key for integrity control; empty until a key is entered. */
	public static final ScorConfig<String> integrityControlLicenseKey =
			text("integrityControlLicenseKey", "");

	/** Licence key for reconciliation; empty until a key is entered. */
	public static final ScorConfig<String> reconciliationLicenseKey = text("reconciliationLicenseKey", "");

	/** Licence key for the light client; empty until a key is entered. */
	public static final ScorConfig<String> macLiteLicenseKey = text("macLiteLicenseKey", "");

	/** Whether application control is licensed; set with its licence key. */
	public static final ScorConfig<Boolean> applicationControl = flag("applicationControl", "false");

	/** Whether change control is licensed; set with its licence key. */
	public static final ScorConfig<Boolean> changeControl = flag("changeControl", "false");

	/** Whether integrity control is licensed; set with its licence key. */
	public static final ScorConfig<Boolean> integrityControl = flag("integrityControl", "false");

	/** Whether reconciliation is licensed; set with its licence key. */
	public static final ScorConfig<Boolean> reconciliation = flag("reconciliation", "false");

	/** Whether the light client is licensed. */
	public static final ScorConfig<Boolean> macLite = flag("macLite", "false");

	/** Type of the applied licence: 0 none, 1 evaluation, 2 extended evaluation, 3 normal. */
	public static final ScorConfig<Integer> licenseType = number("licenseType", "0");

	/** Expiry of an evaluation licence, in epoch milliseconds; 0 when none was applied. */
	public static final ScorConfig<Long> evalLicenseExpiryInMillis =
			longNumber("evalLicenseExpiryInMillis", "0");

	/** Length of an evaluation licence, in days. */
	public static final ScorConfig<Integer> evalLicensePeriodInDays = number("evalLicensePeriodInDays", "30");

	/** Days added by an extended evaluation licence. */
	public static final ScorConfig<Integer> extendedEvalLicensePeriodInDays =
			number("extendedEvalLicensePeriodInDays", "30");

	// ---- Upgrade migration.

	/** Whether the upgrade migration has finished; internal tasks that depend on migrated data wait for it. */
	public static final ScorConfig<Boolean> isMigrationComplete = flag("isMigrationComplete", "true");

	/** Whether the last upgrade migration failed. */
	public static final ScorConfig<Boolean> isMigrationFailed = flag("isMigrationFailed", "false");

	/** Whether the plug-in was installed fresh rather than upgraded. */
	public static final ScorConfig<Boolean> isFreshInstallation = flag("isFreshInstallation", "true");

	/** Whether the rule groups have been synchronised with the installed content. */
	public static final ScorConfig<Boolean> isRuleGroupSyncCompleted =
			flag("isRuleGroupSyncCompleted", "false");

	/** Version the plug-in was upgraded from; empty on a fresh installation. */
	public static final ScorConfig<String> upgradeFromVersion = text("upgradeFromVersion", "");

	/** Version the plug-in was upgraded to; empty on a fresh installation. */
	public static final ScorConfig<String> upgradeToVersion = text("upgradeToVersion", "");

	/** How long a migration step waits for the rule group sync, in milliseconds. */
	public static final ScorConfig<Integer> ruleGroupMigrationRetrialIntervalInMilliseconds =
			number("ruleGroupMigrationRetrialIntervalInMilliseconds", "600000");

	/** Progress of the self approval data migration (0 incomplete ... 6 complete); complete on a fresh installation. */
	public static final ScorConfig<Integer> selfApprovalDataMigrationState =
			number("selfApprovalDataMigrationState", "6");

	/** Inventory associations moved per batch by the inventory association migration. */
	public static final ScorConfig<Integer> inventoryAssocTableMigrationBatchSize =
			number("inventoryAssocTableMigrationBatchSize", "10000");

	/** Last association id moved by the inventory association migration. */
	public static final ScorConfig<Long> inventoryAssocTableMigrationLastProcessedAssocId =
			longNumber("inventoryAssocTableMigrationLastProcessedAssocId", "0");

	/** Binaries moved per batch by the binary reputation migration. */
	public static final ScorConfig<Integer> binaryReputationMigrationBatchSize =
			number("binaryReputationMigrationBatchSize", "1000");

	/** Last binary id moved by the binary reputation migration. */
	public static final ScorConfig<Integer> binaryReputationMigrationLastProcessedBinaryId =
			number("binaryReputationMigrationLastProcessedBinaryId", "0");

	/** Binaries moved per batch by the self approval reputation migration. */
	public static final ScorConfig<Integer> saToReputationMigrationBatchSize =
			number("saToReputationMigrationBatchSize", "1000");

	/** Last binary id moved by the self approval reputation migration. */
	public static final ScorConfig<Integer> saToReputationMigrationLastProcessedBinaryId =
			number("saToReputationMigrationLastProcessedBinaryId", "0");

	/** Publishers moved per batch by the self approval publisher migration. */
	public static final ScorConfig<Integer> saPublisherMigrationBatchSize =
			number("saPublisherMigrationBatchSize", "1000");

	// ---- Content updates.

	/** State of the content update: 0 pending, 1 delayed start, 2 in progress, 3 success. */
	public static final ScorConfig<Integer> contentUpdateState = number("contentUpdateState", "0");

	/** Temporary directory that holds the extracted content files. */
	public static final ScorConfig<String> contentUpdateTempDirectory =
			text("contentUpdateTempDirectory", "");

	/** Name of the content archive inside a checked-in content package. */
	public static final ScorConfig<String> contentUpdateZip = text("contentUpdateZip", "ScorContent.zip");

	/** Turns content updates off. */
	public static final ScorConfig<Boolean> disableContentUpdate = flag("disableContentUpdate", "false");

	/** Version of the last content applied; 0 when none was. */
	public static final ScorConfig<Integer> lastContentVersion = number("lastContentVersion", "0");

	/** Time of the last content update, in epoch milliseconds. */
	public static final ScorConfig<Long> lastContentUpdateTime = longNumber("lastContentUpdateTime", "0");

	/** Initial delay of the content update task, in seconds. */
	public static final ScorConfig<Integer> contentUpdateInternalTaskWaitInitialDelayInSeconds =
			number("contentUpdateInternalTaskWaitInitialDelayInSeconds", "120");

	/** Interval of the content update task, in seconds. */
	public static final ScorConfig<Integer> contentUpdateInternalTaskWaitIntervalInSeconds =
			number("contentUpdateInternalTaskWaitIntervalInSeconds", "600");

	/** Initial delay of the rule group insert task, in seconds. */
	public static final ScorConfig<Integer> insertRuleGroupTaskInitialDelayInSeconds =
			number("insertRuleGroupTaskInitialDelayInSeconds", "60");

	/** Interval of the rule group insert task, in seconds. */
	public static final ScorConfig<Integer> insertRuleGroupTaskWaitIntervalInSeconds =
			number("insertRuleGroupTaskWaitIntervalInSeconds", "300");

	// ---- General settings and shared tasks.

	/** Critical Windows processes, matched as the end of a binary path. */
	public static final ScorConfig<List<String>> windowsKnownProcesses =
			textList("windowsKnownProcesses", "lsass.exe,csrss.exe,smss.exe,wininit.exe,winlogon.exe,services.exe,svchost.exe,spoolsv.exe,explorer.exe,taskhost.exe,lsm.exe");

	/** Publishers that may not be trusted. */
	public static final ScorConfig<List<String>> restrictedPublishersList =
			textList("restrictedPublishersList", "");

	/** Whether site administrators see the self approval requests of all systems. */
	public static final ScorConfig<Boolean> isGlobalPrivelegeForSiteAdmin =
			flag("isGlobalPrivelegeForSiteAdmin", "false");

	/** Whether a trusted user's domain is taken from its distinguished name. */
	public static final ScorConfig<Boolean> isDomainFromDN = flag("isDomainFromDN", "true");

	/** Whether outgoing HTTP connections use the console's proxy settings when they are configured. */
	public static final ScorConfig<Boolean> useEpoProxySettings = flag("useEpoProxySettings", "true");

	/** Socket timeout of outgoing HTTP connections, in milliseconds. */
	public static final ScorConfig<Integer> socketTimeout = number("socketTimeout", "60000");

	/** Rows inserted per JDBC batch. */
	public static final ScorConfig<Integer> jdbcBatchSizeForInsert = number("jdbcBatchSizeForInsert", "500");

	/** Parameters bound per query in batched IN lists. */
	public static final ScorConfig<Integer> jdbcParametersBatchSize =
			number("jdbcParametersBatchSize", "500");

	/** Time before a failed asynchronous job is tried again, in seconds. */
	public static final ScorConfig<Integer> asyncJobAttemptIntervalSeconds =
			number("asyncJobAttemptIntervalSeconds", "300");

	/** Initial delay of the asynchronous job task, in seconds. */
	public static final ScorConfig<Integer> processAsyncJobsInitialDelayInSeconds =
			number("processAsyncJobsInitialDelayInSeconds", "120");

	/** Interval of the asynchronous job task, in seconds. */
	public static final ScorConfig<Integer> processAsyncJobsTaskWaitIntervalSeconds =
			number("processAsyncJobsTaskWaitIntervalSeconds", "60");

	/** Asynchronous jobs handled per run. */
	public static final ScorConfig<Integer> processAsyncJobsNumberOfJobsToProcess =
			number("processAsyncJobsNumberOfJobsToProcess", "100");

	/** Initial delay of the automatic client task clean-up, in minutes. */
	public static final ScorConfig<Integer> autoClientTaskCleanUpInitialDelayInMinutes =
			number("autoClientTaskCleanUpInitialDelayInMinutes", "10");

	/** Interval of the automatic client task clean-up, in minutes. */
	public static final ScorConfig<Integer> autoClientTaskCleanUpIntervalInMinutes =
			number("autoClientTaskCleanUpIntervalInMinutes", "60");

	/** Age after which an automatic client task is removed, in minutes. */
	public static final ScorConfig<Integer> autoClientTaskMaxAgeForCleanUpInMinutes =
			number("autoClientTaskMaxAgeForCleanUpInMinutes", "1440");

	/** Initial delay of the stale binary information clean-up, in days. */
	public static final ScorConfig<Integer> cleanStaleBinaryInfosFromDBInitialDelayInDays =
			number("cleanStaleBinaryInfosFromDBInitialDelayInDays", "1");

	/** Interval of the stale binary information clean-up, in days. */
	public static final ScorConfig<Integer> cleanStaleBinaryInfosFromDBWaitingIntervalInDays =
			number("cleanStaleBinaryInfosFromDBWaitingIntervalInDays", "7");

	/** Binary information rows removed per batch by the clean-up. */
	public static final ScorConfig<Integer> commonBinaryInfoCleanupBatchSize =
			number("commonBinaryInfoCleanupBatchSize", "1000");

	/** Rows removed per batch by a purge with no batch size of its own. */
	public static final ScorConfig<Integer> maxNumberOfRecordsToPurge =
			number("maxNumberOfRecordsToPurge", "10000");

	/** Whether purging also removes the rows of the console's events table. */
	public static final ScorConfig<Boolean> isEventsInEpoTableSupported =
			flag("isEventsInEpoTableSupported", "true");

	/** Command response transactions handled per run. */
	public static final ScorConfig<Integer> cmdResponseNumberOfTxnToProcessInACycle =
			number("cmdResponseNumberOfTxnToProcessInACycle", "100");

	/** Initial delay of the command response task, in seconds. */
	public static final ScorConfig<Integer> cmdResponsePullThreadInitialDelayInSeconds =
			number("cmdResponsePullThreadInitialDelayInSeconds", "60");

	/** Interval of the command response task, in seconds. */
	public static final ScorConfig<Integer> cmdResponsePullThreadIntervalSeconds =
			number("cmdResponsePullThreadIntervalSeconds", "30");

	/** Interval of the task that logs binary reputation changes, in seconds. */
	public static final ScorConfig<Integer> generateServerTaskLogOnBRChangeInternalTaskWaitIntervalSeconds =
			number("generateServerTaskLogOnBRChangeInternalTaskWaitIntervalSeconds", "300");

	// ---- Directory servers.

	/** Initial delay of the directory group synchronisation, in seconds. */
	public static final ScorConfig<Integer> adGroupSyncTaskInitialDelayInSeconds =
			number("adGroupSyncTaskInitialDelayInSeconds", "300");

	/** Interval of the directory group synchronisation, in seconds. */
	public static final ScorConfig<Integer> adGroupSyncTaskWaitIntervalInSeconds =
			number("adGroupSyncTaskWaitIntervalInSeconds", "86400");

	/** Read timeout of directory queries, in milliseconds. */
	public static final ScorConfig<Integer> adReadTimeoutMillis = number("adReadTimeoutMillis", "60000");

	/** Retries of a directory query that timed out. */
	public static final ScorConfig<Integer> numberOfRetriesForADReadTimeout =
			number("numberOfRetriesForADReadTimeout", "3");

	/** Read timeout of LDAP server queries, in milliseconds. */
	public static final ScorConfig<Integer> openLdapReadTimeoutInMillis =
			number("openLdapReadTimeoutInMillis", "60000");

	// ---- Agents' data channel, staging and throttling.

	/** Whether agents' data channel rows are compressed. */
	public static final ScorConfig<Boolean> isDataCompressionEnabledAtEventParser =
			flag("isDataCompressionEnabledAtEventParser", "true");

	/** Data channel rows moved to staging per batch. */
	public static final ScorConfig<Integer> batchSizeToTransferDataFromDcToSdc =
			number("batchSizeToTransferDataFromDcToSdc", "100");

	/** Whether the staging task still adjusts the staging batch size. */
	public static final ScorConfig<Boolean> doCheckForDCToSDCBatchConfig =
			flag("doCheckForDCToSDCBatchConfig", "true");

	/** Server memory, in GB, needed for the larger staging batch size. */
	public static final ScorConfig<Integer> requiredMemoryInGBForFastDCToSDCMove =
			number("requiredMemoryInGBForFastDCToSDCMove", "8");

	/** Data channel rows deleted per batch. */
	public static final ScorConfig<Integer> batchSizeToPerformDeletionOnDataChannel =
			number("batchSizeToPerformDeletionOnDataChannel", "1000");

	/** Data channel transactions handled per run. */
	public static final ScorConfig<Integer> numberOfDataChannelTransToProccessInACycle =
			number("numberOfDataChannelTransToProccessInACycle", "100");

	/** Number of staging data channel buckets. */
	public static final ScorConfig<Integer> numberOfStagingDCBuckets =
			number("numberOfStagingDCBuckets", "4");

	/** Number of staging host binary association buckets. */
	public static final ScorConfig<Integer> numberOfStagingHBABuckets =
			number("numberOfStagingHBABuckets", "4");

	/** Whether the staging data channel table is partitioned. */
	public static final ScorConfig<Boolean> isStagingDataChannelPartitioned =
			flag("isStagingDataChannelPartitioned", "false");

	/** Whether the staging host association table is partitioned. */
	public static final ScorConfig<Boolean> isStagingHostAssocPartitioned =
			flag("isStagingHostAssocPartitioned", "false");

	/** Initial delay of the data channel staging task, in seconds. */
	public static final ScorConfig<Integer> dataChannelStagingInternalTaskInitialDelaySeconds =
			number("dataChannelStagingInternalTaskInitialDelaySeconds", "60");

	/** Interval of the data channel staging task, in seconds. */
	public static final ScorConfig<Integer> dataChannelStagingInternalTaskIntervalSeconds =
			number("dataChannelStagingInternalTaskIntervalSeconds", "30");

	/** Initial delay of the data channel clean-up task, in seconds. */
	public static final ScorConfig<Integer> dataChannelCleanupInternalTaskInitialDelayInSeconds =
			number("dataChannelCleanupInternalTaskInitialDelayInSeconds", "300");

	/** Interval of the data channel clean-up task, in seconds. */
	public static final ScorConfig<Integer> dataChannelCleanupInternalTaskIntervalInSeconds =
			number("dataChannelCleanupInternalTaskIntervalInSeconds", "3600");

	/** Initial delay of the data channel throttling task, in minutes. */
	public static final ScorConfig<Integer> dataChannelThrottlingInternalTaskInitialDelayInMinutes =
			number("dataChannelThrottlingInternalTaskInitialDelayInMinutes", "30");

	/** Interval of the data channel throttling task, in minutes. */
	public static final ScorConfig<Integer> dataChannelThrottlingInternalTaskIntervalInMinutes =
			number("dataChannelThrottlingInternalTaskIntervalInMinutes", "60");

	/** Age of the oldest waiting data channel row that counts as congestion, in minutes. */
	public static final ScorConfig<Integer> dataChannelThrottlingParameterInMinutes =
			number("dataChannelThrottlingParameterInMinutes", "4320");

	/** Congestion warning events raised before throttling. */
	public static final ScorConfig<Integer> dataChannelThrottlingNumberOfWarningEventsToRaise =
			number("dataChannelThrottlingNumberOfWarningEventsToRaise", "3");

	/** Whether congestion is resolved by deleting waiting data channel rows. */
	public static final ScorConfig<Boolean> deleteDataForDataChannelCongestionResolution =
			flag("deleteDataForDataChannelCongestionResolution", "false");

	/** Initial delay of the stale staging mapping clean-up, in hours. */
	public static final ScorConfig<Integer> SDCStaleMappingCleanupInternalTaskIntialDelayInHours =
			number("SDCStaleMappingCleanupInternalTaskIntialDelayInHours", "1");

	/** Interval of the stale staging mapping clean-up, in hours. */
	public static final ScorConfig<Integer> SDCStaleMappingCleanupInternalTaskIntervalInHours =
			number("SDCStaleMappingCleanupInternalTaskIntervalInHours", "24");

	/** Age after which complete but unprocessed inventory chunks are purged, in minutes. */
	public static final ScorConfig<Integer> minutesToPurgeExpiredCompleteInventoryXMLChunk =
			number("minutesToPurgeExpiredCompleteInventoryXMLChunk", "1440");

	// ---- Inventory processing, sync and scalability.

	/** Largest inventory transaction processed, in 64 KB chunks. */
	public static final ScorConfig<Integer> chunksLimitPerTranxToProcessSCORInventory =
			number("chunksLimitPerTranxToProcessSCORInventory", "100");

	/** Inventory chunk limit applied on console version 5 and later. */
	public static final ScorConfig<Integer> invChunksLimitPerTranxForEPOVersionGreaterAndEqualTo5 =
			number("invChunksLimitPerTranxForEPOVersionGreaterAndEqualTo5", "200");

	/** Inventory chunk limit applied on console versions before 5. */
	public static final ScorConfig<Integer> invChunksLimitPerTranxForEPOVersionLowerThan5 =
			number("invChunksLimitPerTranxForEPOVersionLowerThan5", "100");

	/** Whether the inventory thread counts are worked out from the server memory. */
	public static final ScorConfig<Boolean> autoConfigureScalabilityParameters =
			flag("autoConfigureScalabilityParameters", "true");

	/** Whether inventory processing and sync run on parallel threads. */
	public static final ScorConfig<Boolean> isParallelThreadsAllowedForInventoryProcessingAndSync =
			flag("isParallelThreadsAllowedForInventoryProcessingAndSync", "true");

	/** Inventory processing threads. */
	public static final ScorConfig<Integer> numberOfInventoryProcessingThreads =
			number("numberOfInventoryProcessingThreads", "1");

	/** Inventory sync threads. */
	public static final ScorConfig<Integer> numberOfInventorySyncThreads =
			number("numberOfInventorySyncThreads", "1");

	/** Most inventory processing threads. */
	public static final ScorConfig<Integer> upperLimitOnInvProcessingThreads =
			number("upperLimitOnInvProcessingThreads", "8");

	/** Most inventory sync threads. */
	public static final ScorConfig<Integer> upperLimitOnInvSyncThreads =
			number("upperLimitOnInvSyncThreads", "8");

	/** Share of the server memory the plug-in may use, in percent. */
	public static final ScorConfig<Integer> percentageMemoryAvailableForUseBySolidcore =
			number("percentageMemoryAvailableForUseBySolidcore", "50");

	/** Share of the plug-in memory used for inventory, in percent. */
	public static final ScorConfig<Integer> percentageInventoryProcessingMemory =
			number("percentageInventoryProcessingMemory", "50");

	/** Share of the inventory memory given to processing threads, in percent. */
	public static final ScorConfig<Integer> percentageInventoryProcessingThreads =
			number("percentageInventoryProcessingThreads", "50");

	/** Memory needed per inventory chunk, in KB. */
	public static final ScorConfig<Integer> memoryRequiredPerChunkForInvProcessingInKB =
			number("memoryRequiredPerChunkForInvProcessingInKB", "1024");

	/** Chunks currently taken by inventory processing jobs. */
	public static final ScorConfig<Integer> currentChunksLimitForInvProcessingThreads =
			number("currentChunksLimitForInvProcessingThreads", "100");

	/** Chunks currently taken by inventory sync jobs. */
	public static final ScorConfig<Integer> currentChunksLimitForInvSyncThreads =
			number("currentChunksLimitForInvSyncThreads", "100");

	/** Most inventory jobs waiting to run. */
	public static final ScorConfig<Integer> maxNumberOfPendingJobs = number("maxNumberOfPendingJobs", "10");

	/** Whether inventory processing failed for lack of memory. */
	public static final ScorConfig<Boolean> inventoryProcessingFailedForMemorySize =
			flag("inventoryProcessingFailedForMemorySize", "false");

	/** Interval of the inventory processing scheduler, in seconds. */
	public static final ScorConfig<Integer> inventoryProcessingJobSchedulerInternalTaskIntervalSeconds =
			number("inventoryProcessingJobSchedulerInternalTaskIntervalSeconds", "30");

	/** Interval of the inventory sync scheduler, in seconds. */
	public static final ScorConfig<Integer> inventorySyncJobSchedulerInternalTaskIntervalSeconds =
			number("inventorySyncJobSchedulerInternalTaskIntervalSeconds", "30");

	/** Initial delay of the inventory pull task, in seconds. */
	public static final ScorConfig<Integer> inventoryPullThreadInitialDelayInSeconds =
			number("inventoryPullThreadInitialDelayInSeconds", "60");

	/** Interval of the inventory pull task, in seconds. */
	public static final ScorConfig<Integer> inventoryPullThreadIntervalSeconds =
			number("inventoryPullThreadIntervalSeconds", "30");

	/** Initial delay of the inventory sync task, in seconds. */
	public static final ScorConfig<Integer> inventorySyncThreadInitialDelayInSeconds =
			number("inventorySyncThreadInitialDelayInSeconds", "60");

	/** Interval of the inventory sync task, in seconds. */
	public static final ScorConfig<Integer> inventorySyncThreadIntervalSeconds =
			number("inventorySyncThreadIntervalSeconds", "30");

	/** Initial delay of the inventory clean-up task, in seconds. */
	public static final ScorConfig<Integer> inventoryCleanUpThreadInitialDelaySeconds =
			number("inventoryCleanUpThreadInitialDelaySeconds", "3600");

	/** Interval of the inventory clean-up task, in seconds. */
	public static final ScorConfig<Integer> inventoryCleanUpThreadIntervalSeconds =
			number("inventoryCleanUpThreadIntervalSeconds", "86400");

	/** Stale binary paths removed per batch. */
	public static final ScorConfig<Integer> binaryPathCleanupBatchSize =
			number("binaryPathCleanupBatchSize", "1000");

	/** Host associations removed per batch when an application is filtered out. */
	public static final ScorConfig<Integer> hostAssocDeletionBatchSizeOnAppFiltering =
			number("hostAssocDeletionBatchSizeOnAppFiltering", "1000");

	/** Applications whose reputation is synchronised per batch. */
	public static final ScorConfig<Integer> inventoryAppSyncBatch = number("inventoryAppSyncBatch", "1000");

	/** Initial delay of the application reputation sync, in seconds. */
	public static final ScorConfig<Integer> invAppReputationSyncInitialDelayInSeconds =
			number("invAppReputationSyncInitialDelayInSeconds", "300");

	/** Interval of the application reputation sync, in seconds. */
	public static final ScorConfig<Integer> invAppReputationSyncWaitIntervalInSeconds =
			number("invAppReputationSyncWaitIntervalInSeconds", "3600");

	/** Application ids waiting for a trust level update. */
	public static final ScorConfig<List<String>> appIdsPendingForTrustLevelUpdate =
			textList("appIdsPendingForTrustLevelUpdate", "");

	/** Pending application ids that trigger a trust level update. */
	public static final ScorConfig<Integer> maxNumberOfAppIdsPendingForTrustLevelUpdate =
			number("maxNumberOfAppIdsPendingForTrustLevelUpdate", "500");

	/** Inventory exclusion filters for base operating system files, as a JSON list. */
	public static final ScorConfig<String> invAEFBaseOSFiles = text("invAEFBaseOSFiles", "[]");

	/** Whether the warning about dropping the inventory of filtered applications is hidden. */
	public static final ScorConfig<Boolean> invAEFDropInventoryOfAppsOptionIgnoreMessage =
			flag("invAEFDropInventoryOfAppsOptionIgnoreMessage", "false");

	/** Inventory applications matched to CPE names per batch. */
	public static final ScorConfig<Integer> cpeProcessInventoryBatchSize =
			number("cpeProcessInventoryBatchSize", "1000");

	// ---- Normalization of application and vendor names.

	/** Characters trimmed from the start of each word of an application name. */
	public static final ScorConfig<String> normalizationTrimCharsAppLeft =
			text("normalizationTrimCharsAppLeft", "-_.,:'\"([{");

	/** Characters trimmed from the end of each word of an application name. */
	public static final ScorConfig<String> normalizationTrimCharsAppRight =
			text("normalizationTrimCharsAppRight", "-_.,:'\")]}");

	/** Characters trimmed from both ends of each word of a vendor name. */
	public static final ScorConfig<String> normalizationTrimCharsVendor =
			text("normalizationTrimCharsVendor", "-_.,:'\"()[]{}");

	/** Separator of the regular expressions in the normalization lists. */
	public static final ScorConfig<String> normalizationCommonRegexSeperator =
			text("normalizationCommonRegexSeperator", "~~");

	/** Regular expressions removed from application and vendor names. */
	public static final ScorConfig<String> normalizationCommonRegexToTrim =
			text("normalizationCommonRegexToTrim", "\\((?i:r|tm|c)\\)");

	/** Regular expressions replaced by a space in application and vendor names. */
	public static final ScorConfig<String> normalizationCommonRegexToWhitespace =
			text("normalizationCommonRegexToWhitespace", "[_\\t]+");

	/** Regular expressions removed from vendor names. */
	public static final ScorConfig<String> normalizationAppVendorRegexToTrim =
			text("normalizationAppVendorRegexToTrim", "(?i)\\b(incorporated|inc|corporation|corp|limited|ltd|llc|gmbh|co)\\b\\.?");

	/** Characters that separate the parts of a version, besides the dot. */
	public static final ScorConfig<String> normalizationVersionSeperators =
			text("normalizationVersionSeperators", ",_ -");

	/** Parts of a version that are kept. */
	public static final ScorConfig<Integer> normalizationVersionPlaces =
			number("normalizationVersionPlaces", "4");

	// ---- Observations.

	/** Whether agents' observations are processed; turned off by the observation throttling. */
	public static final ScorConfig<Boolean> isObservationGenerationEnabled =
			flag("isObservationGenerationEnabled", "true");

	/** Whether observation requests are processed; turned off by the request throttling. */
	public static final ScorConfig<Boolean> isObservationRequestGenerationEnabled =
			flag("isObservationRequestGenerationEnabled", "true");

	/** Whether the observations of older agents are shown and processed. */
	public static final ScorConfig<Boolean> isBackwardCompatibleObservationEnabled =
			flag("isBackwardCompatibleObservationEnabled", "false");

	/** Observations in a day above which observation processing stops. */
	public static final ScorConfig<Integer> observationCountInADayThreshold =
			number("observationCountInADayThreshold", "100000");

	/** Observation requests in a day above which request processing stops. */
	public static final ScorConfig<Integer> observationRequestCountInADayThreshold =
			number("observationRequestCountInADayThreshold", "100000");

	/** Highest observation id counted by the observation throttling. */
	public static final ScorConfig<Integer> lastCheckedMaxObservationAutoId =
			number("lastCheckedMaxObservationAutoId", "0");

	/** Highest observation request id counted by the request throttling. */
	public static final ScorConfig<Integer> lastCheckedMaxObservationRequestAutoId =
			number("lastCheckedMaxObservationRequestAutoId", "0");

	/** Initial delay of the observation throttling task, in minutes. */
	public static final ScorConfig<Integer> obsThrottlingInitialDelayMinutes =
			number("obsThrottlingInitialDelayMinutes", "10");

	/** Interval of the observation throttling task, in minutes. */
	public static final ScorConfig<Integer> obsThrottlingThreadIntervalMinutes =
			number("obsThrottlingThreadIntervalMinutes", "60");

	/** Initial delay of the request throttling task, in minutes. */
	public static final ScorConfig<Integer> obsRequestThrottlingInitialDelayMinutes =
			number("obsRequestThrottlingInitialDelayMinutes", "10");

	/** Interval of the request throttling task, in minutes. */
	public static final ScorConfig<Integer> obsRequestThrottlingThreadIntervalMinutes =
			number("obsRequestThrottlingThreadIntervalMinutes", "60");

	/** How often agents' event parser reloads the observation settings, in seconds. */
	public static final ScorConfig<Integer> obsSettingRefreshIntervalInSecondsAtEvtParser =
			number("obsSettingRefreshIntervalInSecondsAtEvtParser", "300");

	/** Initial delay of the observation pull task, in seconds. */
	public static final ScorConfig<Integer> observationPullThreadInitialDelayInSeconds =
			number("observationPullThreadInitialDelayInSeconds", "60");

	/** Interval of the observation pull task, in seconds. */
	public static final ScorConfig<Integer> observationPullThreadIntervalSeconds =
			number("observationPullThreadIntervalSeconds", "30");

	/** Interval of the diagnostic data pull task, in seconds. */
	public static final ScorConfig<Integer> diagPullThreadIntervalSeconds =
			number("diagPullThreadIntervalSeconds", "30");

	/** Age a diagnostic transaction must reach before it is fetched, in seconds. */
	public static final ScorConfig<Integer> diagFetchFromDataChannelDelaySeconds =
			number("diagFetchFromDataChannelDelaySeconds", "60");

	/** Diagnostic transactions fetched per query. */
	public static final ScorConfig<Integer> maxNumTransLimit = number("maxNumTransLimit", "100");

	/** Child observations read per node of an observation tree. */
	public static final ScorConfig<Integer> maxChildrenOfANode = number("maxChildrenOfANode", "100");

	/** Initial delay of the observation statistics task, in seconds. */
	public static final ScorConfig<Integer> processObservationStatisticsInitialDelayInSeconds =
			number("processObservationStatisticsInitialDelayInSeconds", "300");

	/** Interval of the observation statistics task, in seconds. */
	public static final ScorConfig<Integer> processObservationStatisticsIntervalInSeconds =
			number("processObservationStatisticsIntervalInSeconds", "3600");

	/** Observations removed per batch by the observation statistics task. */
	public static final ScorConfig<Integer> maxNumberOfRecordsToPurgeFromScorObservations =
			number("maxNumberOfRecordsToPurgeFromScorObservations", "10000");

	/** Actionable observations worked out per run. */
	public static final ScorConfig<Integer> numberOfActionableObservationsToCalculate =
			number("numberOfActionableObservationsToCalculate", "1000");

	/** Actionable observations shown. */
	public static final ScorConfig<Integer> numberOfActionableObservationsToDisplay =
			number("numberOfActionableObservationsToDisplay", "100");

	/** Observations of statistics handled within this many minutes are skipped; 0 turns this off. */
	public static final ScorConfig<Integer> ignoreObsForObsStatsProcessedWithinTimeLimitInMinutes =
			number("ignoreObsForObsStatsProcessedWithinTimeLimitInMinutes", "60");

	/** Observations per host, binary and day needed for a parent process statistic. */
	public static final ScorConfig<Integer> minObservationPerHostPerBinaryPerDayForPCObStats =
			number("minObservationPerHostPerBinaryPerDayForPCObStats", "1");

	// ---- Self approval and rule discovery.

	/** Initial delay of the self approval pull task, in seconds. */
	public static final ScorConfig<Integer> selfApprovalPullThreadInitialDelaySeconds =
			number("selfApprovalPullThreadInitialDelaySeconds", "60");

	/** Interval of the self approval pull task, in seconds. */
	public static final ScorConfig<Integer> selfApprovalPullThreadIntervalSeconds =
			number("selfApprovalPullThreadIntervalSeconds", "30");

	/** Link to the policy discovery release notes; empty for none. */
	public static final ScorConfig<String> policyDiscoveryWhatsNewLink =
			text("policyDiscoveryWhatsNewLink", "");

	/** Path levels kept when a rule path is generalised. */
	public static final ScorConfig<Integer> ruleDiscoveryTrimmedPathLevel =
			number("ruleDiscoveryTrimmedPathLevel", "3");

	/** Paths suggested for an updater-by-name rule. */
	public static final ScorConfig<Integer> ruleDiscoveryUpdaterByNameNumberOfPaths =
			number("ruleDiscoveryUpdaterByNameNumberOfPaths", "5");

	/** Names of the rule groups applied to every policy. */
	public static final ScorConfig<List<String>> ruleGroupsAppliedAsGlobalRuleGroup =
			textList("ruleGroupsAppliedAsGlobalRuleGroup", "");

	// ---- Events.

	/** Reputation at or below which a threat event is raised (15 most likely malicious). */
	public static final ScorConfig<Integer> thresholdTrustLevelToRaiseThreatEvent =
			number("thresholdTrustLevelToRaiseThreatEvent", "15");

	/** Events kept for automatic responses; 0 turns the cache off. */
	public static final ScorConfig<Integer> eventCacheSizeForAutomaticResponse =
			number("eventCacheSizeForAutomaticResponse", "1000");

	/** Binaries queued for event generation. */
	public static final ScorConfig<Integer> eventGeneratorMaxQueueSize =
			number("eventGeneratorMaxQueueSize", "10000");

	/** Event columns not offered in advanced filters. */
	public static final ScorConfig<String> eventNotAdvFilterableCols = text("eventNotAdvFilterableCols", "");

	/** What the create-policy link of an old event opens: 0 the policy page, 1 the filled suggestions. */
	public static final ScorConfig<Integer> eventCreatePolicyLinkSettings =
			number("eventCreatePolicyLinkSettings", "1");

	/** Id of the last event handed to the event dispatcher. */
	public static final ScorConfig<Long> dispatchEventIndex = longNumber("dispatchEventIndex", "0");

	/** Events handed to the dispatcher per run. */
	public static final ScorConfig<Integer> noOfEventsToFetchForEventDispatcher =
			number("noOfEventsToFetchForEventDispatcher", "1000");

	/** Interval of the event dispatcher, in seconds. */
	public static final ScorConfig<Long> waitIntervalForEventDispatcherInSeconds =
			longNumber("waitIntervalForEventDispatcherInSeconds", "60");

	// ---- Reputations and the reputation server on the message fabric.

	/** Initial delay of the reputation change event task, in seconds. */
	public static final ScorConfig<Integer> raiseReputationChangeEventInternalTaskInitialDelaySeconds =
			number("raiseReputationChangeEventInternalTaskInitialDelaySeconds", "120");

	/** Interval of the reputation change event task, in seconds. */
	public static final ScorConfig<Integer> raiseReputationChangeEventInternalTaskWaitIntervalSeconds =
			number("raiseReputationChangeEventInternalTaskWaitIntervalSeconds", "60");

	/** Initial delay of the application classification task, in seconds. */
	public static final ScorConfig<Integer> updateAppClassificationSyncStatusInternalTaskInitialDelaySeconds =
			number("updateAppClassificationSyncStatusInternalTaskInitialDelaySeconds", "120");

	/** Interval of the application classification task, in seconds. */
	public static final ScorConfig<Integer> updateAppClassificationSyncStatusInternalTaskWaitIntervalSeconds =
			number("updateAppClassificationSyncStatusInternalTaskWaitIntervalSeconds", "60");

	/** Time after which a certificate reputation change job expires, in minutes. */
	public static final ScorConfig<Integer> updateBinaryRepOnCertRepChangeExpiryIntervalInMinutes =
			number("updateBinaryRepOnCertRepChangeExpiryIntervalInMinutes", "1440");

	/** Time before a certificate reputation change job is tried again, in seconds. */
	public static final ScorConfig<Integer> updateBinaryRepOnCertRepChangeRetrialIntervalInSeconds =
			number("updateBinaryRepOnCertRepChangeRetrialIntervalInSeconds", "300");

	/** Fabric topic of the reputation server's file reputation service. */
	public static final ScorConfig<String> tieGetFileReputationChannel =
			text("tieGetFileReputationChannel", "/service/tie/file/reputation");

	/** Fabric topic of the reputation server's certificate reputation service. */
	public static final ScorConfig<String> tieGetCertReputationChannel =
			text("tieGetCertReputationChannel", "/service/tie/cert/reputation");

	/** Fabric topic of the reputation server's reputation updates service. */
	public static final ScorConfig<String> tieReputationUpdatesChannel =
			text("tieReputationUpdatesChannel", "/service/tie/reputation/updates");

	/** Reputation updates fetched per request when missed notifications are synchronised. */
	public static final ScorConfig<Integer> tieMissedNotificationSyncingBatchSize =
			number("tieMissedNotificationSyncingBatchSize", "1000");

	/** Time of the last synchronised reputation update, in epoch seconds; 0 when none was. */
	public static final ScorConfig<Long> tieNotificationsLastSyncTimeSeconds =
			longNumber("tieNotificationsLastSyncTimeSeconds", "0");

	/** How far back the first reputation update sync reaches, in days. */
	public static final ScorConfig<Integer> tieOldestReputationToSyncInDays =
			number("tieOldestReputationToSyncInDays", "30");

	/** Initial delay of the missed notifications sync, in minutes. */
	public static final ScorConfig<Integer> tieSyncMissedNotificationsInternalTaskIntialDelayInMinutes =
			number("tieSyncMissedNotificationsInternalTaskIntialDelayInMinutes", "10");

	/** Interval of the missed notifications sync, in minutes. */
	public static final ScorConfig<Integer> tieSyncMissedNotificationsInternalTaskWaitIntervalInMinutes =
			number("tieSyncMissedNotificationsInternalTaskWaitIntervalInMinutes", "60");

	/** Certificates written per file of an offline rating export. */
	public static final ScorConfig<Integer> offlineGTICertsBatchSizeToFetchFromDB =
			number("offlineGTICertsBatchSizeToFetchFromDB", "10000");

	/** Hashes written per file of an offline rating export. */
	public static final ScorConfig<Integer> offlineGTISHA1sBatchSizeToFetchFromDB =
			number("offlineGTISHA1sBatchSizeToFetchFromDB", "10000");

	/** Days an imported offline rating stays valid. */
	public static final ScorConfig<Integer> offlineGTIResponseValidityInDays =
			number("offlineGTIResponseValidityInDays", "30");

	// ---- Cloud reputation service.

	/** Whether reputations are synchronised with the cloud reputation service. */
	public static final ScorConfig<Boolean> enableInventorySyncingFromCloud =
			flag("enableInventorySyncingFromCloud", "false");

	/** Address of the cloud reputation service. */
	public static final ScorConfig<String> cloudAPIServerAddress =
			text("cloudAPIServerAddress", "https://127.0.0.1:8443/cloud/api");

	/** Address of the cloud feedback service. */
	public static final ScorConfig<String> cloudFeedbackServerAddress =
			text("cloudFeedbackServerAddress", "https://127.0.0.1:8443/cloud/feedback");

	/** Base64 certificate of the cloud reputation service. */
	public static final ScorConfig<String> cloudAPIServerCertificate = text("cloudAPIServerCertificate", "");

	/** Base64 newer certificate of the cloud reputation service. */
	public static final ScorConfig<String> cloudAPIServerLatestCert = text("cloudAPIServerLatestCert", "");

	/** Base64 certificate of the cloud feedback service. */
	public static final ScorConfig<String> cloudFeedbackServerCertificate =
			text("cloudFeedbackServerCertificate", "");

	/** Base64 newer certificate of the cloud feedback service. */
	public static final ScorConfig<String> cloudFeedbackServerLatestCert =
			text("cloudFeedbackServerLatestCert", "");

	/** Base64 client key store presented to the cloud services. */
	public static final ScorConfig<String> cloudClientCertStoreBase64Encoded =
			text("cloudClientCertStoreBase64Encoded", "");

	/** Password of the client key store presented to the cloud services. */
	public static final ScorConfig<String> cloudClientCertStorePassword =
			text("cloudClientCertStorePassword", "importkey");

	/** IP address used when the cloud host name cannot be resolved. */
	public static final ScorConfig<String> cloudIPAddress = text("cloudIPAddress", "127.0.0.1");

	/** Whether the IP address is tried when the cloud host name cannot be resolved. */
	public static final ScorConfig<Boolean> cloudUseIPForUnknownHostException =
			flag("cloudUseIPForUnknownHostException", "false");

	/** Whether proxy Kerberos logins are logged in detail. */
	public static final ScorConfig<Boolean> cloudEnableDebugLogForKerberos =
			flag("cloudEnableDebugLogForKerberos", "false");

	/** File whose presence marks feedback as internal. */
	public static final ScorConfig<String> cloudInternalFeedbackMarker =
			text("cloudInternalFeedbackMarker", "");

	/** Attempts per request to the cloud services. */
	public static final ScorConfig<Integer> cloudCommunicationNumberOfAttempts =
			number("cloudCommunicationNumberOfAttempts", "3");

	/** Time between attempts, in seconds. */
	public static final ScorConfig<Integer> cloudCommunicationAttemptsIntervalInSeconds =
			number("cloudCommunicationAttemptsIntervalInSeconds", "30");

	/** Whether the next sync fetches the reputation of every binary again. */
	public static final ScorConfig<Boolean> cloudDoFreshResyncOfAllBinaries =
			flag("cloudDoFreshResyncOfAllBinaries", "false");

	/** Interval of the new hashes sync, in seconds. */
	public static final ScorConfig<Integer> cloudNewHashesSyncingIntervalInSeconds =
			number("cloudNewHashesSyncingIntervalInSeconds", "300");

	/** Interval of the expired hashes sync, in minutes. */
	public static final ScorConfig<Integer> cloudInventorySyncingIntervalInMinutes =
			number("cloudInventorySyncingIntervalInMinutes", "1440");

	/** Rows fetched per cloud query. */
	public static final ScorConfig<Integer> noOfRowsToFetchFromCloudInOneQuery =
			number("noOfRowsToFetchFromCloudInOneQuery", "100");

	/** Hashes synchronised or sent as feedback per batch. */
	public static final ScorConfig<Integer> inventorySyncBatch = number("inventorySyncBatch", "1000");

	/** Whether the last request to the cloud services succeeded. */
	public static final ScorConfig<Boolean> isLastCommunicationToCloudSuccessful =
			flag("isLastCommunicationToCloudSuccessful", "true");

	/** Time a cloud failure was last logged, in epoch milliseconds. */
	public static final ScorConfig<Long> lastLogTimeOfCloudCommunicationFailure =
			longNumber("lastLogTimeOfCloudCommunicationFailure", "0");

	/** Events sent as feedback. */
	public static final ScorConfig<List<String>> cloudFeedbackEventNames =
			textList("cloudFeedbackEventNames", "EXECUTION_DENIED,WRITE_DENIED,NX_VIOLATION_DETECTED,PROCESS_HIJACKED");

	/** Execution control events sent as feedback. */
	public static final ScorConfig<List<String>> cloudFeedbackExecutionControlEventNames =
			textList("cloudFeedbackExecutionControlEventNames", "PREVENTED_FILE_EXECUTION,OBSERVED_FILE_EXECUTION");

	/** Id of the last event sent as feedback. */
	public static final ScorConfig<Long> lastFeedbackEventId = longNumber("lastFeedbackEventId", "0");

	/** Time policies were last sent as feedback, in epoch milliseconds. */
	public static final ScorConfig<Long> cloudLastPolicyFeedbackTime =
			longNumber("cloudLastPolicyFeedbackTime", "0");

	/** Names of the rule groups sent as policy feedback. */
	public static final ScorConfig<List<String>> ruleGroupsToSendAsFeedback =
			textList("ruleGroupsToSendAsFeedback", "");

	/** Most policy discovery requests sent as feedback per day. */
	public static final ScorConfig<Integer> cloudMaxNumberOfPolicyDiscoveryRequestsToSendADay =
			number("cloudMaxNumberOfPolicyDiscoveryRequestsToSendADay", "1000");

	/** Most inventory items sent as feedback per day. */
	public static final ScorConfig<Integer> cloudMaxNumberOfInvFeedbackItemToSendADay =
			number("cloudMaxNumberOfInvFeedbackItemToSendADay", "100000");

	/** Fewest inventory items sent as feedback per day. */
	public static final ScorConfig<Integer> cloudMinNumberOfInvFeedbackItemToSendADay =
			number("cloudMinNumberOfInvFeedbackItemToSendADay", "1000");

	/** Start of the current inventory feedback cycle, in epoch milliseconds; 0 when none started. */
	public static final ScorConfig<Long> cloudInvFeedbackStartTime =
			longNumber("cloudInvFeedbackStartTime", "0");

	/** Start of the last inventory feedback run, in epoch milliseconds. */
	public static final ScorConfig<Long> cloudInvFeedbackLastTaskStartTime =
			longNumber("cloudInvFeedbackLastTaskStartTime", "0");

	/** Id of the last binary sent as inventory feedback. */
	public static final ScorConfig<Integer> cloudInvFeedbackLastAutoId =
			number("cloudInvFeedbackLastAutoId", "0");

	/** Inventory items sent in the current feedback cycle. */
	public static final ScorConfig<Integer> cloudInvFeedbackNumberOfItemsCompleted =
			number("cloudInvFeedbackNumberOfItemsCompleted", "0");

	/** Whether every binary was sent in the current feedback cycle. */
	public static final ScorConfig<Boolean> cloudInvFeedbackOfAllBinariesCompleted =
			flag("cloudInvFeedbackOfAllBinariesCompleted", "false");

	/** Inventory binaries counted at the start of the feedback cycle. */
	public static final ScorConfig<Integer> cloudInventoryRecordCount =
			number("cloudInventoryRecordCount", "0");

	/** Link that explains the final reputation; empty for none. */
	public static final ScorConfig<String> whatsFinalReputationLink = text("whatsFinalReputationLink", "");

	/** Address of the cloud certificate reputation (REST) service. */
	public static final ScorConfig<String> gtiTargetURL =
			text("gtiTargetURL", "https://127.0.0.1:8443/gti/rest");

	/** Host name of the cloud certificate reputation service. */
	public static final ScorConfig<String> gtiHostName = text("gtiHostName", "127.0.0.1");

	/** User name for the cloud certificate reputation service. */
	public static final ScorConfig<String> gtiUserName = text("gtiUserName", "");

	/** Password for the cloud certificate reputation service. */
	public static final ScorConfig<String> gtiPassword = text("gtiPassword", "");

	/** Base64 certificate of the cloud certificate reputation service. */
	public static final ScorConfig<String> gtiServerCertificate = text("gtiServerCertificate", "");

	/** Largest request agents send to the cloud certificate reputation service, in bytes. */
	public static final ScorConfig<Integer> gtiRequestBodyMaxSizeBytes =
			number("gtiRequestBodyMaxSizeBytes", "1048576");

	/** Whether the last certificate reputation request succeeded. */
	public static final ScorConfig<Boolean> isLastCommunicationToGTISuccessful =
			flag("isLastCommunicationToGTISuccessful", "true");

	/** Time a certificate reputation failure was last logged, in epoch milliseconds. */
	public static final ScorConfig<Long> lastLogTimeOfGTICommunicationFailure =
			longNumber("lastLogTimeOfGTICommunicationFailure", "0");

	/** Whether the next sync fetches the reputation of every certificate again. */
	public static final ScorConfig<Boolean> doFreshGTISyncingOfAllCertificates =
			flag("doFreshGTISyncingOfAllCertificates", "false");

	/** Certificates synchronised per batch. */
	public static final ScorConfig<Integer> certReputationSyncBatchSize =
			number("certReputationSyncBatchSize", "100");

	/** Initial delay of the certificate reputation sync, in seconds. */
	public static final ScorConfig<Integer> certReputationGTISyncingInitialDelaySeconds =
			number("certReputationGTISyncingInitialDelaySeconds", "600");

	/** Interval of the certificate reputation sync, in seconds. */
	public static final ScorConfig<Integer> certReputationGTISyncingIntervalSeconds =
			number("certReputationGTISyncingIntervalSeconds", "86400");

	// ---- File content tracking and diffs.

	/** Whether the oldest file revisions are removed beyond the revision limit. */
	public static final ScorConfig<Boolean> fileDiffAutoRebase = flag("fileDiffAutoRebase", "true");

	/** Most revisions kept per tracked file. */
	public static final ScorConfig<Integer> fileDiffMaxNumberOfFileRevisions =
			number("fileDiffMaxNumberOfFileRevisions", "200");

	/** Revisions allowed above the limit before old ones are removed. */
	public static final ScorConfig<Integer> fileDiffMaxNumOfFileRevToleranceForDeletion =
			number("fileDiffMaxNumOfFileRevToleranceForDeletion", "5");

	/** Unchanged lines shown around each change. */
	public static final ScorConfig<Integer> fileDiffContextSize = number("fileDiffContextSize", "3");

	/** Characters of a file path shown. */
	public static final ScorConfig<Integer> fileDiffFilePathLimit = number("fileDiffFilePathLimit", "100");

	/** Waiting file diff rows below which expired incomplete transactions are purged. */
	public static final ScorConfig<Integer> fileDiffMaxDataForDeleteIncompleteExpired =
			number("fileDiffMaxDataForDeleteIncompleteExpired", "1000");

	/** File diff transactions handled per run. */
	public static final ScorConfig<Integer> fileDiffMaxNumTransLimitPerCycle =
			number("fileDiffMaxNumTransLimitPerCycle", "100");

	/** Initial delay of the file diff pull task, in seconds. */
	public static final ScorConfig<Integer> fileDiffPullThreadInitialDelayInSeconds =
			number("fileDiffPullThreadInitialDelayInSeconds", "60");

	/** Interval of the file diff pull task, in seconds. */
	public static final ScorConfig<Integer> fileDiffPullThreadIntervalSeconds =
			number("fileDiffPullThreadIntervalSeconds", "30");

	/** Age after which incomplete file diff chunks are purged, in minutes. */
	public static final ScorConfig<Integer> minutesToPurgeExpiredFileDiffXMLChunk =
			number("minutesToPurgeExpiredFileDiffXMLChunk", "1440");

	/** Whether generated report pages are deleted after a report run. */
	public static final ScorConfig<Boolean> fileDiffDeleteXhtmlFromTemp =
			flag("fileDiffDeleteXhtmlFromTemp", "true");

	/** Largest report attachment mailed, in MB. */
	public static final ScorConfig<Integer> fileDiffReportAttachmentLimitInMB =
			number("fileDiffReportAttachmentLimitInMB", "10");

	/** Largest report page, in bytes. */
	public static final ScorConfig<Integer> fileDiffReportPageSizeLimitBytes =
			number("fileDiffReportPageSizeLimitBytes", "1048576");

	/** Change events that open the attribute section of a comparison. */
	public static final ScorConfig<List<String>> fileDiffExpandAttributeSectionForEvents =
			textList("fileDiffExpandAttributeSectionForEvents", "FILE_ATTR_SET,FILE_ATTR_CLEAR,ACL_MODIFIED,OWNER_MODIFIED,FILE_RENAMED,DIRECTORY_RENAMED");

	/** Paths used for environment variables in tracked paths, as NAME=path pairs separated by semicolons. */
	public static final ScorConfig<String> fileDiffEnvVarsDefaultMappings =
			text("fileDiffEnvVarsDefaultMappings", "%SYSTEMROOT%=C:\\Windows;%WINDIR%=C:\\Windows;%PROGRAMFILES%=C:\\Program Files;%SYSTEMDRIVE%=C:");

	/** Character sets offered for tracked files, as charset:message-key pairs separated by semicolons. */
	public static final ScorConfig<String> filediffSupportedCharset =
			text("filediffSupportedCharset", "UTF-8:utf8;UTF-16LE:utf16le;UTF-16BE:utf16be;ISO-8859-1:iso88591;windows-1252:cp1252");

	/** Character set selected by default. */
	public static final ScorConfig<String> filediffDefaultCharset = text("filediffDefaultCharset", "UTF-8");

	/**
	 * The row's NAME.
	 */
	private final String name;

	/**
	 * Boolean, Integer, Long, String or List (a TEXTLIST row).
	 */
	private final Class<?> valueClass;

	/**
	 * The shipped default, as stored text.
	 */
	private final String defaultValue;

	private ScorConfig(String name, Class<?> valueClass, String defaultValue) {
		this.name = name;
		this.valueClass = valueClass;
		this.defaultValue = defaultValue;
	}

	private static ScorConfig<Boolean> flag(String name, String defaultValue) {
		return new ScorConfig<Boolean>(name, Boolean.class, defaultValue);
	}

	private static ScorConfig<Integer> number(String name, String defaultValue) {
		return new ScorConfig<Integer>(name, Integer.class, defaultValue);
	}

	private static ScorConfig<Long> longNumber(String name, String defaultValue) {
		return new ScorConfig<Long>(name, Long.class, defaultValue);
	}

	private static ScorConfig<String> text(String name, String defaultValue) {
		return new ScorConfig<String>(name, String.class, defaultValue);
	}

	private static ScorConfig<List<String>> textList(String name, String defaultValue) {
		return new ScorConfig<List<String>>(name, List.class, defaultValue);
	}

	/**
	 * The name of the SCOR_CONFIG row behind this entry.
	 */
	public String getName() {
		return name;
	}

	/**
	 * The current value, read from the ConfigLoader cache on every call, so a change made through
	 * the loader is seen at once. A TEXTLIST value comes back as a new, modifiable list.
	 */
	public T get() {
		ConfigLoader loader = ConfigLoader.getCurrentLoader();
		Config config = (loader == null) ? null : loader.getConfigParamFor(name);
		if (config == null) {
			logger.debug("Config " + name + " is not loaded, using its default value " + defaultValue);
			return convert(defaultValue);
		}

		try {
			return convert(config.getValue());
		} catch (NumberFormatException e) {
			logger.error("Config " + name + " holds '" + config.getValue() + "', which is not a "
					+ valueClass.getSimpleName() + "; using its default value " + defaultValue);
			return convert(defaultValue);
		}
	}

	/**
	 * Converts stored text to this entry's type. A blank number or flag, and a null text, give the
	 * default value.
	 */
	@SuppressWarnings("unchecked")
	private T convert(String storedValue) {
		if (valueClass == String.class) {
			return (T) (storedValue == null ? defaultValue : storedValue);
		}

		String value = (storedValue == null) ? "" : storedValue.trim();
		if (valueClass == List.class) {
			List<String> items = new ArrayList<String>();
			for (String item : value.split(",")) {
				if (!item.trim().isEmpty()) {
					items.add(item.trim());
				}
			}
			return (T) items;
		}

		if (value.isEmpty()) {
			value = defaultValue;
		}
		if (valueClass == Boolean.class) {
			return (T) Boolean.valueOf(value);
		}
		if (valueClass == Long.class) {
			return (T) Long.valueOf(value);
		}
		return (T) Integer.valueOf(value);
	}
}
