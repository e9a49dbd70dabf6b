package com.zenrivio.scor.common;

import java.sql.Timestamp;

public class TimeUtil {

	/**
	 * This function returns true if the time to two different timestamps does
	 * not differ by more than the allowed number of milliseconds
	 * @param ts1 - timestamp 1
	 * @param ts2 - timestamp 2
	 * @param allowedDriftInMillis - the upper bound for the diff between these
	 * timestamps
	 * @return true if diff <= allowedDrift else false
	 */
	public static boolean almostEqual(Timestamp ts1, Timestamp ts2, long allowedDriftInMillis) {

		long t1 = ts1.getTime();
		long t2 = ts2.getTime();
		// The bound is inclusive and the order of the timestamps does not matter. For example,
		// times 1000 and 1250 with a drift of 250 count as equal, but with a drift of 249 they do
		// not.
		if(Math.abs(t2 - t1) <= allowedDriftInMillis) {
			return true;
		}
		return false;
	}
}
