/*
 * Adds a per-user permission filter on the agent GUID column to report queries. canInject decides
 * whether a query needs the filter: admin users, queries that list tables but not this injector's
 * table, and queries that target EPOLeafNode are all skipped. inject then places a
 * SexpEventsNodePermissions expression into the WHERE clause, either alone or AND-ed with the
 * existing condition. The filtered column is the configured table name joined to the configured
 * GUID column, or to AGENTGUID when none is set. The table name, bean name and column are supplied
 * through setters and must be set before inject runs.
 */
package com.zenrivio.scor.report.queryInjector;

import com.zenrivio.epo.commonevents.auth.role.SexpEventsNodePermissions;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.query.IdentifiableQueryBuilderInjector;
import com.zenrivio.orion.core.query.QueryExecutor;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.ops.SexpAnd;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;

import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanNameAware;

/**
 * This class is responsible to inject permission on AgentGUID in given query.
 */

public class ScorSystemAccessQueryInjector implements
		IdentifiableQueryBuilderInjector, BeanNameAware {
	private final static Logger logger = Logger.getLogger(ScorSystemAccessQueryInjector.class);
	private String tableName;
	private String beanName;
	private ExtensionInstaller extensionInstaller;
	private String agentGUIDColName;
	
	/**
	 * Column used when agentGUIDColName is null or empty.
	 */
	public static final String COL_AGENTGUID = "AGENTGUID";
	

	@Override
	public boolean canInject(QueryExecutor queryExecutor, OrionUser user) throws SexpException {
		// Admins see all rows, so no filter is added for them.
		if(CommonAuthUtilities.isEpoAdmin(user)){ // No injection is required for admin user
			return false;
		} 
		// The basic query may not have a referenced table; in this case it will also
		// be injected
		Set<String> referencedTables = queryExecutor.getTableNames();
        // A null table set still falls through and gets the filter. A non-null set must contain
        // this injector's table name, using exact case.
        if (null != referencedTables && !referencedTables.contains(this.getTableName())) {
            return false;
        }
        
        final String targetTableName = queryExecutor.getTargetName();
		// The comparison ignores case, so a target of "epoleafnode" is also skipped.
		if("EPOLeafNode".equalsIgnoreCase(targetTableName))
		{
			return false;
		}
		return true;
	}

	@Override
	public void inject(SexpWhere condition, OrionUser user)
		throws SexpException {
		
		logger.debug("query to be injected for user : " + ((user == null)? "null" : user.getName()));
		Sexp expr = getSexpExpresion(user);
		// With an empty WHERE clause, the permission expression becomes the whole condition.
		if (condition.children().isEmpty()) {
			condition.addChild(expr);
		} else {
			// A new AND node holds the permission expression and the existing first child. The
			// children are cleared before it is added, so the WHERE clause is left with the single
			// AND node.
			SexpAnd top = new SexpAnd();
			top.addChild(expr);
			top.addChild(condition.getChild(0));
			condition.children().clear();
			condition.addChild(top);
		}
		
	}
	
	private Sexp getSexpExpresion(OrionUser user) {
		// Builds a qualified column reference. For example, table "T" with no column configured
		// gives "T.AGENTGUID".
		return new SexpEventsNodePermissions(user, tableName + "." + getAgentGUIDColName());
	}

	/**
	 * The id is the Spring bean name given through setBeanName, so it is null until the container
	 * calls that setter.
	 */
	public String getId() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public void setTableName(String tableName){
		this.tableName = tableName;
	}
	
	public String getTableName(){
		return tableName;
	}
	
	
	public ExtensionInstaller getExtensionInstaller() {
		return extensionInstaller;
	}

	public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
		this.extensionInstaller = extensionInstaller;
	}

	public void setAgentGUIDColName(String agentGUIDColName) {
		this.agentGUIDColName=agentGUIDColName;
	}
	
	public String getAgentGUIDColName() {
        // Null or empty both fall back to the default column name.
        if (CommonUtilities.isNullOrEmpty(agentGUIDColName)) {
            return ScorSystemAccessQueryInjector.COL_AGENTGUID;
        }

        return agentGUIDColName;
    }
}
