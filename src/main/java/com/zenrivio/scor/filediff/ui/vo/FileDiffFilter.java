/*
 * Turns one column condition into a SQL fragment with ? placeholders plus the matching argument
 * array, so values are bound as parameters rather than written into the text. getFilterCriteria
 * calls getFilterArgs to count the IN placeholders, so the fragment and its arguments always have
 * the same count.
 */
package com.zenrivio.scor.filediff.ui.vo;

import com.zenrivio.scor.inventory.ui.vo.InvFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * One column condition of a file-diff query: the column, the operator and its value, bound as
 * parameters. IN takes a comma-separated list of values; LIKE matches the value anywhere in the
 * column.
 */
public class FileDiffFilter extends InvFilter implements FileDiffCondition {

    private final OPKEY operator;
    private final String rawValue;

    public FileDiffFilter(String property, OPKEY opKey, String value) {
        super(property, opKey, value);
        this.operator = opKey;
        this.rawValue = value;
    }

    @Override
    public String getFilterCriteria() {
        StringBuilder criteria = new StringBuilder(getProperty()).append(' ').append(getOpKey()).append(' ');
        // IS NULL and IS NOT NULL take no value, so no placeholder is added; getFilterArgs returns
        // an empty array for them.
        if (operator == OPKEY.IS_NULL || operator == OPKEY.IS_NOT_NULL) {
            return criteria.toString();
        }
        if (operator == OPKEY.IN) {
            criteria.append('(');
            // One placeholder per split value; e.g. the value "a, b,c" gives three arguments and
            // the fragment ends in (?,?,?).
            for (int i = 0; i < getFilterArgs().length; i++) {
                criteria.append(i == 0 ? "?" : ",?");
            }
            return criteria.append(')').toString();
        }
        return criteria.append('?').toString();
    }

    @Override
    public Object[] getFilterArgs() {
        if (operator == OPKEY.IS_NULL || operator == OPKEY.IS_NOT_NULL) {
            return new Object[0];
        }
        if (operator == OPKEY.IN) {
            List<String> values = new ArrayList<String>();
            // Pieces are trimmed; an empty piece between commas is kept as an empty string, while
            // trailing empty pieces are dropped by String.split, e.g. "a,,b" gives [a, , b] and
            // "a,b," gives [a, b].
            for (String value : rawValue.split(",")) {
                values.add(value.trim());
            }
            return values.toArray();
        }
        if (operator == OPKEY.LIKE) {
            // The value is wrapped in % on both sides, e.g. abc is bound as %abc%.
            return new Object[] {"%" + rawValue + "%"};
        }
        return new Object[] {rawValue};
    }
}
