package com.zenrivio.scor.ui.tags.autocomplete.vo;

import java.util.Objects;

/**
 * One suggestion of an auto-complete text box, sent to the page as JSON: the id of the item, the
 * label shown in the list and the value put in the box. Two suggestions with the same id, label
 * and value are equal, so a set of suggestions holds each one once.
 */
public class AutoCompleteTagVO {

	private final String id;

	private final String label;

	private final String value;

	public AutoCompleteTagVO(String id, String label, String value) {
		this.id = id;
		this.label = label;
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false.
		if (!(obj instanceof AutoCompleteTagVO)) {
			return false;
		}
		AutoCompleteTagVO other = (AutoCompleteTagVO) obj;
		return Objects.equals(id, other.id) && Objects.equals(label, other.label)
				&& Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal suggestions fall into the
		// same set bucket. Null fields are allowed in both.
		return Objects.hash(id, label, value);
	}
}
