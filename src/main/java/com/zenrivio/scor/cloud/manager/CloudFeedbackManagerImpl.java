package com.zenrivio.scor.cloud.manager;

import com.zenrivio.epo.core.services.EPOServerInfoService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.scor.cloud.feedback.BaseDetailsVO;
import com.zenrivio.scor.common.ScorVersionUtil;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.systemtree.db.dao.SystemTreeSystemDAO;

import java.sql.SQLException;

/**
 * CloudFeedback Manager Impl
 * 
 */
public class CloudFeedbackManagerImpl extends CommonBaseManager implements
    CloudFeedbackManager
{
    protected SystemTreeSystemDAO systemTreeSystemDAO;
	protected ExtensionInstaller extensionInstaller;
	protected Object epoServerInfoService = null;
	private UserLoader userLoader;
	
	public UserLoader getUserLoader() {
		return userLoader;
	}

	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}

	public OrionUser getSystemUser() {
		return getUserLoader().getSystemUser();
	}
	
    /**
     * Depending on the parameters returns the VO with relevant details such as EPOID and node counts
     * @param sendEPOUniqueIdentifier boolean flag to indicate if the caller expect EPO unique identifier
     * @param sendEPONumberOfNodesInformation boolean flag to indicate if the caller expects node counts
     * @return Dependending on the parameters returns the object with EPOID and node counts
     */
    public BaseDetailsVO getEpoBaseDetail(boolean sendEPOUniqueIdentifier, boolean sendEPONumberOfNodesInformation)
    {
        // A new object on every call, so callers can change it without touching each other's
        // results.
        BaseDetailsVO baseDetailsVO = new BaseDetailsVO();        
        // Get installed nodes from EPO
        if(sendEPONumberOfNodesInformation)
        {
            // Both counts are read only when asked for, since each is a separate DAO query.
            int managedNodeCount = systemTreeSystemDAO.getManagedNodeCount();
            baseDetailsVO.setInstalledNodes(managedNodeCount);
            
            // Get enabled nodes
            int systemCountForInstalledProduct = systemTreeSystemDAO
                    .getSystemCountForInstalledProduct("SOLIDCORE");
            baseDetailsVO.setEnabledNodes(systemCountForInstalledProduct);
        }     
        
        if(sendEPOUniqueIdentifier){
            // The GUID and the extension version are set together under the identifier flag, not
            // the node-count flag.
            baseDetailsVO.setEpoId(getEPOGuid());
            baseDetailsVO.setSolidcoreProductVersion(getSolidcoreExtensionVersion());
        }        
		return baseDetailsVO;
    }
    
    /**
     * This method returns the @{link SystemTreeSystem}
     * 
     * @return returns the object systemTreeSystem
     */
    public SystemTreeSystemDAO getSystemTreeSystemDAO()
    {
        return systemTreeSystemDAO;
    }

    /**
     * This method sets the @{link SystemTreeSystem}
     * 
     * @param systemTreeSystemDAO
     *            DAO to read or write from @{link SystemTreeSystem}
     */
    public void setSystemTreeSystemDAO(SystemTreeSystemDAO systemTreeSystemDAO)
    {
        this.systemTreeSystemDAO = systemTreeSystemDAO;
    }

    /**
     * Get EPO GUID
     * 
     * @return epo guid
     */
	public String getEPOGuid() 
	{
		// Stays null only if the service returns no GUID; an SQL failure throws instead of
		// returning null.
		String serverGuid = null;
        try 
        {			
			// The field is held as Object and cast here, so a service of any other type fails at
			// this line with a ClassCastException.
			EPOServerInfoService serverInfoService = (EPOServerInfoService) getEpoServerInfoService();
			serverGuid = serverInfoService.getServerInfo(getConnection()).getServerGuid();
		} 
        catch (final SQLException e) 
        {
			// SQLException is checked, so it is wrapped in the unchecked form returned by the
			// handler and thrown.
			throw JDBCExceptionHandler.convertToScorException(e);
		}

		return serverGuid;
	}

	public ExtensionInstaller getExtensionInstaller() {
		return extensionInstaller;
	}

	public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
		this.extensionInstaller = extensionInstaller;
	}

	/**
	 * Typed as Object, so getEPOGuid casts the value to EPOServerInfoService.
	 */
	public Object getEpoServerInfoService() {
		return epoServerInfoService;
	}

	public void setEpoServerInfoService(Object epoServerInfoService) {
		this.epoServerInfoService = epoServerInfoService;
	}
	
	public String getSolidcoreExtensionVersion() 
	{
		// Looks up the extension named "Solidcore" as the system user, so the user loader must be
		// set first.
		return ScorVersionUtil.getExtensionVersion(getExtensionInstaller(),
				"Solidcore", getSystemUser());
	}
}
