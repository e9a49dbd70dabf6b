package com.zenrivio.scor.async.job;

public class ScorAsyncJobConstants {
    /**
     * These names are persisted as strings of at most 128 characters and matched by the DAO
     * queries. Renaming or removing a constant breaks the rows that already exist.
     */
    public enum JOB_CONTEXT {
        /**
         * Defines the context that helps to identify jobs to trigger RAISE_BINARY_REPUTATION_CHANGE event for the binary which has reputation change.
         */
        BINARY_REPUTATION_CHANGE,
        /**
         *
         * Defines the context that helps to identify jobs to change certificate reputation for the provided certificate reputations.
         * Here the generator and handler job contexts are same.
         */
        CERTIFICATE_REPUTATION_CHANGE,

        /**
         * Defines the context that helps to identify jobs to update binary reputation when a certificate
         * is associated with the binary.
         */
        BINARY_REP_CERT_ASSOC_CREATED
    }

    /**
     * The JOB_TYPE column stores the names as text, so the same persistence rules apply as for
     * JOB_CONTEXT.
     */
    public enum JOB_TYPE {
        /**
         * Defines jobs that identifies and raises RAISE_BINARY_REPUTATION_CHANGE event for the binaries which have reputation change.
         */
        RAISE_BINARY_REPUTATION_CHANGE_EVENT,

        /**
         * Defines jobs that notifies appclass_binary_rep that an application classification has changed.
         */
        UPDATE_APP_CLASSIFICATION_SYNC_STATUS,

        /**
         *
         * Defines the job types that identifies a server tasks. and persists the log.
         */
        GENERATE_SERVER_TASK_LOG_ON_REPUTATION_CHANGE,

        /**
         * Defines the job types that identifies jobs to update binary reputation of certificates' associated binaries on certificate reputation change.
         */
        UPDATE_BINARY_REPUTATION_CERT_REPUTATION_CHANGE,

        /**
         * Defines the job types that identifies jobs to update binary reputation when the binary-certificate association is created.
         */
        UPDATE_BINARY_REPUTATION_ON_ASSOC_CREATION
    }
}
