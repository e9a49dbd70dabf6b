package com.zenrivio.scor.recon;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Resource keys for recon flags and recon cycle status shown in the UI.
 */
public class ReconConstants {
    /**
    * Get recon flag and key from value.
    */
    public enum RECON_FLAGS_AND_KEYS {
        /**
         * Flag values mirror EventReconStatus, but 6 is named UNAUTHORIZED_BUT_RECONCILED here and
         * DOCUMENTED there.
         */
        NULL(0, "scor.recon.reconflag.null"),
        DONT_RECONCILE(1, "scor.recon.reconflag.dontReconcile"),
        TO_BE_RECONCILED(2, "scor.recon.reconflag.tobeReconciled"),
        RECONCILED(3, "scor.recon.reconflag.reconciled"),
        AMBIGUOUS(4, "scor.recon.reconflag.ambiguous"),
        UNAUTHORIZED(5, "scor.recon.reconflag.unauthorized"),
        UNAUTHORIZED_BUT_RECONCILED(
                6,
                "scor.recon.reconflag.uauthorizedButReconciled"),
        UNAUTHORIZED_PERMANENT(10, "scor.recon.reconflag.uauthorizedPermanent");

        private int flag;
        private String resourceKey;
        /**
         * Filled once by the static block below; after that it is only read.
         */
        private static final Map<Integer, RECON_FLAGS_AND_KEYS>
        flagResourceKeyMap = new HashMap<Integer, RECON_FLAGS_AND_KEYS>();

        /**
         * Constructor
         * @param flag value
         * @param resourceKey externalizable param
         */
        private RECON_FLAGS_AND_KEYS(
                final int flag,
                final String resourceKey) {
            this.flag = flag;
            this.resourceKey = resourceKey;
        }

        static {
            // Each flag must be unique; a duplicate would overwrite the earlier constant in the
            // map.
            for (RECON_FLAGS_AND_KEYS  flag
                : EnumSet.allOf(RECON_FLAGS_AND_KEYS.class)) {
                flagResourceKeyMap.put(flag.getFlag(), flag);
            }
        }

        /**
         * Find out RECON_FLAGS_AND_KEYS from flag
         * @param flag int flag
         * @return matching RECON_FLAGS_AND_KEYS for given flag
         */
        public static RECON_FLAGS_AND_KEYS getReconStringFromFlag(
                final int flag) {
            // Returns null for an unknown flag such as 7, unlike EventReconStatus.valueOf, which
            // returns NULL.
            return flagResourceKeyMap.get(flag);
        }

        /**
         * Check if the flag is valid
         * @param flag to check
         * @return boolean true if the flag is valid else false
         */
        public static boolean checkForValidFlag(final int flag) {
            // Lets callers reject a flag before getReconStringFromFlag would return null for it.
            return flagResourceKeyMap.containsKey(flag);
        }

        /**
         * Get recon flags
         * @return int recon flag
         */
        public int getFlag() {
            return flag;
        }

        /**
         * Get resource key for the recon flag
         * @return String resource key
         */
        public String getResourceKey() {
            return resourceKey;
        }
    }

    /**
     * String for recon cycle being executed
     */
    public static final String RECON_CYCLE_STATUS_RECONCILING =
            "scor.recon.reconcycle.reconciling";
    /**
     * String for failed recon cycle
     */
    public static final String RECON_CYCLE_STATUS_FAILURE =
            "scor.recon.reconcycle.failure";
    
    /**
     * String for successful recon cycle
     */
    public static final String RECON_CYCLE_STATUS_SUCCESS =
            "scor.recon.reconcycle.success";

    /**
     * String for reconcile cycle not triggered yet
     */      
    public static final String RECON_CYCLE_STATUS_RECON_NOT_YET_RUN = "scor.recon.reconcycle.reconciliationNotYetRun";
    
    /**
     * String for "Show Changes".
     */
    public static final String SHOW_CHANGES_RECONCILED =
            "scor.recon.reconciledTickets.changes.show";

    /**
     * String for "Show Changes" of unauthorized changes.
     */
    public static final String SHOW_CHANGES_UNAUTH =
            "scor.recon.unauth.changes.show";

    /**
     * String for "Show Changes" of ambiguous changes.
     */
    public static final String SHOW_CHANGES_AMBIGUOUS =
            "scor.recon.ambiguous.changes.show";
}
