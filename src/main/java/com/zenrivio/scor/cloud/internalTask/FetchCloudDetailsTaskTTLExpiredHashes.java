/*
 * Picks hashes whose stored cloud details have an expired TTL, passing each source the batch size
 * and the per-source timestamp that performSync takes before its loop. As getTimeUnit reports
 * minutes, the first run comes 10 minutes after scheduling, and later runs wait the configured
 * interval in minutes. The class name serves as the task UID.
 */
package com.zenrivio.scor.cloud.internalTask;

import com.zenrivio.scor.cloud.service.BinarySourceForGTISync;
import com.zenrivio.scor.config.ScorConfig;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 
 * This task fetches cloud details of binaries whose cloud details have an expired TTL.
 */
public class FetchCloudDetailsTaskTTLExpiredHashes extends FetchCloudDetailsTask {

    private int                   initialDelay  = 10;

    @Override
    public Set<String> getHashesToFetchDetailsFromCloud(Date currentDate,
            int batchSize, BinarySourceForGTISync binaryGTISyncHandler) {
        return binaryGTISyncHandler.getMD5sOfBinariesWithExpiredTTL(batchSize, currentDate);
    }

    public String getUID() {
        return this.getClass().getName();
    }

    public long getWaitInterval() {
        return ScorConfig.cloudInventorySyncingIntervalInMinutes.get();
    }

    public long getInitialDelay() {
        return initialDelay;
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.MINUTES;
    }
}
