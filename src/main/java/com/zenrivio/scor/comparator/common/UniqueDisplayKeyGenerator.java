package com.zenrivio.scor.comparator.common;

import java.util.HashSet;
import java.util.Set;

/**A helper class to create unique display key (will only be used for display on UI)
 *     Mechanism is  adding unique index to duplicate key:
 *          if key already exists, append  " - (n)", n is the first number from 2 on that makes the key unique
 *              eg. Child Process Prevention - (2)
 *              Inter-process Memory Overwrite Prevention - (2)
 */
public class UniqueDisplayKeyGenerator {
    /**
     * Every returned key is remembered here, so one instance gives unique keys only within its own
     * lifetime.
     */
    private Set<String> traversedKeySet = new HashSet<>();

    public String getUniqueKey(String inputKey) {
        String key = inputKey;
        int i = 2;
        while(traversedKeySet.contains(key)) {
            // Each attempt rebuilds the key from the original input, giving "X - (2)" and "X -
            // (3)" rather than "X - (2) - (3)".
            key = inputKey;
            key = key + " - (" + i + ")";
            i ++;
        }
        traversedKeySet.add(key);
        return key;
    }
}
