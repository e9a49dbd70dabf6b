/*
 * Describes a registerable server type with the fixed name scor.cloudServerType, looking up its
 * display name through an injected Resource and holding its URIs, context and category as plain
 * settable values. setResource must be called before either getDisplayName overload, because both
 * dereference the resource.
 */
package com.zenrivio.scor.cloud.rs;

import com.zenrivio.orion.core.db.base.Database;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.rs.shared.Categorized;
import com.zenrivio.orion.rs.shared.ServerType;

import java.util.Locale;
import java.util.Map;

public class CloudServerType implements ServerType, Categorized {
    private Resource resource = null;
    private String displayUri = null;
    private String updateUri = null;
    private String context = null;
    private String categoryName = null;

    public String getContext() {
        return this.context;
    }

    public Database getDatabase(Map<String, String> params) throws Exception {
        return null;
    }

    public String getDisplayName() {
        return getResource().formatString("scor.cloud.serverType.displayname", Locale.getDefault(), new Object[0]);
    }

    /**
     * The lang code is turned straight into a Locale, so "fr" looks up the same key as the
     * no-argument overload but in French.
     */
    public String getDisplayName(String lang) {
        return getResource().formatString("scor.cloud.serverType.displayname", new Locale(lang), new Object[0]);
    }

    public String getDisplayUri() {
        return this.displayUri;
    }

    /**
     * This name matches the type string the cloud feedback task passes to getServersOfType when it
     * checks for a registered cloud server.
     */
    public String getName() {
        return "scor.cloudServerType";
    }

    public String getUpdateUri() {
        return this.updateUri;
    }

    public Resource getResource() {
        return this.resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setDisplayUri(String uri) {
        this.displayUri = uri;
    }

    public void setUpdateUri(String updateUri) {
        this.updateUri = updateUri;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
