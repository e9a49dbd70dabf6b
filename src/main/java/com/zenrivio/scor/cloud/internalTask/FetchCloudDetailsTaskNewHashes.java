package com.zenrivio.scor.cloud.internalTask;

import com.zenrivio.scor.cloud.service.BinarySourceForGTISync;
import com.zenrivio.scor.config.ScorConfig;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 
 * This task fetches cloud details of binaries having 'Null' cloud details.
 * New binaries are defined as binaries which have GTI scores as null.
 */
public class FetchCloudDetailsTaskNewHashes extends FetchCloudDetailsTask {

    /**
     * Delay before the first run, in seconds because getTimeUnit returns SECONDS.
     */
    private int                   initialDelay  = 30;

    @Override
    public Set<String> getHashesToFetchDetailsFromCloud(Date currentDate, int batchSize,
        BinarySourceForGTISync binaryGTISyncHandler) {
        // The timestamp is ignored; new binaries are selected only by having null GTI details.
        return binaryGTISyncHandler.getMD5sOfNewBinaries(batchSize);
    }

    public String getUID() {
        return this.getClass().getName();
    }

    public long getWaitInterval() {
        // The configured interval is in seconds, matching getTimeUnit.
        return ScorConfig.cloudNewHashesSyncingIntervalInSeconds.get();
    }

    public long getInitialDelay() {
        return initialDelay;
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }
}
