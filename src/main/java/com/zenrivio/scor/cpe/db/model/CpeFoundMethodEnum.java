/*
 * Names the ways a CPE match was found, each constant pairing an upper-case type code with a
 * second label string, and turns type text back into a constant without regard to case. A static
 * map keyed by the lower-cased type is built once, and fromString reads it, returning OTHER for
 * blank or unmatched input, so it never returns null.
 */
package com.zenrivio.scor.cpe.db.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public enum CpeFoundMethodEnum {

	CANONICAL("CANONICAL", "scor.cpe.cpeapps.filter.Canonical"),

	CUSTOM("CUSTOM", "scor.cpe.cpeapps.filter.Custom"),

	GENERATED("GENERATED", "scor.cpe.cpeapps.filter.Generated"),

	MANAGEDCUSTOM("MANAGEDCUSTOM", "scor.cpe.cpeapps.filter.ManagedCustom"), 
	
	/**
	 * Used when filter name type not found. 
	 */
	OTHER("OTHER", "OTHER");

	private String type;

	private String value;

	/**
	 * A mapping between the lower-cased type and the enum.
	 */
	private static final Map<String, CpeFoundMethodEnum> LOOKUP;

	static {
		final HashMap<String, CpeFoundMethodEnum> tmp = new HashMap<>(
				CpeFoundMethodEnum.values().length);
		for (final CpeFoundMethodEnum o : CpeFoundMethodEnum.values()) {
			tmp.put(o.type.toLowerCase(), o);
		}
		LOOKUP = Collections.unmodifiableMap(tmp);
	}

	/**
	 * Validate.notEmpty throws on a null or empty argument, so one bad constant stops the whole
	 * enum from loading.
	 */
	private CpeFoundMethodEnum(final String type, final String value) {
		Validate.notEmpty(type, "type can not be empty");
		Validate.notEmpty(value, "value can not be empty");
		this.type = type;
		this.value = value;
	}

	public static CpeFoundMethodEnum fromString(String type) {
		// If the string is blank return OTHER instead of null
		if (StringUtils.isBlank(type))
			type = OTHER.getType();

		// Example: "Custom" becomes "custom" and yields CUSTOM; "xyz" finds no entry and falls
		// back to OTHER.
		final CpeFoundMethodEnum cpeFoundMethodEnum = LOOKUP
				.get(type.toLowerCase());
		if (cpeFoundMethodEnum == null) {
			return LOOKUP.get(OTHER.getType().toLowerCase());
		} else {
			return cpeFoundMethodEnum;
		}
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

}
