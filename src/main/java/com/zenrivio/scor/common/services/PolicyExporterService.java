package com.zenrivio.scor.common.services;

import com.zenrivio.orion.core.auth.OrionUser;

/*
 * Policy Exporter entry point interface.
 */
public interface PolicyExporterService {	
    /**
     * Returns the product's policies as an XML string for the given user.
     */
    public String getPoliciesInXmlFormat(OrionUser user, String productId);
}
