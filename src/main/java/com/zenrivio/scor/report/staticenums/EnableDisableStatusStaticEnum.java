/*
 * Fills a static enum for the given column with one item per SCOR_STATUS value, mapping each
 * status code to its resource key. The TreeMap orders items by code string, and if two statuses
 * share a code, the later one overwrites the earlier. The constructor calls a final method, so
 * subclasses cannot change what runs during construction.
 */
package com.zenrivio.scor.report.staticenums;

import com.zenrivio.orion.core.query.StaticEnum;
import com.zenrivio.scor.report.ReportConstants;

import java.util.Map;
import java.util.TreeMap;

public class EnableDisableStatusStaticEnum extends StaticEnum {

    public EnableDisableStatusStaticEnum(String column) {
        super.setColumn(column);
        setStatusInItems();
    }

    public final void setStatusInItems() {
        ReportConstants.SCOR_STATUS[] allStatus = ReportConstants.SCOR_STATUS.values();
        Map<String, String> items = new TreeMap<>();
        for (ReportConstants.SCOR_STATUS status : allStatus) {
            items.put(status.getCode(), status.getResourceKey());
        }
        super.setItems(items);
    }
}
