package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.vo.RuleVO;

/**
 * One allow or ban rule for a binary, matched by a search type and a search value. The rule's key
 * is its search value alone, while equality uses all four fields.
 */
public class AllowBanBinaryVO extends RuleVO {

	public final static String SEARCH_TYPE_FILE_NAME = "File Name";

	public final static String ALLOW_BAN_ALLOW = "Allow";

	public final static String ALLOW_BAN_BAN = "Ban";

    /**
     * This and ALWAYS_UNAUTH_TRUE hold the same text, so comparing against either constant gives
     * the same result.
     */
    public final static String ALWAYS_AUTH_TRUE = "true";
    
    public final static String ALWAYS_UNAUTH_TRUE = "true";
    
    public static final String FILE = "file";
    public static final String TAG = "tag";
    public static final String ALWAYS_AUTH = "always_auth";
    public static final String ALWAYS_UNAUTH = "always_unauth";
    public static final String CKSUM = "cksum";
    public static final String CHECKSUM = "Checksum";
    public static final String CHECKSUM256 = "Checksum256";
    public static final String ACTION = "action";
    
    /**
     * Rule type tag for this kind of rule, as its name says.
     */
    public static final String TAG_FOR_RULE_TYPE = "C";

	private String ruleName;

	private String allowBan;

	private String searchType;

	private String searchValue;

	public AllowBanBinaryVO() {
	}

	public AllowBanBinaryVO(String ruleName, String allowBan, String searchType, String searchValue) {
		this.ruleName = ruleName;
		this.allowBan = allowBan;
		this.searchType = searchType;
		this.searchValue = searchValue;
	}

	/**
	 * @return the ruleName
	 */
	public String getRuleName() {
		return ruleName;
	}

	/**
	 * @param ruleName
	 *            the ruleName to set
	 */
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	/**
	 * @return the allowBan
	 */
	public String getAllowBan() {
		return allowBan;
	}

	/**
	 * @param allowBan
	 *            the allowBan to set
	 */
	public void setAllowBan(String allowBan) {
		this.allowBan = allowBan;
	}

	/**
	 * @return the searchType
	 */
	public String getSearchType() {
		return searchType;
	}

	/**
	 * @param searchType
	 *            the searchType to set
	 */
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	/**
	 * @return the searchValue
	 */
	public String getSearchValue() {
		return searchValue;
	}

	/**
	 * @param searchValue
	 *            the searchValue to set
	 */
	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}

	/**
	 * Combines the same four fields that equals compares, with null counting as 0, so equal
	 * objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((allowBan == null) ? 0 : allowBan.hashCode());
		result = prime * result + ((ruleName == null) ? 0 : ruleName.hashCode());
		result = prime * result + ((searchType == null) ? 0 : searchType.hashCode());
		result = prime * result + ((searchValue == null) ? 0 : searchValue.hashCode());
		return result;
	}

	/**
	 * Null-safe field-by-field comparison; the getClass check means a subclass instance never
	 * equals an instance of this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AllowBanBinaryVO other = (AllowBanBinaryVO) obj;
		if (allowBan == null) {
			if (other.allowBan != null)
				return false;
		} else if (!allowBan.equals(other.allowBan))
			return false;
		if (ruleName == null) {
			if (other.ruleName != null)
				return false;
		} else if (!ruleName.equals(other.ruleName))
			return false;
		if (searchType == null) {
			if (other.searchType != null)
				return false;
		} else if (!searchType.equals(other.searchType))
			return false;
		if (searchValue == null) {
			if (other.searchValue != null)
				return false;
		} else if (!searchValue.equals(other.searchValue))
			return false;
		return true;
	}

	/**
	 * Helper method of checking if the allow binary is added by checksum
	 * 
	 * @return true, if it's Checksum
	 * @return false, otherwise
	 */
	public boolean isBinaryAddedByChecksum() {
		// Exact, case-sensitive match on the search type. "checksum" does not count; only
		// "Checksum" does.
		return CHECKSUM.equals(getSearchType());
	}
	
	/**
	 * Helper method of checking if the allow binary is added by checksum256
	 * 
	 * @return true, if it's Checksum256
	 * @return false, otherwise
	 */
	public boolean isBinaryAddedByChecksum256() {
		return CHECKSUM256.equals(getSearchType());
	}

	/**
	 * Helper method of checking if the ban binary is added by checksum
	 * 
	 * @return true, if it's Checksum with Ban
	 * @return false, otherwise
	 */
	public boolean isBanByChecksum() {
		// Unlike the search type, allowBan is compared ignoring case, so "ban" and "BAN" both
		// count as a ban. A null allowBan returns false.
		return isBinaryAddedByChecksum() && ALLOW_BAN_BAN.equalsIgnoreCase(allowBan);
	}
	
	/**
	 * Helper method of checking if the ban binary is added by checksum256
	 * 
	 * @return true, if it's Checksum256 with Ban
	 * @return false, otherwise
	 */
	public boolean isBanByChecksum256() {
		return isBinaryAddedByChecksum256() && ALLOW_BAN_BAN.equalsIgnoreCase(allowBan);
	}

	@Override
	public String toString() {
		return "AllowBanBinaryVO [ruleName=" + ruleName + ", allowBan=" + allowBan + ", searchType=" + searchType
				+ ", searchValue=" + searchValue + "]";
	}
	
	/**
	 * The key is only the search value, so two rules with different names or actions can share a
	 * key even though equals tells them apart.
	 */
	@Override
	public String getKey() {
		return this.getSearchValue();
	}
}
