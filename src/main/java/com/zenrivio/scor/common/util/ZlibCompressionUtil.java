/*
 * Inflates a zlib-compressed byte array and decodes the output as UTF-8 text. Null or empty input
 * returns an empty string, and format or encoding errors are wrapped in the unchecked
 * ScorException.
 */
package com.zenrivio.scor.common.util;

import com.zenrivio.scor.exception.ScorException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZlibCompressionUtil {

	public static String decompressData(byte[] bts){
		if(bts == null || bts.length == 0){
			return "";
		}
		final Inflater decompresser = new Inflater();
		String result;
		decompresser.setInput(bts, 0, bts.length);
		// Inflate is called repeatedly into a 100 KiB buffer until the stream is finished,
		// and the pieces are collected before decoding.
		byte[] buf = new byte[1024 * 100];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			while (!decompresser.finished()) {
				int n = decompresser.inflate(buf);
				// Zero output while the inflater wants more input or a preset dictionary means no
				// further progress is possible, so the loop stops and whatever was inflated so far
				// is decoded instead of spinning forever.
				if (n == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
			decompresser.end();
			result = new String(out.toByteArray(), "UTF-8");
		} catch (DataFormatException e) {
			throw new ScorException("Data format exception.", e);
		} catch (UnsupportedEncodingException e) {
			throw new ScorException("Unsupported encodeing exception UTF-8", e);
		}
		return result;
	}
}
