package com.zenrivio.scor.filediff.ui.vo;

/**
 * One file revision as compared and shown: its details, its content as text and its attribute
 * metadata.
 */
public class FileVO {

    private FileInfoVO fileInfoVO;
    private String fileData;
    private String metaData;

    /**
     * The three values are kept as given, without checks, so null content or null metadata passes
     * through unchanged.
     */
    public FileVO(FileInfoVO fileInfoVO, String fileData, String metaData) {
        this.fileInfoVO = fileInfoVO;
        this.fileData = fileData;
        this.metaData = metaData;
    }

    public FileInfoVO getFileInfoVO() {
        return fileInfoVO;
    }

    public String getFileData() {
        return fileData;
    }

    public String getMetaData() {
        return metaData;
    }
}
