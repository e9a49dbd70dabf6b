/*
 * Static helpers for inventory actions, with no state shared between calls apart from the logger.
 * One builds criteria-builder property items, each with its operator list, from a table's
 * conditionable columns. One renders a condition XML as a SQL fragment in the SQL Server dialect.
 * One parses an uploaded inventory XML file, always deletes that file, and raises an early
 * detection time to the caller's timestamp.
 */
package com.zenrivio.scor.inventory.action;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.db.base.SqlServerDialect;
import com.zenrivio.orion.core.query.QueryEnvironment;
import com.zenrivio.orion.core.query.QueryUtil;
import com.zenrivio.orion.core.query.SquidOperatorInfo;
import com.zenrivio.orion.core.query.sexp.ColumnInfo;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.table.Table;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.control.criteriabuilder.CriteriaOperatorItem;
import com.zenrivio.orion.core.ui.control.criteriabuilder.CriteriaPropertyItem;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryProcessingDataVO;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.xml.InventoryXmlParser;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

public class InventoryActionsHelper {

    private static final Logger logger = Logger
            .getLogger(InventoryActionsHelper.class);

    /**
     * A column is skipped when it is not conditionable or when its name occurs anywhere in the
     * ignore string, since this is a substring test. For example, with "agentGuid,appName" a
     * column named "Name" is skipped too.
     */
    public static List<CriteriaPropertyItem> getCompleteColInfo(Table table,
            Locale locale, TableRegistry tableReg, DisplayContext dc,
            String _colNamesToBeIgnored) {

        List<CriteriaPropertyItem> items = new ArrayList<CriteriaPropertyItem>();

        // A null ignore string becomes "", so no column is skipped by name.
        String colNamesToBeIgnored = _colNamesToBeIgnored;
        if (colNamesToBeIgnored == null)
            colNamesToBeIgnored = "";
        for (ColumnInfo col : table.getColumns()) {

            if (!col.isConditionable()
                    || colNamesToBeIgnored.contains(col.getName()))
                continue;
            CriteriaPropertyItem item = new CriteriaPropertyItem();

            String tableName = table.getName();
            String columnName = col.getName();
            // The key joins table and column names with a dot; table "Hosts" and column "name"
            // give "Hosts.name".
            String key = tableName + '.' + columnName;
            item.setKey(key);
            String columnPropertyName = col.getPropertyName();
            // The label comes from the table displayer's header for the column's property name,
            // not for its column name.
            String label = table.getDisplayer().getHeader(columnPropertyName,
                    dc);
            item.setLabel(label);

            List<CriteriaOperatorItem> opList = new ArrayList<CriteriaOperatorItem>();
            // The registry gives this column's operators; each becomes an item keyed by operator
            // type, with a label in the given locale and its display type.
            Set<SquidOperatorInfo> ops = tableReg.getOperatorInfo(col);

            for (SquidOperatorInfo op : ops) {

                CriteriaOperatorItem opItem = new CriteriaOperatorItem();
                opItem.setKey(op.getOperatorType());
                opItem.setLabel(op.getDisplayName(locale));
                opItem.setDisplayType(op.getDisplayType());
                opList.add(opItem);
            }

            item.setOps(opList);
            items.add(item);

        }
        return items;
    }

    /**
     * Returns null for null, blank, or exactly "<conditions></conditions>" (case ignored, no inner
     * whitespace). Otherwise it deserializes the XML to a Sexp and renders it as SQL Server SQL
     * against the given registry. A SexpException is logged and rethrown as ScorException.
     */
    public static String getAdvFilterValueAsSql(String conditionXml,
            TableRegistry tableRegistry) {
        String whereClause = null;
        Sexp sexp;
        if (conditionXml != null && !conditionXml.trim().equals("")
                && !conditionXml.equalsIgnoreCase("<conditions></conditions>")) {
            try {
                sexp = QueryUtil.convertConditionXml(conditionXml, OrionCore
                        .getSquidManager().getSerializer(), "");
                StringBuffer buffer = new StringBuffer();
                QueryEnvironment env = new QueryEnvironment(tableRegistry,
                        null, SqlServerDialect.INSTANCE);
                sexp.toSql(env, buffer);
                whereClause = buffer.toString();
            } catch (SexpException e) {
                logger.error("Error converting xml to sql", e);
                throw new ScorException(e);
            }
        }
        return whereClause;
    }

    public static InventoryProcessingDataVO inventoryProcessing(File file,
            String agentGuid, Timestamp detectedUTC) {
        InventoryProcessingDataVO inventoryProcessingDataVO = null;
        // Any parse failure is logged and swallowed, so the method then returns null rather than
        // throwing.
        try {
            inventoryProcessingDataVO = InventoryXmlParser.parse(file,
                    agentGuid, detectedUTC);
            logger.debug("Import inventory xml file parsed");
        } catch (Exception ex) {
            logger.error("Error parsing xml", ex);
        } finally {
            // The uploaded file is deleted whether or not parsing succeeded; a failed delete only
            // logs a warning.
            if (file.exists()) {
                boolean isFileDeleted = file.delete();
                if (!isFileDeleted) {
                    logger.warn("Inventory import file could not be deleted");
                }
            }
        }

        if (inventoryProcessingDataVO != null
                && inventoryProcessingDataVO.getInvItems() != null) {
            // If the parsed time is earlier than the caller's, every item's file inventory time
            // and the VO's time become the caller's. For example, parsed 10:00 and passed 10:05
            // give 10:05 everywhere. An equal or later time is left as is.
            if (inventoryProcessingDataVO.getDetectedUTC().before(detectedUTC)) {
                for (InventoryItem invItem : inventoryProcessingDataVO
                        .getInvItems()) {
                    invItem.setFileInvTime(detectedUTC);
                }
                inventoryProcessingDataVO.setDetectedUTC(detectedUTC);
            }
        }
        return inventoryProcessingDataVO;
    }

}
