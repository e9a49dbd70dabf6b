/*
 * Base for auto-complete lookups: a caller sets the user, executor and sort options, then calls
 * getData with the typed text. getData records that text as the term and runs the subclass's
 * getResultData inside the shared executor. The sort column and order are stored together and
 * turned into an ascending or descending enum for query building. Each subclass supplies setFilter
 * and the result lookup, and may override the isolation level.
 */
package com.zenrivio.scor.common.datasource;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.data.Sortable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.ui.tags.autocomplete.ds.AutoCompleteDataSource;
import com.zenrivio.scor.ui.tags.autocomplete.vo.AutoCompleteTagVO;

import java.util.List;

/**
 * Auto-complete data source
 */
public abstract class CommonAutoCompleteDS implements UserAware,
        AutoCompleteDataSource,Sortable {
    static final public int ADJUST_START_INDEX_UI_TO_DB = 1;

    /**
	 * Maximum number of records to display
	 */
	public static final int MAXIMUM_RECORDS_TO_DISPLAY = 25;
	
	private static final long serialVersionUID = -2665662189599361253L;
	private Resource resource;
	private OrionUser user;
	private ScorConnectionUtil scorConnectionUtil;
	
	private String term;
	private String sortColumn;
	private int sortOrder;
    private ScorCommonExecutor scorCommonExecutor;
    
 
	
	public ScorCommonExecutor getScorCommonExecutor() {
        return scorCommonExecutor;
    }

    public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
        this.scorCommonExecutor = scorCommonExecutor;
    }

    public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
	
	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
        this.scorConnectionUtil = scorConnectionUtil;
    }
	
	public ScorConnectionUtil getScorConnectionUtil(){
	    return scorConnectionUtil;
	}
	
	public void setUser(OrionUser user) {
		this.user = user;		
	}
	
	public OrionUser getUser() {
		return user;
	}

	/**
	 * The query is stored inside the work and read straight back, so getResultData receives it and
	 * can also reach it through getTerm. The term stays on the instance after the call, so a later
	 * getTerm returns the last query. The result is cast to a list unchecked, so a subclass must
	 * return a List of AutoCompleteTagVO.
	 */
	@Override
    public List<AutoCompleteTagVO> getData(final String query) throws Exception {
        // Runs the lookup through the shared executor for the current user, at the isolation
        // level getTransactionIsolationLevel gives (-1 unless a subclass asks for another).
        Object retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
            @Override
            public Object doWork() throws Exception {
                setTerm(query);
                return getResultData(getTerm());
            }

        },getUser(),getTransactionIsolationLevel());
        return (List<AutoCompleteTagVO>) retval;
    }
	
	/**
	 * Called inside the executor's work on each getData call, with search equal to getTerm at that
	 * moment.
	 */
	protected abstract List<AutoCompleteTagVO> getResultData(String search) throws Exception;

	protected int getTransactionIsolationLevel() {
		return -1;
	}
	
	@Override
	public abstract void setFilter(String filter);

	/**
	 * Only 0 gives ASC: setSortColumn("name", 0) yields ASC, while an order of 1 or -1 both yield
	 * DESC.
	 */
	public DatabaseMapper.SortOrder getSortOrderEnum() {
		return (getSortOrder() == 0) ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * Column and order are always set as a pair, so one never changes without the other.
	 */
	public void setSortColumn(String column, int order) {
		this.sortColumn = column;
		this.sortOrder = order;
	}
}
