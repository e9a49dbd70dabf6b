/*
 * Serves CpeApplicationRest lists by configuring a CpeSystemAppDS data source and converting each
 * returned Row into a CpeApplicationRest. The data source receives paging, user, locale, query
 * builder, table service, resource and a list of filter names. The four service fields arrive
 * through setters and are read on every call; localeService is dereferenced directly, so it must
 * be set first. Failures while fetching or converting rows are caught and logged, leaving an empty
 * list.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.query.QueryBuilderService;
import com.zenrivio.orion.core.query.Row;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.table.TableService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.datasource.CpeSystemAppDS;
import com.zenrivio.scor.cpe.db.model.CpeApplicationRest;
import com.zenrivio.scor.cpe.db.model.CpeFoundMethodEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CpeApplicationRestDAOImpl extends CommonBaseDAOImpl<CpeApplicationRest>
        implements CpeApplicationRestDAO {

    private static final Logger logger = SCLogger.getLogger();

    private QueryBuilderService queryBuilderService;
    private LocaleService localeService;
    private TableService tableService;
    private Resource resource;

    @Override
    public List<CpeApplicationRest> getApplicationsForCPEValues(final int startIndex,
            final int numRowsPerPage, final String agentGuid, final boolean isExactMatchGuid,
            final String foundMethod)
            throws SexpException {
        // Starts empty and is replaced only if fetching and converting both succeed.
        List<CpeApplicationRest> cpeApplicationRests = new ArrayList<>();
        final CpeSystemAppDS cpeSystemAppDS = new CpeSystemAppDS(true);
        List<String> filters = new ArrayList<>();
        // Start index defaults to 0 and is copied only when non-zero, so passing 0 and the default
        // behave alike.
        int starIndexTmp = 0;
        if (CommonUtilities.isNotNullOrZero(startIndex)) {
            starIndexTmp = startIndex;
        }
        // Page size is set only when non-zero; with 0 the data source keeps whatever default it
        // was built with.
        if (CommonUtilities.isNotNullOrZero(numRowsPerPage)) {
            cpeSystemAppDS.setNumRowsPerPage(numRowsPerPage);
        }
        cpeSystemAppDS.setUser(getUser());
        cpeSystemAppDS.setLocale(getLocaleService().resolveLocale(getUser()));
        cpeSystemAppDS.setQueryBuilderService(getQueryBuilderService());
        cpeSystemAppDS.setStartIndex(starIndexTmp);
        cpeSystemAppDS.setTableService(getTableService());
        cpeSystemAppDS.setResource(getResource());
        cpeSystemAppDS.setExactMatchGuid(isExactMatchGuid);
        // A non-empty GUID is stored on the data source and adds the filter name "agentguid". A
        // null or empty GUID adds no GUID filter.
        if (CommonUtilities.isNotEmpty(agentGuid)) {
            cpeSystemAppDS.setAgentGuid(agentGuid);
            cpeSystemAppDS.setExactMatchGuid(isExactMatchGuid);
            filters.add("agentguid");
        }

        if (CommonUtilities.isNotEmpty(foundMethod)) {
            // The found-method text goes through CpeFoundMethodEnum.fromString, and the enum's
            // value becomes a filter name placed after any "agentguid" entry.
            filters.add(CpeFoundMethodEnum.fromString(foundMethod).getValue());
        }
        // The list is handed over even when empty. verifyComposedFilter then runs after every
        // setting is in place and before get() queries.
        cpeSystemAppDS.setFilterToRestApi(filters);
        cpeSystemAppDS.verifyComposedFilter();
        // Any exception from get() or from row conversion is caught here, so the method returns
        // the empty list it started with. Exceptions raised by the setup calls above still
        // propagate to the caller.
        try {
            cpeApplicationRests = transformToListCpeApplicationRest(cpeSystemAppDS.get());
        }
        catch (final Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
        return cpeApplicationRests;
    }

    /**
     * An empty rows list gives an empty result; otherwise the output keeps row order, one record
     * per row.
     */
    private List<CpeApplicationRest> transformToListCpeApplicationRest(final List<Row> rows) {
        final List<CpeApplicationRest> cpeApplicationRests = new ArrayList<CpeApplicationRest>();
        if (CommonUtilities.isNotEmpty(rows)) {
            CpeApplicationRest cpeApplicationRest = null;
            for (final Row row : rows) {
                cpeApplicationRest = transformCpeApplicationRest(row);
                cpeApplicationRests.add(cpeApplicationRest);
            }
        }
        return cpeApplicationRests;
    }

    /**
     * Reads columns by position, so the data source must return name, version, vendor, CPE name,
     * found method and agent GUID at indexes 0 to 5.
     */
    private CpeApplicationRest transformCpeApplicationRest(final Row row) {
        final CpeApplicationRest cpeApplicationRest = new CpeApplicationRest();
        cpeApplicationRest.setName(row.getDataString(0));
        cpeApplicationRest.setVersion(row.getDataString(1));
        cpeApplicationRest.setVendor(row.getDataString(2));
        cpeApplicationRest.setCpeName(row.getDataString(3));
        // The cast needs column 4 to hold an Integer or null. Any other type throws
        // ClassCastException, which the caller's catch turns into an empty result for the whole
        // page.
        cpeApplicationRest.setFoundMethod((Integer) row.getDataObject(4));
        cpeApplicationRest.setAgentGuid(row.getDataString(5));

        return cpeApplicationRest;
    }

    public QueryBuilderService getQueryBuilderService() {
        return queryBuilderService;
    }

    public void setQueryBuilderService(final QueryBuilderService queryBuilderService) {
        this.queryBuilderService = queryBuilderService;
    }

    public LocaleService getLocaleService() {
        return localeService;
    }

    public void setLocaleService(final LocaleService localeService) {
        this.localeService = localeService;
    }

    public TableService getTableService() {
        return tableService;
    }

    public void setTableService(final TableService tableService) {
        this.tableService = tableService;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(final Resource resource) {
        this.resource = resource;
    }
}
