/*
 * Contract for acting on a detected congestion result.
 */
package com.zenrivio.scor.datachannel;

public interface DataChannelThrottlingHandler {
	
	boolean handleThrottling(ThrottlingInfo throttlingInfo) throws Exception;
}
