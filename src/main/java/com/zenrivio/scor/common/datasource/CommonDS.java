/*
 * Base for mapper-backed data sources whose rows and row count come from subclass hooks. get and
 * getLength are final: each wraps getResult or getResultLength in a ScorCommonExecutor work item.
 * That work runs for the current user at the isolation level the subclass chooses, so
 * setScorCommonExecutor and setUser must be called first. The resource, connection utility and
 * security holder are only stored here for subclasses to read.
 */
package com.zenrivio.scor.common.datasource;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.MapperDataSource;
import com.zenrivio.orion.core.data.Sortable;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;

import java.util.List;

/**
 * Common mapper-based data source
 */
public abstract class CommonDS<T> extends MapperDataSource<T> implements Sortable, Filterable, UserAware  {
   
	static final public int ADJUST_START_INDEX_UI_TO_DB = 1;
	
	
	private static final long serialVersionUID = -2665662189599361253L;
	    
	private Resource resource;
	private OrionUser user;
	 private ScorConnectionUtil scorConnectionUtil;
	 private SecurityContextHolder securityContextHolder;
	 
     
     private ScorCommonExecutor scorCommonExecutor;
     
     public ScorCommonExecutor getScorCommonExecutor() {
         return scorCommonExecutor;
     }

     public void setScorCommonExecutor(ScorCommonExecutor scorCommonExecutor) {
         this.scorCommonExecutor = scorCommonExecutor;
     }
	 
	/**
	 * Hands the parent a DummyMapper over table DUMMY and an empty DummyDA, for subclasses that
	 * have no mapper or display adapter of their own.
	 */
	public CommonDS() {
        super(new DummyMapper(), new DummyDA());
    }
	
	public CommonDS(DatabaseMapper<T> mapper, DisplayAdapter da) {
        super(mapper, da);
    }
	
	/**
	 * Subclasses may override this to return false; the base answer is true.
	 */
	protected boolean isPooledConnection() {
        return Boolean.TRUE;
    }
	/**
	 * Passed to both executor calls in this class; subclasses override it to ask for a particular
	 * level.
	 */
	protected int getTransactionIsolationLevel() {
        return -1;
    }
	
	/**
	 * A null executor raises NullPointerException here, and the result is cast to List<T> without
	 * checking its elements.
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
	 * Uses the execute overload with an extra null argument before the user; the Integer result is
	 * unboxed, so a null result would throw NullPointerException.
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
    
	/**
	 * 0 gives ASC and any other order, such as 1, gives DESC.
	 */
	public DatabaseMapper.SortOrder getSortOrderEnum() {
		return (getSortOrder() == 0) ? DatabaseMapper.SortOrder.ASC : DatabaseMapper.SortOrder.DESC;
	}

	public void setSecurityContextHolder(SecurityContextHolder securityContextHolder) {
        this.securityContextHolder = securityContextHolder;
    }
	
	public SecurityContextHolder getSecurityContextHolder(){
	    
	    return this.securityContextHolder;
	}
	public void setUser(OrionUser user) {
		this.user = user;		
	}
	
	public OrionUser getUser() {
		return this.user;
	}
}
