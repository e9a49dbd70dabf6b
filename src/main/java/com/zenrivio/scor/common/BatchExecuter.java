/*
 * Base class that feeds a list to executeInABatch in consecutive slices, in list order, each
 * holding at most batchSize elements. Each slice is a subList view of the list. An exception from
 * a batch stops the run and propagates to the caller.
 */
package com.zenrivio.scor.common;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class BatchExecuter<T> {

    private static final Logger logger = SCLogger.getLogger();
    private List<T> params = null;
    private int batchSize = 0;

    public BatchExecuter(List<T> params, int batchSize) {
        this.params = params;
        this.batchSize = batchSize;
    }

    protected abstract void executeInABatch(List<T> params) throws Exception;

    public void execute() throws Exception {
        // Returning early also matters for a batchSize of 0, which would otherwise leave i stuck
        // at 0.
        if (CommonUtilities.isNullOrEmpty(params) || batchSize == 0) {
            logger.trace("No params in input for batch executer.");
            return;
        }
        int startIdx = 0;
        int endIdx = 0;
        for (int i = 0; i < params.size(); i = i + batchSize) {
            startIdx = i;
            endIdx = i + batchSize;
            // The last slice is clipped to the end of the list: 5 items with batchSize 2 give
            // slices [0,2), [2,4) and [4,5).
            if (endIdx >= params.size())
                endIdx = params.size();
            logger.trace("Going to execute a batch. startIdx: " + startIdx + " endIdx: " + endIdx);
            List<T> paramsForBatch = params.subList(startIdx, endIdx);
            executeInABatch(paramsForBatch);
        }
    }
}
