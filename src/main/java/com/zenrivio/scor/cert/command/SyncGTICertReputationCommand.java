/*
 * Pulls certificate reputations from a GTI reputation service and passes them to registered
 * consumers, run as a scheduled command. When a config flag asks for a fresh sync, it first clears
 * every stored reputation in committed batches and resets the flag. It then drains each hash
 * source batch by batch. Each batch of public-key SHA-1s is sent to the GTI service, the results
 * go to every consumer, and the batch is committed. A task-log entry is opened lazily and written
 * only when the GTI communication state changes, or once a day during ongoing failures; that state
 * lives in config params and the task-log fields are shared by the logging helpers.
 */
package com.zenrivio.scor.cert.command;

import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.orion.rs.shared.ServerRegistry;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.cert.manager.CertReputationManager;
import com.zenrivio.scor.cert.reputation.hashsource.CertHashSourceForGTISync;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.gti.service.GTIReputationService;
import com.zenrivio.scor.gti.service.vo.GTICertReputationVO;
import com.zenrivio.scor.gti.service.vo.GTICertResponseVO;
import com.zenrivio.scor.reputation.gti.GTICertificateReputationConsumer;

import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;

public class SyncGTICertReputationCommand extends ScorCommand {

  private static final Logger logger = SCLogger.getLogger();

  /**
   * Each source supplies hashes that are eligible for syncing; a null or empty list makes the sync
   * log and return 0.
   */
  private List<CertHashSourceForGTISync> certHashSourcesForGTISync = null;
  private GTIReputationService gtiReputationService;
  private List<GTICertificateReputationConsumer> gtiCertReputationConsumers;
  private ServerRegistry serverRegistry = null;
  private CertReputationManager certReputationManager = null;
  private ConfigLoader configLoader = null;

  /**
   * A null taskLogEntry means no entry is open; addMessageToTaskLog opens one on first use.
   */
  private TaskLogWriter taskLogWriter = null;
  private TaskLogEntry taskLogEntry = null;
  /**
   * Stays -1 until an entry opens; 10 marks an entry that was started but never given another
   * status, which closeTaskWriters turns into 0 before closing.
   */
  private int taskStatus = -1;


  @Override
  public Object invokeTask() throws Exception {
    logger.info("Invoked Fetch Cert Reputation Command.");

    // The flag works one time only: it is switched off and committed right after the wipe, so the
    // next run does not clear everything again.
    if(ScorConfig.doFreshGTISyncingOfAllCertificates.get()) {
      this.setCertReputationToNull();
      this.getConfigLoader().updateConfigParam(ScorConfig.doFreshGTISyncingOfAllCertificates.getName(), String.valueOf(false));
      this.commitCurrentConnection();
    }

    int numberOfCertReputationsUpdated = 0;
    // The count is the number of hashes sent to GTI, not the number of stored reputations that
    // changed.
    numberOfCertReputationsUpdated = this.performCertReputationSync();

    // Closes any entry the run left open; does nothing if none is open.
    this.closeTaskWriters();

    logger.info("Completed Fetch Cert Reputation Command.");

    return numberOfCertReputationsUpdated;
  }

  /**
   * Will set the certificateReputation to NULL for all certificates.
   * so, we can get the reputation for all certificates again from GTI.
   */
  private void setCertReputationToNull() {
    int totalNumberOfCertReputationsUpdated = 0;
    int batchSize = 1000;
    int numberOfRowsUpdated;
    // Each call clears at most batchSize rows and is committed on its own. The loop stops once a
    // call reports fewer than batchSize rows, e.g. 1000, 1000, 500 gives a total of 2500.
    do {
      numberOfRowsUpdated = this.getCertReputationManager().setCertReputationToNull(batchSize);
      this.commitCurrentConnection();
      totalNumberOfCertReputationsUpdated = totalNumberOfCertReputationsUpdated + numberOfRowsUpdated;
    } while (numberOfRowsUpdated >= batchSize);

    logger.info("Total number of cert reputations set to NULL = " + totalNumberOfCertReputationsUpdated);
  }

