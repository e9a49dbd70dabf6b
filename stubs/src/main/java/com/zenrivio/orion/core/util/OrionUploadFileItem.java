package com.zenrivio.orion.core.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the host's uploaded file: one file part of a multipart request.
 */
public interface OrionUploadFileItem {

    /** The file name the client sent. */
    String getName();

    /** The whole content. */
    byte[] get();

    /** The content as a stream. */
    InputStream getInputStream() throws IOException;
}
