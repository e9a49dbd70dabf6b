package com.zenrivio.scor.common;

import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.Cancelable;
import com.zenrivio.orion.core.cmd.Command;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.common.db.ScorConnectionUtil;
import com.zenrivio.scor.common.security.SecurityContextHolder;
import com.zenrivio.scor.common.services.AccessValidationService;
import com.zenrivio.scor.connection.entry.ScorCommonExecutor;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.listener.ScorExtensionLifecycleListener;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Base for commands: authorize stores the user, then invoke runs invokeTask through the executor
 * and commits when it finishes.
 */
public abstract class ScorCommand implements Command, Cancelable
{
    private static final Logger logger = Logger.getLogger(ScorCommand.class);
    private ScorConnectionUtil scorConnectionUtil;
    private ScorConnectionFactory scorConnectionFactory;
    private SecurityContextHolder securityContextHolder;
    private AccessValidationService accessValidationService;
    protected OrionUser user;
    private Resource resource;
    private Locale locale;
    private AuditLogWriter auditLogWriter;
    /**
     * Volatile so a stop from another thread is seen by the thread running the task.
     */
    private volatile boolean stopped;
    private ScorExtensionLifecycleListener scorExtensionLifecycleListener;

    private LocaleService localeService = null;
    private ScorCommonExecutor scorCommonExecutor;

    /**
     * @return the localeService
     */
    public LocaleService getLocaleService()
    {
        return localeService;
    }

    /**
     * Set the localeService property value.
     *
     * @param localeService the localeService to set
     */
    public void setLocaleService(final LocaleService localeService)
    {
        this.localeService = localeService;
    }


    /**
     * @return the server locale
     */
    protected Locale getServerLocale()
    {
        // Throws a NullPointerException if no locale service was injected.
        return getLocaleService().resolveLocale();
    }


    /**
     * Invocation of the Command should be done from this function.
     * <p>
     * Responsible for invoking the command task.
     *
     * @return
     * @throws java.lang.Exception
     */
    public Object invoke() throws Exception
    {
        // The executor gets the user and isolation level; what happens to the transaction when
        // invokeTask throws is up to the executor.
        return getScorCommonExecutor().execute(new ScorCommonExecutorWork()
        {
            @Override
            public Object doWork() throws Exception
            {
                Object retVal = invokeTask();
                // The commit happens only after invokeTask returns normally, so a thrown exception
                // skips it.
                getScorConnectionUtil().commitCurrentConnection();
                return retVal;
            }
        }, getUser(), getTransactionIsolationLevel());
    }

    public ScorCommonExecutor getScorCommonExecutor()
    {
        return scorCommonExecutor;
    }

    public void setScorCommonExecutor(final ScorCommonExecutor scorCommonExecutor)
    {
        this.scorCommonExecutor = scorCommonExecutor;
    }

    /**
     * Returns the transaction isolation level.
     * <p>The value should be one of the transaction isolation levels defined
     * in the <code>java.sql.Connection</code> interface, or -1 by default.
     *
     * @return the transaction isolation level
     * @see Connection#TRANSACTION_NONE
     * @see Connection#TRANSACTION_READ_UNCOMMITTED
     * @see Connection#TRANSACTION_READ_COMMITTED
     * @see Connection#TRANSACTION_REPEATABLE_READ
     * @see Connection#TRANSACTION_SERIALIZABLE
     */
    protected int getTransactionIsolationLevel()
    {
        // -1 is not a JDBC isolation constant; subclasses override this to ask for a real level.
        return -1;
    }

    /**
     * Method in which the tasks must be specified for the individual Commands.
     *
     * @return Object the Command receiving return object
     * @throws Exception if any exception need to be thrown.
     */
    public abstract Object invokeTask() throws Exception;

    /**
     * The name of the command's entries in the task log; a command that writes task-log entries
     * gives its own.
     */
    public String getLocalizedTaskName() {
        return getDisplayName();
    }

    /**
     * Method responsible to check for Command authorization
     *
     * @param user
     * @return boolean value for authorization
     * @throws CommandException
     * @throws URISyntaxException
     */
    public boolean authorize(OrionUser user) throws CommandException, URISyntaxException
    {
        // The user is stored before authorizeUser runs, so subclasses can read it through getUser.
        this.user = user;
        return authorizeUser();
    }

    /**
     * Returns the value whether the command should be put in a thread pool or not
     *
     * @return A flag indicating if the command should be queued in a thread pool
     * of if a newly started thread should be used
     */
    @Override
    public boolean fromPool()
    {
        return true;
    }

    /**
     * Method responsible to check for authorization
     *
     * @return
     * @throws URISyntaxException
     */
    public abstract boolean authorizeUser() throws URISyntaxException;

    /**
     * Setter for ScorConnectionUtil
     *
     * @param scorConnectionUtil
     */
    public void setScorConnectionUtil(final ScorConnectionUtil scorConnectionUtil)
    {
        this.scorConnectionUtil = scorConnectionUtil;
    }

    /**
     * Getter for ScorConnectionFactory
     *
     * @return scorConnectionFactory
     */
    public ScorConnectionFactory getScorConnectionFactory()
    {
        return scorConnectionFactory;
    }

