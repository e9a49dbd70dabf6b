/*
 * Holds one diagnostic rule as a plain bean for a SCOR_DIAG row. The full constructor fills in a
 * new rule and stamps its creation time, while the no-argument constructor leaves every field at
 * its default. mapBoolCharToString turns an agent's flag text into the stored "TRUE" or "FALSE"
 * form.
 */
package com.zenrivio.scor.diag.db.model;

import java.sql.Timestamp;

/**
 * One diagnostic rule an agent reported (an "attr" or "updater" rule), stored as a SCOR_DIAG row.
 * The flag properties hold "TRUE" or "FALSE".
 */
public class Diagnostic {

	/**
	 * These are the only two values mapBoolCharToString returns.
	 */
	private static final String TRUE = "TRUE";
	private static final String FALSE = "FALSE";

	/**
	 * Stays 0 until it is set, since neither constructor assigns it.
	 */
	private int id;
	private Timestamp dateTime;
	private String systemName;
	private String agentGUID;
	private String type;
	private String binaryName;
	private String parent;
	private String tag;
	private String restricted;
	private String existing;
	private String existingRule;
	private String manglingBypass;
	private String caspBypass;
	private String depBypass;
	private String fullcrawlList;
	private String pattern;

	public Diagnostic() {
	}

	/**
	 * A new rule of an agent's diagnostic document, created now.
	 */
	public Diagnostic(String type, String restricted, String existing, String manglingBypass, String caspBypass,
			String depBypass, String fullcrawlList, String pattern, String existingRule, String tag, String parent,
			String binaryName, String systemName, String agentGUID) {
		// The constructor's parameters are all Strings, in an order unlike the field order (type
		// first, agentGUID last), so swapped arguments still compile and land in the wrong fields.
		this.type = type;
		this.restricted = restricted;
		this.existing = existing;
		this.manglingBypass = manglingBypass;
		this.caspBypass = caspBypass;
		this.depBypass = depBypass;
		this.fullcrawlList = fullcrawlList;
		this.pattern = pattern;
		this.existingRule = existingRule;
		this.tag = tag;
		this.parent = parent;
		this.binaryName = binaryName;
		this.systemName = systemName;
		this.agentGUID = agentGUID;
		// The creation time comes from the system clock at construction.
		this.dateTime = new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Maps an agent's flag ("1", "y", "t" or "true", any case) to "TRUE"; anything else, an absent
	 * flag included, to "FALSE".
	 */
	public static String mapBoolCharToString(String value) {
		// A null flag counts as false rather than causing a failure.
		if (value == null) {
			return FALSE;
		}
		// Whitespace around the flag is ignored, so " Y " gives "TRUE", while "0", "yes" and ""
		// all give "FALSE".
		String v = value.trim();
		return ("1".equals(v) || "y".equalsIgnoreCase(v) || "t".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v)) ? TRUE : FALSE;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Timestamp getDateTime() {
		return dateTime;
	}

	/**
	 * After the no-argument constructor this stays null unless it is set here.
	 */
	public void setDateTime(Timestamp dateTime) {
		this.dateTime = dateTime;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getAgentGUID() {
		return agentGUID;
	}

	public void setAgentGUID(String agentGUID) {
		this.agentGUID = agentGUID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBinaryName() {
		return binaryName;
	}

	public void setBinaryName(String binaryName) {
		this.binaryName = binaryName;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getRestricted() {
		return restricted;
	}

	public void setRestricted(String restricted) {
		this.restricted = restricted;
	}

	public String getExistingRule() {
		return existingRule;
	}

	public void setExistingRule(String existingRule) {
		this.existingRule = existingRule;
	}

	public String getManglingBypass() {
		return manglingBypass;
	}

	public void setManglingBypass(String manglingBypass) {
		this.manglingBypass = manglingBypass;
	}

	public String getCaspBypass() {
		return caspBypass;
	}

	public void setCaspBypass(String caspBypass) {
		this.caspBypass = caspBypass;
	}

	public String getDepBypass() {
		return depBypass;
	}

	public void setDepBypass(String depBypass) {
		this.depBypass = depBypass;
	}

}
