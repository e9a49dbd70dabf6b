package com.zenrivio.scor.filediff.db.model;

/**
 * A revision of a tracked file with its content: the METADATA text and the compressed FILEDATA
 * of its SCOR_FD_FILE_REPOS row, on top of the revision details of {@link FileRevisionInfo}.
 */
public class FileRevision extends FileRevisionInfo {

    private String metadata;

    /**
     * Stored compressed and null until set; a caller has to inflate these bytes before reading the
     * content as text.
     */
    private byte[] filedata;

    public FileRevision() {
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    /**
     * @return the file content, zlib-compressed
     */
    public byte[] getFiledata() {
        return filedata;
    }

    public void setFiledata(byte[] filedata) {
        this.filedata = filedata;
    }
}
