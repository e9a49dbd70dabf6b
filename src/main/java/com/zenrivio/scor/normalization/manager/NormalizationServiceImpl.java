/*
 * Normalizes an inventory application's vendor, version and name in place, handing each field to
 * NormalizationUtil with separators, places and trim characters read from ScorConfig. Vendor
 * normalization also passes a set of known vendor names that init fills from the vendor table,
 * trimmed the same way. init reads vendors through the DAO directly when a connection is already
 * present or no executor is wired, and otherwise through the executor as the system user. The DAO,
 * executor and vendor set are injected through setters, and the set stays null until init or
 * setInitialVendors has run.
 */
package com.zenrivio.scor.normalization.manager;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.Initialize;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.normalization.NormalizationUtil;
import com.zenrivio.scor.normalization.db.dao.VendorDAO;
import com.zenrivio.scor.normalization.db.model.Vendor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of the normalization service
 * 
 */
public class NormalizationServiceImpl extends CommonBaseManager implements NormalizationService, Initialize
{
    /**
     * Cache of trimmed vendor names from the table; init and setInitialVendors each replace the
     * whole set.
     */
    private Set<String> initialVendors;

    private VendorDAO   vendorDAO;

    private ScorCommonExecutor scorCommonExecutor;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenrivio.scor.normalization.manager.NormalizationService#normalizeApplication(com.zenrivio.scor.inventory
     * .db.model.InventoryApplication)
     */
    public void normalizeApplication(InventoryApplication application)
    {
        // All three values are computed from the original fields before any setter runs.
        final String normalizedVendor = normalizeVendor(application.getVendor());
        final String normalizedAppVersion = normalizeVersion(application.getVersion());
        final String normalizedAppName = normalizeApplicationName(application.getName());

        // Update the application fields
        application.setVersion(normalizedAppVersion);
        application.setVendor(normalizedVendor);
        application.setName(normalizedAppName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenrivio.scor.normalization.manager.NormalizationService#normalizeVersion(java.lang.String)
     */
    public String normalizeVersion(String appVersion)
    {
        // When isNullOrEmpty accepts the version, an empty string is returned without reading the
        // config.
        if (ScorUtilities.isNullOrEmpty(appVersion))
        {
            return "";
        }

        return NormalizationUtil.normalizeApplicationVersion(appVersion, ScorConfig.normalizationVersionSeperators.get(),
                ScorConfig.normalizationVersionPlaces.get());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenrivio.scor.normalization.manager.NormalizationService#normalizeApplicationName(java.lang.String)
     */
    public String normalizeApplicationName(String appName)
    {
        if (ScorUtilities.isNullOrEmpty(appName))
        {
            return "";
        }

        return NormalizationUtil.normalizeApplicationName(appName, ScorConfig.normalizationTrimCharsAppLeft.get()
                .toCharArray(), ScorConfig.normalizationTrimCharsAppRight.get().toCharArray());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenrivio.scor.normalization.manager.NormalizationService#normalizeVendor(java.lang.String)
     */
    public String normalizeVendor(String vendor)
    {
        // Same empty-input rule as normalizeVersion and normalizeApplicationName.
        if (ScorUtilities.isNullOrEmpty(vendor))
        {
            return "";
        }

        return NormalizationUtil.normalizeVendor(vendor, ScorConfig.normalizationTrimCharsVendor.get().toCharArray(),
                getInitialVendors());
    }

    /**
     * Initialization routine for the manager. Pulls the initial vendor setting in the DB and caches them.
     */
    public void init()
    {
        // Each call starts from a fresh set, so a reload drops names left over from an earlier
        // load.
        initialVendors = new HashSet<String>();

        final List<Vendor> initialVendorList = loadVendors();

        for (Vendor vendor : initialVendorList)
        {
            // Stored names use the same vendor trim characters as normalizeVendor, so cached
            // entries and incoming values are in the same trimmed form.
            String vendorName = NormalizationUtil.trimWordsInString(vendor.getName(),
                    ScorConfig.normalizationTrimCharsVendor.get().toCharArray());

            // Because the set is a HashSet, names that become equal after trimming are kept once.
            getInitialVendors().add(vendorName);
        }

    }

    /**
     * Reads the vendors; at start-up, when no connection is open on this thread, in a connection
     * of its own as the system user.
     */
    @SuppressWarnings("unchecked")
    private List<Vendor> loadVendors()
    {
        // A connection already held by the DAO, or no executor configured, means the read runs
        // directly in the current context.
        if (getVendorDAO().getConnection() != null || getScorCommonExecutor() == null)
        {
            return getVendorDAO().getAll();
        }
        try
        {
            // Otherwise the read runs inside the executor as the system user; the cast is
            // unchecked because doWork returns Object.
            return (List<Vendor>) getScorCommonExecutor().execute(new ScorCommonExecutorWork()
            {
                @Override
                public Object doWork() throws Exception
                {
                    return getVendorDAO().getAll();
                }
            }, OrionCore.getUserLoader().getSystemUser(), Integer.valueOf(-1));
        }
        catch (Exception e)
        {
            // Any failure, checked or unchecked, is rethrown as a ScorException carrying the
            // original cause.
            throw new ScorException("Unable to load the vendors", e);
        }
    }

    public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor)
    {
        this.scorCommonExecutor = scorCommonExecutor;
    }

    public ScorCommonExecutor getScorCommonExecutor()
    {
        return scorCommonExecutor;
    }

    public void setVendorDAO(VendorDAO vendorDAO)
    {
        this.vendorDAO = vendorDAO;
    }

    public VendorDAO getVendorDAO()
    {
        return vendorDAO;
    }

    /**
     * Replaces the cache directly; a later init call overwrites it with a new set.
     */
    public void setInitialVendors(Set<String> initialVendors)
    {
        this.initialVendors = initialVendors;
    }

    public Set<String> getInitialVendors()
    {
        return initialVendors;
    }

}
