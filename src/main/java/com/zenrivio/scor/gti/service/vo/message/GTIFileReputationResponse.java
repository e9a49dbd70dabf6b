package com.zenrivio.scor.gti.service.vo.message;

import java.util.List;

/**
 * The cloud reputation service's JSON answer to a file query:
 * <pre>{"files":[{"md5":"hex","rep":"127.0.0.64"}]}</pre>
 * The rating is four dotted octets: a bit of the third names a malware class, a bit of the
 * fourth a clean or dirty class (see ReputationConstants.GtiRest*OctetBitValueToMeaningMapping).
 */
public class GTIFileReputationResponse {

    /**
     * Null when the JSON has no files field. parseFileReputation then returns an empty map.
     */
    private List<FileReputation> files;

    public List<FileReputation> getFiles() {
        return files;
    }

    public void setFiles(List<FileReputation> files) {
        this.files = files;
    }

    /** One file's answer. */
    public static class FileReputation {
        private String md5;
        /**
         * Kept as text. A rating that is not four numeric octets classifies as Unknown.
         */
        private String rep;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getRep() {
            return rep;
        }

        public void setRep(String rep) {
            this.rep = rep;
        }
    }
}
