/*
 * Replaces raw identifiers in four inventory charts with readable names. format picks the chart by
 * comparing its title, ignoring case, with localized resource strings. For the three bar charts,
 * it rebuilds the CategoryPlot dataset so that row keys show names instead of numeric ids or agent
 * GUIDs. It then rewrites the child chart elements' items the same way and relabels the range
 * axis. For the binary details pie chart, it only removes the URL generator. Every system-tree or
 * inventory lookup runs inside ScorCommonExecutor as the system user, and any failure is rethrown
 * as ScorException.
 */
package com.zenrivio.scor.report.ui.chartPostFormatter;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.data.ChartDataSource;
import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.ui.chart.ChartPostFormatter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * The class formats the data source attribute names to user friendly names. It is used
 * for following charts:
 * 1. Top Systems With Known Bad Applications
 * 2. Top Known Bad Applications
 * 3. Top Bad Binaries in Running State
 * 4. Binary Details
 */
public class InventoryViewChartPostFormatter implements ChartPostFormatter {

    /**
     * The logger comes from SCLogger rather than Logger.getLogger.
     */
    private static final Logger logger = SCLogger.getLogger();
    private Resource resource;
    private SystemTreeManager systemTreeManager;
    private InventoryManager inventoryManager;
    private ScorConnectionUtil scorConnectionUtil;
    private Resource epoResource;
    private ScorCommonExecutor scorCommonExecutor;
    private UserLoader userLoader;
    
    public ScorCommonExecutor getScorCommonExecutor() {
        return scorCommonExecutor;
    }

