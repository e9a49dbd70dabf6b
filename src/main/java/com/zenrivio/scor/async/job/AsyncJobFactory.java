package com.zenrivio.scor.async.job;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * This factory helps to consolidate the all JobGenerators and JobHandlers.
 *
 */

public class AsyncJobFactory {
    /**
     * The maps hold Object values and are filled by the setters. Callers must cast the values to
     * AsyncJobGenerator or AsyncJobHandler.
     */
    private Map<ScorAsyncJobConstants.JOB_CONTEXT, Map<ScorAsyncJobConstants.JOB_TYPE, Object>> contextToTypeToJobGeneratorMap = new HashMap<>();
    private Map<ScorAsyncJobConstants.JOB_CONTEXT, Map<ScorAsyncJobConstants.JOB_TYPE, Object>> contextToTypeToJobHandlerMap = new HashMap<>();

    /**
     * Fetches the job generators registered for the given context.
     * @param context JOB_CONTEXT
     * @return {@code Map<JOB_TYPE, Object>} unmodifiable map of async job generators
     */
    public Map<ScorAsyncJobConstants.JOB_TYPE, Object> getJobGeneratorsFor(ScorAsyncJobConstants.JOB_CONTEXT context) {
        return Collections.unmodifiableMap(getContextToTypeToJobGeneratorMap().get(context));
    }

    /**
     * Fetches the job generator registered for the given context and type.
     * @param context JOB_CONTEXT
     * @param type JOB_TYPE
     * @return {@code Object} AsyncJobGenerator instance
     */
    public Object getJobGeneratorFor(ScorAsyncJobConstants.JOB_CONTEXT context, ScorAsyncJobConstants.JOB_TYPE type) {
        Map<ScorAsyncJobConstants.JOB_TYPE, Object> jobTypesMap = getContextToTypeToJobGeneratorMap().get(context);
        return jobTypesMap.get(type);
    }

    /**
     * Fetches the job handler registered for the given context and type.
     * @param context JOB_CONTEXT
     * @param type JOB_TYPE
     * @return {@code Object} AsyncJobHandler instance
     */
    public Object getJobHandlerFor(ScorAsyncJobConstants.JOB_CONTEXT context, ScorAsyncJobConstants.JOB_TYPE type) {
        Map<ScorAsyncJobConstants.JOB_TYPE, Object> jobTypesMap = getContextToTypeToJobHandlerMap().get(context);
        return jobTypesMap.get(type);
    }

    public Map<ScorAsyncJobConstants.JOB_CONTEXT, Map<ScorAsyncJobConstants.JOB_TYPE, Object>> getContextToTypeToJobGeneratorMap() {
        return contextToTypeToJobGeneratorMap;
    }

    /**
     * This replaces the whole map by reference. Later changes to the passed map are seen by the
     * lookups.
     */
    public void setContextToTypeToJobGeneratorMap(Map<ScorAsyncJobConstants.JOB_CONTEXT, Map<ScorAsyncJobConstants.JOB_TYPE, Object>> contextToTypeToJobGeneratorMap) {
        this.contextToTypeToJobGeneratorMap = contextToTypeToJobGeneratorMap;
    }

    public Map<ScorAsyncJobConstants.JOB_CONTEXT, Map<ScorAsyncJobConstants.JOB_TYPE, Object>> getContextToTypeToJobHandlerMap() {
        return contextToTypeToJobHandlerMap;
    }

    public void setContextToTypeToJobHandlerMap(Map<ScorAsyncJobConstants.JOB_CONTEXT, Map<ScorAsyncJobConstants.JOB_TYPE, Object>> contextToTypeToJobHandlerMap) {
        this.contextToTypeToJobHandlerMap = contextToTypeToJobHandlerMap;
    }
}
