/*
 * Builds ThreatEvent objects, fills in the analyzer version and server hostname, and inserts them
 * through the dbo.EPOEvents_InsertEvent2 stored procedure. init loads the Solidcore extension and
 * the hostname on first need and keeps them in fields that later calls share. isInited stays false
 * after a failed lookup, so the next call retries. raiseEPOEvent hands the event to persistEvent,
 * which binds one placeholder for each parameter listed in EPOEventConstants according to its
 * declared type and reads the AutoID output back. raiseEPOEvent then commits on the inherited
 * connection and rolls back in finally.
 */
package com.zenrivio.scor.epoevent.manager;

import com.zenrivio.epo.core.services.EPOServerInfoService;
import com.zenrivio.epo.notifications.model.ThreatEvent;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.ext.Extension;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.Initialize;
import com.zenrivio.scor.epoevent.EPOEventConstants;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class EPOEventManagerImpl extends CommonBaseManager implements EPOEventManager, Initialize
{
    private static final Logger logger = Logger.getLogger(EPOEventManagerImpl.class);

    private Extension solidcoreExtension;
    private ExtensionInstaller extensionInstaller;

    private EPOServerInfoService epoServerInfoService;
    private String epoServerHostName = null;

    /**
     * Set only after both lookups succeed; while it is false, every init call repeats them.
     */
    private boolean isInited = false;


    /**
     * Loads the extension before the hostname, so a failing extension lookup skips the hostname.
     * Errors are logged and swallowed, which leaves isInited false and the failed field unset.
     */
    public void init()
    {
        if( !isInited )
        {
            try
            {
                initSolidcoreExtensionDetails();
                initEpoServerHostname();
                isInited = true;
            }
            catch (Exception e)
            {
                logger.error( "EPOEventManager Init Failed" , e );
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zenrivio.scor.epoevent.manager.EPOEventManager#getDefaultEPOEvent()
     */
    @Override
    public ThreatEvent getDefaultEPOEvent()
    {
        ThreatEvent epoEvent = new ThreatEvent();

        // A single clock read, so the detected and received timestamps are equal.
        long currentTime = System.currentTimeMillis();

        epoEvent.setDetectedUTC( new Timestamp(currentTime) );
        epoEvent.setReceivedUTC( new Timestamp(currentTime) );

        epoEvent.setAnalyzer( "SOLIDCORE_META" );
        epoEvent.setAnalyzerName( "Solidcore" );

        return epoEvent;

    }

    /* (non-Javadoc)
     * @see com.zenrivio.scor.epoevent.manager.EPOEventManager#setCurrentEPODetailsToEPOEvent(com.zenrivio.epo.notifications.model.ThreatEvent)
     */
    @Override
    public void setCurrentEPODetailsToEPOEvent(ThreatEvent epoEvent)
    {
        if( epoEvent == null )
        {
            throw new IllegalArgumentException( "ePOEvent shouldn't be null" );
        }
        // Initialized on first use, in the caller's connection; a failed init leaves
        // solidcoreExtension null and this throws NullPointerException.
        init();
        epoEvent.setAnalyzerVersion( solidcoreExtension.getVersion() );
        // The hostname fills both fields. It is null if the extension loaded but the hostname
        // lookup failed.
        epoEvent.setAnalyzerHostName( getEpoServerHostname() );
        epoEvent.setServerID( getEpoServerHostname() );
    }

    @Override
    public ThreatEvent getDefaultEPOEventWithEPOAndScorAnalyzerDetails()
    {
        ThreatEvent epoEvent = getDefaultEPOEvent();
        setCurrentEPODetailsToEPOEvent( epoEvent );
        return epoEvent;
    }

    private void initEpoServerHostname() throws SQLException
    {
        try
        {
            // Queried over the inherited getConnection().
            epoServerHostName = getEpoServerInfoService().getServerInfo( getConnection() ).getServerName();
        } catch (SQLException e)
        {
            logger.error( "EPOServerhostname fetch failed", e );
            // Rethrown so that init's catch sees the failure and leaves isInited false.
            throw e;
        }
    }

    private void initSolidcoreExtensionDetails() throws IOException
    {
        try
        {
            // Looks up the extension named Solidcore for the inherited getUser(); its version
            // becomes AnalyzerVersion.
            solidcoreExtension = getExtensionInstaller().getExtension( getUser(), "Solidcore" );
        } catch (IOException e)
        {
            logger.error( "getExtension Solidcore failed.", e );
            throw e;
        }
    }

    @Override
    public long raiseEPOEvent(ThreatEvent epoEvent)
    {
    	long autoId = 0;
        if( epoEvent == null )
        {
            throw new IllegalArgumentException();
        }
        try
        {
            // persistEvent reports SQL errors as ScorException, which is unchecked because
            // persistEvent declares no throws. Those errors skip the catch below and leave this
            // method after the finally block.
            autoId = persistEvent( epoEvent );
            getConnection().commit();

        }
        catch (SQLException e)
        {
            logger.error( "EpoEvent insert failed" , e );
            // Reset because persistEvent may already have returned an id before the commit failed.
            autoId = 0;
        }
        finally
        {
            // Runs on every path, after a commit too, so an insert that threw is undone before the
            // exception propagates.
            DatabaseUtil.rollback( getConnection() );
        }
        return autoId;
    }

    /**
     * Inserts the event through dbo.EPOEvents_InsertEvent2 and returns the AutoID output parameter.
     * SQL errors are converted to a ScorException.
     */
    private long persistEvent(ThreatEvent epoEvent)
    {
        CallableStatement proc = null;
        try
        {
            // The list fixes the placeholder order. The map gives each parameter's SQL type and
            // the ThreatEvent property it is read from.
            List<String> procParams = EPOEventConstants.getEPOEventProcParams();
            Map<String, EPOEventConstants.EPOEventProcParamsProperties> procParamNameToPropertiesMap = EPOEventConstants.getEPOEventProcParamToPropertiesMap();

            StringBuilder procCallStr = getInsertEventProcedureCallString( procParams );

            proc = getConnection().prepareCall(procCallStr.toString() );

            // JDBC parameter indexes start at 1. The index advances for every listed parameter,
            // even ones the switch binds nothing to, so positions stay aligned with the call
            // string.
            int procParamIndex = 1 ;
            // Stays 0 unless a BIG_INT parameter named AutoID is in the list.
            int autoIdOutputParamIndex = 0;

            for( String param : procParams )
            {
                EPOEventConstants.EPOEventProcParamsProperties procParamProperties = procParamNameToPropertiesMap.get( param );
                EPOEventConstants.PARAM_TYPE colType = procParamProperties.getParamType();
                switch (colType)
                {
                    case STRING:
                        try
                        {
                            // Read by name through the bean getter; for example, a property named
                            // analyzerName calls getAnalyzerName().
                            Object propValue = PropertyUtils.getProperty( epoEvent, procParamProperties.getPropertyName() );

                            String propValueStr = null;
                            if( propValue != null)
                            {
                                // A value that is not a String throws ClassCastException, which is
                                // wrapped below in a ScorException naming the property.
                                propValueStr = (String)propValue;
                            }

                            proc.setString( procParamIndex, propValueStr );

                        } catch (Exception e)
                        {
                            throw new ScorException( "error getting value for property " + procParamProperties.getPropertyName() , e );
                        }
                        break;

                    case INT:
                        try
                        {
                            Object propValue = PropertyUtils.getProperty( epoEvent, procParamProperties.getPropertyName() );

                            Integer propValueInt = null;

                            // setInt takes a primitive, so a null value is bound through setNull
                            // instead of being unboxed.
                            if( propValue != null)
                            {
                                propValueInt  = (Integer)propValue;
                                proc.setInt( procParamIndex, propValueInt );
                            }
                            else
                            {
                                proc.setNull( procParamIndex, Types.INTEGER );
                            }

                        } catch (Exception e)
                        {
                            throw new ScorException( "error getting value for property " + procParamProperties.getPropertyName() , e );
                        }

                        break;

                    case BINARY:
                        // BINARY values are read by direct getters, and only these three parameter
                        // names are handled.
                        if( "AnalyzerIPV6".equalsIgnoreCase( param ) )
                        {
                            proc.setBytes( procParamIndex, epoEvent.getAnalyzerIPV6() );
                        }
                        else if( "SourceIPV6".equalsIgnoreCase( param ) )
                        {
                            proc.setBytes( procParamIndex, epoEvent.getSourceIPV6() );
                        }
                        else if( "TargetIPV6".equalsIgnoreCase( param ) )
                        {
                            proc.setBytes( procParamIndex, epoEvent.getTargetIPV6() );
                        }
                        break;

                    case BIT:
                        // ThreatHandled is the only BIT parameter this switch binds.
                        if( "ThreatHandled".equalsIgnoreCase( param ) )
                        {
                            proc.setBoolean( procParamIndex, epoEvent.getThreatHandled() );
                        }
                        break;

                    case DATETIME:

                        try
                        {
                            Object propValue = PropertyUtils.getProperty( epoEvent, procParamProperties.getPropertyName() );

                            Timestamp propValDate = null;
                            if( propValue != null)
                            {
                                // Non-null timestamps are converted by CommonUtilities against a
                                // UTC calendar before binding; null is bound as null.
                                propValDate = CommonUtilities.getTimestampForUtcComparison( (Timestamp)propValue, CommonUtilities.getUtcCalendar() );
                            }

                            proc.setTimestamp( procParamIndex, propValDate );

                        } catch (Exception e)
                        {
                            throw new ScorException( "error getting value for property " + procParamProperties.getPropertyName() , e );
                        }
                        break;

                    case BIG_INT:
                        if( "AutoID".equalsIgnoreCase( param ) )
                        {
                            // AutoID is an output, not an input: it is registered as BIGINT and
                            // its index is kept for reading after execute.
                            proc.registerOutParameter( procParamIndex, Types.BIGINT );
                            autoIdOutputParamIndex = procParamIndex;
                        }
                        break;

                    default:
                        break;
                }

                procParamIndex++;
            }

            proc.execute();
            // Output parameters can be read only after execute; this value is the id that
            // raiseEPOEvent returns.
            return proc.getLong( autoIdOutputParamIndex );
        } catch (SQLException e)
        {
            logger.error( "error while doing cleanup of common binary info table " , e );

            // Converted to the unchecked ScorException, which persistEvent can throw without
            // declaring it.
            throw JDBCExceptionHandler.convertToScorException( e );
        }
        finally
        {
            // Closes the statement on success and on every exception path.
            ScorDatabaseUtils.close( proc );
        }
    }


    /** builds the call string with one placeholder per procedure parameter */
    private StringBuilder getInsertEventProcedureCallString(List<String> procParams) {
      // With three parameters this yields { call dbo.EPOEvents_InsertEvent2(?, ?, ? ) }. The first
      // ? is written here and the loop adds size minus one more, so an empty list still gets one
      // placeholder.
      StringBuilder procCallStr = new StringBuilder( "{ call dbo.EPOEvents_InsertEvent2(" );
      procCallStr.append( '?' );

      for( int i=1; i<=procParams.size()-1; i++  )
      {
    procCallStr.append( ", ?" );
      }

      procCallStr.append( " ) }" );
      return procCallStr;
    }

    /**
     * Must be set before init, which uses it to look up the extension.
     */
    public ExtensionInstaller getExtensionInstaller() {
        return extensionInstaller;
    }

    public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
        this.extensionInstaller = extensionInstaller;
    }

    public String getEpoServerHostname() {
        return epoServerHostName;
    }

    /**
     * A value set here is replaced the next time init runs with isInited false.
     */
    public void setEpoServerHostname(String epoServerHostname) {
        this.epoServerHostName = epoServerHostname;
    }

    public Extension getSolidcoreExtension() {
        return solidcoreExtension;
    }

    /**
     * Likewise replaced by init while isInited is false.
     */
    public void setSolidcoreExtension(Extension solidcoreExtension) {
        this.solidcoreExtension = solidcoreExtension;
    }

    /**
     * Must be set before init; a null service makes the hostname lookup fail inside init.
     */
    public EPOServerInfoService getEpoServerInfoService() {
        return epoServerInfoService;
    }

    public void setEpoServerInfoService(EPOServerInfoService epoServerInfoService) {
        this.epoServerInfoService = epoServerInfoService;
    }


}
