/*
 * Relabels the top pending observations chart so its bars show binary names instead of numeric
 * observation-statistic ids. format matches the chart title against the localized title, then
 * rewrites both the plot's dataset and the query's ChartElement children. Each id is looked up
 * through the executor as the system user. When several ids resolve to the same name, later ones
 * get a " (n)" suffix counted up from the last matching label. The resource, executor, manager and
 * user loader arrive through setters and must all be set before format runs.
 */
package com.zenrivio.scor.report.ui.chartPostFormatter;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.data.ChartDataSource;
import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.ui.chart.ChartPostFormatter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationStatisticsManager;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.DefaultCategoryDataset;

public class ObservationStatisticsChartPostFormatter implements ChartPostFormatter {
	
	/**
	 * A binary name equal to this, ignoring case, counts as missing, and the label falls back to
	 * the parent process name.
	 */
	private static final String OBSERVATION_STATISTICS_NA_STR = "NA";
	private static final char closingBracketAfterNumberForDuplicateBinaries = ')';
	/**
	 * Offset past the ')' that starts a reversed label, where the suffix digits begin.
	 */
	private static final int startingIndexPositionOfNum = 1;
	private static final String startingBracketAfterNumberForDuplicateBinaries = "(";
	
	private static final Logger logger = SCLogger.getLogger();
	
	private Resource resource;
	private ScorConnectionUtil scorConnectionUtil;
	private ObservationStatisticsManager observationStatisticsManager;
	
	private ScorCommonExecutor scorCommonExecutor;

	private UserLoader userLoader;

