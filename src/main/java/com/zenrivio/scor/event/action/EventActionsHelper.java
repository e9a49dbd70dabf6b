/*
 * Holds stateless helpers the event actions use to page tables, build per-table fingerprints, turn
 * advanced-filter condition XML into SQL, and list filterable columns with their operators for the
 * criteria builder. Paging state is looked up through TableUtil by name. getCurrentPageNoForDS
 * passes the datasource name directly, while setStartingPage first builds a signature with
 * createTableSignature and resets the state stored under that signature. createTableSignature
 * needs the datasource to be stored already as a user attribute under dsName.
 */
package com.zenrivio.scor.event.action;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.DataSource;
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
import com.zenrivio.orion.core.ui.control.table.TableState;
import com.zenrivio.orion.core.ui.util.TableUtil;
import com.zenrivio.scor.event.datasource.EventDS;
import com.zenrivio.scor.event.util.EventUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class EventActionsHelper {
	public int getCurrentPageNoForDS(String dsName, OrionUser user) {
		TableState tableState = TableUtil.getTableState(dsName, user);
		return tableState.getCurrentPage();
	}

	/**
	 * Joins five parts with colons: registered type name, dsName, datasource class, list display
	 * adapter class, and tableId. For example, dsName "evtDS" with tableId "t1" gives
	 * type:evtDS:pkg.DsClass:pkg.AdapterClass:t1. If there is no attribute under dsName, ds is
	 * null and the synchronized block throws a NullPointerException.
	 */
	public String createTableSignature(OrionUser user, String dsName, String tableId) {
		DataSource ds = (DataSource) user.getAttribute(dsName);
		// Holds the datasource's monitor while reading its type name and display adapter, so these
		// reads do not interleave with other code that synchronizes on the same datasource object.
		synchronized (ds) {
			StringBuilder fp = new StringBuilder();  // fingerprint
			// registered datasource type name
			fp.append(ds.getRegisteredTypeName()).append(':');
			// name under which this datasource is stored in the user session
			fp.append(dsName).append(':');
			// data source implementation name
			fp.append(ds.getClass().getCanonicalName()).append(':');
			// datasource display type implementation name
			fp.append(ds.getDisplayAdapter(DataSource.DisplayAdapterType.LIST).getClass().getCanonicalName()).append(':');
			// the table id 
			fp.append(tableId);

			return fp.toString();
		}
	}

	/**
	 * Returns null for null, blank or exactly "<conditions></conditions>" input (case is ignored,
	 * inner whitespace is not), so callers read null as no filter. Otherwise the XML is parsed
	 * into an Sexp and rendered as SQL text for the SQL Server dialect against the given table
	 * registry. Parse errors propagate as SexpException.
	 */
	public String getAdvFilterValueAsSql(String conditionXml, OrionUser user, EventDS ds, TableRegistry tableReg) throws SexpException {
		if(conditionXml == null || conditionXml.trim().equals("") || conditionXml.equalsIgnoreCase("<conditions></conditions>")) {
			return null;
		}
		Sexp sexp = QueryUtil.convertConditionXml(conditionXml, OrionCore.getSquidManager().getSerializer(), "");
		StringBuffer buffer = new StringBuffer();
		QueryEnvironment env = new QueryEnvironment(tableReg, null, SqlServerDialect.INSTANCE);					
		sexp.toSql(env, buffer);
		return buffer.toString();		
	}

	/**
	 * Keeps columns that are both conditionable and accepted by EventUtil.isColAdvFilterable, in
	 * the table's column order. Each item key is tableName.columnName; for example, table "events"
	 * with column "name" gives "events.name". The label is the displayer header for the column's
	 * property name, and the operators are those the registry reports for that column, in the
	 * Set's iteration order.
	 */
	public List<CriteriaPropertyItem> getCompleteColInfo(Table table, Locale locale, TableRegistry tableReg,DisplayContext dc){
		List<CriteriaPropertyItem> items = new ArrayList<CriteriaPropertyItem>();
		List<ColumnInfo> cols = table.getColumns();
		for (ColumnInfo col : cols) {
			if(col.isConditionable()){
				if(EventUtil.isColAdvFilterable(col.getName())){
					CriteriaPropertyItem item = new CriteriaPropertyItem();
					String tableName = table.getName();
					String columnName = col.getName();
					String key = tableName+"."+columnName;
					item.setKey(key);
					String columnPropertyName = col.getPropertyName();
					String label = table.getDisplayer().getHeader(columnPropertyName,dc);					
					item.setLabel(label);
					List<CriteriaOperatorItem> opList = new ArrayList<CriteriaOperatorItem>();
					Set<SquidOperatorInfo> ops =tableReg.getOperatorInfo(col);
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
			}
		} 
		return items;
	}

	/**
	 * Resets the paging state stored under the table's fingerprint signature, not under dsName, to
	 * page 0. A new helper is created only to call createTableSignature, since this class holds no
	 * fields.
	 */
	public void setStartingPage(String dsName, OrionUser user, String tableId) {
		String signature = new EventActionsHelper().createTableSignature(user, dsName, tableId);
		TableState tableState = TableUtil.getTableState(signature, user);
		tableState.setCurrentPage(0);
	}

}
