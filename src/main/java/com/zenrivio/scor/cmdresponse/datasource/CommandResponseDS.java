/*
 * Supplies a paged, sortable, filterable list of command responses to a display layer, built on
 * CommonDS. setFilter unpacks one delimited string into five filter fields. getWhereClause turns
 * those fields into an SQL condition with ? placeholders for the name filters, and
 * getWhereClauseValuesForSystemAndTaskName yields the matching LIKE values in the same order.
 * getResult and getResultLength pass both, with the sort column and page bounds, to the injected
 * CommandResponseDAO, which must be set through setCmdResponseDAO before either runs.
 */
package com.zenrivio.scor.cmdresponse.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.scor.cmdresponse.db.dao.CommandResponseDAO;
import com.zenrivio.scor.cmdresponse.db.dao.CommandResponseMapper;
import com.zenrivio.scor.cmdresponse.db.model.CommandResponse;
import com.zenrivio.scor.cmdresponse.ui.da.CommandResponseDA;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.datasource.CommonDS;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommandResponseDS extends CommonDS<CommandResponse> {
	
	private static final long serialVersionUID = 5554063901283148671L;
	/**
	 * Package-visible and null until setCmdResponseDAO is called; getResult and getResultLength
	 * dereference it through getCmdResponseDAO.
	 */
	CommandResponseDAO cmdResponseDAO = null;
	/**
	 * Empty name filters add no condition; non-empty ones are matched as substrings through LIKE.
	 */
	private String systemNameFilter = "";
	private String taskNameFilter = "";
	/**
	 * Time and status filters default to the last day and to no status restriction. They hold one
	 * of the key constants below, and any other value adds no condition.
	 */
	private String timeFilter = CommandResponseDS.CMD_RESPONSE_LAST_ONE_DAY_FILTER;
	private String taskStatusFilter = CommandResponseDS.CMD_RESPONSE_ALL_TASK_STATUS;
	private String commandStatusFilter = CommandResponseDS.CMD_RESPONSE_ALL_COMMAND_STATUS;
	public static final String CMD_RESPONSE_ALL_TIME_FILTER = "scor.COMMAND_RESPONSE.timeFilter.all";
	public static final String CMD_RESPONSE_LAST_ONE_HOUR_FILTER = "scor.COMMAND_RESPONSE.timeFitler.lastOneHour";
	public static final String CMD_RESPONSE_LAST_ONE_DAY_FILTER = "scor.COMMAND_RESPONSE.timeFitler.lastOneDay";
	public static final String CMD_RESPONSE_LAST_SEVEN_DAYS_FILTER = "scor.COMMAND_RESPONSE.timeFilter.lastSevenDays";
	public static final String CMD_RESPONSE_LAST_THIRTY_DAYS_FILTER = "scor.COMMAND_RESPONSE.timeFilter.lastThirtyDays";
	
	public static final String CMD_RESPONSE_IN_PROGRESS_COMMAND_STATUS = "scor.COMMAND_RESPONSE.cmdstatus.inprogress";
	public static final String CMD_RESPONSE_SUCCESS_COMMAND_STATUS = "scor.COMMAND_RESPONSE.cmdstatus.success";
	public static final String CMD_RESPONSE_FAILURE_COMMAND_STATUS = "scor.COMMAND_RESPONSE.cmdstatus.failure";
	public static final String CMD_RESPONSE_ALL_COMMAND_STATUS = "scor.COMMAND_RESPONSE.cmdstatus.all";
	
	public static final String CMD_RESPONSE_IN_PROGRESS_TASK_STATUS = "scor.COMMAND_RESPONSE.taskstatus.inprogress";
	public static final String CMD_RESPONSE_SUCCESS_TASK_STATUS = "scor.COMMAND_RESPONSE.taskstatus.success";
	public static final String CMD_RESPONSE_FAILURE_TASK_STATUS = "scor.COMMAND_RESPONSE.taskstatus.failure";
	public static final String CMD_RESPONSE_ALL_TASK_STATUS = "scor.COMMAND_RESPONSE.taskstatus.all";
	
	/**
	 * Constructor 
	 * @param dAdapter display adapter
	 */
	public CommandResponseDS(DisplayAdapter dAdapter) {
		// Uses the shared CommandResponseMapper instance, the same one CommandResponseDAOImpl is
		// built on.
		super(CommandResponseMapper.getMapper(), dAdapter);
	}
	
	
	@Override
	public String getUID(Object o) {
		if (o instanceof CommandResponse){
			CommandResponse c = (CommandResponse) o;
			Long id = c.getId();
			if (id == null) {
				return "";
			}else {
				return id.toString();
			}
		}
		return super.getUID(o);
	}
	
	public DataSourceFilter getFilter() {
		return null;
	}
	
	public List<DataSourceFilter> getFilters() {
		return null;
	}
	
	/**
	 * Expects five fields joined by "----" in the order system name, task name, time key, task
	 * status key, command status key. A null or blank string leaves every filter unchanged. Fewer
	 * than five fields throws ArrayIndexOutOfBoundsException, and String.split drops trailing
	 * empty strings, so empty trailing fields also count as missing.
	 */
	public void setFilter(String filterStr) {
		
		if (filterStr == null || filterStr.trim().equals("")){
			return ;
		}
		
		String[] args = filterStr.split("----");
		
		this.systemNameFilter = args[0];
		this.taskNameFilter = args[1];
		this.timeFilter = args[2];
		this.taskStatusFilter = args[3];
		this.commandStatusFilter = args[4];
		
	}
	
	/**
	 * Construct the where clause for the filter
	 * @return String containing a valid where clause
	 */
	protected String getWhereClause() throws Exception {
		// Name conditions come first, each followed by AND, so the three parts that are always
		// present close the clause. With system name "web", no task name and the default filters,
		// the result is " ( MACHINE_NAME LIKE ?  ) AND (COMMAND_START_TIME > DATEADD(day, -1,
		// getutcdate())) AND (1=1) AND (1=1)" with one placeholder.
		StringBuilder whereClause = new StringBuilder(48);
		
		//System name filter 
		if (CommonUtilities.isNotEmpty(systemNameFilter)){
			whereClause.append(" ( MACHINE_NAME LIKE ?  )");
			whereClause.append(" AND ");
			
		}
		//Task name filter
		if (CommonUtilities.isNotEmpty(taskNameFilter)){
			whereClause.append(" ( TASK_NAME LIKE ? )");
			whereClause.append(" AND ");
			
		}
		
		whereClause.append(getTimeWhereClause()).append(" AND ")
			.append(getTaskStatusWhereClause()).append(" AND ")
				.append(getCommandStatusWhereClause());
	
		return whereClause.toString();
		
	}
	
	
	public String getDisplayName(Locale locale) {
		return getResource().getString("scor.cmd.commandResponseDatasource.displayName", locale);
	}
	
	/**
	 * RESPONSE_COMPLETED is '0' for a finished response and '-1' for one still running; any other
	 * value counts as a failed task. Unknown filter values yield the no-op (1=1).
	 */
	private String getTaskStatusWhereClause(){
		//All task status boils down to we don't care about whats the command return code and command execution 
		//the only thing we care is about is command was either sucess or failed.
		//any criteria that deals with successful / failure will take this into account.
		if (taskStatusFilter.equals(CommandResponseDS.CMD_RESPONSE_SUCCESS_TASK_STATUS)) {
			return " ( RESPONSE_COMPLETED = '0' )";
		}else if (taskStatusFilter.equals(CommandResponseDS.CMD_RESPONSE_FAILURE_TASK_STATUS)){
			return " ( RESPONSE_COMPLETED != '0'  AND RESPONSE_COMPLETED!= '-1' )";
		}else if (taskStatusFilter.equals(CommandResponseDS.CMD_RESPONSE_IN_PROGRESS_TASK_STATUS)){
			return " ( RESPONSE_COMPLETED= '-1' )";
		}else{
			return "(1=1)";
		}
	}

	
	/**
	 * Command success and failure both require RESPONSE_COMPLETED = '0' and then split on
	 * COMMAND_RETURN_CODE, so running responses match neither. The in-progress and all keys fall
	 * through to (1=1).
	 */
	private String getCommandStatusWhereClause(){
		
		if (commandStatusFilter.equals(CommandResponseDS.CMD_RESPONSE_SUCCESS_COMMAND_STATUS)) {
			return " ( RESPONSE_COMPLETED = '0'  AND COMMAND_RETURN_CODE = '0'  )";
		}else if (commandStatusFilter.equals(CommandResponseDS.CMD_RESPONSE_FAILURE_COMMAND_STATUS)){
			return " ( RESPONSE_COMPLETED = '0'  AND COMMAND_RETURN_CODE != '0'  )";
		}else{
			return "(1=1)";
		}
		
	}
	
	/**
	 * Compares COMMAND_START_TIME against SQL Server's DATEADD over GETUTCDATE, so the windows are
	 * measured in UTC. Unlike the status filters, this key comparison ignores case; the all-time
	 * key and unknown values give (1=1).
	 */
	private String getTimeWhereClause(){
		String whereClause = "";
		if (CommandResponseDS.CMD_RESPONSE_LAST_ONE_HOUR_FILTER.equalsIgnoreCase(timeFilter)){
			whereClause = "(COMMAND_START_TIME > DATEADD(hour, -1, getutcdate()))";
		} else if (CommandResponseDS.CMD_RESPONSE_LAST_ONE_DAY_FILTER.equalsIgnoreCase(timeFilter)){
			whereClause = "(COMMAND_START_TIME > DATEADD(day, -1, getutcdate()))";
		} else if (CommandResponseDS.CMD_RESPONSE_LAST_SEVEN_DAYS_FILTER.equalsIgnoreCase(timeFilter)){
			whereClause = "(COMMAND_START_TIME > DATEADD(day, -7, getutcdate()))";
		} else if (CommandResponseDS.CMD_RESPONSE_LAST_THIRTY_DAYS_FILTER.equalsIgnoreCase(timeFilter)){
			whereClause = "(COMMAND_START_TIME > DATEADD(day, -30, getutcdate()))";
		} 		
		else{
			whereClause = "(1=1)";
		}
		
		return whereClause;
	}
	public String getCommandStatusFilter(){
		return commandStatusFilter;
	}
	public String getSystemNameFilter(){
		return systemNameFilter;
	}
	public String getTaskNameFilter(){
		return taskNameFilter;
	}
	public String getTaskStatusFilter(){
		return taskStatusFilter;
	}
	public String getTimeFilter(){
		return timeFilter;
	}
	
	/**
	 * Get the Command responses for the specified parameters
	 * @return Collection of Command Responses
	 * @throws Exception 
	 */
	protected List<CommandResponse> getResult() throws Exception {
		
		// A sort order of 0 means ascending, and any other value means descending.
		DatabaseMapper.SortOrder sortingOrder = getSortOrder() == 0 ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
		List<String> argList = getWhereClauseValuesForSystemAndTaskName();
		// The DAO numbers rows from 1 and keeps RowNum from startIdx up to, but not including,
		// startIdx plus the page size. With a start index of 20 and 10 rows per page, this returns
		// rows 21 through 30.
		return getCmdResponseDAO().getCommandResponseWithoutCommandOutput(getWhereClause(), argList, getSortColumn(), sortingOrder, getStartIndex()+1, getNumRowsPerPage());
		
	}
	
	/**
	 * @return the LIKE values for the system name and task name placeholders, in order
	 */
	private List<String> getWhereClauseValuesForSystemAndTaskName() {
		// Wraps each non-empty name in % wildcards, so "web" matches any value containing it. An
		// empty list means the clause has no placeholders.
		List<String> argValueList = new ArrayList<String>();
		if (CommonUtilities.isNotEmpty(systemNameFilter)){
			argValueList.add("%"+systemNameFilter+"%");
		}
		if (CommonUtilities.isNotEmpty(taskNameFilter)){
			argValueList.add("%"+taskNameFilter+"%");
		}
		return argValueList;
	}
	
	/**
	 * Counts with the same where clause and values as getResult, so the total agrees with the
	 * pages it serves.
	 */
	protected int getResultLength() throws Exception {
		List<String> argList = getWhereClauseValuesForSystemAndTaskName();
		return getCmdResponseDAO().getCommandResponseLengthWithoutCommandOutput(getWhereClause(), argList);
	}
	
	public CommandResponseDAO getCmdResponseDAO() {
		return cmdResponseDAO;
	}

	public void setCmdResponseDAO(CommandResponseDAO cmdResponseDAO) {
		this.cmdResponseDAO = cmdResponseDAO;
	}
	
	public String[] getAvailableColumns() {
		return CommandResponseDA.getPropNames();
	}
	
	/**
	 * Only these properties have a column mapping in getSortColumn.
	 */
	public String[] getSortableColumns() {
		return new String[]{
				"machineName",
				"commandStartTime",
				"commandEndTime"
		};
	}
	
	@Override
	public String getSortColumn() {
		// Maps the base class's sort property to its column. Any other property gives null; the
		// DAO then keeps its default numbering by descending start time and appends no ORDER BY.
		String sortProp = super.getSortColumn();
		String sortCol = null;

		if ("machineName".equalsIgnoreCase(sortProp)){
			sortCol = "MACHINE_NAME";
		}else if ("commandStartTime".equalsIgnoreCase(sortProp)){
			sortCol = "COMMAND_START_TIME";
		}else if ("commandEndTime".equalsIgnoreCase(sortProp)){
			sortCol = "COMMAND_END_TIME";
		}
	 	
		return sortCol;
	}
	
	

}
