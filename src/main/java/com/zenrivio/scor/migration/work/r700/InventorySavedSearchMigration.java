/*
 * Rewrites every stored inventory saved search so that its XML filter names reputation-table
 * columns and expresses trust levels as score ranges. doWork first swaps old column names by plain
 * text replacement over each filter string. It then parses each filter into AdvancedSearchFilter
 * objects, rewrites conditions on the two trust-level columns, serializes them back, saves all
 * searches and commits. The rename must come first: the range rewrite matches only the new column
 * names, and this way it also catches searches written against the old ones. A failure while
 * parsing, saving or committing is logged and makes doWork return false.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;
import com.zenrivio.scor.inventory.manager.InventorySavedSearchManager;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.migration.work.r700.searchfilters.AdvancedSearchFilter;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Migrate the inventory saved search to use ranges for trust levels.
 * New Criteria-
 * GOOD - trust_level >= 70
 * UNKNOWN - trust_level > 30 and trust_level < 70
 * BAD - trust_level <= 30
 *
 */
public class InventorySavedSearchMigration extends MigrationWorkBase
{
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Child element and attribute names read from each condition element of the filter XML.
     */
    private static final String PROPERTY_PROP_KEY = "prop-key";
    private static final String PROPERTY_OP_KEY = "op-key";
    private static final String PROPERTY_VALUE = "value";
    private static final String ATTRIBUTE_GROUPING = "grouping";

    /**
     * Property keys that trigger the range rewrite; both are targets of the column renames below,
     * so renamed searches are included.
     */
    private static final String COL_NAME_GTI_TRUST_LEVEL = "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL";
    private static final String COL_NAME_EFFECTIVE_TRUST_LEVEL = "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL";
    /**
     * Old filters hold a trust level as one of these enumerated values; 30 and 70 are the range
     * bounds they are turned into.
     */
    private static final String TRUST_LEVEL_BAD = "0";
    private static final String TRUST_LEVEL_UNKNOWN = "1";
    private static final String TRUST_LEVEL_GOOD = "2";
    private static final String TRUST_LEVEL_PROBABLY_DIRTY = "30";
    private static final String TRUST_LEVEL_PROBABLY_CLEAN = "70";

    private static final String FILTER_OP_KEY_EQUALS = "eq";
    private static final String FILTER_OP_KEY_NOT_EQUALS = "ne";
    private static final String FILTER_OP_KEY_GREATER_THAN = "gt";
    private static final String FILTER_OP_KEY_GREATER_THAN_EQUAL = "ge";
    private static final String FILTER_OP_KEY_LESS_THAN = "lt";
    private static final String FILTER_OP_KEY_LESS_THAN_EQUAL = "le";
    private static final String FILTER_GROUPING_AND = "and";
    private static final String FILTER_GROUPING_OR = "or";

    // To map migrated column names with columns names in SCOR_BINARY_REPUTATION
    private static Map<String, String> columnReplacements = new HashMap<String, String>();
    /**
     * Filled once at class load. No replacement value contains any key, so the unspecified HashMap
     * order cannot change the outcome of the renames.
     */
    static
    {
        initColumnsToBeReplaced();
    }

    /**
     * Initialize map which has new column names.
     */
    private static void initColumnsToBeReplaced()
    {
        columnReplacements.put("SCOR_INV_BINARIES.CLOUD_IS_INSTALLER", "SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER");

        columnReplacements.put("SCOR_INV_BINARIES.CLOUD_IS_SYSTEM_FILE",
                "SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE");

        columnReplacements.put("SCOR_INV_BINARIES.CLOUD_TRUST_SCORE", "SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED");

        columnReplacements.put("SCOR_INV_BINARIES.CLOUD_TRUST_LEVEL", "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL");

        // Custom trust level moves to the effective level column, one of the two columns the range
        // rewrite then targets.
        columnReplacements.put("SCOR_INV_BINARIES.CUSTOM_TRUST_LEVEL", "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL");
    }

