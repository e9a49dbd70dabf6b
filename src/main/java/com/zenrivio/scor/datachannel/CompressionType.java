/*
 * Maps stored integer codes to compression modes. Null and unrecognised codes fall back to
 * NO_COMPRESSION.
 */
package com.zenrivio.scor.datachannel;

public enum CompressionType {
	NO_COMPRESSION(0),
	COMPRESSION_AT_EVENT_PARSER(1);
	private Integer compressionTypeValue;

	CompressionType(final Integer compressionTypeValue) {
		this.compressionTypeValue = compressionTypeValue;
	}

	public int getValue() {
		return compressionTypeValue;
	}
	 
	public static CompressionType getCompressionTypeFor(final Integer compressionTypeValue){
		// This check is needed because switching on a null Integer would unbox it and throw. For
		// example, 1 maps to COMPRESSION_AT_EVENT_PARSER and 7 maps to NO_COMPRESSION.
		if (null == compressionTypeValue) {
			return NO_COMPRESSION;
		}
		switch(compressionTypeValue){
		case 0:
			return NO_COMPRESSION;
		case 1:
			return COMPRESSION_AT_EVENT_PARSER; 
		}
		return NO_COMPRESSION;
	}
}
