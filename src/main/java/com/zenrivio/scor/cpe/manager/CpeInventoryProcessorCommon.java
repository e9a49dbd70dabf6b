package com.zenrivio.scor.cpe.manager;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.cpe.db.dao.CpeNameItemDao;
import com.zenrivio.scor.cpe.db.model.CpeApplication;
import com.zenrivio.scor.cpe.db.model.CpeInventoryApplication;
import com.zenrivio.scor.cpe.db.model.CpeNameItem;
import com.zenrivio.scor.cpe.model.cpeinfo.common.CpeConstants;
import com.zenrivio.scor.cpe.model.cpeinfo.common.Utilities;
import com.zenrivio.scor.cpe.model.cpeinfo.common.WellFormedName;
import com.zenrivio.scor.cpe.model.cpeinfo.naming.CPENameBinder;

import java.text.ParseException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * What the inventory processors share: the well-formed name of an inventory application, and
 * finding its CPE name among the dictionary items of the processor's import type.
 */
public abstract class CpeInventoryProcessorCommon implements CpeInventoryProcessor {

    protected static final Logger logger = SCLogger.getLogger();

    /**
     * Shared by all instances; used only for bindValueForFS, the same binding CpeXmlToItemMapper
     * applies to stored attributes.
     */
    private static final CPENameBinder BINDER = new CPENameBinder();

    /**
     * Must be set before processApplication is called; it is not checked for null.
     */
    private CpeNameItemDao cpeNameItemDao;

    /**
     * Finds the dictionary item (of this processor's import type) with the application's vendor,
     * product and version, compared as the formatted string has them, and takes its CPE name.
     *
     * @return true when one was found
     */
    @Override
    public boolean processApplication(CpeInventoryApplication inventoryApplication, CpeApplication cpeApplication) {
        try {
            WellFormedName wfn = getWellFormedNameFromInventoryApplication(inventoryApplication);
            Object vendor = wfn.get(CpeConstants.WfnVendor);
            // A blank vendor is never set, so it is not a String here; the lookup is by vendor, so
            // nothing can match.
            if (!(vendor instanceof String)) {
                return false;
            }
            List<CpeNameItem> items = cpeNameItemDao.getLatestAvailableCpeNameByVendor(BINDER.bindValueForFS(vendor),
                    getCpeImportType());
            // A null list counts as no match.
            if (items == null) {
                return false;
            }
            // The first item whose product and version both match wins, in the order the DAO
            // returns.
            for (CpeNameItem item : items) {
                // A missing product or version never matches, not even an item whose value is ANY,
                // which the mapper stores as null.
                if (matches(wfn.get(CpeConstants.WfnProduct), item.getCpeAttributeProduct())
                        && matches(wfn.get(CpeConstants.WfnVersion), item.getCpeAttributeVersion())) {
                    cpeApplication.setCpeId(item.getId());
                    cpeApplication.setCpeName(item.getCpe23Name());
                    return true;
                }
            }
        } catch (ParseException ex) {
            // An unbuildable name is logged at debug level only and counts as no match.
            logger.debug("error processing wfn " + ex);
        }
        return false;
    }

    private static boolean matches(Object wfnValue, String itemValue) {
        return wfnValue instanceof String && BINDER.bindValueForFS(wfnValue).equalsIgnoreCase(itemValue);
    }

    /**
     * An application (part "a") with the inventory's vendor, name as product and version, each
     * made printable and quoted; an empty one stays ANY.
     */
    @Override
    public WellFormedName getWellFormedNameFromInventoryApplication(CpeInventoryApplication inventoryApplication)
            throws ParseException {
        WellFormedName wfn = new WellFormedName();
        wfn.set(CpeConstants.WfnPart, CpeConstants.WfnPartApplication);
        setIfPresent(wfn, CpeConstants.WfnVendor, inventoryApplication.getVendor());
        setIfPresent(wfn, CpeConstants.WfnProduct, inventoryApplication.getName());
        setIfPresent(wfn, CpeConstants.WfnVersion, inventoryApplication.getVersion());
        return wfn;
    }

    private static void setIfPresent(WellFormedName wfn, String attribute, String value) throws ParseException {
        String printable = Utilities.removeNonPrintableChars(value);
        // Non-printable characters go first, so a value made only of them stays ANY instead of
        // becoming empty.
        if (StringUtils.isNotBlank(printable)) {
            wfn.set(attribute, Utilities.characterConvert(printable.trim()).toLowerCase());
        }
    }

    public CpeNameItemDao getCpeNameItemDao() {
        return cpeNameItemDao;
    }

    public void setCpeNameItemDao(CpeNameItemDao cpeNameItemDao) {
        this.cpeNameItemDao = cpeNameItemDao;
    }
}
