/*
 * Handles certificate reputation change jobs by passing the changed certificate reputations to
 * every registered consumer. Each job's JSON holds a list of old and new reputation pairs. Pairs
 * whose effective reputation and reason did not change are dropped, and the remaining pairs from
 * all jobs are converted to CertReputation objects once. Retry interval and expiry are read from
 * ScorConfig on each call. A failure in any consumer marks the whole batch as failed.
 */
package com.zenrivio.scor.reputation.asyncjobs.cert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants.JOB_CONTEXT;
import com.zenrivio.scor.async.job.ScorAsyncJobConstants.JOB_TYPE;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.reputation.CertReputationUtil;
import com.zenrivio.scor.reputation.certificate.CertificateReputationChangeConsumer;
import com.zenrivio.scor.reputation.vo.CertificateReputationChangeVO;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UpdateBinaryRepOnCertRepChangeJobGeneratorAndHandler extends
        AbstractAsyncJobGeneratorAndHandlerOnCertRepChange {

    private List<CertificateReputationChangeConsumer> certificateReputationChangeConsumers;
    private static final Logger logger = SCLogger.getLogger();

    @Override
    public JOB_TYPE getJobType() {
        return JOB_TYPE.UPDATE_BINARY_REPUTATION_CERT_REPUTATION_CHANGE;
    }

    @Override
    public int getRetrialIntervalInSeconds() {
        return ScorConfig.updateBinaryRepOnCertRepChangeRetrialIntervalInSeconds.get();
    }

    @Override
    public Timestamp getJobExpiryTime() {
        return new Timestamp(System.currentTimeMillis() + getExpiryIntervalInNanoSeconds());
    }

    /**
     * The result is in milliseconds: 30 configured minutes give 30 * 60 * 1000 = 1,800,000, which
     * getJobExpiryTime adds to the current epoch milliseconds.
     */
    private long getExpiryIntervalInNanoSeconds() {
        return ScorConfig.updateBinaryRepOnCertRepChangeExpiryIntervalInMinutes.get() * 60 * 1000L;
    }

    @Override
    public boolean canHandleJobsFor(JOB_CONTEXT context, JOB_TYPE type) {
        return JOB_CONTEXT.CERTIFICATE_REPUTATION_CHANGE.equals(context) &&
                JOB_TYPE.UPDATE_BINARY_REPUTATION_CERT_REPUTATION_CHANGE.equals(type);
    }

    @Override
    public List<ScorAsyncJob> handle(List<ScorAsyncJob> jobs) {
        logger.debug("Got jobs to process");
        // Changes from every job are pooled so that consumers are called once per batch rather
        // than once per job.
        List<CertificateReputationChangeVO> allCertificateReputationChanges = new ArrayList<>();
        for (ScorAsyncJob job : jobs) {
            String jsonData = job.getContextData();
            logger.trace("Printing json data to be parsed: " + jsonData);
            Gson gson = new Gson();
            Type dataType = new TypeToken<List<CertificateReputationChangeVO>>() {
            }.getType();
            List<CertificateReputationChangeVO> reputationChangeVOs = gson.fromJson(jsonData, dataType);

            for (CertificateReputationChangeVO reputationChangeVO : reputationChangeVOs) {
                // Pairs that the new reputation's effectiveReputationAndReasonEquals check treats
                // as equal to the old one are skipped, leaving only real changes.
                if (!reputationChangeVO.getNewCertificateReputation().effectiveReputationAndReasonEquals(
                        reputationChangeVO.getOldCertificateReputation())) {
                    allCertificateReputationChanges.add(reputationChangeVO);
                }
            }
        }

        // When nothing changed, the jobs come back as they are, none marked failed, and no
        // consumer is called.
        if (CommonUtilities.isNullOrEmpty(allCertificateReputationChanges)) {
            logger.info("No reputation change to process. returning...");
            return jobs;
        }

        List<CertReputation> newCertificateReputations = CertReputationUtil
                .getNewCertReputationsFrom(allCertificateReputationChanges);
        // Every consumer receives the same list. An exception from one consumer marks all jobs
        // failed, but the loop still goes on to the remaining consumers.
        for (final CertificateReputationChangeConsumer certificateReputationChangeConsumer : getCertificateReputationChangeConsumers()) {
            try {
                certificateReputationChangeConsumer.consumeCertificateReputation(newCertificateReputations);
            } catch (Exception e) {
                logger.error("Error occurred while consuming certificate reputation changes", e);
                for (ScorAsyncJob job : jobs) {
                    job.setFailed(true);
                }

                logger.trace("Some jobs are marked as failed : , " + jobs);
            }
        }

        // The input jobs are returned whether or not any were marked failed.
        return jobs;

    }

    public List<CertificateReputationChangeConsumer> getCertificateReputationChangeConsumers() {
        return certificateReputationChangeConsumers;
    }

    public void setCertificateReputationChangeConsumers(
            List<CertificateReputationChangeConsumer> certificateReputationChangeConsumers) {
        this.certificateReputationChangeConsumers = certificateReputationChangeConsumers;
    }

}
