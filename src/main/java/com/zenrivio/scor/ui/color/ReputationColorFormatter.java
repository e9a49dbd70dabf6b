/*
 * Colors reputation values: an enum ties each exact numeric string to a color, those pairs are
 * built into a lookup map once, and getColor reads that map. Trusted levels are green, unknown is
 * orange, malicious levels are red, unset is black, and everything else is gray.
 */
package com.zenrivio.scor.ui.color;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ReputationColorFormatter extends CommonColorFormatter {

    public enum REPUTATIONS {
        KNOWN_TRUSTED("99", COLOR_GREEN),
        MOST_LIKELY_TRUSTED("85", COLOR_GREEN),
        MIGHT_BE_TRUSTED("70", COLOR_GREEN),
        UNKNOWN("50", COLOR_ORANGE),
        MIGHT_BE_MALICIOUS("30", COLOR_RED),
        MOST_LIKELY_MALICIOUS("15", COLOR_RED),
        KNOWN_MALICIOUS("1", COLOR_RED),
        NOT_SET("0", COLOR_BLACK),
        /**
         * Its value is null, so the map holds a null key and a null input finds this constant
         * directly.
         */
        NOT_AVAILABLE(null, COLOR_GRAY);

        private String color;
        private String value;

        private REPUTATIONS(String value, String colorStr) 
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

        private static final Map<String, REPUTATIONS> reputationMapByBalue =
                new HashMap<String, REPUTATIONS>();
        static 
        {
            // Runs after all constants exist, so every constant is registered.
            for (REPUTATIONS reputation : EnumSet.allOf(REPUTATIONS.class))
            {
                reputationMapByBalue.put(reputation.getValue(), reputation);
            }
        }

        public static REPUTATIONS getReputationByValue(String value)
        {
            REPUTATIONS trustLevels = reputationMapByBalue.get(value);
            // Any string not in the map, such as "42" or "85.0", falls back to NOT_AVAILABLE and
            // therefore to gray.
            if (trustLevels == null)
            {
                return NOT_AVAILABLE;
            }
            return trustLevels;
        }
    }

    @Override
    public String getColor(String rawColumnVal) {
        REPUTATIONS color = REPUTATIONS.getReputationByValue(rawColumnVal);
        return color.getColor();
    }
}
