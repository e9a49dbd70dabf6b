package com.zenrivio.scor.ui.tags;

import com.zenrivio.orion.core.servlet.WebAppUrl;
import com.zenrivio.orion.core.ui.tags.IncludeUrlTag;
import com.zenrivio.scor.common.CommonUtilities;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * JSP tag that renders the dialog table by including a fixed JSP and passing its settings to it as
 * include attributes. Every attribute value is kept as the raw string from the tag; parsing into
 * booleans and ints happens on the included page.
 */
public class ScorDialogTableTag extends IncludeUrlTag {
    
    /**
     * Resource key used for the empty-table message whenever no key, or an empty one, is given.
     */
    private static final String NO_REC_DEF_KEY = "scor.tags.scordialogTable.norecords";

    private static final String URL_SCOR_CHART_JSP = "/tags/scorDialogTable.jsp";
    
    /**
     * Built lazily on first use because the servlet context name is only reachable once the JSP
     * context is set.
     */
    private WebAppUrl includeUrl;
    
    // These need to match the properties jsp includes in the jsp
    private String id;

    private String datasourceAttr;
    private String cellRendererAttr;
    private String paginated;
    private String showCheckboxColumn;
    private String singleSelect;
    private String properties;
    private String columnWidths;
    private String hiddenProperties;
    /**
     * Initialised to the default so getNoRecordsKey never has to fall back unless a setter or
     * subclass clears it.
     */
    private String noRecordsKey = NO_REC_DEF_KEY;

    public ScorDialogTableTag() {
        // The include URL is not known at construction time, so none is passed up; getIncludeUrl
        // supplies it instead.
        super((String) null);
    }

    @Override
    public WebAppUrl getIncludeUrl() {
        // Cached after the first call, so a tag instance reused across pages keeps the URL built
        // from the first servlet context it saw.
        if (includeUrl == null) {
            includeUrl = new WebAppUrl( ((PageContext)getJspContext()).getServletContext().getServletContextName(), URL_SCOR_CHART_JSP);
        }
        return includeUrl;
    }
    
    /**
     * Add the properties required in the jsp include
     */
    @Override
    protected Map<String, Object> getJspIncludeAttributes() {
        // Keys must match the names the included page reads through
        // ScorDialogTableTagUtil.getString/getBoolean; renaming one here silently makes that page
        // use its default. Null values are put as-is.
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("id", id);
        attributes.put("datasourceAttr", datasourceAttr);
        attributes.put("cellRendererAttr", cellRendererAttr);
        attributes.put("paginated", paginated);
        attributes.put("showCheckboxColumn", showCheckboxColumn);
        attributes.put("singleSelect", getSingleSelect());
        attributes.put("properties", properties);
        attributes.put("columnWidths", columnWidths);
        // Goes through the getter so an empty key is replaced by the default before reaching the
        // page.
        attributes.put("noRecordsKey", this.getNoRecordsKey());
        attributes.put("hiddenProperties", this.getHiddenProperties());
        return attributes;
    }
    
    /**
     * Nothing is cleared here, so field values survive into the next use of a pooled tag instance
     * unless its setters are called again.
     */
    @Override
    protected void reset() {
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the datasourceAttr
     */
    public String getDatasourceAttr() {
        return datasourceAttr;
    }

    /**
     * @param datasourceAttr the datasourceAttr to set
     */
    public void setDatasourceAttr(String datasourceAttr) {
        this.datasourceAttr = datasourceAttr;
    }

    /**
     * @return the cellRendererAttr
     */
    public String getCellRendererAttr() {
        return cellRendererAttr;
    }

    /**
     * @param cellRendererAttr the cellRendererAttr to set
     */
    public void setCellRendererAttr(String cellRendererAttr) {
        this.cellRendererAttr = cellRendererAttr;
    }

    /**
     * @return the paginated
     */
    public String getPaginated() {
        return paginated;
    }

    /**
     * @param paginated the paginated to set
     */
    public void setPaginated(String paginated) {
        this.paginated = paginated;
    }

    /**
     * @return the showCheckboxColumn
     */
    public String getShowCheckboxColumn() {
        return showCheckboxColumn;
    }

    /**
     * @param showCheckboxColumn the showCheckboxColumn to set
     */
    public void setShowCheckboxColumn(String showCheckboxColumn) {
        this.showCheckboxColumn = showCheckboxColumn;
    }

    /**
     * @return the properties
     */
    public String getProperties() {
        return properties;
    }

    /**
     * @param properties the properties to set
     */
    public void setProperties(String properties) {
        this.properties = properties;
    }

    /**
     * @return the columnWidths
     */
    public String getColumnWidths() {
        return columnWidths;
    }

    /**
     * @param columnWidths the columnWidths to set
     */
    public void setColumnWidths(String columnWidths) {
        this.columnWidths = columnWidths;
    }

    public void setSingleSelect(String singleSelect) {
        this.singleSelect = singleSelect;
    }

    public String getSingleSelect() {
        return singleSelect;
    }

    /**
     * @return Default is defined in @link {@value #NO_REC_DEF_KEY}
     */
    public String getNoRecordsKey() {
        // Repairs the field if it was emptied by other means, so callers never receive null or an
        // empty string.
        if (CommonUtilities.isNullOrEmpty(this.noRecordsKey)){
            setNoRecordsKey(NO_REC_DEF_KEY);
        }
        return this.noRecordsKey;
    }

    /**
     * @param noRecordsKey if null or empty, then @link {@value #NO_REC_DEF_KEY}
     */
    public void setNoRecordsKey(String noRecordsKey) {
        // Null or empty input restores the default key rather than storing a blank one.
        if (CommonUtilities.isNullOrEmpty(noRecordsKey)){
            this.noRecordsKey = NO_REC_DEF_KEY;
        } else {
            this.noRecordsKey = noRecordsKey;
        }
    }

    /**
     * @return the hiddenProperties
     */
    public String getHiddenProperties() {
        return hiddenProperties;
    }

    /**
     * @param hiddenProperties the hiddenProperties to set
     */
    public void setHiddenProperties(String hiddenProperties) {
        this.hiddenProperties = hiddenProperties;
    }

}
