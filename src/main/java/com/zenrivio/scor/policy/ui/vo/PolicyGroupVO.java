package com.zenrivio.scor.policy.ui.vo;

/**
 * The header data of a policy group (rule group): id, name, platform ("WIN" or "UNIX"), type, the
 * read-only flag as stored ("true" or "false") and whether the group ships with the product.
 * Subclasses add the group's rules.
 */
public class PolicyGroupVO {

	/**
	 * An int defaults to 0, so a group that is not stored yet has id 0.
	 */
	private int id;
	private String groupName;
	private String platform;
	private String readOnly;
	private String type;
	private boolean preDefined;

	public PolicyGroupVO() {
	}

	/**
	 * A group that is not stored yet (no id).
	 */
	public PolicyGroupVO(String groupName, String platform, String readOnly, String type) {
		this.groupName = groupName;
		this.platform = platform;
		this.readOnly = readOnly;
		this.type = type;
	}

	public PolicyGroupVO(int id, String groupName, String platform, String readOnly, String type) {
		// preDefined stays false; only the copy constructor carries it over.
		this(groupName, platform, readOnly, type);
		this.id = id;
	}

	/**
	 * Copies the header data of another group; its rules, if any, are not copied.
	 */
	public PolicyGroupVO(PolicyGroupVO group) {
		// group must not be null.
		this(group.getId(), group.getGroupName(), group.getPlatform(), group.getReadOnly(), group.getType());
		this.preDefined = group.isPreDefined();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isPreDefined() {
		return preDefined;
	}

	public void setPreDefined(boolean preDefined) {
		this.preDefined = preDefined;
	}

	/**
	 * The group's header data in one line, for the log.
	 */
	public String getGroupInfo() {
		// readOnly and preDefined are not shown in this line.
		return "group " + groupName + " (id " + id + ", platform " + platform + ", type " + type + ")";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The id is part of both hashCode and equals, so once an unsaved copy gets an id it no
		// longer equals the original. Changing any field while the object is in a hash set loses
		// it there.
		result = prime * result + id;
		result = prime * result + ((groupName == null) ? 0 : groupName.hashCode());
		result = prime * result + ((platform == null) ? 0 : platform.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (preDefined ? 1231 : 1237);
		result = prime * result + ((readOnly == null) ? 0 : readOnly.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	/**
	 * Equal when of the same class with the same header data. Null and other classes are unequal,
	 * so subclasses may rely on this check before casting.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Because the check uses getClass, a subclass instance never equals a plain PolicyGroupVO
		// with the same header, in either direction.
		if (obj == null || getClass() != obj.getClass())
			return false;
		PolicyGroupVO other = (PolicyGroupVO) obj;
		return id == other.id && preDefined == other.preDefined && equal(groupName, other.groupName)
				&& equal(platform, other.platform) && equal(readOnly, other.readOnly) && equal(type, other.type);
	}

	private static boolean equal(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}
}
