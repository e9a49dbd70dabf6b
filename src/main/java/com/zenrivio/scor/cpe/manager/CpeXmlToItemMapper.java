package com.zenrivio.scor.cpe.manager;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.cpe.db.model.CpeNameCheck;
import com.zenrivio.scor.cpe.db.model.CpeNameItem;
import com.zenrivio.scor.cpe.db.model.CpeNameNote;
import com.zenrivio.scor.cpe.db.model.CpeNameReference;
import com.zenrivio.scor.cpe.db.model.CpeNameTitle;
import com.zenrivio.scor.cpe.model.cpeinfo.CpeXmlItem;
import com.zenrivio.scor.cpe.model.cpeinfo.common.CpeConstants;
import com.zenrivio.scor.cpe.model.cpeinfo.common.WellFormedName;
import com.zenrivio.scor.cpe.model.cpeinfo.naming.CPENameBinder;
import com.zenrivio.scor.cpe.model.cpeinfo.naming.CPENameUnbinder;

import java.sql.Timestamp;
import java.text.ParseException;
import java.time.Instant;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Turns a cpe-item read from a dictionary file into the CPE name item that is stored, with its
 * references, notes, titles and check; the part, vendor, product and version come from its CPE
 * 2.3 name.
 */
public class CpeXmlToItemMapper {

    private static final Logger logger = SCLogger.getLogger();

    public CpeNameItem map(CpeXmlItem xmlItem) {
        CpeNameItem item = new CpeNameItem();
        item.setName(xmlItem.getName());
        item.setDeprecated(xmlItem.isDeprecated());
        item.setDeprecatedBy(xmlItem.getDeprecatedBy());
        item.setDeprecationDate(toTimestamp(xmlItem.getDeprecatedDate()));
        item.setCpe23Name(xmlItem.getCpe23Name());
        item.setCpe23DeprecationDate(toTimestamp(xmlItem.getCpe23DeprecationDate()));
        item.setCpe23DeprecatedByName(xmlItem.getCpe23DeprecatedBy());
        item.setCpe23DeprecatedType(xmlItem.getCpe23DeprecatedType());
        // The key is the link and the value its name, so at most one reference per link.
        for (Map.Entry<String, String> entry : xmlItem.getReferences().entrySet()) {
            CpeNameReference reference = new CpeNameReference();
            reference.setReferenceLink(entry.getKey());
            reference.setName(entry.getValue());
            item.getReferences().add(reference);
        }
        // Notes and titles are keyed by language, so at most one of each per language.
        for (Map.Entry<String, String> entry : xmlItem.getNotes().entrySet()) {
            CpeNameNote note = new CpeNameNote();
            note.setLanguage(entry.getKey());
            note.setNote(entry.getValue());
            item.getNameNotes().add(note);
        }
        for (Map.Entry<String, String> entry : xmlItem.getTitles().entrySet()) {
            CpeNameTitle title = new CpeNameTitle();
            title.setLanguage(entry.getKey());
            title.setTitle(entry.getValue());
            item.getNameTitles().add(title);
        }
        // A check is kept only when it has attributes; check text without them is dropped, and a
        // missing system or href stays null.
        if (!xmlItem.getCheckattributes().isEmpty()) {
            CpeNameCheck check = new CpeNameCheck();
            check.setSystem(xmlItem.getCheckattributes().get("system"));
            check.setHref(xmlItem.getCheckattributes().get("href"));
            check.setCheckName(xmlItem.getCheck());
            item.getNameChecks().add(check);
        }
        // Must come after setCpe23Name, as it reads the name back from the item.
        setAttributesFromCpe23Name(item);
        return item;
    }

    /**
     * The attributes are kept as the formatted string has them (e.g. "3.1", "road_runner").
     */
    private void setAttributesFromCpe23Name(CpeNameItem item) {
        try {
            WellFormedName wfn = new CPENameUnbinder().unbindFS(item.getCpe23Name());
            item.setCpeAttributePart(valueOf(wfn.get(CpeConstants.WfnPart)));
            item.setCpeAttributeVendor(valueOf(wfn.get(CpeConstants.WfnVendor)));
            item.setCpeAttributeProduct(valueOf(wfn.get(CpeConstants.WfnProduct)));
            item.setCpeAttributeVersion(valueOf(wfn.get(CpeConstants.WfnVersion)));
        } catch (ParseException ex) {
            // The item is still returned, with part, vendor, product and version null, so
            // CpeInventoryProcessorCommon never matches it.
            logger.debug("CPE 2.3 name of " + item.getName() + " could not be read: " + ex.getMessage());
        }
    }

    /**
     * A value string as the formatted string has it; a logical value (ANY, NA) is stored as null.
     */
    private static String valueOf(Object wfnValue) {
        // Same binding the inventory processor applies before comparing, so both sides share one
        // form.
        return wfnValue instanceof String ? new CPENameBinder().bindValueForFS(wfnValue) : null;
    }

    private static Timestamp toTimestamp(Instant instant) {
        // Missing dates stay null; Timestamp.from throws IllegalArgumentException for an instant
        // too far out for epoch milliseconds.
        return instant == null ? null : Timestamp.from(instant);
    }
}
