/*
 * Prepares the page attributes the dialog table JSP renders from. tableTagInit reads the tag
 * settings with the typed getters, resolves the list data source and picks the displayed columns.
 * Those come from the user's saved display preferences, else from the properties and
 * hiddenProperties settings, else from the data source itself, and a cell renderer may narrow them
 * further. It then reconciles a per-user TableState, stored on the OrionUser under a key built
 * from the data source attribute name, to choose the sort column and column widths. Finally it
 * publishes names, headers, JavaScript-ready quoted lists and localized labels, and turns any
 * failure into an escaped error message attribute.
 */
package com.zenrivio.scor.ui.tags;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.TableDisplayPreferences;
import com.zenrivio.orion.core.data.DataSource;
import com.zenrivio.orion.core.data.ErrorMessage;
import com.zenrivio.orion.core.data.ErrorMessageResolver;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.data.Paginated;
import com.zenrivio.orion.core.data.Sortable;
import com.zenrivio.orion.core.language.LanguageUtil;
import com.zenrivio.orion.core.servlet.util.JspUtil;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.BasicDisplayContext;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.ui.Verbosity;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.control.table.TableState;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class ScorDialogTableTagUtil {

    /**
     * Used only in the catch block of tableTagInit, to log an initialization failure with its
     * stack trace.
     */
    private static final Logger m_log = Logger.getLogger(ScorDialogTableTagUtil.class);

    /**
     * TableTag init for scorDialogTable.jsp...
     */
    public static void tableTagInit(PageContext pageContext) throws Exception {
        // Each local below keeps its default unless the matching attribute is found with a
        // non-null value by getString, getInt or getBoolean.
        String m_id = null;
        String m_datasourceAttr = null;
        int m_index = 0;
        int m_sortOrder = 0;
        String m_properties = null;
        String m_sortColumn = null;
        String m_cellRendererAttr = null;
        String m_columnWidths = null;
        // Starts true, but is cleared below unless the data source also implements Paginated.
        boolean m_paginated = true;
        boolean m_showCheckboxColumn = false;
        boolean m_singleSelect = false;
        String m_hiddenProperties = null;

        Resource resource = (Resource)ServiceLocator.getInstance().getBean("scor.resource");

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
        OrionUser user = UserUtil.getOrionUser(request);
        // Most of these names match the keys ScorDialogTableTag puts into its include attributes.
        // index, sortOrder and sortColumn are not among those keys, so they keep their defaults
        // unless found under those names elsewhere.
        m_id = getString(pageContext, "id", m_id);
        m_datasourceAttr = getString(pageContext, "datasourceAttr", m_datasourceAttr);
        m_index = getInt(pageContext, "index", m_index);
        m_sortOrder = getInt(pageContext, "sortOrder", m_sortOrder);
        m_properties = getString(pageContext, "properties", m_properties);
        m_sortColumn = getString(pageContext, "sortColumn", m_sortColumn);
        m_columnWidths = getString(pageContext, "columnWidths", m_columnWidths);
        
        m_cellRendererAttr = getString(pageContext, "cellRendererAttr", m_cellRendererAttr);
        m_paginated = getBoolean(pageContext, "paginated", m_paginated);
        m_showCheckboxColumn = getBoolean(pageContext, "showCheckboxColumn", m_showCheckboxColumn);
        m_singleSelect = getBoolean(pageContext, "singleSelect", m_singleSelect);
        m_columnWidths = getString(pageContext, "columnWidths", m_columnWidths);
        m_hiddenProperties = getString(pageContext, "hiddenProperties", m_hiddenProperties);

        ListDataSource dataSource = null;

        try {
            // If the attribute resolves to null, the first method call on dataSource throws, and
            // the catch block reports the failure.
            dataSource = (ListDataSource)JspUtil.find(m_datasourceAttr, pageContext);
            
            // if the object is not Paginated or if m_paginated is false, set the params used 
            // to interact with a datasource that adheres to the Paginated interface.
            m_paginated = m_paginated && dataSource instanceof Paginated;
            if (!m_paginated && dataSource instanceof Paginated) {
                ((Paginated) dataSource).setStartIndex(0);
                ((Paginated) dataSource).setNumRowsPerPage(-1);
            }
            
            // If the user column display prefs haven't been set for this table yet, 
            // attempt to init them here.
            
            TableDisplayPreferences displayPrefs = (TableDisplayPreferences) OrionCore
                           .getCoreBeanFactory().getBean("core.table.displaypreferances");
           
            // Saved column choice for this user and table id under the request's context path. A
            // non-null value is split on single spaces, so "name status owner" becomes three
            // column names.
            String columns = displayPrefs.getDisplayColumns(user, user.getId(), m_id, request.getContextPath());
            String[] propertyNames = null;
            
            if (columns != null) {
               propertyNames = columns.split(" ");
            } else {
            	// With no saved preference, the visible properties come first and the hidden ones
            	// follow, both in their given order.
            	propertyNames = getPropertyNames(m_properties, m_hiddenProperties);
            }
           
            // If the user column display prefs was set above or already set 
            // then set it in the component for rendering.
            if(propertyNames != null && propertyNames.length > 0) {
               dataSource.setDisplayedColumns(propertyNames);
            } else {
               // An empty result, e.g. when both property settings are empty, leaves the data
               // source's current columns in place and uses them.
               propertyNames = dataSource.getDisplayedColumns();
            }

            TableCellRenderer cellRenderer = null;
            // The renderer's displayable columns replace propertyNames after the data source
            // columns were already set. The data source keeps the wider set, while the page
            // headers and the sortable list use the renderer's set.
            if (m_cellRendererAttr != null) {
                cellRenderer = (TableCellRenderer)
                ServletUtil.find(m_cellRendererAttr, request);
                if (cellRenderer != null) {
                    cellRenderer.setRequest(request);
                    cellRenderer.setResponse(response);
                    propertyNames = cellRenderer.getDisplayableColumns(dataSource);
                }
            }

            ArrayList<String> sortableColumns = new ArrayList<String>();

            // A state not yet saved for this user comes back as a fresh TableState that is not
            // stored.
            TableState tableState = getTableState(m_datasourceAttr, user);

            // The signature is computed after setDisplayedColumns, so it reflects the columns
            // chosen above.
            String dsSignature = createDatasourceSignature(dataSource);

            // A different signature means the data source type or its displayed columns changed. A
            // new state is saved, discarding the stored sort and widths.
            if (!dsSignature.equals(tableState.getSignature())) {
                tableState = new TableState();
                tableState.setSignature(dsSignature);
                
                setTableState(m_datasourceAttr, user, tableState);
            }

            if (dataSource instanceof Sortable) {
                String[] sortable = ((Sortable)dataSource).getSortableColumns();
                if (sortable != null){
	
	                // Keeps only the displayed columns the data source marks sortable, in display
	                // order. With displayed [a, b, c] and sortable [c, a], sortableColumns becomes
	                // [a, c].
	                for (int d = 0; d < propertyNames.length; d++){
	                    for (int s = 0; s < sortable.length; s++){
	                        if (propertyNames[d].equals(sortable[s])){
	                            sortableColumns.add(propertyNames[d]);
	                            break;
	                        }
	                    }
	                }
                }

                // A saved sort column that is no longer a sortable displayed column is cleared,
                // and the saved widths are cleared with it.
                if (!sortableColumns.contains(tableState.getSortColumn())) {
                    tableState.setSortColumn("");
                    tableState.setColumnWidths("");
                }

                // Sort priority: the saved state's column and order, then the sortColumn attribute
                // with sortOrder, then the first sortable column with sortOrder (default 0).
                if (!"".equals(tableState.getSortColumn())) {
                    ((Sortable)dataSource).setSortColumn(tableState.getSortColumn(),
                                                         tableState.getSortOrder());
                }
                else if (m_sortColumn != null) {
                    ((Sortable)dataSource).setSortColumn(m_sortColumn, m_sortOrder);
                }
                else if (sortableColumns.size() > 0) {
                    ((Sortable)dataSource).setSortColumn(sortableColumns.get(0), m_sortOrder);
                }

                // Read back from the data source, so the page shows the sort it actually holds.
                m_sortColumn = ((Sortable)dataSource).getSortColumn();
                m_sortOrder = ((Sortable)dataSource).getSortOrder();
            }
                    
            Locale locale = LanguageUtil.findLocale((HttpServletRequest)pageContext.getRequest());
            DisplayAdapter da = dataSource.getDisplayAdapter(DataSource.DisplayAdapterType.LIST);

            pageContext.setAttribute("index", m_index);
            pageContext.setAttribute("sortOrder", m_sortOrder);
            pageContext.setAttribute("sortColumn", m_sortColumn);
            pageContext.setAttribute("sortable", dataSource instanceof Sortable);
            pageContext.setAttribute("cellRendererAttr", m_cellRendererAttr);
            pageContext.setAttribute("paginated", true); // always use paginated in orion tables.
            pageContext.setAttribute("showCheckboxColumn", m_showCheckboxColumn);
            pageContext.setAttribute("singleSelect", m_singleSelect);
            // Non-empty saved widths from the table state override the columnWidths setting.
            if (!"".equals(tableState.getColumnWidths())) {
                m_columnWidths = tableState.getColumnWidths();
            }
            pageContext.setAttribute("columnWidths", m_columnWidths);
            pageContext.setAttribute("tableLocationText", resource.getJavaScriptString("scor.ui.dialog.tabletag.location.text", locale));

            pageContext.setAttribute("propertyNames", propertyNames);

            BasicDisplayContext context = new BasicDisplayContext(user);
            context.setLocale(locale);
            context.setVerbosity(Verbosity.SHORT);
            Map<String, String> headerNames = new HashMap<String, String>();
            StringBuffer propNameBuf = new StringBuffer("");
            // Builds a comma-separated list of double-quoted, JavaScript-escaped names, so [name,
            // it's] becomes "name","it\'s". Each header label comes from the list display adapter
            // with SHORT verbosity and the request locale.
            for (String pn:propertyNames) {
                if (propNameBuf.length() > 0) {
                    propNameBuf.append(",");
                }
                propNameBuf.append("\"" + StringEscapeUtils.escapeJavaScript(pn) + "\"");
                headerNames.put(pn, da.getHeader(pn, context));
            }
            pageContext.setAttribute("propertyNamesJS", propNameBuf.toString());
            
            // Parsed again from the hiddenProperties setting, not taken from propertyNames. It
            // therefore holds these names even when a saved preference or a renderer chose the
            // columns.
            List<String> hiddenPropertiesList = CommonUtilities.commaSepStringToTrimmedStringList(m_hiddenProperties);
            pageContext.setAttribute("hiddenProperties", hiddenPropertiesList);
            
            StringBuffer hiddenPropNameBuf = new StringBuffer("");
            for (String pn:hiddenPropertiesList) {
                if (hiddenPropNameBuf.length() > 0) {
                    hiddenPropNameBuf.append(",");
                }
                hiddenPropNameBuf.append("\"" + StringEscapeUtils.escapeJavaScript(pn) + "\"");
            }
            pageContext.setAttribute("hiddenPropertiesJS", hiddenPropNameBuf.toString());
            pageContext.setAttribute("headerNames", headerNames);

            // Same quoting as the property list, applied to the sortable columns found above; it
            // is an empty string when the data source is not Sortable.
            StringBuilder sortablePropertyNamesJS = new StringBuilder();
            for (String pn:sortableColumns){
	            if (sortablePropertyNamesJS.length() > 0){
	                sortablePropertyNamesJS.append(",");
	            }
	            sortablePropertyNamesJS.append("\"").append(StringEscapeUtils.escapeJavaScript(pn)).append("\"");
            }
            pageContext.setAttribute("sortablePropertyNamesJS", sortablePropertyNamesJS.toString());
            
            pageContext.setAttribute("tableLocationText", resource.getJavaScriptString("scor.ui.dialog.tabletag.location.text", locale));

            // Localized pagination and selection labels, looked up by resource key in the request
            // locale.
            pageContext.setAttribute("tableSelectPage", resource.getHtmlString("scor.ui.dialog.tabletag.select.page", locale));
            pageContext.setAttribute("tableDeselectPage", resource.getHtmlString("scor.ui.dialog.tabletag.deselect.page", locale));
            pageContext.setAttribute("tableJumpToText", resource.getHtmlString("scor.ui.dialog.tabletag.jumpto.text", locale));
            pageContext.setAttribute("tablePaginationFirst", resource.getHtmlString("scor.ui.dialog.tabletag.pagination.first", locale));
            pageContext.setAttribute("tablePaginationPrevious", resource.getHtmlString("scor.ui.dialog.tabletag.pagination.previous", locale));
            pageContext.setAttribute("tablePaginationNext", resource.getHtmlString("scor.ui.dialog.tabletag.pagination.next", locale));
            pageContext.setAttribute("tablePaginationLast", resource.getHtmlString("scor.ui.dialog.tabletag.pagination.last", locale));
        }
        catch (Exception e) {
            // Attributes set before the failure stay on the page. If the data source resolves
            // error messages, its message is used, and a null message sets nothing. Otherwise the
            // exception text is used; both are HTML-escaped.
            m_log.error("TableTag Exception: " + e.getMessage(), e);

            if (dataSource instanceof ErrorMessageResolver) {
                ErrorMessage message = ((ErrorMessageResolver)dataSource).getErrorMessage();
                if (message != null) {
                    pageContext.setAttribute("tableTagInitErrorMessage", 
                                             StringEscapeUtils.escapeHtml(message.getLocalizedMessage()));
                }
            }
            else {
                pageContext.setAttribute("tableTagInitErrorMessage", 
                                         StringEscapeUtils.escapeHtml(e.getMessage()));
            }
        }
    }
    
    /**
     * The found value is cast to String, so an attribute of any other type throws
     * ClassCastException.
     */
    public static String getString(PageContext context, String attrName,
            String defaultValue) {
        String v = (String)JspUtil.find(attrName, context);
        if (v == null) {
            return defaultValue;
        }
        return v;
    }
    
    /**
     * A String is parsed, so "2" gives 2 and "abc" throws NumberFormatException. An Integer is
     * used as is, null gives the default, and any other type throws NumberFormatException.
     */
    public static int getInt(PageContext context, String attrName, int defaultValue) {
        Object o = JspUtil.find(attrName, context);
        Integer v = 0;
        if (o instanceof String) {
            v = Integer.parseInt(o.toString());
        }
        else if (o instanceof Integer) {
            v = (Integer)o;
        }
        else if (o == null) {
            return defaultValue;
        }
        else {
            throw new NumberFormatException("Not a number: " + o);
        }
        return v;
    }
    
    /**
     * A String gives true only for "true", ignoring case, and null gives the default. A non-null
     * value that is neither String nor Boolean gives false, not the default.
     */
    public static boolean getBoolean(PageContext context, String attrName, boolean defaultValue) {
        Object o = JspUtil.find(attrName, context);
        Boolean v = false;
        if (o instanceof String) {
            v = Boolean.parseBoolean(o.toString());
        }
        else if (o instanceof Boolean) {
            v = (Boolean)o;
        }
        else if (o == null) {
            return defaultValue;
        }
    
        return v;
    }
    
    /**
     * Concatenates the visible list and then the hidden list, as the helper splits them, keeping
     * any duplicates. "a,b" with "c" gives [a, b, c].
     */
    public static String[] getPropertyNames(String properties, String hiddenProperties) {
        List<String> visiblePropertiesList = CommonUtilities.commaSepStringToTrimmedStringList(properties);
        List<String> hiddenPropertiesList = CommonUtilities.commaSepStringToTrimmedStringList(hiddenProperties);
        
        int arrayLength = visiblePropertiesList.size() + hiddenPropertiesList.size();
        String[] propertiesArrray = new String[arrayLength];
        
        int index = 0;
        
        for (int i = 0; i < visiblePropertiesList.size(); i++) {
            propertiesArrray[index] = visiblePropertiesList.get(i);
            index++;
        }
        
        for (int i = 0; i < hiddenPropertiesList.size(); i++) {
            propertiesArrray[index] = hiddenPropertiesList.get(i);
            index++;
        }
        
        return propertiesArrray;
    }
    
    /**
     * The key is the attribute name plus "_table_state_", so "usersDs" maps to
     * "usersDs_table_state_". A missing entry yields a new state that is not saved here.
     */
    public static TableState getTableState(String dataSrcAttr, OrionUser user) {
        String stateKey = dataSrcAttr + "_table_state_";
        TableState currentState;

        if (user.getAttribute(stateKey) == null) {
            currentState = new TableState();
        } else {
            currentState = (TableState)user.getAttribute(stateKey);
        }

        return currentState;
    }
    
    /**
     * Joins the registered type name, omitted when null, with ":column" for each displayed column.
     * Type "Users" with columns [name, role] gives "Users:name:role". A null column array throws.
     */
    public static String createDatasourceSignature(ListDataSource ds) {
        StringBuffer buf = new StringBuffer();
        String fingerprint = ds.getRegisteredTypeName();
        if (fingerprint != null) {
            buf.append(fingerprint);
        }

        String[] columns = ds.getDisplayedColumns();
        for (int i = 0; i < columns.length; i++) {
            buf.append(':').append(columns[i]);
        }
        return buf.toString();
    }
    
    /**
     * Must build the same key as getTableState, or saved state will never be found again.
     */
    public static void setTableState(String dataSrcAttr, OrionUser user, TableState state) {
        String stateKey = dataSrcAttr + "_table_state_";
        user.setAttribute(stateKey, state);
    }
    
    /**
     * Returns true if the specified Collection is not null, not empty and contains the specified object,
     * otherwise returns false.
     * 
     * @param collection the Collection into which to look for the specified object.
     * @param obj the object to look for in the Collection.
     * @return true if the collection contains the specified object.
     */
    public static boolean collectionContains(Collection<?> collection, Object obj) {
        if (CommonUtilities.isNotEmpty(collection)) {
            return collection.contains(obj);
        }
        return false;
    }
}
