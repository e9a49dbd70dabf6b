package com.zenrivio.scor.epoevent.manager;

import com.zenrivio.epo.notifications.model.ThreatEvent;

public interface EPOEventManager
{

    /** creates an event with detected/received timestamps and the analyzer fields set */
    public ThreatEvent getDefaultEPOEvent();

    /**
     * 
     * Populates ePOEvent's AnalyzerVersion from the Solidcore extension, and hostname and serverID from the ePO server hostname.
     * Throws IllegalArgumentException if epoEvent is null.
     */
    public void setCurrentEPODetailsToEPOEvent( ThreatEvent epoEvent );
    
    /**
     * Equivalent to getDefaultEPOEvent followed by setCurrentEPODetailsToEPOEvent on the same
     * event.
     */
    public ThreatEvent getDefaultEPOEventWithEPOAndScorAnalyzerDetails();

    /**
     * Raises the event and stores it in the DB. This will also take care of commit / rollback concerns.
     *
     * Returns the id of the raised event, or 0 if the insert failed.
     *
     * Throws IllegalArgumentException if epoEvent is null.
     */
    public long raiseEPOEvent( ThreatEvent epoEvent );
}
