package com.zenrivio.orion.core.ui;

/**
 * Stand-in for the host's upload limits of a multipart form: the size above which a part is kept
 * on disk and the largest accepted request, in bytes (null for the defaults).
 */
public class MultipartFormPolicy {

    private Integer sizeThreshold;
    private Integer maxUploadSize;

    public Integer getSizeThreshold() {
        return sizeThreshold;
    }

    public void setSizeThreshold(Integer sizeThreshold) {
        this.sizeThreshold = sizeThreshold;
    }

    public Integer getMaxUploadSize() {
        return maxUploadSize;
    }

    public void setMaxUploadSize(Integer maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }
}
