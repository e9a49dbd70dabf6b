/*
 * Holds the configured action sets, resolves an action name across them, and creates the action's
 * class by reflection. A lookup goes through each set's getAction, which fills in the class name
 * that getActionBean then loads.
 */
package com.zenrivio.scor.common.action.framework;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/** ScorMVCActionConfiguration. */
public class ScorMVCActionConfiguration {
    private static final Logger m_log;
    /**
     * ScorActionSet does not override equals, so duplicate sets are detected by identity only.
     */
    private final Set<ScorActionSet> m_actionSet = new HashSet<ScorActionSet>();
    private double version = 1.0;

    static {
        m_log = Logger.getLogger(ScorMVCActionConfiguration.class);
    }

    public ScorMVCActionConfiguration() {
    }

    /**
     * Empties each member set before dropping it, so any other holder of those set objects also
     * sees them empty.
     */
    public void clear() {
        for (ScorActionSet actionSet : m_actionSet) {
            actionSet.clear();
        }
        m_actionSet.clear();
    }

    public void addActionSet(ScorActionSet actionSet) {
        m_actionSet.add(actionSet);
    }

    public void addActionSets(Set<ScorActionSet> actionSets) {
        m_actionSet.addAll(actionSets);
    }

    public Set<ScorActionSet> getActionSets() {
        return m_actionSet;
    }

    /**
     * Returns the first match found while iterating a HashSet, whose order is unspecified. If two
     * sets share an action name, which one wins is not fixed.
     */
    public ScorAction getAction(String name) {
        for (ScorActionSet actionSet : m_actionSet) {
            ScorAction action = actionSet.getAction(name);
            if (action != null) {
                return action;
            }
        }
        return null;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public double getVersion() {
        return version;
    }

    /**
     * Returns null for an unknown name. Otherwise it loads and initializes the class with the
     * given loader, calls its no-argument constructor, and on a listed failure logs the message
     * before rethrowing the same exception.
     */
    public Object getActionBean(String actionName, ClassLoader classLoader) throws Exception {
        ScorAction action = getAction(actionName);
        if (action != null) {
            try {
                Class clazz = Class.forName(action.getClassName(), true, classLoader);
                return clazz.newInstance();
            } catch (ClassNotFoundException cnfe) {
                m_log.error(cnfe.getMessage());
                throw cnfe;
            } catch (ClassCastException cce) {
                m_log.error(cce.getMessage());
                throw cce;
            } catch (InstantiationException ie) {
                m_log.error(ie.getMessage());
                throw ie;
            } catch (IllegalAccessException iae) {
                m_log.error(iae.getMessage());
                throw iae;
            }
        }
        return null;
    }
}
