/*
 * Holds one observation filter row as a mutable bean with an id, a tag, a name, an observation
 * type and a parent base name. Its equality rests on the name, type and parent base name alone,
 * while toString prints all five fields.
 */
package com.zenrivio.scor.observationmode.db.model;

public class ObservationFilter {
	private int autoId;
	private String filterTag;
	private String filterName;
	private String observationType;
	private String parentBaseName;

	public int getAutoId() {
		return autoId;
	}

	public void setAutoId(int autoId) {
		this.autoId = autoId;
	}

	public String getFilterTag() {
		return filterTag;
	}

	public void setFilterTag(String filterTag) {
		this.filterTag = filterTag;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String getObservationType() {
		return observationType;
	}

	public void setObservationType(String observationType) {
		this.observationType = observationType;
	}

	public String getParentBaseName() {
		return parentBaseName;
	}

	/**
	 * The parameter is called parentName but it sets the parentBaseName field.
	 */
	public void setParentBaseName(String parentName) {
		this.parentBaseName = parentName;
	}

	/**
	 * Hashes only filterName, observationType and parentBaseName, matching equals; autoId and
	 * filterTag are left out, so two rows with ids 3 and 7 but the same three values collapse to
	 * one entry in a HashSet.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((filterName == null) ? 0 : filterName.hashCode());
		result = prime * result
				+ ((observationType == null) ? 0 : observationType.hashCode());
		result = prime * result
				+ ((parentBaseName == null) ? 0 : parentBaseName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ObservationFilter other = (ObservationFilter) obj;
		if (filterName == null) {
			if (other.filterName != null)
				return false;
		} else if (!filterName.equals(other.filterName))
			return false;
		if (observationType == null) {
			if (other.observationType != null)
				return false;
		} else if (!observationType.equals(other.observationType))
			return false;
		if (parentBaseName == null) {
			if (other.parentBaseName != null)
				return false;
		} else if (!parentBaseName.equals(other.parentBaseName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ObservationFilter [autoId=" + autoId + ", filterTag="
				+ filterTag + ", filterName=" + filterName
				+ ", observationType=" + observationType + ", parentBaseName="
				+ parentBaseName + "]";
	}
}
