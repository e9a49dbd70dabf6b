/*
 * Supplies the value of one extended property for a threat event. getPropertyValue runs its work
 * through the common executor as the system user and installs a matching security context. It then
 * reads the threat event's getAutoID by reflection and finds the matching Event, first in the
 * shared EventCache and then through EventManager. It builds an EventInvInfo from the inventory,
 * certificate and reputation managers. Finally it removes the sc_ prefix and reads the property
 * with BeanUtils, from EventInvInfo when the name starts with binary and from the Event otherwise.
 * Collaborators are injected through setters before use.
 */
package com.zenrivio.scor.event.extend;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.response.event.type.AccessContext;
import com.zenrivio.orion.response.event.type.EventType;
import com.zenrivio.orion.response.event.type.PropertyAccessStrategy;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.manager.CertReputationManager;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContext;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.db.model.EventInvInfo;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class ScorEventPropertyAccessStrategy implements PropertyAccessStrategy {

    private static final Logger logger = Logger.getLogger(ScorEventPropertyAccessStrategy.class);

    private ScorConnectionUtil connectionUtil;

    private EventManager eventManager;

    private UserLoader userLoader;

    private SecurityContextHolder securityContextHolder;

    /**
     * getScorEventFor reads this field directly instead of through its getter, so it must be set
     * before the first lookup.
     */
    private EventCache eventCache;

    private InventoryManager inventoryManager;

    private CertificateManager certificateManager;

    private CertReputationManager certReputationManager;

    private Resource resource;

    private LocaleService localeService = null;

    private ScorCommonExecutor scorCommonExecutor;

    private ScorConnectionFactory scorConnectionFactory;

    public ScorCommonExecutor getScorCommonExecutor() {

        return this.scorCommonExecutor;
    }

    public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {

        this.scorCommonExecutor = scorCommonExecutor;
    }

    public LocaleService getLocaleService() {

        return localeService;
    }

    public void setLocaleService(LocaleService localeService) {

        this.localeService = localeService;
    }

    public Resource getResource() {

        return resource;
    }

    public void setResource(Resource resource) {

        this.resource = resource;
    }

    public CertReputationManager getCertReputationManager() {

        return certReputationManager;
    }

    public void setCertReputationManager(CertReputationManager certReputationManager) {

        this.certReputationManager = certReputationManager;
    }

    @Override
    public void destroy() {

        //TODO: Need to see what should be done here
    }

    /**
     * Returns null when no Event matches the auto id, or, for binary properties, when no inventory
     * binary matches the event's SHA-1. The cast to T is unchecked, so a caller that expects the
     * wrong type fails at its own assignment with ClassCastException.
     */
    @Override
    public <T> T getPropertyValue(final AccessContext accessContext) {

        T retval = null;

        try {
            // All of the lookup below runs inside the executor with the system user, and the value
            // that doWork returns becomes the result.
            retval = (T) getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
                @Override
                public Object doWork() throws Exception {

                    String propertyName = accessContext.getPropertyName();

                    // The context is set before any manager call below, so the Event, inventory
                    // and certificate lookups all run after it is in place.
                    getSecurityContextHolder().setContext(new SecurityContext(getUser()));

                    Object threatEvent = accessContext.getEventInfo().getEvent();
                    long uid = -1;
                    try {
                    	// A Long or Integer result is taken as the id, so an Integer 42 becomes
                    	// uid 42. A null result or any other type leaves uid at -1. A missing or
                    	// failing getAutoID is wrapped in ScorException here.
                    	Object result = threatEvent.getClass().getMethod("getAutoID")
                            .invoke(threatEvent);
                    	if (result != null) {
	                    	if (result instanceof Long) {
	                    		uid = (Long)result;
	                    	} else if (result instanceof Integer) {
	                    		uid = (Integer)result;
	                    	}
                    	}
                    } catch (Exception e) {
                        throw new ScorException("Can not get ThreatEvent autoID.", e);
                    }

                    // -1 is the marker for "not found", so an event whose auto id really is -1 is
                    // rejected as well.
                    if (uid == -1) {
                        logger.error("Exception occurred while getting ThreatEvent autoID. Cannot get ScorEvent for uid.");
                        throw new ScorException("Exception occurred while getting ThreatEvent autoID. Cannot get ScorEvent for uid.");
                    }

                    // A null lookup gives a null property value, not an error.
                    Event scorEvent = getScorEventFor(uid);
                    if (scorEvent == null)
                        return null;

                    // EventInvInfo is built before the prefix check, so the inventory queries run
                    // for every request that finds an Event.
                    EventInvInfo eventInvInfo = getEventInvInfo(scorEvent);

                    // Only the first sc_ is removed, wherever it appears, so sc_binaryCertName
                    // becomes binaryCertName and takes the inventory branch.
                    String trimmedPropertyName = propertyName.replaceFirst("sc_", "");

                    // if binary*, then need to set properties from inventory

                    if (trimmedPropertyName.startsWith("binary")) {
                        if (eventInvInfo == null)
                            return null;

                        return getPropertyValue(trimmedPropertyName, eventInvInfo);
                    } else {
                        return getPropertyValue(trimmedPropertyName, scorEvent);
                    }
                }
            }, getUser(), 1);
        } catch (Throwable e) {
            // Whatever the executor throws, including the ScorException raised inside doWork, is
            // logged and wrapped again in ScorException.
            logger.error("Exception occurred while fetching solidcore event", e); //TODO: internationalize
            throw new ScorException("Exception occurred while fetching solidcore event", e);
        }

        return retval;
    }

    /**
     * Returns null when no top binary matches the event's file SHA-1. Otherwise it fills fields in
     * stages and returns what it has so far as soon as the certificate, its reputation id, the
     * reputation record or its effective code is missing. A missing application only leaves the
     * app name unset.
     */
    private EventInvInfo getEventInvInfo(Event scorEvent) {
        InventoryBinary binaryDetail = null;
        InventoryApplication app = null;
        Certificate cert = null;

        binaryDetail = getInventoryManager().getTopBinaryForSHA1(scorEvent.getEvtFileSha1());
        if (binaryDetail != null) {
            EventInvInfo eventInvInfo = new EventInvInfo();
            eventInvInfo.setBinaryFirstSeenHost(binaryDetail.getFirstSeenHost());

            Timestamp firstSeenTime = binaryDetail.getFirstSeenTime();
            final String DATE_FORMAT_STRING = "MMM dd HH:mm:ss a";
            String timeString = CommonUtilities.getFormattedDateString(DATE_FORMAT_STRING, firstSeenTime);
            // The formatted first-seen time is HTML-escaped before it is stored.
            String escapedValue = StringEscapeUtils.escapeHtml(timeString);
            eventInvInfo.setBinaryFirstSeenTime(escapedValue);

            Integer appId = binaryDetail.getAppId();
            if (appId != null) {
                app = getInventoryManager().getApplicationDetailsForAppId(binaryDetail.getAppId());
                if (app != null)
                    eventInvInfo.setBinaryAppName(app.getName());
            }

            Integer certId = binaryDetail.getCertId();
            if (certId != null) {
                cert = getCertificateManager().getCertificateDetailedById(binaryDetail.getCertId());
                if (cert == null) {
                    return eventInvInfo;
                }

                eventInvInfo.setBinaryCertName(cert.getSubject());
                eventInvInfo.setBinaryCertSHA1(cert.getCertHash());

                Integer certReputationId = cert.getCertReputationId();
                if (certReputationId == null)
                    return eventInvInfo;

                CertReputation certReputation = getCertReputationManager().getById(certReputationId);
                if (certReputation == null)
                    return eventInvInfo;

                Integer reputationCode = certReputation.getEffectiveReputation();
                if (reputationCode == null)
                    return eventInvInfo;

                // When valueOf gives null, the reputation text is left unset. Otherwise its
                // resource key is resolved for the locale from LocaleService.
                ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf(reputationCode);
                if (reputation != null) {
                    eventInvInfo.setBinaryCertReputation(getResource().getString(reputation.getResourceKey(),
                        getLocaleService().resolveLocale()));
                }
            }

            return eventInvInfo;
        }
        return null;
    }

    /**
     * On a cache miss the EventManager result is cached, even when it is null. Because the cache
     * skips keys already present, a stored null makes that id go back to EventManager on every
     * later call. A non-null Event for that id is not cached until the null entry has been
     * evicted.
     */
    private Event getScorEventFor(long epoEventAutoId) {

        Event scorEvent = eventCache.getEvent(epoEventAutoId);
        if (scorEvent == null) {
            scorEvent = getEventManager().getScorEventCorrepondToEpoEvent(epoEventAutoId);
            getEventCache().chacheEvent(epoEventAutoId, scorEvent);
        }
        return scorEvent;
    }

    /**
     * getSimpleProperty calls a plain getter by name and rejects nested or indexed names. An
     * unknown name throws NoSuchMethodException, which reaches the caller wrapped in
     * ScorException.
     */
    private Object getPropertyValue(String propertyName, Event scorEvent) throws IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {

        return BeanUtils.getSimpleProperty(scorEvent, propertyName);
    }

    private Object getPropertyValue(String propertyName, EventInvInfo eventInvInfo) throws IllegalAccessException,
        InvocationTargetException, NoSuchMethodException {

        return BeanUtils.getSimpleProperty(eventInvInfo, propertyName);
    }

    @Override
    public void init(EventType eventType) {

    }

    /**
     * The executor run and the security context both use the system user that UserLoader returns.
     */
    public OrionUser getUser() {

        return getUserLoader().getSystemUser();
    }

    public void setConnectionUtil(ScorConnectionUtil connectionUtil) {

        this.connectionUtil = connectionUtil;
    }

    public ScorConnectionUtil getConnectionUtil() {

        return this.connectionUtil;
    }

    public void setEventManager(EventManager eventManager) {

        this.eventManager = eventManager;
    }

    public EventManager getEventManager() {

        return this.eventManager;
    }

    public void setUserLoader(UserLoader userLoader) {

        this.userLoader = userLoader;
    }

    public UserLoader getUserLoader() {

        return this.userLoader;
    }

    public void setSecurityContextHolder(SecurityContextHolder securityContextHolder) {

        this.securityContextHolder = securityContextHolder;
    }

    public SecurityContextHolder getSecurityContextHolder() {

        return this.securityContextHolder;
    }

    public void setEventCache(EventCache eventCache) {

        this.eventCache = eventCache;
    }

    public EventCache getEventCache() {

        return this.eventCache;
    }

    public CertificateManager getCertificateManager() {

        return certificateManager;
    }

    public void setCertificateManager(CertificateManager certificateManager) {

        this.certificateManager = certificateManager;
    }

    public InventoryManager getInventoryManager() {

        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryManager) {

        this.inventoryManager = inventoryManager;
    }

    public ScorConnectionFactory getScorConnectionFactory() {

        return scorConnectionFactory;
    }

    public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory) {

        this.scorConnectionFactory = scorConnectionFactory;
    }
}