  private int performCertReputationSync() throws Exception {

    if(CommonUtilities.isNullOrEmpty(this.getCertHashSourcesForGTISync())){
      logger.info("No hash sources available to sync cert reputations.");
      return 0;
    }

    // Checked once per run, before any source is read.
    if(!isGTIRestServerRegistered()) {
      logger.debug("No registered server for McAfee GTI REST server exists. So, will not sync cert reputation from GTI server.");
      return 0;
    }

    int numberOfCertReputationUpdated = 0;
    for(CertHashSourceForGTISync certHashSource : this.getCertHashSourcesForGTISync()) {
      // Drains one source; leaves on stop, on an empty batch, or on a batch shorter than
      // batchSize.
      while (true) {

        // The break leaves only this source's loop, so each later source is visited and breaks
        // here at once.
        if(isStopped()){
          logger.info("The plugin is shutting down, so exiting the GTI certificate reputation syncing command for cert hash source: "+certHashSource.getClass().getName());
          break;
        }

        // Read again for every batch, so a config change takes effect mid-run.
        int batchSize = ScorConfig.certReputationSyncBatchSize.get();
        Set<String> pubKeySHA1s = this.getPubKeySHA1s(certHashSource, batchSize);
        if (CommonUtilities.isNullOrEmpty(pubKeySHA1s)) {
          logger.info("No more cert for source : " + certHashSource.getClass().getName());
          break;
        }

        int numOfPubKeySHA1s = pubKeySHA1s.size();
        GTICertResponseVO certResponseVO = this.getCertReputation(pubKeySHA1s);
        // A failed fetch ends the whole sync, skipping any remaining sources, and returns the
        // count so far; earlier batches stay committed.
        if(certResponseVO == null || !certResponseVO.isSuccess()) {
          logger.error("An error has occurred while fetching cert reputation from GTI. ");
          return numberOfCertReputationUpdated;
        }
        this.consumeCertReputations(certResponseVO.getCertReputationVOs());
        this.commitCurrentConnection();

        // Counts the hashes requested, however many reputations came back.
        numberOfCertReputationUpdated = numberOfCertReputationUpdated + numOfPubKeySHA1s;

        // A short batch means the source has run out, which saves one more query that would come
        // back empty. E.g. with batchSize 500, a batch of 320 is counted and then the loop stops.
        if (numOfPubKeySHA1s < batchSize) {
          logger.debug("Number of pubKeySHA-1s fetched from DB " + numOfPubKeySHA1s + " is lesser than batchSize "
              + batchSize +". So, exiting the reputation syncing for cert source "+ certHashSource.getSourceType());
          break;
        }
      }
    }
    logger.info("Total number of certificate public key SHA-1s synced with GTI = "+numberOfCertReputationUpdated);
    return numberOfCertReputationUpdated;
  }

  private boolean isGTIRestServerRegistered() throws SQLException {
    try {
      // Any registered server of this type counts as available.
      Collection<RegisteredServer> regServers = this.getServerRegistry().getServersOfType(this.getConnection(), "scor.cloudServerType");
      if(!CommonUtilities.isNotEmpty(regServers))
        return false;
      else
        return true;
    }finally {
     // Committing in finally ends the read's transaction even when the lookup throws.
     this.commitCurrentConnection();
    }
  }

  private void consumeCertReputations(List<GTICertReputationVO> certReputations) throws Exception {
    if(CommonUtilities.isNullOrEmpty(getGtiCertReputationConsumers())) {
      logger.info("No consumers registered, so not going to consume the cert reputation.");
      return;
    }

    logger.debug("Going to consume GTI Cert reputation.");

    long t1 = System.currentTimeMillis();
    // Every consumer gets the same list, in list order; an exception from one skips the rest and
    // leaves the sync.
    for(GTICertificateReputationConsumer gtiCertReputationConsumer : this.getGtiCertReputationConsumers()) {
      gtiCertReputationConsumer.consumeGTICertificateReputation(certReputations);
    }

    long t2 = System.currentTimeMillis();
    logger.debug("consumed GTI cert reputations. Total time = "+(t2 - t1)+" milli seconds.");
  }

