/*
 * Holds the description of one application as plain mutable strings: name, binary name, version,
 * checksum, makeBy, vendor and tag. The shorter constructors chain to the seven-argument one and
 * fill in DEFAULT_BINARY_PATH, and DEFAULT_TAG where no tag is given. The no-argument constructor
 * leaves name, version, vendor and checksum null until their setters run.
 */
package com.zenrivio.scor.vo.awl;

@Deprecated
public class ApplicationUnitVO {

	public static final String VERSION = "version";

	public static final String CHECKSUM = "cksum";

	public static final String RULE_TYPE = "ruletype";

	public static final String VENDOR = "vendor";

	/**
	 * The default makeBy value is "checksum", which is not the same string as the CHECKSUM
	 * constant, "cksum".
	 */
	public static final String MAKE_BY_VALUE = "checksum";

	public static final String DEFAULT_BINARY_PATH = "";
	
	public static final String DEFAULT_TAG = "";

	String appName;

	String version;

	String vendor;

	String checksum;

	/**
	 * makeBy keeps this default only with the no-argument constructor, because every other
	 * constructor assigns the caller's value, even null.
	 */
	String makeBy = MAKE_BY_VALUE;

	String binaryName = DEFAULT_BINARY_PATH;
	
	String tag = DEFAULT_TAG;
	

	public String getBinaryName() {
		return binaryName;
	}

	public void setBinaryName(String binaryName) {
		this.binaryName = binaryName;
	}

	public ApplicationUnitVO() {
	}

	public ApplicationUnitVO(String appName, String version, String checksum,
			String makeBy, String vendor) {
		// Passes DEFAULT_BINARY_PATH and DEFAULT_TAG, so binaryName and tag are not null after
		// this constructor.
		this(appName, DEFAULT_BINARY_PATH, version, checksum, makeBy, vendor, DEFAULT_TAG);
	}
	
	public ApplicationUnitVO(String appName, String version, String checksum,
			String makeBy, String vendor, String tag) {
		this(appName, DEFAULT_BINARY_PATH, version, checksum, makeBy, vendor, tag);
	}

	/**
	 * Stores each argument as given, with no checks.
	 */
	public ApplicationUnitVO(String appName, String binaryName, String version,
			String checksum, String makeBy, String vendor, String tag) {
		this.appName = appName;
		this.binaryName = binaryName;
		this.version = version;
		this.checksum = checksum;
		this.makeBy = makeBy;
		this.vendor = vendor;
		this.tag = tag;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getMakeBy() {
		return makeBy;
	}

	public void setMakeBy(String makeBy) {
		this.makeBy = makeBy;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
