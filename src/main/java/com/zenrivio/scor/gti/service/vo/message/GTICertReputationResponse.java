package com.zenrivio.scor.gti.service.vo.message;

import java.util.List;

/**
 * The cloud reputation service's JSON answer to a certificate query:
 * <pre>{"safeMode":false,"certs":[{"pubKeySha1":"hex","score":-127,"ttl":86400}]}</pre>
 * A safe-mode answer carries no real reputation.
 */
public class GTICertReputationResponse {

    /**
     * When the JSON has no safeMode field, Gson leaves this false.
     */
    private boolean safeMode;

    private List<CertReputation> certs;

    public boolean isSafeMode() {
        return safeMode;
    }

    public void setSafeMode(boolean safeMode) {
        this.safeMode = safeMode;
    }

    public List<CertReputation> getCerts() {
        return certs;
    }

    public void setCerts(List<CertReputation> certs) {
        this.certs = certs;
    }

    /** One certificate's answer: its score (-127 clean .. 127 malicious) and how long it holds, in seconds. */
    public static class CertReputation {
        private String pubKeySha1;
        /**
         * Boxed, so a missing score reads as null. The helper ignores such entries.
         */
        private Integer score;
        /**
         * A missing ttl reads as 0.
         */
        private int ttl;

        public String getPubKeySha1() {
            return pubKeySha1;
        }

        public void setPubKeySha1(String pubKeySha1) {
            this.pubKeySha1 = pubKeySha1;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }
    }
}