  private GTICertResponseVO getCertReputation(Set<String> pubKeySHA1s) throws Exception {
    logger.debug("Going to fetch reputation for certificates from GTI. Number of pubKeySHA-1s = "+pubKeySHA1s.size());

    long t1 = System.currentTimeMillis();

    List<String> sha1List = new ArrayList<String>(pubKeySHA1s);
    GTICertResponseVO certResponseVO = this.getGtiReputationService().getCertReputation(sha1List);
    // The task log is updated here, so a failure is recorded even though the caller then stops
    // syncing.
    if(certResponseVO.isSuccess()){
      this.updateTaskLogWithSuccessIfNeeded();
    }else{
      this.updateTaskLogWithFailureIfNeeded(certResponseVO.getError());
    }
    
    long t2 = System.currentTimeMillis();
    logger.debug("Fetched certificate reputation from GTI. Time taken = "+(t2 - t1)+" milliseconds.");

    return certResponseVO;
  }
  
  private void updateTaskLogWithSuccessIfNeeded()throws Exception{
    
    // True means the previous call succeeded, so this success changes nothing.
    if(ScorConfig.isLastCommunicationToGTISuccessful.get()){
      //Last time, communication was success. To prevent repeated entries in the task log,
      //we added log entry only for the first success after continuous failures.
      return;
    }
    //Not logging success every time, because it may overflow the task log,
    //we only log the success, when the last communication was a failure.
    this.logSuccess();
    
  }
  private void updateTaskLogWithFailureIfNeeded(Exception e) throws Exception{

    // A change from success to failure is always logged; repeated failures are logged only after
    // 24 hours (86,400,000 ms) since the last failure was logged.
    if(ScorConfig.isLastCommunicationToGTISuccessful.get()){

      this.logFailure(e);

    }else{
      // E.g. failure logged at time T: a failure at T+23h is skipped, one at T+25h is logged and
      // the stored time becomes T+25h.
      if(this.getCurrentTimeMillis() > (ScorConfig.lastLogTimeOfGTICommunicationFailure.get() + (24 * 60 * 60 * 1000))) {
        //Not logging failures every time, because it may overflow the task log.
        //we only log the failures once in a day.
        this.logFailure(e);
      }
    }
  }

  /**
   * Writes a message of type 6 with status 0 and closes the entry, then sets the success flag so
   * that later successes stay silent.
   */
  private void logSuccess() throws Exception{
    String key = "scor.cloud.internaltask.FetchCertDetailFromCloud.successInCommunication";
    this.addMessageToTaskLog(this.getResource().getString(key, this.getLocale()), 6);
    this.updateTaskLogStatus(0);
    this.closeTaskWriters();

    this.getConfigLoader().updateConfigParam(ScorConfig.isLastCommunicationToGTISuccessful.getName(), String.valueOf(true));
    this.commitCurrentConnection();
  }

  private void logFailure(Exception e)  throws Exception{
    String key = null;
    // Only the cause is tested, so an UnknownHostException thrown directly, rather than wrapped,
    // gets the generic key.
    if( (e != null) && (e.getCause() instanceof UnknownHostException)) {
      key = "scor.cloud.internaltask.FetchCertDetailFromCloud.unknownHostError";
    } else {
      key = "scor.cloud.internaltask.FetchCertDetailFromCloud.unknownError";
    }
    // Uses the cause's message if there is a cause, else the exception's own message, else
    // "Unknown Error" when e is null.
    String exceptionMessage = (e == null? "Unknown Error" : (e.getCause() ==null? e.getMessage()  : e.getCause().getMessage()) );

    // Adds a message of type 1 and sets status 1; the entry is then closed, so the next message
    // opens a new one.
    this.addMessageToTaskLog(this.getResource().formatString(key, this.getLocale(), new Object[] {exceptionMessage}), 1);
    this.updateTaskLogStatus(1);
    this.closeTaskWriters();

    this.getConfigLoader().updateConfigParam(ScorConfig.isLastCommunicationToGTISuccessful.getName(), String.valueOf(false));
    // Both params are saved together, so the next failure within 24 hours is skipped.
    this.getConfigLoader().updateConfigParam(ScorConfig.lastLogTimeOfGTICommunicationFailure.getName(), String.valueOf(getCurrentTimeMillis()));
    this.commitCurrentConnection();
  }

  /**
   * Nulling the entry after closing it makes the next addMessageToTaskLog start a fresh entry.
   */
  private void closeTaskWriters(){
    if (null != this.taskLogEntry) {
      if (this.taskStatus == 10) {
        this.taskLogWriter.updateStatus(this.taskLogEntry, 0);
      }
      this.taskLogWriter.closeEntry(this.taskLogEntry);
      this.taskLogEntry = null;
    }
  }

