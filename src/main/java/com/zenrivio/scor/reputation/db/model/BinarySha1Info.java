package com.zenrivio.scor.reputation.db.model;

/**
 * Pairs a binary's database id with its SHA-1; the id is nullable until set.
 */
public class BinarySha1Info {
    private Integer id;
    private String sha1;

    public BinarySha1Info() {
        super();
    }

    /**
     * The int id is boxed into the Integer field, so this constructor never leaves the id null.
     */
    public BinarySha1Info(int id, String binarySha1) {
        this.id = id;
        sha1 = binarySha1;
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param binaryId the id to set
     */
    public void setId(Integer binaryId) {
        this.id = binaryId;
    }

    /**
     * @return the sha1
     */
    public String getSha1() {
        return sha1;
    }

    /**
     * @param sha1 the sha1 to set
     */
    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
