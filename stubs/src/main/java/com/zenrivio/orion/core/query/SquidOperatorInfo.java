package com.zenrivio.orion.core.query;

import java.util.Locale;

/** Stand-in for the host's description of a condition operator offered for a column. */
public class SquidOperatorInfo {

    private final String operatorType;
    private final String displayName;
    private final String displayType;

    public SquidOperatorInfo(String operatorType, String displayName, String displayType) {
        this.operatorType = operatorType;
        this.displayName = displayName;
        this.displayType = displayType;
    }

    /** The operator's type in conditions, e.g. "eq". */
    public String getOperatorType() {
        return operatorType;
    }

    public String getDisplayName(Locale locale) {
        return displayName;
    }

    /** The kind of value editor the operator takes, e.g. "text". */
    public String getDisplayType() {
        return displayType;
    }
}