  private long getCurrentTimeMillis(){
    return System.currentTimeMillis();
  }


  public TaskLogWriter getTaskLogWriter() {
    return taskLogWriter;
  }

  public void setTaskLogWriter(TaskLogWriter taskLogWriter) {
    this.taskLogWriter = taskLogWriter;
  }

  /**
   * Opens an entry lazily; taskLogWriter must be set before any message is added.
   */
  public void addMessageToTaskLog(String message, int messageType) {
    if (null == taskLogEntry)
      createNewTaskLogEntry();
    taskLogWriter.addMessage(taskLogEntry, messageType, message);
  }

  private void createNewTaskLogEntry() {
    TaskInfo taskInfo = new TaskInfo(getLocalizedTaskName(), ScorInternalTaskTaskSource.SCOR_INTERNAL_TASK_TASK_SOURCE_ID);
    // Status 10 is kept in the field so that closeTaskWriters can tell the entry never got another
    // status.
    taskStatus = 10;
    taskLogEntry = taskLogWriter.startNewEntry(taskInfo, taskStatus, getUser());
  }

  public String getLocalizedTaskName(){
    return getResource().getString("scor.cloud.internaltask.FetchCertDetailFromCloud", getLocale());
  }

  /**
   * Callers here add a message first, so an entry is already open when the status is set.
   */
  public void updateTaskLogStatus(int status) {
    this.taskStatus = status;
    taskLogWriter.updateStatus(taskLogEntry, taskStatus);
  }

  private Set<String> getPubKeySHA1s(CertHashSourceForGTISync certHashSource, int batchSize){
    logger.debug("Going to fetch public key SHA-1s from DB.");

    long t1 = System.currentTimeMillis();

    Date currentTime = new Date();
    // The current time is passed so that the source decides which hashes are due.
    Set<String> pubKeySHA1s = certHashSource.getEligiblePubKeySHA1sForGTISync(batchSize, currentTime);

    long t2 = System.currentTimeMillis();
    logger.debug("Fetched public key SHA-1s from DB. Time taken = "+(t2 - t1)+" milliseconds.");

    return pubKeySHA1s;
  }

  @Override
  public boolean authorizeUser() throws URISyntaxException {
    // Only users accepted by CommonAuthUtilities.isEpoAdmin may run the command.
    return CommonAuthUtilities.isEpoAdmin(getUser());
  }

  public String getDescription() {
    return getResource().getString(
        "scor.cert.fetchCertReputation.command.description", getLocale());
  }

  @Override
  public String getDisplayName() {
    return getResource().getString(
        "scor.cert.fetchCertReputation.command.displayname", getLocale());
  }

  public List<CertHashSourceForGTISync> getCertHashSourcesForGTISync() {
    return certHashSourcesForGTISync;
  }

  public void setCertHashSourcesForGTISync(
      List<CertHashSourceForGTISync> certHashSourcesForGTISync) {
    this.certHashSourcesForGTISync = certHashSourcesForGTISync;
  }

  public GTIReputationService getGtiReputationService() {
    return gtiReputationService;
  }

  public void setGtiReputationService(GTIReputationService gtiReputationService) {
    this.gtiReputationService = gtiReputationService;
  }

  public List<GTICertificateReputationConsumer> getGtiCertReputationConsumers() {
    return gtiCertReputationConsumers;
  }

  public void setGtiCertReputationConsumers(
      List<GTICertificateReputationConsumer> gtiCertReputationConsumers) {
    this.gtiCertReputationConsumers = gtiCertReputationConsumers;
  }

  public ServerRegistry getServerRegistry() {
    return serverRegistry;
  }

  public void setServerRegistry(ServerRegistry serverRegistry) {
    this.serverRegistry = serverRegistry;
  }

  public CertReputationManager getCertReputationManager() {
    return certReputationManager;
  }

  public void setCertReputationManager(CertReputationManager certReputationManager) {
    this.certReputationManager = certReputationManager;
  }

  public ConfigLoader getConfigLoader() {
    return configLoader;
  }

  public void setConfigLoader(ConfigLoader configLoader) {
    this.configLoader = configLoader;
  }

}
