/*
 * Groups actions under one class name and stores them in a map keyed by action name. Adding a
 * second action with the same name replaces the first.
 */
package com.zenrivio.scor.common.action.framework;

import java.util.Collection;
import java.util.HashMap;

/** Action set configuration. */
public class ScorActionSet {
    private String mClassName = null;
    private final HashMap<String, ScorAction> m_map = new HashMap<String, ScorAction>();
    private String mBeanId = null;

    public ScorActionSet() {
    }

    public void clear() {
        m_map.clear();
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void addAction(ScorAction action) {
        m_map.put(action.getName(), action);
    }

    public void addActions(Collection<ScorAction> col) {
        for (ScorAction a : col) {
            m_map.put(a.getName(), a);
        }
    }

    /**
     * Returns the map's live values view, so later adds and clear show through it.
     */
    public Collection<ScorAction> getActions() {
        return m_map.values();
    }

    /**
     * Each successful lookup stamps this set's class name onto the returned action, overwriting
     * whatever class name it held.
     */
    public ScorAction getAction(String name) {
        ScorAction a = m_map.get(name);
        if (a != null) {
            a.setClassName(getClassName());
        }
        return a;
    }

    public String getBeanId() {
        return mBeanId;
    }

    public void setBeanId(String id) {
        mBeanId = id;
    }
}
