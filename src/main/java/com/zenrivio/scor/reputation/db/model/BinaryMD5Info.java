package com.zenrivio.scor.reputation.db.model;

/**
 * Pairs a binary's database id with its MD5; the id is nullable until set.
 */
public class BinaryMD5Info {
    /**
     * Integer, not int, so an unset id is null rather than 0.
     */
    private Integer id;
    private String md5;

    public BinaryMD5Info() {
        super();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer binaryId) {
        this.id = binaryId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
