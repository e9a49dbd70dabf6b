/*
 * Serves pages of Publisher rows to a table display, filtered by one LIKE match on a single column
 * and sorted by a chosen column. setFilter parses a "type:::value" string into the column name and
 * the search text held in this object. getResult and getResultLength then build the same prepared
 * clause and "%value%" pattern and pass them to the PublisherManager, so the total agrees with the
 * paged rows. The manager and resource are set through setters and must be present before results
 * or the display name are requested.
 */
package com.zenrivio.scor.publisher.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.Sortable;
import com.zenrivio.orion.core.ui.DisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.publisher.db.dao.PublisherMapper;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.publisher.ui.da.PublisherDA;

import java.util.List;
import java.util.Locale;

/**
 * PublisherDS extends CommonDS to provide the details of publishers on the AWL table page.
 * 
 */
public class PublisherDS extends CommonDS<Publisher> implements Sortable, Filterable {

    private static final long serialVersionUID = 441495465996407147L;

    private Resource resource;

    private Locale locale;

    /**
     * Empty by default, which makes the pattern "%%", so the query matches every row whose filter
     * column is not null.
     */
    private String filterValue = "";

    /**
     * Column name written straight into the where clause; it is the same column as
     * PublisherModelConstants.COL_ISSUED_TO, and setFilter falls back to it.
     */
    private String filterType = "ISSUEDTO";

    /**
     * Must be set before getResult or getResultLength run, since both call it without a null
     * check.
     */
    private PublisherManager publisherManager;

    public PublisherManager getPublisherManager() {
        return publisherManager;
    }

    public void setPublisherManager(PublisherManager publisherManager) {
        this.publisherManager = publisherManager;
    }

    public PublisherDS(DisplayAdapter dAdapter) {
        super(PublisherMapper.MAPPER, dAdapter);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.DataSource#getResource()
     */
    @Override
    public Resource getResource() {
        return this.resource;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.DataSource#setResource(com.zenrivio.orion.core.util.resource.Resource)
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.DataSource#getLocale()
     */
    @Override
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.DataSource#setLocale(java.util.Locale)
     */
    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.DataSource#getDisplayName(java.util.Locale)
     */
    @Override
    public String getDisplayName(Locale locale) {
        // Depends on setResource having been called; a null resource makes this throw
        // NullPointerException.
        return getResource().getString("scor.awl.table.publisherDatasource.displayName", locale);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.DataSource#getResult()
     */
    @Override
    public List<Publisher> getResult() throws Exception {
        // With filterValue "acme", the single ? in the clause gets "%acme%", a contains match. The
        // manager receives a start index one higher than getStartIndex returns.
        String valueToMatch = "%" + filterValue + "%";
        return getPublisherManager().getPublishers(getWherePreparedClause(), getStartIndex() + 1, getNumRowsPerPage(), getSortColumn(),
                getSortOrder(), valueToMatch);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.DataSource#getResultLength()
     */
    @Override
    public int getResultLength() throws Exception {
        String valueToMatch = "%" + filterValue + "%";
        // Uses the same clause and pattern as getResult, so the total matches the filtered rows
        // being paged.
        return getPublisherManager().getPublisherSize(getWherePreparedClause(), valueToMatch);
    }

    /**
     * Creates prepared clause for like search.
     * @return String containing prepared where clause for like
     */
    public String getWherePreparedClause() {
        // Holds exactly one placeholder, which is why both callers pass a single pattern argument;
        // the default gives "ISSUEDTO like ? ".
        return filterType + " like ? ";
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.Sortable#getSortableColumns()
     */
    @Override
    public String[] getSortableColumns() {
        // These are property names, matching PublisherModelConstants.PROP_ISSUED_TO and
        // PROP_LAST_MOD, not column names.
        return new String[] { "issuedTo", "lastMod" };
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.DataSource#getAvailableColumns()
     */
    @Override
    public String[] getAvailableColumns() {
        return PublisherDA.getAvailablePropertyNames();
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.Filterable#getFilter()
     */
    @Override
    public DataSourceFilter getFilter() {
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.Filterable#getFilters()
     */
    @Override
    public List<DataSourceFilter> getFilters() {
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenrivio.orion.core.data.Filterable#setFilter(java.lang.String)
     */
    @Override
    public void setFilter(String filter) {
        // Parsing filter to get filter type and filter value
        String newFilterType = null;
        String newFilterValue = null;
        if (null != filter && !filter.trim().isEmpty()) {
            // "ISSUEDBY:::acme" gives type ISSUEDBY and value acme. "ISSUEDBY" or "ISSUEDBY:::"
            // gives one part, because String.split drops trailing empty strings, so the value
            // stays null. Three or more parts also leave it null.
            String[] args = filter.split(":::");
            newFilterType = args[0];
            if (args.length == 2) {
                newFilterValue = args[1];
            }
        }
        // Setting values as per provided filter
        if ((null != newFilterValue && !newFilterValue.trim().isEmpty())) {
            this.filterValue = newFilterValue;
        } else {
            this.filterValue = "";
        }

        // The filter type is placed into the SQL text, so only a plain column identifier is accepted
        if (null != newFilterType && !newFilterType.trim().isEmpty()
                && newFilterType.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            this.filterType = newFilterType;
        } else {
            this.filterType = "ISSUEDTO";
        }
    }
}
