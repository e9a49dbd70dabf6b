/*
 * A Spring FactoryBean that hands out the server info service fetched by bean name from the
 * EPOCore factory, reporting EPOServerInfoService as its type. The extension installer is looked
 * up from the core bean factory on first access when none was injected.
 */
package com.zenrivio.scor.common.services;

import com.zenrivio.epo.core.services.EPOServerInfoService;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.scor.common.CommonUtilities;

import org.springframework.beans.factory.FactoryBean;

public class EPOServerInfoService46 implements FactoryBean<Object> {

	private ExtensionInstaller extensionInstaller;

	public Object getObject() throws Exception {
        return CommonUtilities.getBean("EPOCore", "epo.serverInfoService");
	}

	public Class<EPOServerInfoService> getObjectType() {
		return EPOServerInfoService.class;
	}

	/**
	 * Returning true lets Spring cache the first getObject result instead of calling getObject
	 * again for each lookup.
	 */
	public boolean isSingleton() {
		return true;
	}

	public ExtensionInstaller getExtensionInstaller() {
        if (extensionInstaller == null) {
            extensionInstaller = (ExtensionInstaller) OrionCore.getCoreBeanFactory().getBean("core.extensionInstaller");
        }
        return extensionInstaller;
    }

    public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
        this.extensionInstaller = extensionInstaller;
    }

}
