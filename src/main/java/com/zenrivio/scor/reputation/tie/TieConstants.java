/*
 * Holds shared constants for TIE reputation handling: hash type names, reputation score values, a
 * command name, a fair lock, and two enums that map numeric provider codes to file and certificate
 * reputation providers. Each enum fills a code-to-constant map in its static block, and
 * getProvider looks codes up in it, throwing ScorException when the code is unknown.
 */
package com.zenrivio.scor.reputation.tie;

import com.zenrivio.scor.exception.ScorException;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * This class holds the constants
 *
 *
 */
public class TieConstants {

	public static final String TIE_SHA1_STR = "sha1";
	public static final String TIE_MD5_STR = "md5";

	public static final int TIE_REPUTATION_UNKNOWN = 50;
	public static final int TIE_REPUTATION_NOT_SET = 0;

	public static final String SYNC_MISSED_TIE_NOTIFICATIONS_COMMAND = "scor.tie.reputation.command.SyncMissedTIENotificationsCommand";

	/**
	 * Passing true makes the lock fair, so when it is contended it goes to the longest-waiting
	 * thread first.
	 */
	public static final ReentrantLock syncMissedTIENotificationsLock = new ReentrantLock(true);

	public enum FILE_REPUTATION_PROVIDERS {

		GTI(1), ENTERPRISE(3), ATD(5);

		private final int code;

		FILE_REPUTATION_PROVIDERS(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

		private static final Map<Integer, FILE_REPUTATION_PROVIDERS> valuetoProvidermap = new HashMap<Integer, FILE_REPUTATION_PROVIDERS>();
		static {
			// Enum constants are built before this static block runs, so every constant is present
			// when the map is filled.
			for (FILE_REPUTATION_PROVIDERS provider : EnumSet.allOf(FILE_REPUTATION_PROVIDERS.class)) {
				getValuetoProvidermap().put(provider.getCode(), provider);
			}
		}

		public static Map<Integer, FILE_REPUTATION_PROVIDERS> getValuetoProvidermap() {
			return valuetoProvidermap;
		}

		/**
		 * For example, getProvider(3) returns ENTERPRISE, while getProvider(2) throws because 2 is
		 * a certificate provider code.
		 */
		public static FILE_REPUTATION_PROVIDERS getProvider(int code) {
			if (valuetoProvidermap.get(code) == null) {
				throw new ScorException("Incorrect provider Id found");
			} else {
				return valuetoProvidermap.get(code);
			}
		}

	};

	public enum CERTIFICATE_REPUTATION_PROVIDERS {

		GTI(2), ENTERPRISE(4);

		private final int code;

		CERTIFICATE_REPUTATION_PROVIDERS(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}	

		private static final Map<Integer, CERTIFICATE_REPUTATION_PROVIDERS> valuetoProvidermap = new HashMap<Integer, CERTIFICATE_REPUTATION_PROVIDERS>();
		static {
			for (CERTIFICATE_REPUTATION_PROVIDERS provider : EnumSet.allOf(CERTIFICATE_REPUTATION_PROVIDERS.class)) {
				getValuetoProvidermap().put(provider.getCode(), provider);
			}
		}


		public static Map<Integer, CERTIFICATE_REPUTATION_PROVIDERS> getValuetoProvidermap() {
			return valuetoProvidermap;
		}

		/**
		 * For example, getProvider(4) returns ENTERPRISE, while getProvider(5) throws because 5 is
		 * only a file provider code (ATD).
		 */
		public static CERTIFICATE_REPUTATION_PROVIDERS getProvider(int code) {
			if (valuetoProvidermap.get(code) == null) {
				throw new ScorException("Incorrect provider Id found");
			} else {
				return valuetoProvidermap.get(code);
			}
		}	
	};


}