    public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
        this.scorCommonExecutor = scorCommonExecutor;
    }
    
    public UserLoader getUserLoader() {
        return userLoader;
    }

    public void setUserLoader(UserLoader userLoader) {
        this.userLoader = userLoader;
    }
    
    /**
     * Every executor call below runs as the system user returned by the UserLoader, not as the
     * user viewing the chart.
     */
    public OrionUser getUser() {
        return getUserLoader().getSystemUser();
    }

    @Override
    public void format(String chartType, String pageTarget, ChartDataSource dataSource, Object chart) {
        // The data source must be a QueryChartDataSource. Its title and locale drive which branch
        // runs.
        QueryChartDataSource queryChartDataSource = (QueryChartDataSource) dataSource;

        /* For chart - "Top Systems With Known Bad Applications" */
        if (queryChartDataSource.getChartTitle().equalsIgnoreCase(
                getResource().getString("scor.cloudDashboard.topSystemsWithBadApps", queryChartDataSource.getLocale()))) {

            // This branch expects a category plot. Any other plot type throws ClassCastException.
            JFreeChart jFreeChart = (JFreeChart) chart;
            CategoryPlot plot = (CategoryPlot) jFreeChart.getPlot();

            // Update Legend with System Names
            replaceAgentGuidWithSystemName(plot, queryChartDataSource.getLocale());

            // Update Tooltip with Group Prefixed System Names
            ChartElement chartElement = queryChartDataSource.getChartData();
            // Tooltip items get the full group path plus the system name, while the legend above
            // gets only the system name.
            replaceAgentGuidWithGroupPrefixedSystemName(chartElement, queryChartDataSource.getLocale());

            ValueAxis axisY = plot.getRangeAxis();
            // The range axis label is localized in the chart's own locale.
            axisY.setLabel(getResource().getString("scor.topSystemsWithBadApps.yAxisLabel", queryChartDataSource.getLocale()));

            /* For chart - "Top Known Bad Applications" */
        } else if (queryChartDataSource.getChartTitle().equalsIgnoreCase(
                getResource().getString("scor.cloudDashboard.topKnownBadApps", queryChartDataSource.getLocale()))) {

            JFreeChart jFreeChart = (JFreeChart) chart;
            CategoryPlot plot = (CategoryPlot) jFreeChart.getPlot();

            // Update Legend with Application Names
            replaceAppIdWithApplicationName(plot, queryChartDataSource.getLocale());

            // Update Tooltip with Application Names
            ChartElement chartElement = queryChartDataSource.getChartData();
            // Despite the method's name, it replaces Integer raw items with application names.
            replaceApplicationNameWithAppIds(chartElement, queryChartDataSource.getLocale());

            ValueAxis axisY = plot.getRangeAxis();
            axisY.setLabel(getResource().getString("scor.topKnownBadApps.yAxisLabel", queryChartDataSource.getLocale()));

            /* For chart - "Top Bad Binaries in Running State" */
        } else if (queryChartDataSource.getChartTitle().equalsIgnoreCase(
                getResource().getString("scor.cloudDashboard.topBadBinariesInRunningState", queryChartDataSource.getLocale()))) {

            JFreeChart jFreeChart = (JFreeChart) chart;
            CategoryPlot plot = (CategoryPlot) jFreeChart.getPlot();

            // Update Legend with Binary Names
            replaceBinaryIdWithBinaryName(plot, queryChartDataSource.getLocale());

            // Update Tooltip with Binary Names
            ChartElement chartElement = queryChartDataSource.getChartData();
            // Despite the method's name, it replaces numeric item text with binary base names.
            replaceBinaryNameWithBinaryIds(chartElement, queryChartDataSource.getLocale());

            ValueAxis axisY = plot.getRangeAxis();
            axisY.setLabel(getResource().getString("scor.topBadBinariesInRunningState.yAxisLabel", queryChartDataSource.getLocale()));

            /* For chart - "Binary Details" */
        } else if (queryChartDataSource.getChartTitle().equalsIgnoreCase(
                getResource().getString("scor.reporting.inventory.binaryDetails.chartTitle", queryChartDataSource.getLocale()))) {

            JFreeChart jFreeChart = (JFreeChart) chart;
            PiePlot plot = (PiePlot) jFreeChart.getPlot();
            
            // With a null URL generator, the pie sections carry no links.
            plot.setURLGenerator(null);
        }
    }

    /**
     * For each child element, the item text is parsed as a locale integer and the binary with that
     * id is fetched. The item is then set to the binary's base name, with a suffix when the name
     * is already taken. The index counter is shared across the list and grows only when a suffix
     * is used. For example, items "12" and "34" that both resolve to "a.exe" become "a.exe" and
     * then "a.exe-1".
     */
    private void replaceBinaryNameWithBinaryIds(ChartElement chartElement, Locale locale) {
        int index = 1;
        List<ChartElement> ceList = chartElement.getAllChildren();
        for (ChartElement ce : ceList) {
            int binaryId = -1;
            try {
                binaryId = parse(ce.getItem(), locale);
                InventoryBinary binary = getBinary(binaryId);
                // The check scans the items as they stand now. Elements renamed earlier in this
                // loop already hold base names, so later duplicates are caught.
                if (chartElementWithSameBinaryNameExists(ceList, binary.getBinaryBaseName())) {
                    ce.setItem(binary.getBinaryBaseName() + "-" + index);
                    index++;
                } else {
                    ce.setItem(binary.getBinaryBaseName());
                }
            } catch (ParseException e) {
                // An unparsable item is left unchanged and only traced.
                logger.trace("Can not parse binary id " + ce.getItem(), e);
            }
        }
    }

    /**
     * A linear scan over all current items, comparing with equals.
     */
    private boolean chartElementWithSameBinaryNameExists(List<ChartElement> ceList, String binaryBaseName) {
        for (ChartElement ce : ceList) {
            if (ce.getItem().equals(binaryBaseName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new dataset in which each row key, read as a binary id, becomes the binary's base
     * name. Every value is placed under one fixed localized column label. The loops run column by
     * column, then row by row, reading each value from the original dataset. A repeated base name
     * gets a "-index" suffix from a counter starting at 1. For example, ids 5 and 9 both named
     * "svc" become rows "svc" and "svc-1".
     */
    private void replaceBinaryIdWithBinaryName(CategoryPlot plot, Locale locale) {
        int index = 1;
        DefaultCategoryDataset datasetWithBinaryName = new DefaultCategoryDataset();
        DefaultCategoryDataset dataset = (DefaultCategoryDataset) plot.getDataset();
        List<String> columnKeys = dataset.getColumnKeys();
        List<String> rowKeys = dataset.getRowKeys();
 
        for (String columnKey : columnKeys) {
            
            for (String rowKey : rowKeys) {
                int binaryId = -1;
                Number value = dataset.getValue(rowKey, columnKey);
                try {
                    binaryId = parse(rowKey, locale);
                    InventoryBinary binary = getBinary(binaryId);
                    // The check looks only at rows already added to the new dataset, so the first
                    // occurrence keeps the plain name.
                    if (datasetWithSameBinaryNameExists(datasetWithBinaryName, binary.getBinaryBaseName())) {
                        datasetWithBinaryName.setValue(value, binary.getBinaryBaseName() + "-" + index, 
                                getResource().getString("scor.topBadBinariesInRunningState.binaries", locale));
                        index++;
                    } else {
                        datasetWithBinaryName.setValue(value, binary.getBinaryBaseName(),
                                getResource().getString("scor.topBadBinariesInRunningState.binaries", locale));
                    }
                } catch (ParseException e) {
                    logger.trace("Can not parse binary id " + rowKey, e);
                    datasetWithBinaryName.setValue(value, rowKey,
                            getResource().getString("scor.topBadBinariesInRunningState.binaries", locale));
                }
                
            }
        }
        // Swapping in the rebuilt dataset makes the renderer draw the named rows.
        plot.setDataset(datasetWithBinaryName);
    }

    private boolean datasetWithSameBinaryNameExists(DefaultCategoryDataset datasetWithBinaryName, String binaryBaseName) {
        // DefaultCategoryDataset row keys are compared with equals, so the name must match
        // exactly, including case.
        return datasetWithBinaryName.getRowKeys().contains(binaryBaseName);
    }

    private void replaceApplicationNameWithAppIds(ChartElement chartElement, Locale locale) {

        List<ChartElement> ceList = chartElement.getAllChildren();
        for (ChartElement ce : ceList) {
            // Only raw items that are Integer are renamed. Any other item keeps its text.
            if (ce.getRawItem() instanceof Integer) {
                ce.setItem(getApplicationName((Integer) ce.getRawItem(), locale));
            }
        }
    }

    /**
     * Builds a new dataset whose row keys are application names looked up by the numeric row key.
     * All values go under one localized column label. Unlike the binary version, no suffix is
     * added, so ids that resolve to the same name share a row key. Row keys that do not parse are
     * kept as they are.
     */
    private void replaceAppIdWithApplicationName(CategoryPlot plot, Locale locale) {
        DefaultCategoryDataset dataset = (DefaultCategoryDataset) plot.getDataset();
        DefaultCategoryDataset datasetWithAppName = new DefaultCategoryDataset();
        List<String> columnKeys = dataset.getColumnKeys();
        List<String> rowKeys = dataset.getRowKeys();

        for (String columnKey : columnKeys) {
            for (String rowKey : rowKeys) {
                int appId = -1;
                Number value = dataset.getValue(rowKey, columnKey);
                try {
                    appId = parse(rowKey, locale);
                    String appName = getApplicationName(appId, locale);
                    // One executor call per row key per column. Each call goes to
                    // getApplicationName.
                    datasetWithAppName.setValue(value, appName, getResource().getString("scor.topKnownBadApps.applications", locale));
                } catch (ParseException e) {
                    logger.trace("Can not parse application id " + rowKey, e);
                    datasetWithAppName.setValue(value, rowKey, getResource().getString("scor.topKnownBadApps.applications", locale));
                }
            }
        }

        plot.setDataset(datasetWithAppName);
    }

    /**
     * Rewrites each child element's item to its group path plus system name, all in one executor
     * call. Each raw item must be a String agent GUID. A group path containing
     * "GlobalRoot\Directory" has that prefix replaced with the localized "Directory" entry from
     * the EPO resource. For example, "GlobalRoot\Directory\Lab" with system "PC1" becomes
     * "<localized>\Lab\PC1".
     */
    private void replaceAgentGuidWithGroupPrefixedSystemName(ChartElement chartElement, Locale locale) {
        final String myOrganization = getEpoResource().getString("Directory", locale);
        final List<ChartElement> ceList = chartElement.getAllChildren();
        try {
            getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
                @Override
                public Object doWork() throws Exception {
                    for (ChartElement ce : ceList) {
                        String agentGuid = (String) ce.getRawItem();
                        com.zenrivio.scor.systemtree.db.model.System system = getSystemTreeManager()
                                .getSystemForAgentGuid(agentGuid);
                        // A GUID with no matching system leaves the element's item as it was.
                        if (null != system) {                            
                            if (system.getGroupPath().contains("GlobalRoot\\Directory")) {
                                // The pattern is a regex, so the backslash is doubled twice to
                                // match one literal backslash. Only the first occurrence is
                                // replaced.
                                ce.setItem(system.getGroupPath().replaceFirst("GlobalRoot\\\\Directory", myOrganization) + "\\" + system.getSystemName());
                            } else {
                                ce.setItem(system.getGroupPath() + "\\" + system.getSystemName());
                            }
                        }                        
                    }
                    return null;
                }
            }, 
            getUser(), -1);
        } catch (Exception e) {
            logger.debug("Exception occured while replaceing AgentGuid with GroupPrefixed SystemName", e);
            throw new ScorException(e);
        }
    }
    
    /**
     * Parses a whole string as a number in the given locale. The ParsePosition has to reach the
     * end of the string, or a ParseException is thrown. For example, "12abc" stops at index 2 and
     * is rejected. In an English locale, "1,234" parses to 1234. A fractional value is truncated
     * by intValue, so "3.7" gives 3.
     */
    private static int parse(String str, Locale locale) throws ParseException {
        NumberFormat formatter = NumberFormat.getInstance(locale);
        ParsePosition position = new ParsePosition(0);
        Number number = formatter.parse(str, position);
        if (position.getIndex() != str.length()) {
            throw new ParseException("failed to parse entire string: " + str, position.getIndex());
        }

        return number.intValue();
    }

    private static boolean isAgentGuid(String str) {
        // Matches the whole string against the 8-4-4-4-12 hexadecimal GUID layout, in either case.
        return str.matches("([0-9a-fA-F]){8}-([0-9a-fA-F]){4}-([0-9a-fA-F]){4}-([0-9a-fA-F]){4}-([0-9a-fA-F]){12}");
    }

    /**
     * Builds a new dataset in which each row key that looks like a GUID becomes the matching
     * system's name, and every value goes under one localized column label. Row keys that are not
     * GUIDs are copied unchanged. A lookup runs for each GUID row key in each column.
     */
    private void replaceAgentGuidWithSystemName(CategoryPlot plot, Locale locale) {
        DefaultCategoryDataset datasetWithSystems = new DefaultCategoryDataset();
        DefaultCategoryDataset dataset = (DefaultCategoryDataset) plot.getDataset();
        List<String> columnKeys = dataset.getColumnKeys();
        List<String> rowKeys = dataset.getRowKeys();

        for (String columnKey : columnKeys) {

            for (String rowKey : rowKeys) {
                Number value = dataset.getValue(rowKey, columnKey);
                if (isAgentGuid(rowKey)) {
                    // A GUID with no matching system keeps its raw GUID label, as in the tooltip.
                    com.zenrivio.scor.systemtree.db.model.System system = getSystemNameForAgentGuid(rowKey);
                    datasetWithSystems.setValue(value, system == null ? rowKey : system.getSystemName(),
                            getResource().getString("scor.topSystemsWithBadApps.xAxisLabel", locale));
                } else {
                    datasetWithSystems.setValue(value, rowKey, getResource().getString("scor.topSystemsWithBadApps.xAxisLabel", locale));
                }
            }
        }
        plot.setDataset(datasetWithSystems);
    }

    /**
     * Returns the system for the GUID, or whatever the manager returns when there is no match.
     * Callers treat null as no match.
     */
    private com.zenrivio.scor.systemtree.db.model.System getSystemNameForAgentGuid(final String agentGuid) {
        Object retval = null;
        try {
            retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
                @Override
                public Object doWork() throws Exception {
                    return getSystemTreeManager().getSystemForAgentGuid(agentGuid);
                }
            }, 
            getUser(), -1);
        } catch (Exception e) {
            logger.debug("Exception occurred while getting SystemName for Agent GUID", e);
            // Any lookup exception, checked or not, is wrapped in ScorException, so callers do not
            // see the original exception type.
            throw new ScorException(e);
        }
        
        return (com.zenrivio.scor.systemtree.db.model.System) retval;
    }
    
    /**
     * Fetches the localized application label for the id, as the system user. Failures are
     * rethrown as ScorException.
     */
    private String getApplicationName(final int appId, final Locale locale) {
        Object retval = null;
        try {
            retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
                @Override
                public Object doWork() throws Exception {
                    return getInventoryManager().getAppNodeLabel(appId, locale);
                }
            }, 
            getUser(), -1);
        } catch (Exception e) {
            logger.debug("Exception occurred while getting Application Name from appId ", e);
            throw new ScorException(e);
        }
        
        return (String) retval;
    }
    
    /**
     * Fetches the InventoryBinary for the id, as the system user. The callers read its base name
     * without a null check.
     */
    private InventoryBinary getBinary(final int binaryId) {
        Object retval = null;       
        try {
            retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
                @Override
                public Object doWork() throws Exception {
                    return getInventoryManager().getBinaryForBinaryId(binaryId);
                }
            }, 
            getUser(), -1);
        } catch (Exception e) {
            logger.debug("Exception occurred while getting InventoryBinary for binaryId ", e);
            throw new ScorException(e);
        }
        
        // The executor returns Object, so the result is cast back to the type the manager
        // returned.
        return (InventoryBinary) retval;
    }
    
    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public SystemTreeManager getSystemTreeManager() {
        return systemTreeManager;
    }

    public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
        this.systemTreeManager = systemTreeManager;
    }

    public ScorConnectionUtil getScorConnectionUtil() {
        return scorConnectionUtil;
    }

    public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
        this.scorConnectionUtil = scorConnectionUtil;
    }

    public Resource getEpoResource() {
        return epoResource;
    }

    public void setEpoResource(Resource epoResource) {
        this.epoResource = epoResource;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryManager) {
        this.inventoryManager = inventoryManager;
    }
}
