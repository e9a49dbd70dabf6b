/*
 * Synchronized cache of Event objects keyed by a long id, with first-in-first-out eviction. The
 * map holds the entries, and the queue records the order of insertion so the oldest key can be
 * removed when the map is full. The size limit is read from ScorConfig on every insert, and a
 * limit of zero turns caching off.
 */
package com.zenrivio.scor.event.extend;

import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.db.model.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class EventCache {//maintain a cache for AutomaticResponse

    private Map<Long, Event> cacheMap = new HashMap<Long, Event>();
    private Queue<Long> eventIdQueue = new LinkedBlockingQueue<Long>();

    public synchronized Event getEvent(long keyId) {
        return cacheMap.get(keyId);
    }

    /**
     * A key that is already present is neither replaced nor moved forward, so eviction follows
     * insertion order, not access order. Null events are stored like any other value. Only one
     * entry is evicted per insert, so if the limit is lowered the map stays above it.
     */
    public synchronized void chacheEvent(long keyId, Event event) {
        if ((ScorConfig.eventCacheSizeForAutomaticResponse
                .get() != 0) && !cacheMap.containsKey(keyId)) {
            if (cacheMap.size() < ScorConfig.eventCacheSizeForAutomaticResponse
                    .get()) {
                addEventToCacheMap(keyId, event);
            } else {
                removeOldestEvent();
                addEventToCacheMap(keyId, event);
            }
        }
    }

    /**
     * The queue and the map must change together; poll returns the key that was added first.
     */
    private void removeOldestEvent() { // remove from both
        long oldestEventKey = eventIdQueue.poll();
        cacheMap.remove(oldestEventKey);
    }

    private void addEventToCacheMap(long keyId, Event event) {
        eventIdQueue.add(keyId);
        cacheMap.put(keyId, event);
    }
}
