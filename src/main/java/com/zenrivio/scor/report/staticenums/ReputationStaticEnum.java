/*
 * Fills a static enum for the given column with the reputations that ReputationConstants marks for
 * UI display. Each reputation's integer code, turned into a string, maps to its resource key.
 * Items are kept in a TreeMap ordered by the numeric code from highest to lowest, not by string
 * order. Every key must parse as an int, or the comparator throws NumberFormatException when items
 * are inserted.
 */
package com.zenrivio.scor.report.staticenums;

import com.zenrivio.orion.core.query.StaticEnum;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The class provides all the Reputations for UI reporting
 */
public class ReputationStaticEnum extends StaticEnum {
    public ReputationStaticEnum(String column) {
        super.setColumn(column);
        setReputationInItems();
    }
    
    public final void setReputationInItems() {
        List<ReputationConstants.REPUTATION> reputations = ReputationConstants.REPUTATION.getReputationsForUIDisplay();
        Map<Integer, String> reputationCodeToResourceKeyMap = ReputationConstants.REPUTATION.getReputationCodeToResourceKeyMap(reputations);
        
        // The comparator is given at construction, so each put below is already placed in
        // descending numeric order.
        Map<String, String> items = new TreeMap<String, String>(
                ReputationStaticEnum.getReputationComparator());
        
        for (Map.Entry<Integer, String> reputation : reputationCodeToResourceKeyMap.entrySet()) {
            // The integer code becomes a string key. For example, 50 becomes "50".
            items.put(reputation.getKey() + "", reputation.getValue());
        }
        super.setItems(items);
    }
    
    public static Comparator<String> getReputationComparator() {
        return new Comparator<String>() {
            @Override
            public int compare (String a, String b) {
                // Compares numerically rather than lexically. For "2" versus "10", 2 < 10 returns
                // 1, so "10" sorts before "2". For "10" versus "2", it returns -1. Equal values
                // return 0, and a later put then replaces the earlier entry.
                return Integer.parseInt(a) < Integer.parseInt(b) ? 1 : (Integer.parseInt(a) == Integer.parseInt(b) ? 0 : -1); // descending by reputation code
            }
        };
    }
    
}
