/*
 * Builds async job rows for a subclass. A shared template takes the context and job type names,
 * retry interval and expiry from the subclass's getters and sets the next attempt to now.
 * generateJobFor then adds the input, serialized to JSON with Gson, as the context data. The
 * handling side declared by AsyncJobHandler is left to subclasses.
 */
package com.zenrivio.scor.async.job;

import com.google.gson.Gson;
import com.zenrivio.scor.async.AsyncJobHandler;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.SCLogger;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

public abstract class AbstractAsyncJobGeneratorAndHandler<T> implements AsyncJobGenerator<T>, AsyncJobHandler {
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Generate the default template for the async job. This is a central place to set defaults like the retry interval and the job expiry.
     * @return ScorAsyncJob with the defaults set
     */
    public ScorAsyncJob generateDefaultJobTemplateFor() {
        ScorAsyncJob asyncJob = new ScorAsyncJob();
        asyncJob.setContext(this.getJobContext().name());
        asyncJob.setJobType(this.getJobType().name());
        asyncJob.setMoreInfo(null);
        asyncJob.setAttemptIntervalSeconds(this.getRetrialIntervalInSeconds());
        // Setting the next attempt to the creation instant makes the job eligible for any later
        // execution time the DAO is queried with.
        Timestamp nextAttemptUTC = new Timestamp(System.currentTimeMillis());
        asyncJob.setNextAttemptUTC(nextAttemptUTC);

        Timestamp expiryUTC = this.getJobExpiryTime();
        asyncJob.setJobExpiryUTC(expiryUTC);

        return asyncJob;
    }

    @Override
    public ScorAsyncJob generateJobFor(T data) {
        // A null input is only logged and the job is still built; Gson serializes null as the JSON
        // text null.
        if(data == null) {
            logger.debug("Certificate reputation changes are not found");
        }

        ScorAsyncJob asyncJob = this.generateDefaultJobTemplateFor();
        Gson gson = new Gson();
        String jsonData = gson.toJson(data);
        logger.trace("Json data to be persisted with async job: " + jsonData);
        asyncJob.setContextData(jsonData);
        return asyncJob;
    }
}