    /**
     * Setter for ScorConnectionFactory
     *
     * @param scorConnectionFactory
     */
    public void setScorConnectionFactory(final ScorConnectionFactory scorConnectionFactory)
    {
        this.scorConnectionFactory = scorConnectionFactory;
    }

    /**
     * @return the resource
     */
    public Resource getResource()
    {
        return resource;
    }

    /**
     * Set the resource property value.
     *
     * @param resource the resource to set
     */
    public void setResource(final Resource resource)
    {
        this.resource = resource;
    }

    /**
     * @return the locale
     */
    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Set the locale property value.
     *
     * @param locale the locale to set
     */
    public void setLocale(final Locale locale)
    {
        this.locale = locale;
    }

    /**
     * @return the user
     */
    public OrionUser getUser()
    {
        return user;
    }

    /**
     * Set the user property value.
     *
     * @param user the user to set
     */
    public void setUser(final OrionUser user)
    {
        this.user = user;
    }

    /**
     * This commits through the connection factory, while invoke commits through the connection
     * util; both need to be injected.
     */
    public void commitCurrentConnection()
    {
        getScorConnectionFactory().commitCurrentConnection();
    }

    public void rollBackCurrentConnection()
    {
        getScorConnectionFactory().rollbackCurrentConnection();
    }

    public void setSecurityContextHolder(SecurityContextHolder securityContextHolder)
    {
        this.securityContextHolder = securityContextHolder;
    }

    public SecurityContextHolder getSecurityContextHolder()
    {
        return securityContextHolder;
    }

    /**
     * To get current connection from scorConnectionUtil
     *
     * @return
     */
    public Connection getConnection()
    {
        return getScorConnectionUtil().getCurrentConnection();
    }

    public AccessValidationService getAccessValidationService()
    {
        return accessValidationService;
    }

    public void setAccessValidationService(final AccessValidationService accessValidationService)
    {
        this.accessValidationService = accessValidationService;
    }


    /**
     * Sets the AuditLogWriter
     *
     * @param auditLogWriter the auditLogWriter to set
     */
    public void setAuditLogWriter(final AuditLogWriter auditLogWriter)
    {
        this.auditLogWriter = auditLogWriter;
    }


    public AuditLogWriter getAuditLogWriter()
    {
        return auditLogWriter;
    }


    /**
     * reusable audit log method
     *
     * @param cmdKey  - the command key
     * @param user    - orion user who initiated the command
     * @param cmdName - resource key of the command name
     * @return logWriterData
     */
    public AuditLogWriterData initAuditLogWriterData(String cmdKey, OrionUser user, String cmdName)
    {
        // The command name is resolved in the server locale, not the user's, so audit entries read
        // the same for every user.
        AuditLogWriterData logWriterData = new AuditLogWriterData(cmdKey, user, resource);
        logWriterData.setCmdName(this.getResource().getString(cmdName, this.getServerLocale()));
        logWriterData.setStartTime(AuditLogWriterData.now());

        return logWriterData;
    }


    /**
     * reusable audit log writer for logging the audit details
     *
     * @param logWriterData - audit log data
     * @param success       - boolean to indicate success or error
     * @param priority      - int indicating priority of the log entry
     * @param cmdMsg        - resource key for the message
     * @param cmdMsgArgs    - replacements for the message place holders  optional
     */
    public void writeAuditLogWriterData(AuditLogWriterData logWriterData, boolean success, int priority,
                                        String cmdMsg, Object... cmdMsgArgs)
    {

        // The message is also formatted in the server locale; a null auditLogWriter causes a
        // NullPointerException only after the data is filled in.
        String cmdMessage = this.getResource().formatString(cmdMsg, this.getServerLocale(), cmdMsgArgs);
        logWriterData.setMessage(cmdMessage);
        logWriterData.setEndTime(AuditLogWriterData.now());
        logWriterData.setSuccess(success);
        logWriterData.setPriority(priority);
        auditLogWriter.writeAuditLogEntry(logWriterData);
    }

    public ScorConnectionUtil getScorConnectionUtil()
    {
        return scorConnectionUtil;
    }

    /**
     * Cancels the Command.
     *
     * @return <code>true</code> if the Command was successfully cancelled, otherwise <code>false</code>.
     */
    @Override
    public boolean terminate()
    {
        logger.info("Cancel called for " + this.getClass().getName());
        // Cancelling only sets a flag; the task has to poll isStopped and exit by itself.
        stop();
        // Only marks the command as stopped, so this always returns false.
        return (false);
    }

    /**
     * Marks the command as stopped.
     */
    public void stop()
    {
        stopped = true;
    }

    /**
     * Returns whether the command was stopped or the extension has shut down.
     *
     * @return
     */
    public boolean isStopped()
    {
        // Also reports stopped when the extension shuts down; throws a NullPointerException if the
        // listener was not injected.
        return stopped || getScorExtensionLifecycleListener().isStopped();
    }

    public ScorExtensionLifecycleListener getScorExtensionLifecycleListener()
    {
        return scorExtensionLifecycleListener;
    }

    public void setScorExtensionLifecycleListener(final ScorExtensionLifecycleListener scorExtensionLifecycleListener)
    {
        this.scorExtensionLifecycleListener = scorExtensionLifecycleListener;
    }
}
