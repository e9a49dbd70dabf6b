package com.zenrivio.scor.common.util;

/**
 * One step that data passes through on its way to or from a file (for example compression).
 * CommonFileUtil runs the steps in list order and names the resulting file after them.
 */
public interface StreamProcessor {

    /** Returns the processed form of the given bytes. */
    byte[] process(byte[] data);

    /** The extension (without dot) a file gets after this step, or null for none. */
    String getFileExtension();
}
