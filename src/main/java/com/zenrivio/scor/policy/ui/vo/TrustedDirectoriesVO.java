package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.vo.RuleVO;

/**
 * Trusted directory rule of an application control policy: a directory path, the action taken
 * for it and whether programs run from it are updaters. The path is the rule's key.
 */
public class TrustedDirectoriesVO extends RuleVO {

	private String path;

	private String action;

	/**
	 * Kept as the text received; nothing here parses it or limits its values.
	 */
	private String updater;

	public TrustedDirectoriesVO() {
	}

	public TrustedDirectoriesVO(String path, String action, String updater) {
		this.path = path;
		this.action = action;
		this.updater = updater;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUpdater() {
		return updater;
	}

	public void setUpdater(String updater) {
		this.updater = updater;
	}

	/**
	 * A trusted directory rule is identified by its path.
	 */
	@Override
	public String getKey() {
		// Two rules for one path with a different action or updater share this key but are
		// unequal.
		return getPath();
	}

	/**
	 * Path, action and updater; the rule id is where the rule is stored, not what it says.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields hash as 0, consistent with equals treating two nulls as equal.
		result = prime * result + ((action == null) ? 0 : action.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		result = prime * result + ((updater == null) ? 0 : updater.hashCode());
		return result;
	}

	/**
	 * Equal when of the same class with the same path, action and updater; a subclass instance
	 * never equals a TrustedDirectoriesVO.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TrustedDirectoriesVO other = (TrustedDirectoriesVO) obj;
		if (action == null) {
			if (other.action != null)
				return false;
		} else if (!action.equals(other.action))
			return false;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		if (updater == null) {
			if (other.updater != null)
				return false;
		} else if (!updater.equals(other.updater))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "TrustedDirectoriesVO [path=" + path + ", action=" + action + ", updater=" + updater + "]";
	}
}
