/*
 * Exports one product's policies as an XML string through the injected import/export service,
 * which the setter must supply first. SQL failures go through the JDBC exception handler, and
 * every other exception is wrapped in a ScorException.
 */
package com.zenrivio.scor.common.services;

import com.zenrivio.epo.policy.services.PolicyImportExportServiceInternal;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.SQLException;

/**
 * Represents a service layer for exporting policies in xml format
 */
public class PolicyExporterServiceImpl implements PolicyExporterService {

	private PolicyImportExportServiceInternal policyImportExportServiceInternal;

	public PolicyImportExportServiceInternal getPolicyImportExportServiceInternal() {
		return policyImportExportServiceInternal;
	}

	public void setPolicyImportExportServiceInternal(
			PolicyImportExportServiceInternal policyImportExportServiceInternal) {
		this.policyImportExportServiceInternal = policyImportExportServiceInternal;
	}

	@Override
	public String getPoliciesInXmlFormat(OrionUser user, String productId) {
		try {
			return policyImportExportServiceInternal
					.exportPolicyObjectToXMLByProduct(user, productId);
		} catch (SQLException e) {
			// SQLException is caught ahead of the general Exception so that database errors get
			// the handler's conversion and not the generic wrapper.
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (Exception e) {
			throw new ScorException("exception occured while in ", e);
		}
	}

}
