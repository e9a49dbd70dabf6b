package com.zenrivio.scor.common;

import java.io.Serializable;

/**
 * A numeric result code of a plug-in operation. The code also names the message shown for it:
 * the display key is "scor.error." followed by the code in decimal, for example 0x38A gives
 * "scor.error.906".
 *
 * Two return codes are equal when their numeric codes are equal, so a code built again from the
 * same number (new ReturnCode(6)) matches the shared constant with that value.
 */
public class ReturnCode implements Serializable {

	private static final long serialVersionUID = 7126471502396145311L;

	/**
	 * Prefix of the message bundle key of every return code.
	 */
	private static final String DISPLAY_KEY_PREFIX = "scor.error.";

	private final int code;

	public ReturnCode(int code) {
		this.code = code;
	}

	/**
	 * @return the numeric code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the resource bundle key of the message for this code
	 */
	public String getDisplayKey() {
		// The code is appended in decimal. Code 906 gives "scor.error.906", and -5 gives
		// "scor.error.-5".
		return DISPLAY_KEY_PREFIX + code;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ReturnCode)) {
			return false;
		}
		// Only the number is compared, which matches hashCode, so return codes work as map and set
		// keys.
		return code == ((ReturnCode) obj).code;
	}

	@Override
	public int hashCode() {
		// Equal codes give equal hashes, as equals requires.
		return code;
	}

	@Override
	public String toString() {
		return "ReturnCode[" + code + "]";
	}
}
