/*
 * Base for list-backed, paginated and sortable data sources: callers set the page start and size,
 * sort column and order, locale, display adapter, user and executor, and subclasses read them
 * while building results. The final get, get(uid) and getLength each run a subclass hook
 * (getResult, getByUid or getResultLength) as executor work for the current user at the chosen
 * isolation level. Lookup by uid is off unless isGetByUidRequired is overridden to return true.
 * When it is on, a DataSourceException is passed on and any other exception is wrapped in
 * RuntimeException.
 */
package com.zenrivio.scor.common.datasource;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.data.DataSource;
import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.data.Paginated;
import com.zenrivio.orion.core.data.Sortable;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Common list data source
 */
public abstract class CommonListDS<T> implements ListDataSource<T>, Paginated, Sortable, UserAware {
  
   private static final long serialVersionUID = -8456341921264623021L;
   private static final Logger logger = SCLogger.getLogger();
    private ScorConnectionUtil scorConnectionUtil;
    private SecurityContextHolder securityContextHolder;
    private Resource resource;
	private OrionUser user;
	/**
	 * Set only through setLocale and independent of the locales resolved through localeService.
	 */
	private java.util.Locale locale;
	private DisplayAdapter displayAdapter;
	
	/**
	 * Paging and sort state are plain values set by the caller; nothing here checks their range.
	 */
	private int startIndex;
	private int numRowsPerPage;
	private String sortColumn;
	private int sortOrder;
	/**
	 * Starts null, so getServerLocale and getUserLocale throw NullPointerException until
	 * setLocaleService is called.
	 */
	private LocaleService localeService = null;
	
	 private ScorCommonExecutor scorCommonExecutor;
	 
	 public ScorCommonExecutor getScorCommonExecutor() {
         return scorCommonExecutor;
     }

     public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
         this.scorCommonExecutor = scorCommonExecutor;
     }
     
	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}
	
	protected Locale getServerLocale() {
		return getLocaleService().resolveLocale();
	}
	
	protected Locale getUserLocale(OrionUser user) {
		return getLocaleService().resolveLocale(user);
	}

	/**
	 * Widens clone to public; Object.clone copies fields one by one, so a clone shares the
	 * executor, user, adapter and locale service with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		return super.clone();
	}


	protected boolean isPooledConnection() {
        return Boolean.TRUE;
    }
	
	protected int getTransactionIsolationLevel() {
        return -1;
    }
	
	/**
	 * A null executor fails here, and the returned object is cast to List<T> without element
	 * checks.
	 */
	public final List<T> get() throws Exception {
	    Object retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
            @Override
            public Object doWork() throws Exception {
                return getResult();
            }

        },getUser(),getTransactionIsolationLevel());
        
        return (List<T>) retval;
	}

	protected abstract List<T> getResult() throws Exception;

	/**
	 * With the default isGetByUidRequired of false this returns null at once and never calls the
	 * executor or getByUid. When enabled, a DataSourceException from the execute call is rethrown
	 * unchanged. Any other exception is logged at debug level and wrapped in an unchecked
	 * RuntimeException, so callers see only those two kinds.
	 */
	public final T get(final String uid) throws DataSourceException {
	    final String uid_param = uid; 
	    if(this.isGetByUidRequired()){
	        Object retval = null;
	        try {
	            retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
	                @Override
	                public Object doWork() throws Exception {
	                    return getByUid(uid_param);
	                }

	            },null,getUser(),getTransactionIsolationLevel());
	            return (T) retval;
            } catch (Exception ex) {
                if(ex instanceof DataSourceException){
                    throw (DataSourceException)ex;
                }
                logger.debug("Exception occured while executing get(String) in CommonListDS", ex);
                throw new RuntimeException(ex);
            }
	    }else{
	        return null;
	    }
	    
	}
	
	protected abstract T getByUid(String uid) throws DataSourceException;

	/**
	 * The extra null argument selects a different execute overload than get(); the Integer result
	 * is unboxed, so a null from the executor throws NullPointerException.
	 */
	public final int getLength() throws Exception {
	    Object retval = getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
            @Override
            public Object doWork() throws Exception {
                return getResultLength();
            }

        },null,getUser(),getTransactionIsolationLevel());
        
        return (Integer) retval;
	}

	protected abstract int getResultLength() throws Exception;
	
	/**
	 * The type argument is ignored: every adapter type gets the one adapter set by
	 * setDisplayAdapter, or null if none was set.
	 */
	public DisplayAdapter getDisplayAdapter(DataSource.DisplayAdapterType type) {
		return displayAdapter;
	}

	public int getNumRowsPerPage() throws Exception {
		return numRowsPerPage;
	}

	public void setNumRowsPerPage(int numRowsPerPage) {
		this.numRowsPerPage = numRowsPerPage;	
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortColumn(String column, int order) {
		this.sortColumn = column;
		this.sortOrder = order;
	}

	public void setScorConnectionUtil(ScorConnectionUtil scorConnectionUtil) {
        this.scorConnectionUtil = scorConnectionUtil;
    }
	
	public ScorConnectionUtil getScorConnectionUtil(){
	    return scorConnectionUtil;
	}
	
	public Locale getLocale() {
		return locale;
	}

	public void setDisplayAdapter(DisplayAdapter displayAdapter) {
		this.displayAdapter = displayAdapter;
	}
	
	public DisplayAdapter getDisplayAdapter() {
		return displayAdapter;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
	
	public Resource getResource() {
		return resource;
	}

	public void setSecurityContextHolder(SecurityContextHolder securityContextHolder) {
        this.securityContextHolder = securityContextHolder;
    }

	public SecurityContextHolder getSecurityContextHolder(){
	    return securityContextHolder;
	}
	         
	public void setUser(OrionUser user) {
		this.user = user;		
	}
	
	public OrionUser getUser() {
		return user;
	}
	
	/**
	 * Subclasses that support lookup by uid override this to return true; Boolean.FALSE unboxes to
	 * false.
	 */
	public boolean isGetByUidRequired(){
        return Boolean.FALSE;
    }
}
