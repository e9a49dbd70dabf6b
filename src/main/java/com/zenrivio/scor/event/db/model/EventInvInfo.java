/*
 * Carries six String details about a binary: its application name, first-seen time and host, and
 * its certificate name, SHA-1 and reputation. Each one has a getter and setter that store or
 * return the reference unchanged, and nothing is validated.
 */
package com.zenrivio.scor.event.db.model;

import com.zenrivio.scor.event.extend.ExtendedEventProperty;

public class EventInvInfo
{
    /**
     * Every annotation in this class uses only defaults, giving no mappedColumn, filterable or
     * propertyType, unlike the ones on Event.
     */
    @ExtendedEventProperty
    private String binaryAppName;
    /**
     * The first-seen time is kept as a String rather than a Timestamp, so this class does no date
     * parsing or time zone handling.
     */
    @ExtendedEventProperty
    private String binaryFirstSeenTime;
    @ExtendedEventProperty
    private String binaryFirstSeenHost;
    @ExtendedEventProperty
    private String binaryCertName;
    @ExtendedEventProperty
    private String binaryCertSHA1;
    @ExtendedEventProperty
    private String binaryCertReputation;
    
	public String getBinaryCertReputation() {
		return binaryCertReputation;
	}
	public void setBinaryCertReputation(String binaryCertReputation) {
		this.binaryCertReputation = binaryCertReputation;
	}
	public String getBinaryAppName() {
		return binaryAppName;
	}
	public void setBinaryAppName(String binaryAppName) {
		this.binaryAppName = binaryAppName;
	}
	public String getBinaryFirstSeenTime() {
		return binaryFirstSeenTime;
	}
	public void setBinaryFirstSeenTime(String binaryFirstSeenTime) {
		this.binaryFirstSeenTime = binaryFirstSeenTime;
	}
	public String getBinaryFirstSeenHost() {
		return binaryFirstSeenHost;
	}
	public void setBinaryFirstSeenHost(String binaryFirstSeenHost) {
		this.binaryFirstSeenHost = binaryFirstSeenHost;
	}
	public String getBinaryCertName() {
		return binaryCertName;
	}
	public void setBinaryCertName(String binaryCertName) {
		this.binaryCertName = binaryCertName;
	}
	public String getBinaryCertSHA1() {
		return binaryCertSHA1;
	}
	public void setBinaryCertSHA1(String binaryCertSHA1) {
		this.binaryCertSHA1 = binaryCertSHA1;
	}    
    
}
