package com.zenrivio.scor.cpe.servertask;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorServerTask;
import com.zenrivio.scor.cpe.manager.CpeManager;

import org.apache.log4j.Logger;

public class CpeProcessApplicationsServerTask extends ScorServerTask{
	private static final Logger logger = SCLogger.getLogger();
    private double percentComplete = 0;
    private CpeManager cpeManager;


    /**
     * This method invokes the CPE manager process applications
     * when the dictionary and applications to process are available.
     * A boolean value will be returned regarding success status. <br>
     */
    public Object invokeTask() throws Exception
    {
    	// The task returns false when no dictionary is present or no applications are waiting,
    	// even though that is not an error.
    	boolean isSuccess = false;
        try
        {
        	// check if dictionary is downloaded and exist 
        	if (cpeManager.isDictionaryAvailable()) {
        		// check if there are applications available to process 
            	if (cpeManager.isApplicationAvailableToProcess())
            		isSuccess = cpeManager.processApplicationsForCpe();
            }
        }
        catch(Exception ex)
        {
        	// Exceptions are logged and not rethrown, so invokeTask only throws if logging itself
        	// fails.
        	logger.error("CPE Process Application Server task Error:" + ex);
        }
        // The task is reported as complete on every path, including after a failure.
        percentComplete = 100;
        return isSuccess;
    }

    protected String getFeatureLicenseUrl()
    {
        return "scor.general.servertask.rulegroupsanity";
    }

    public String getDescription()
    {
        return getLocalizedMessage("scor.serverTask.CpeInventory.name");
    }
    
    @Override
    public String getDisplayName() {
        return getLocalizedMessage("scor.serverTask.CpeInventory.displayName"); 
    }

    public String getConfigURI()
    {
        return "/cpeProcessApplicationsConfig.do";
    }

    public String getSummaryURI()
    {
    	return "/cpeProcessApplicationsSummary.do";
    }

    public double getPercentComplete()
    {
    	return percentComplete;
    }

    public String getDetailLogName()
    {
        return getLocalizedMessage("scor.serverTask.CpeInventory.detailLogName");

    }

    public int getPriority()
    {
        return 1;
    }

	public CpeManager getCpeManager() {
		return cpeManager;
	}

	public void setCpeManager(CpeManager cpeManager) {
		this.cpeManager = cpeManager;
	}
}
