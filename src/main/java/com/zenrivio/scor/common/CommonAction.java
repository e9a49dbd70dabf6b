/*
 * Base class for action handlers that holds their injected collaborators and the current user and
 * locale. On top of these it offers shared helpers: connection lookup, audit log writing, request
 * UID parsing, and caching of list data sources, auto-complete data sources and table cell
 * renderers as attributes on the user. The caching helpers call factory methods that this class
 * implements only by throwing, so a subclass must override each factory its calls reach. Every
 * helper reads fields set beforehand through the setters, so the user, resource, locale service
 * and the needed factory or writer must be injected before use.
 */
package com.zenrivio.scor.common;

import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.data.Filterable;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.data.MapperDataSource;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.util.resource.LocaleAware;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.datasource.CommonAutoCompleteDS;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.log.ScorAuditLogManager;
import com.zenrivio.scor.common.services.AccessValidationService;
import com.zenrivio.scor.common.services.ManagerFactory;
import com.zenrivio.scor.common.services.ServiceLocator;
import com.zenrivio.scor.ui.tags.autocomplete.ds.AutoCompleteDataSource;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public abstract class CommonAction implements UserAware, LocaleAware {
    private static final Logger logger = SCLogger.getLogger();
    private Resource resource = null;
    /**
     * Optional connection; once set, getConnection returns it instead of asking the connection
     * factory.
     */
    private Connection connection = null;
    private OrionUser user = null;
    private AuditLogWriter auditLogWriter = null;
    private Locale locale = null;
    private ManagerFactory managerFactory = null;
    private ServiceLocator serviceLocator = null;
    private ScorConnectionFactory connectionFactory = null;
    private ScorAuditLogManager auditLogManager = null;
    private AccessValidationService accessValidationService = null;
    private LocaleService localeService = null;

    public LocaleService getLocaleService() {
        return localeService;
    }

    public void setLocaleService(LocaleService localeService) {
        this.localeService = localeService;
    }

    /**
     * Audit text below is resolved in this server locale, not in the user's locale; both locale
     * helpers need localeService injected.
     */
    protected Locale getServerLocale() {
        return getLocaleService().resolveLocale();
    }

    protected Locale getUserLocale(OrionUser user) {
        return getLocaleService().resolveLocale(user);
    }

    /**
     * The factory is asked on every call, so without an explicit connection the result follows
     * whatever connection the factory currently holds.
     */
    public Connection getConnection() {
        if (this.connection == null) {
            return this.connectionFactory.getCurrentConnection();
        } else {
            return this.connection;
        }
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * The request is not consulted; the answer rests on the user set through setUser.
     */
    public boolean authIsEpoAdmin(HttpServletRequest req) throws URISyntaxException {
        return CommonAuthUtilities.isEpoAdmin(getUser());
    }

    /**
     * Returns true for every request.
     */
    public boolean authNoPermission(HttpServletRequest req) {
        return true;
    }

    public boolean isRootLevelAccess() {
        return this.getAccessValidationService().isRootLevelAccess(this.getUser());
    }

    /**
     * default empty constructor
     */
    public CommonAction() {
    }

    public OrionUser getUser() {
        return this.user;
    }

    @Override
    public void setUser(OrionUser user) {
        this.user = user;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() {
        return this.resource;
    }

    /**
     * This locale, set through LocaleAware, is the one getDataSource applies; the caching helpers
     * use the user's resolved locale instead.
     */
    public Locale getLocale() {
        return this.locale;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Get instance of DataSource
     *
     * @param <T>             the instance type, must extends MapperDataSource type
     * @param dataSourceClazz the data source class
     * @return instance of data source
     */
    @Deprecated
    @SuppressWarnings("unchecked")
    public <T> T getDataSource(Class<T> dataSourceClazz) {
        // The isAssignableFrom check rejects any class outside MapperDataSource with a
        // RuntimeException, and it is what lets the bean be cast to MapperDataSource and back to
        // T.
        if (MapperDataSource.class.isAssignableFrom(dataSourceClazz) == false) {
            throw new RuntimeException("class other then MapperDataSource is not supported");
        }
        MapperDataSource dataSource = (MapperDataSource) this.serviceLocator.getBean(dataSourceClazz);
        dataSource.setLocale(this.locale);
        return (T) dataSource;
    }

    /**
     * Set the AuditLogWriter instance
     *
     * @param auditLogWriter
     */
    public void setAuditLogWriter(AuditLogWriter auditLogWriter) {
        this.auditLogWriter = auditLogWriter;
    }

    /**
     * Get the AuditLogWriter
     *
     * @return the AuditLogWriter instance
     */
    public AuditLogWriter getAuditLogWriter() {
        return this.auditLogWriter;
    }

    /**
     * Creates the audit log data for a command and sets its start time
     *
     * @param cmdKey  audit log command key
     * @param user    user running the command
     * @param cmdName resource key of the command name
     * @return the initialized audit log data
     */
    public AuditLogWriterData auditLogWriterDataInit(String cmdKey, OrionUser user, String cmdName) {

        // The command name is a resource key resolved in the server locale; the start time stamped
        // here pairs with the end time stamped in auditLogWriterDataWrite.
        AuditLogWriterData logWriterData = new AuditLogWriterData(cmdKey, user, this.resource);
        logWriterData.setCmdName(this.getResource().getString(cmdName, this.getServerLocale()));
        logWriterData.setStartTime(AuditLogWriterData.now());
        return logWriterData;
    }

    /**
     * Writes an entry to the audit log
     *
     * @param logWriterData audit log data
     * @param success       audit log status
     * @param priority      audit log priority
     * @param cmdMsg        audit log message
     * @param cmdMsgArgs    audit log message param values
     */
    public void auditLogWriterDataWrite(AuditLogWriterData logWriterData, boolean success, int priority,
                                        String cmdMsg, Object... cmdMsgArgs) {
        String cmdMessage = this.getResource().formatString(cmdMsg, this.getServerLocale(), cmdMsgArgs);
        logWriterData.setMessage(cmdMessage);
        logWriterData.setEndTime(AuditLogWriterData.now());
        logWriterData.setSuccess(success);
        logWriterData.setPriority(priority);

        // This path goes through auditLogWriter, while writeToAuditLog goes through
        // auditLogManager, so each path needs its own collaborator injected.
        this.auditLogWriter.writeAuditLogEntry(logWriterData);
    }

    /**
     * Writes an entry to the audit log
     *
     * @param success    status
     * @param priority   priority
     * @param auditKey   auditLog Message
     * @param cmdMsgArgs params values
     */
    public void writeToAuditLog(boolean success, int priority, String auditKey, Object... cmdMsgArgs) {
        // auditKey is used twice: as the resource key for the formatted message and as the key
        // handed to the audit log manager.
        String message = this.getResource().formatString(auditKey, this.getServerLocale(), cmdMsgArgs);
        this.getAuditLogManager().writeToAuditLog(auditKey, message, success, priority);
    }

    /**
     * extract UIDs parameter from http request
     *
     * @param req http request
     * @return selected UIDs string array
     */
    public String[] getUIDList(HttpServletRequest req) {
        String uidString = req.getParameter("UIDs");
        if (uidString != null) {
            // Pieces are not trimmed, so "a, b" yields "a" and " b"; an empty parameter yields one
            // empty element rather than an empty array.
            return uidString.split(",");
        } else {
            return new String[0];
        }
    }

    public void setManagerFactory(ManagerFactory managerFactory) {
        this.managerFactory = managerFactory;
    }

    public ManagerFactory getManagerFactory() {
        return managerFactory;
    }

    public void setServiceLocator(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    public final <T> void setDSAndCR(String dataSourceAttr, String cellRendererAttr) {
        // A null filter leaves any filter already set on a cached data source untouched.
        setDSAndCRAndFilter(dataSourceAttr, cellRendererAttr, null);
    }

    @SuppressWarnings("unchecked")
    public final <T> void setDSAndCRAndFilter(String dataSourceAttr, String cellRendererAttr, String filter) {
        // The data source is cached on the user under dataSourceAttr. getDS runs only on the first
        // call for that name, and later calls reuse the stored instance, including the locale it
        // was given then. The filter and the cell renderer lookup still run on every call.
        OrionUser user = this.getUser();

        ListDataSource<T> ds = null;

        ds = (ListDataSource<T>) user.getAttribute(dataSourceAttr);
        // create and set new datasource in User scope
        if (ds == null) {
            logger.debug("Setting datasource attribute in User scope");
            ds = getDS(dataSourceAttr);
            // A new data source gets the user's resolved locale, not the locale field.
            ds.setLocale(this.getUserLocale(user));

            if (ds instanceof CommonDS) {
                ((CommonDS) ds).setResource(getResource());
                ((CommonDS) ds).setUser(getUser());
            } else if (ds instanceof CommonListDS) {
                ((CommonListDS) ds).setResource(getResource());
                ((CommonListDS) ds).setUser(getUser());
            }

            user.setAttribute(dataSourceAttr, ds);
        }
        // reset the filter in the ds.
        if (filter != null && ds instanceof Filterable) {
            ((Filterable) ds).setFilter(filter);
        }

        // With no renderer name, only the data source is handled.
        if (cellRendererAttr == null)
            return;

        // get the CellRenderer, check if we need to
        // create and set new one in User scope

        Object crObj = user.getAttribute(cellRendererAttr);
        TableCellRenderer cr = null;
        // A value of another type under the renderer name counts as absent and is overwritten with
        // a fresh renderer from getCR.
        if (crObj instanceof TableCellRenderer) {
            cr = (TableCellRenderer) crObj;
        }
        if (cr == null) {
            logger.debug("Setting CR attribute in User scope");
            user.setAttribute(cellRendererAttr, getCR(cellRendererAttr));
        }
    }

    public final void setCommonAutoCompleteDS(String dataSourceAttr) {
        OrionUser user = this.getUser();
        CommonAutoCompleteDS autoDs = null;
        // Unlike the other helpers, this casts the stored value directly, so the attribute must
        // hold a CommonAutoCompleteDS or nothing, or the cast throws ClassCastException.
        autoDs = (CommonAutoCompleteDS) user.getAttribute(dataSourceAttr);

        // create and set new datasource in User scope
        if (autoDs == null) {
            logger.debug("Setting autoCompltedatasource attribute in User scope");
            autoDs = getCommonAutoCompleteDS(dataSourceAttr);
            user.setAttribute(dataSourceAttr, autoDs);
            // Setting the user after storing still reaches the cached entry, because the attribute
            // holds this same object; the user is injected only when the instance is created.
            autoDs.setUser(user);
        }
    }

    /**
     * Unlike setDSAndCRAndFilter, the filter is passed on every call, null included, with no
     * Filterable check.
     */
    public final void setAutoCompleteDSAndFilter(String dataSourceAttr, String filter) {
        OrionUser user = this.getUser();
        AutoCompleteDataSource autoDs = null;

        Object autoDsObj = user.getAttribute(dataSourceAttr);
        // A value of another type under this name is treated as absent and replaced.
        if (autoDsObj instanceof AutoCompleteDataSource) {
            autoDs = (AutoCompleteDataSource) autoDsObj;
        }

        // create and set new datasource in User scope
        if (autoDs == null) {
            logger.debug("Setting autoCompltedatasource attribute in User scope");
            autoDs = getAutoCompleteDS(dataSourceAttr);
            user.setAttribute(dataSourceAttr, autoDs);
        }
        // reset the filter in the ds.
        autoDs.setFilter(filter);
    }

    @SuppressWarnings("unchecked")
    protected <T> ListDataSource<T> getDS(String dsAttr) {
        // The base factories throw, so a subclass overrides those its calls reach; for example,
        // getCR runs only when setDSAndCRAndFilter gets a renderer name with nothing cached under
        // it.
        throw new RuntimeException("Method should be overrided");
    }

    protected TableCellRenderer getCR(String crAttr) {
        throw new RuntimeException("Method should be overrided");
    }

    protected AutoCompleteDataSource getAutoCompleteDS(String dsAttr) {
        throw new RuntimeException("Method should be overrided");
    }

    protected CommonAutoCompleteDS getCommonAutoCompleteDS(String dsAttr) {
        throw new RuntimeException("Method should be overrided");
    }

    public void setConnectionFactory(ScorConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public ScorConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public void setAuditLogManager(ScorAuditLogManager auditLogManager) {
        this.auditLogManager = auditLogManager;
    }

    public ScorAuditLogManager getAuditLogManager() {
        return auditLogManager;
    }

    public void commitCurrentConnection() {
        // Commits through the connection factory; a connection set through setConnection is not
        // involved here.
        this.getConnectionFactory().commitCurrentConnection();
    }

    public AccessValidationService getAccessValidationService() {
        return this.accessValidationService;
    }

    public void setAccessValidationService(AccessValidationService accessValidationService) {
        this.accessValidationService = accessValidationService;
    }

}
