package com.zenrivio.orion.core.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.FileItem;

/**
 * Stand-in for the host's uploaded file backed by a commons-fileupload {@link FileItem}.
 */
public class DefaultOrionUploadFileItem implements OrionUploadFileItem {

    private final FileItem fileItem;

    public DefaultOrionUploadFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    /** The wrapped upload item. */
    public FileItem getFileItem() {
        return fileItem;
    }

    @Override
    public String getName() {
        return fileItem.getName();
    }

    @Override
    public byte[] get() {
        return fileItem.get();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return fileItem.getInputStream();
    }
}
