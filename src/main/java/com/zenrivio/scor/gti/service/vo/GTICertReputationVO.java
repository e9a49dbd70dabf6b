package com.zenrivio.scor.gti.service.vo;

/**
 * The cloud reputation service's answer for one certificate, keyed by the SHA-1 of the
 * certificate's public key: its score, how long (in seconds) the answer may be kept, and whether
 * it is a safe-mode answer (the service gave no real reputation; the stored one is kept and only
 * its expiry is pushed out).
 */
public class GTICertReputationVO {

    /**
     * Trimmed and lower case when filled by GTIReputationServiceHelper.
     */
    private String pubKeySHA1;

    /**
     * Null on a safe-mode answer, when convertGTIResponseToVO fills it.
     */
    private Integer gtiScore;

    /**
     * Stays 0 when the service gave no real answer for this key.
     */
    private int ttl;

    private boolean safeModeResponse;

    public String getPubKeySHA1() {
        return pubKeySHA1;
    }

    public void setPubKeySHA1(String pubKeySHA1) {
        this.pubKeySHA1 = pubKeySHA1;
    }

    public Integer getGtiScore() {
        return gtiScore;
    }

    public void setGtiScore(Integer gtiScore) {
        this.gtiScore = gtiScore;
    }

    /**
     * How long the answer is valid, in seconds.
     */
    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public boolean isSafeModeResponse() {
        return safeModeResponse;
    }

    public void setSafeModeResponse(boolean safeModeResponse) {
        this.safeModeResponse = safeModeResponse;
    }

    @Override
    public String toString() {
        return "GTICertReputationVO [pubKeySHA1=" + pubKeySHA1 + ", gtiScore=" + gtiScore + ", ttl=" + ttl
                + ", safeModeResponse=" + safeModeResponse + "]";
    }
}