    /**
     * Injected through its setter; used both to load and to save the saved searches.
     */
    private InventorySavedSearchManager invSavedSearchManager;

    public InventorySavedSearchManager getInvSavedSearchManager()
    {
        return invSavedSearchManager;
    }

    public void setInvSavedSearchManager(InventorySavedSearchManager invSavedSearchManager)
    {
        this.invSavedSearchManager = invSavedSearchManager;
    }

    @Override
    public boolean isExecutionAllowed()
    {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync()
    {
        return false;
    }

    @Override
    public boolean doWork()
    {
        boolean success = true;
        logger.info("Migrating Inventory Saved Searches to include ranges in trust level");

        /* Steps For inventory saved search migration
         * 1. Get all saved searches
         * 2. Do migration for properties SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL or SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL 
         * for saved searches 
         * 3. Update the saved searches
         */

        List<InventorySavedSearch> existingSavedSearches = invSavedSearchManager.getAllSavedSearches();

        // Replace the old SCOR_INV_BINARIES column names with the SCOR_BINARY_REPUTATION ones.
        renameColumnsMovedToBinaryReputationTable(existingSavedSearches);

        // Iterate and update all the saved searches
        try
        {
            // Parsing, rewriting, saving and the commit all sit inside this try. Any exception
            // from them sets success to false; the only rollback is the one commitConnection does
            // when the commit itself fails.
            updateCustomSavedSearches(existingSavedSearches);
            // Every loaded search is saved back, including those the migration left unchanged.
            invSavedSearchManager.updateSavedSearches(existingSavedSearches);
            commitConnection();
        }
        catch (Exception e)
        {
            logger.error("Error migrating Inventory Saved Searches.", e);
            success = false;
        }
        return success;
    }

    /*
     * Parses the saved search xml and make changes for cloud trust level and custom trust level properties.
     */
    private void updateCustomSavedSearches(List<InventorySavedSearch> existingSavedSearches) throws Exception
    {
        // Every search is parsed and written back, whether or not it holds a trust-level
        // condition.
        for (InventorySavedSearch inventorySavedSearch : existingSavedSearches)
        {
            String condition = inventorySavedSearch.getAdvanceFilter();
            List<AdvancedSearchFilter> searchFilters = parseFilterCondition(condition);
            List<AdvancedSearchFilter> modifiedFilters = modifyFiltersForNewCriterion(searchFilters);
            inventorySavedSearch.setAdvanceFilter(AdvancedSearchFilter.getAdvancedFilterString(modifiedFilters));
        }
    }

    /*
     * Gets called for each saved search filter. Filters on the trust level columns are converted
     * to range conditions; for the unknown trust level an additional condition is added.
     */
    private List<AdvancedSearchFilter> modifyFiltersForNewCriterion(List<AdvancedSearchFilter> searchFilters)
    {

        // Presized to the input count; it grows past that when UNKNOWN conditions are split in
        // two.
        List<AdvancedSearchFilter> modifiedFilters = new ArrayList<AdvancedSearchFilter>(searchFilters.size());
        for (AdvancedSearchFilter filter : searchFilters)
        {
            if (filter.getPropKey().equals(COL_NAME_GTI_TRUST_LEVEL)
                    || filter.getPropKey().equals(COL_NAME_EFFECTIVE_TRUST_LEVEL))
            {
                // A split condition appends its copy here before the loop adds the original. For
                // example, prop GTI_TRUST_LEVEL with eq 1 becomes "and gt 30" followed by "and lt
                // 70".
                modifyConditionBasedOnTrustLevel(filter, modifiedFilters);
            }
            modifiedFilters.add(filter);
        }
        return modifiedFilters;
    }

    /*
     * Based on the trust level value, the saved search filter is modified to use the new criterion.
     */
    private void modifyConditionBasedOnTrustLevel(AdvancedSearchFilter filter,
            List<AdvancedSearchFilter> modifiedFilters)
    {

        // Values are compared as exact strings. A value other than 0, 1 or 2, a null value, or an
        // operator other than eq or ne leaves the filter as it was.
        if (TRUST_LEVEL_UNKNOWN.equals(filter.getValue()))
        {
            if (FILTER_OP_KEY_EQUALS.equals(filter.getOpKey()))
            {
                // The filter's own grouping is overwritten with "and", whatever it held before.
                modifyOperatorGroupingAndValue(filter, FILTER_GROUPING_AND, FILTER_OP_KEY_GREATER_THAN,
                        TRUST_LEVEL_PROBABLY_DIRTY);
                // The copy must be taken between the two edits: it keeps the lower bound, gt 30,
                // before the original is turned into the upper bound, lt 70.
                AdvancedSearchFilter andCondition = createNewFilter(filter);
                modifyOperatorGroupingAndValue(filter, FILTER_GROUPING_AND, FILTER_OP_KEY_LESS_THAN,
                        TRUST_LEVEL_PROBABLY_CLEAN);
                modifiedFilters.add(andCondition);
            }
            else if (FILTER_OP_KEY_NOT_EQUALS.equals(filter.getOpKey()))
            {
                // For ne UNKNOWN, the result is "le 30" plus "ge 70", both grouped with "or".
                modifyOperatorGroupingAndValue(filter, FILTER_GROUPING_OR, FILTER_OP_KEY_LESS_THAN_EQUAL,
                        TRUST_LEVEL_PROBABLY_DIRTY);
                // The copy keeps "or le 30"; the original then becomes "or ge 70".
                AdvancedSearchFilter orCondition = createNewFilter(filter);
                modifyOperatorGroupingAndValue(filter, FILTER_GROUPING_OR, FILTER_OP_KEY_GREATER_THAN_EQUAL,
                        TRUST_LEVEL_PROBABLY_CLEAN);
                modifiedFilters.add(orCondition);
            }
        }
        else if (TRUST_LEVEL_BAD.equals(filter.getValue()))
        {
            if (FILTER_OP_KEY_EQUALS.equals(filter.getOpKey()))
            {
                // BAD and GOOD become a single bound and keep their grouping: eq 0 becomes le 30
                // and ne 0 becomes gt 30.
                modifyOperatorAndValue(filter, FILTER_OP_KEY_LESS_THAN_EQUAL, TRUST_LEVEL_PROBABLY_DIRTY);
            }
            else if (FILTER_OP_KEY_NOT_EQUALS.equals(filter.getOpKey()))
            {
                modifyOperatorAndValue(filter, FILTER_OP_KEY_GREATER_THAN, TRUST_LEVEL_PROBABLY_DIRTY);
            }
        }
        else if (TRUST_LEVEL_GOOD.equals(filter.getValue()))
        {
            if (FILTER_OP_KEY_EQUALS.equals(filter.getOpKey()))
            {
                // eq 2 becomes ge 70 and ne 2 becomes lt 70, matching the 70 boundary of the
                // UNKNOWN split.
                modifyOperatorAndValue(filter, FILTER_OP_KEY_GREATER_THAN_EQUAL, TRUST_LEVEL_PROBABLY_CLEAN);
            }
            else if (FILTER_OP_KEY_NOT_EQUALS.equals(filter.getOpKey()))
            {
                modifyOperatorAndValue(filter, FILTER_OP_KEY_LESS_THAN, TRUST_LEVEL_PROBABLY_CLEAN);
            }
        }
    }

    /*
     * Creates new AdvancedSearchFilter object which is copy of the filter passed.
     */
    private AdvancedSearchFilter createNewFilter(AdvancedSearchFilter filter)
    {

        // Copies the four fields the parser fills. As a separate object, the copy is unaffected
        // when the original is edited afterwards.
        AdvancedSearchFilter copy = new AdvancedSearchFilter();
        copy.setGrouping(filter.getGrouping());
        copy.setOpKey(filter.getOpKey());
        copy.setPropKey(filter.getPropKey());
        copy.setValue(filter.getValue());
        return copy;
    }

    private void modifyOperatorGroupingAndValue(AdvancedSearchFilter filter, String grouping, String operator,
            String value)
    {

        // The grouping is set before the operator and value; it is the one field that
        // distinguishes this from modifyOperatorAndValue.
        filter.setGrouping(grouping);
        modifyOperatorAndValue(filter, operator, value);

    }

    private void modifyOperatorAndValue(AdvancedSearchFilter filter, String operator, String value)
    {
        filter.setOpKey(operator);
        filter.setValue(value);
    }

    private List<AdvancedSearchFilter> parseFilterCondition(String condition)
    {
        SAXBuilder saxBuilder = new SAXBuilder();
        Document document;
        try
        {
            // Do not resolve external entities or DTDs
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // A null or malformed filter string raises an exception here, which is wrapped in
            // ScorException and ends the whole migration as a failure.
            document = saxBuilder.build(new StringReader(condition));
            Element rootElement = document.getRootElement();
            return getAdvancedFilters(rootElement);
        }
        catch (Exception e)
        {
            throw new ScorException("Unable to parse search filter conditions", e);
        }
    }

    /*
     * Convert the xml containing conditions to List of AdvancedSearchFilter objects.
     */
    private List<AdvancedSearchFilter> getAdvancedFilters(Element rootElement)
    {
        List<AdvancedSearchFilter> advancedSearchFilters = new ArrayList<AdvancedSearchFilter>();
        @SuppressWarnings("unchecked")
        List<Element> conditions = rootElement.getChildren();
        for (Element condition : conditions)
        {
            AdvancedSearchFilter advancedSearchFilter = new AdvancedSearchFilter();
            // A condition missing prop-key, op-key or value makes getChild return null and throws;
            // the exception is wrapped by the caller's catch. A missing grouping attribute just
            // leaves grouping null.
            advancedSearchFilter.setPropKey(condition.getChild(PROPERTY_PROP_KEY).getTextTrim());
            advancedSearchFilter.setOpKey(condition.getChild(PROPERTY_OP_KEY).getTextTrim());
            advancedSearchFilter.setValue(condition.getChild(PROPERTY_VALUE).getTextTrim());
            advancedSearchFilter.setGrouping(condition.getAttributeValue(ATTRIBUTE_GROUPING));
            advancedSearchFilters.add(advancedSearchFilter);
        }
        return advancedSearchFilters;
    }

    /*
     * Saved searches may contain old SCOR_INV_BINARIES columns as search condition. They are changed
     * to the matching column in SCOR_BINARY_REPUTATION table. e.g if saved search has
     * SCOR_INV_BINARIES.CLOUD_IS_INSTALLER, then condition has to be changed to
     * SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER
     */
    private void renameColumnsMovedToBinaryReputationTable(List<InventorySavedSearch> existingSavedSearches)
    {

        for (InventorySavedSearch inventorySavedSearch : existingSavedSearches)
        {
            for (Map.Entry<String, String> existingColumns : columnReplacements.entrySet())
            {
                if (inventorySavedSearch.getAdvanceFilter().contains(existingColumns.getKey()))
                {
                    // String.replace swaps every occurrence anywhere in the XML text, not only
                    // inside prop-key elements.
                    String filter = inventorySavedSearch.getAdvanceFilter().replace(existingColumns.getKey(),
                            existingColumns.getValue());
                    inventorySavedSearch.setAdvanceFilter(filter);
                }
            }
        }
    }

    private void commitConnection()
    {
        try
        {
            // A failed commit is rolled back and rethrown as a ScorException, which doWork's catch
            // turns into a false result.
            getConnection().commit();
        }
        catch (SQLException e)
        {
            logger.error("Error in committing connection.", e);
            DatabaseUtil.rollback(getConnection());
            throw JDBCExceptionHandler.convertToScorException(e);
        }

    }
}
