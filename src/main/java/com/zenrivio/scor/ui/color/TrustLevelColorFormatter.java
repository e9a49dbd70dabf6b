/*
 * Colors trust level values through an enum whose exact string values map to colors, using a
 * lookup map filled once from all constants; unmatched values fall back to navy.
 */
package com.zenrivio.scor.ui.color;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class TrustLevelColorFormatter extends CommonColorFormatter {

    public enum TRUST_LEVELS {
	
	NOT_APPLICABLE("99", COLOR_GRAY),
	BAD("0", COLOR_RED),
	UNCLASSIFIED("1", COLOR_ORANGE),
	GOOD("2", COLOR_GREEN),
	NOT_SPECIFIED("-1", COLOR_BLACK),
	NOT_SET("10", COLOR_BLACK),
	/**
	 * Its value is the text "null", not a null reference, so a Java null finds no key and reaches
	 * this same constant only through the fallback below.
	 */
	NOT_AVAILABLE("null", COLOR_NAVY);

	private String color;
	private String value;

	private TRUST_LEVELS(String value, String colorStr) 
	{
	    this.color = colorStr;
	    this.value = value;
	}

	public String getColor() 
	{
	    return color;
	}
	public String getValue() 
	{
	    return value;
	}

	private static final Map<String, TRUST_LEVELS> trustLevelMapByBalue =
			new HashMap<String, TRUST_LEVELS>();
	static 
	{
	    for (TRUST_LEVELS color : EnumSet.allOf(TRUST_LEVELS.class))
	    {
		trustLevelMapByBalue.put(color.getValue(), color);
	    }
	}

	public static TRUST_LEVELS getTrustLevelByValue(String value)
	{
	    TRUST_LEVELS trustLevels = trustLevelMapByBalue.get(value);
	    if (trustLevels == null)
	    {
		// For example, "3" is unlisted and gives navy, while "-1" and "10" both give black.
		return NOT_AVAILABLE;
	    }
	    return trustLevels;
	}
    }

    @Override
    public String getColor(String rawColumnVal) {
	TRUST_LEVELS color = TRUST_LEVELS.getTrustLevelByValue(rawColumnVal);
	return color.getColor();
    }

}
