package com.zenrivio.scor.common.util;

import com.zenrivio.scor.exception.ScorException;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZlibCompressionUtil {

	public static String decompressData(byte[] bts){
		// Null or empty input gives "" without creating an Inflater.
		if(bts == null || bts.length == 0){
			return "";
		}
		final Inflater decompresser = new Inflater();
		String result;
		decompresser.setInput(bts, 0, bts.length);
		// Only one inflate call is made into a 100 KiB buffer, so output larger than 102400 bytes
		// is cut off at that length.
		byte[] buf = new byte[1024 * 100];
		try {
			int resultLength = decompresser.inflate(buf);
			// The Inflater is ended only on the success path.
			decompresser.end();
			result = new String(buf, 0, resultLength, "UTF-8");
		} catch (DataFormatException e) {
			throw new ScorException("Data format exception.", e);
		} catch (UnsupportedEncodingException e) {
			throw new ScorException("Unsupported encodeing exception UTF-8", e);
		}
		return result;
	}
}