	public UserLoader getUserLoader() {
		return userLoader;
	}

	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}
	
	/**
	 * Called for every id lookup, so the user loader must be set before format runs.
	 */
	public OrionUser getSystemUser() {
		return getUserLoader().getSystemUser();
	}
	
	public ScorCommonExecutor getScorCommonExecutor() {
		return scorCommonExecutor;
	}

	public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
		this.scorCommonExecutor = scorCommonExecutor;
	}
	
	@Override
	public void format(String chartType, String pageTarget, ChartDataSource dataSource, Object chart) {
		
		QueryChartDataSource queryChartDataSource = (QueryChartDataSource) dataSource;
		// Charts with any other title pass through unchanged; the title lookup uses the query's
		// locale and the comparison ignores case.
		if(queryChartDataSource.getChartTitle().equalsIgnoreCase(getResource().getString("scor.observationStatistics.topPendingObservations.chartTitle", queryChartDataSource.getLocale()))) {
			JFreeChart jFreeChart = (JFreeChart) chart;
			// The casts assume a JFreeChart with a CategoryPlot; any other chart object throws
			// ClassCastException.
			CategoryPlot plot= (CategoryPlot) jFreeChart.getPlot();
			
			// Changing Default chart to show binary Name instead of binary Id
			replaceIdWithBinaryName(plot, queryChartDataSource.getLocale());
	        ChartElement chartElement = queryChartDataSource.getChartData();
			// The ChartElement children are renamed in a second, independent pass, which numbers
			// duplicates against its own list and not against the plot's.
			replaceIDWithBinaryName(chartElement, queryChartDataSource.getLocale());
			
			// Changing Y axis label for observation statistics chart
	        ValueAxis axisY=plot.getRangeAxis();
	        axisY.setLabel(getResource().getString("observationStatistics.topPendingObservations.yAxisLabel", queryChartDataSource.getLocale()));
		}
	}

	/** Replaces the ids of the chart element children with binary names, numbering duplicate names.
	 * 
	 * @param chartElement
	 * @param locale
	 */
	private void replaceIDWithBinaryName(ChartElement chartElement, Locale locale) {
		
		// Items are replaced in place while the loop runs, so a duplicate search sees names in
		// earlier children and still-unparsed id text in later ones.
		List<ChartElement> ceList = chartElement.getAllChildren();
		for(ChartElement ce: ceList) {
			int Id = -1;
			try {
				// An item that is not wholly a number is logged by the catch below and keeps its
				// id text.
				Id = parse(ce.getItem(), locale);
				ObservationStatistics observationStatistics = getObservationStatisticForId(Id);
				if(observationStatistics == null) {
					continue;
				}
				// Replace Item with Binary Name
				String binary = "";
				if(CommonUtilities.isNullOrEmpty(observationStatistics.getBinaryName()) || observationStatistics.getBinaryName().equalsIgnoreCase(OBSERVATION_STATISTICS_NA_STR)) {
					binary = observationStatistics.getParentProcessName();
				} else {
					binary = observationStatistics.getBinaryName();
				}
				
				// Example: three children resolving to notepad become notepad, then notepad (1),
				// because the last match notepad has no suffix and yields 0, then notepad (2) from
				// the last match notepad (1).
				String lastBinaryName  = getLastAddedBinaryNameStrForBinary(ceList, binary);
				if(CommonUtilities.isNotEmpty(lastBinaryName)) {
					int index = getIndexFromBinaryName(lastBinaryName);
					index++;
					ce.setItem(binary + " " + startingBracketAfterNumberForDuplicateBinaries + index +  closingBracketAfterNumberForDuplicateBinaries);
				} else {
					ce.setItem(binary);
				}

			} catch (ParseException e) {
				logger.debug("Can not parse binary id " + ce.getItem(), e);
			}
		}
		
	}

	/**
	 * Returns the last item in the list that contains the given binary name, or null if none does.
	 * 
	 * @param ceList
	 * @param binaryBaseName
	 * @return
	 */
	private String getLastAddedBinaryNameStrForBinary(List<ChartElement> ceList, String binaryBaseName) {
		String returnItem = null;
		for(ChartElement ce: ceList) {
			// Matching is by substring, so a name inside a longer label also counts, and the scan
			// keeps the last match, not the first.
			if(ce.getItem().contains(binaryBaseName)) {
				returnItem = ce.getItem();
			}
		}
		return returnItem;
	}
	


	/**
	 * This method parses a number written in locale specific digits. The whole string must be a number.
	 * 
	 * @param str
	 * @param locale
	 * @return
	 * @throws ParseException
	 */
	private static int parse(String str, Locale locale) throws ParseException {
	    // Example in Locale.US: 42 gives 42; 42abc stops at index 2 and throws because the whole
	    // string must be consumed; 12.7 parses fully and intValue truncates it to 12.
	    NumberFormat formatter = NumberFormat.getInstance(locale);
	    ParsePosition position = new ParsePosition(0);
	    Number number = formatter.parse(str, position);
	    if (position.getIndex() != str.length()) {
	        throw new ParseException("failed to parse entire string: "+str, position.getIndex());
	    }
	    return (number.intValue());
	}

	private void replaceIdWithBinaryName(CategoryPlot plot, Locale locale) {
		
		// A fresh dataset is filled and swapped in at the end, so the plot's current dataset is
		// only read.
		DefaultCategoryDataset datasetWithIds = new DefaultCategoryDataset();

		// Every value goes into one column keyed by this label, so the rebuilt chart has a single
		// category; addValue and setValue overwrite any value already under the same row key.
		String xAxisLocalizedLAbel = getResource().getString("observationStatistics.topPendingObservations.xAxisLabel", locale);
		
		DefaultCategoryDataset dataset = (DefaultCategoryDataset)plot.getDataset();
		
		List<String> columnKeys = dataset.getColumnKeys();
		List<String> rowKeys = dataset.getRowKeys();
		// Row keys carry the ids, and each row key is handled once per column of the original
		// dataset.
		for(String columnKey: columnKeys) {
			for(String rowKey: rowKeys) {
				int id = -1;
				Number value = dataset.getValue(rowKey, columnKey);
				try {
					// id might come in local language also. So to get the proper object we need to get the number from that unicode
					id = parse(rowKey, locale);
					ObservationStatistics observationStatistics = getObservationStatisticForId(id);
					if(observationStatistics == null) {
						// Set the entry as it was
						datasetWithIds.addValue(value, rowKey, xAxisLocalizedLAbel);
						continue;
					}
					// Replace Item with Binary Name
					String displayString = "";
					if(CommonUtilities.isNullOrEmpty(observationStatistics.getBinaryName()) || observationStatistics.getBinaryName().equalsIgnoreCase(OBSERVATION_STATISTICS_NA_STR)) {
						displayString = observationStatistics.getParentProcessName();
					} else {
						displayString = observationStatistics.getBinaryName();
					}
					// Only rows already added to the new dataset are searched; they keep insertion
					// order, so the last match holds the highest suffix so far, with numbering as
					// in the ChartElement pass.
					String lastBinaryName  = datasetWithSameBinaryNameExists(datasetWithIds, displayString);
					if(CommonUtilities.isNotEmpty(lastBinaryName)) {
						int index = getIndexFromBinaryName(lastBinaryName);
						index++;
						displayString =  displayString +" " + startingBracketAfterNumberForDuplicateBinaries + index +  closingBracketAfterNumberForDuplicateBinaries;
					}
					datasetWithIds.setValue(value, displayString, xAxisLocalizedLAbel);
				} catch (ParseException e) {
					logger.debug("Can not parse id " + rowKey, e);
					// Set the entry as it was
					datasetWithIds.setValue(value, rowKey, xAxisLocalizedLAbel);
				}
			}
		}
		plot.setDataset(datasetWithIds);
	}

	/**
	 * Reads n from a label ending in (n). Example: notepad (12) reversed is )21( dapeton; the
	 * slice from 1 up to the first ( is 21, which turns back to 12. A label not ending in )
	 * returns 0, so the caller's first suffix is 1.
	 */
	private int getIndexFromBinaryName(String lastBinaryName) {
		int index = 0;
		// Existing binary name is MyBinary (1). Reversed, its first character is )
		String reversedExistingBinaryName = StringUtils.reverse(lastBinaryName);
		if(closingBracketAfterNumberForDuplicateBinaries == reversedExistingBinaryName.charAt(0)) {
			// When the bracket does not contain only digits, the index stays 0.
			String splittedExistingBinaryName = reversedExistingBinaryName.substring(startingIndexPositionOfNum, reversedExistingBinaryName.indexOf(startingBracketAfterNumberForDuplicateBinaries));
			// The digits were taken from the reversed name, so turn them back
			try {
				index = Integer.parseInt(StringUtils.reverse(splittedExistingBinaryName));
			} catch (NumberFormatException e) {
				logger.debug("Can not parse index from binary name " + lastBinaryName, e);
			}
		}
		return index;
	}

	
	/**
	 * Returns the last row key of the rebuilt dataset that contains the name as a substring, or
	 * null when none does.
	 */
	private String datasetWithSameBinaryNameExists(DefaultCategoryDataset datasetWithBinaryName, String binaryBaseName) {
		List<String> rowKeys = datasetWithBinaryName.getRowKeys();
		String returnItem = null;
		for(String rowKey: rowKeys) {
			if(rowKey.contains(binaryBaseName)) {
				returnItem = rowKey;
			}
		}
		return returnItem;
	}

	/**
	 * Runs the manager lookup through the executor as the system user. A null result makes the
	 * callers keep the original label. Any failure is logged and rethrown as ScorException, which
	 * the callers' ParseException handlers do not catch, so it ends format.
	 */
	private ObservationStatistics getObservationStatisticForId(final int id) {
		Object retval = null;
		try {
			retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {

				@Override
				public Object doWork() throws Exception {
					return getObservationStatisticsManager().getObservationStatisticById(id);
				}
				
			}, getSystemUser(), -1);
		} catch (Exception e) {
			logger.debug("Exception occurred while getting Observation Statistic for id", e);
			throw new ScorException(e);
		}
		return (ObservationStatistics) retval;
	}
	

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public ScorConnectionUtil getScorConnectionUtil() {
		return scorConnectionUtil;
	}

	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
		this.scorConnectionUtil = scorConnectionUtil;
	}

	public void setObservationStatisticsManager(
			ObservationStatisticsManager observationStatisticsManager) {
		this.observationStatisticsManager = observationStatisticsManager;
	}


	public ObservationStatisticsManager getObservationStatisticsManager() {
		return observationStatisticsManager;
	}
}
