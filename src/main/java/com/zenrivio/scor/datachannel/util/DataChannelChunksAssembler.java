/*
 * Joins an ordered list of data channel chunks into one payload, either as a String or as a stream
 * of their UTF-8 bytes. Both paths read each chunk through extractData, which replaces compressed
 * chunk data with its decompressed text in place, so later getData reads see plain text. Chunks
 * whose data is null are skipped. The byte path sizes its buffer exactly, so the stream's internal
 * array, handed out without copying, holds only written bytes.
 */
package com.zenrivio.scor.datachannel.util;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.util.ZlibCompressionUtil;
import com.zenrivio.scor.datachannel.CompressionType;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.log4j.Logger;

public class DataChannelChunksAssembler {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Assembles the UTF-8 bytes of all chunks into a single input stream.
     */
    public static ByteArrayInputStream assembleChunks(final List<DataChannelParam> allOrderedChunks) throws IOException {
        //calc the size of byte[] needed for the assembled XML
        int size = 0;
        // This first pass also decompresses each chunk in place through extractData, which the
        // second pass relies on. Example: chunks "ab" and "cé" give 2 + 3 = 5 bytes, since é takes
        // two bytes in UTF-8.
        for (final DataChannelParam dp : allOrderedChunks) {
            final String data = extractData(dp);
            if (data == null) {
                logger.debug("data in DataChannelParam is null.");
                continue;
            }
            final byte[] byteBuf = data.getBytes("UTF-8");
            size += byteBuf.length;
        }
        //set size of expanded buffer
        final ByteArrayIOStream xmlStream = new ByteArrayIOStream(size);

        // This pass reads getData directly, so it must run after the first pass has decompressed
        // the chunks. It writes exactly the bytes counted there, so the buffer never grows.
        for (final DataChannelParam dp : allOrderedChunks) {
            if (logger.isTraceEnabled()) {
                logger.trace("Data Channel data chunk details: " + dp.toString() + "; chunk data: " + dp.getData());
            }
            if (dp.getData() == null) {
                continue;
            }
            //writes to the ByteArrayIOStream buffer
            final byte[] byteBuf = dp.getData().getBytes("UTF-8");
            xmlStream.write(byteBuf);
        }

        if (logger.isTraceEnabled()) {
            logInvXmlAtTraceLevel(xmlStream.toByteArray());
        }

        // Wraps the internal array, which holds exactly size bytes since nothing grew it. An empty
        // list gives an empty stream.
        final ByteArrayInputStream stream = new ByteArrayInputStream(xmlStream.toByteArray());
        ScorUtilities.closeStream(xmlStream);
        // Closing a ByteArrayInputStream has no effect in the JDK, so the returned stream stays
        // readable.
        ScorUtilities.closeStream(stream);
        return stream;
    }
    
    
    /**
     * Will assemble the list of chunks and return the full data.
     * 
     * @param allOrderedChunks the chunks to assemble.
     * @return the assembled data.
     */
    public static String assembleDataChannelChunks(final List<DataChannelParam> allOrderedChunks) {
        final StringBuilder dataBuilder = new StringBuilder();
        // A null or empty list yields an empty string rather than an exception.
        if (CommonUtilities.isNullOrEmpty(allOrderedChunks)) {
            logger.debug("DataChannelParam list to assemble is empty.");
            return "";
        }
        for (final DataChannelParam dataChannelParam : allOrderedChunks) {
            final String data = extractData(dataChannelParam);
            if (data == null) {
                logger.debug("data in DataChannelParam is null. DataChannelParam: " + dataChannelParam.toString());
                continue;
            }
            dataBuilder.append(data);
        }
        return dataBuilder.toString();
    }


    /**
     * Retrieves data from DataChannelParam. If DataChannelParam's data was compressed at the event parser, then decompress and return the parsed data,
     * and set DataChannelParam.data with decompressed data and DataChannelParam.compressedData with null.
     */
    public static String extractData(final DataChannelParam dataChannelParam) {
        final CompressionType compressionType = CompressionType.getCompressionTypeFor(dataChannelParam.getCompressionType());
        // Only chunks marked as compressed at the event parser are decompressed; any other type
        // returns its data unchanged.
        if (CompressionType.COMPRESSION_AT_EVENT_PARSER.equals(compressionType)) {
            final String dataChannelData =  ZlibCompressionUtil.decompressData(dataChannelParam.getCompressedData());
            if (CommonUtilities.isNullOrEmpty(dataChannelData)) {
                logger.debug("No data in DataChannelParam after decompression. DataChannelParam: " + dataChannelParam.toString());
            }
            // Writes the text back so that plain getData calls, as in the second pass of
            // assembleChunks, see it. A null result is kept, and callers then skip the chunk.
            dataChannelParam.setData(dataChannelData);
            dataChannelParam.setCompressedData(null);
        }
        return dataChannelParam.getData();
    }


    private static void logInvXmlAtTraceLevel(final byte[] xmlDataBytes) {
        try {
            final String assembledXmlData = new String(xmlDataBytes, "UTF-8");
            // The extra capacity covers the prefix, so the builder need not grow.
            final StringBuilder invXmlLog = new StringBuilder(assembledXmlData.length() + 500);
            invXmlLog.append("Assembled xml data: ").append(assembledXmlData);
            logger.trace(invXmlLog);
        }
        catch (final UnsupportedEncodingException e) {
            logger.trace("Failure in dumping assembled xml data", e);
        }
    }

    /**
     * toByteArray returns the whole internal buffer, including any unused capacity beyond the
     * count of written bytes.
     */
    public static class ByteArrayIOStream extends ByteArrayOutputStream {
        public ByteArrayIOStream() {
            super();
        }

        public ByteArrayIOStream(int size) {
            super(size);
        }

        //returns the internal buffer itself, without copying
        @Override
        public byte[] toByteArray() {
            return this.buf;
        }
    }
}
