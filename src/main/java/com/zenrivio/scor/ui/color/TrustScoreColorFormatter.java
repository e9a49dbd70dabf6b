/*
 * Colors trust scores one to five, with 1 and 2 red, 3 orange, and 4 and 5 green, through an enum
 * lookup map filled once from all constants.
 */
package com.zenrivio.scor.ui.color;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class TrustScoreColorFormatter extends CommonColorFormatter {

    public enum TRUST_SCORES {
        ONE("1", COLOR_RED),
        TWO("2", COLOR_RED), 
        THREE("3", COLOR_ORANGE), 
        FOUR("4", COLOR_GREEN),
        FIVE("5", COLOR_GREEN);

        private String color;
        private String value;

        private TRUST_SCORES(String value, String colorStr) 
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

        private static final Map<String, TRUST_SCORES> trustScoreMapByBalue =
                new HashMap<String, TRUST_SCORES>();
        static 
        {
            // The map keys are exact strings, so "03" or "3.0" find nothing.
            for (TRUST_SCORES color : EnumSet.allOf(TRUST_SCORES.class))
            {
                trustScoreMapByBalue.put(color.getValue(), color);
            }
        }

        public static TRUST_SCORES getTrustScoreByValue(String value)
        {
            // Returns null, with no fallback, for any other string, including a null input, since
            // no constant has a null value; callers must handle that null.
            return trustScoreMapByBalue.get(value);
        }
    }

    @Override
    public String getColor(String rawColumnVal) {
        // An unlisted raw value makes color null here, and black is returned.
        TRUST_SCORES color = TRUST_SCORES.getTrustScoreByValue(rawColumnVal);
        return color == null ? COLOR_BLACK : color.getColor();
    }
}
