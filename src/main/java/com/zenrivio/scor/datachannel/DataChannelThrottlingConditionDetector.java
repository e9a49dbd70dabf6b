/*
 * Contract for a check that reports data channel congestion.
 */
package com.zenrivio.scor.datachannel;

public interface DataChannelThrottlingConditionDetector {

	ThrottlingInfo checkForDataChannelThrottling() throws Exception;

}
