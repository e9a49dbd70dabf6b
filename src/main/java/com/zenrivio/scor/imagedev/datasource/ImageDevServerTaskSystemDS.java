/*
 * Returns pages of systems, filtered by a begins-with string and by a list of agent GUIDs to leave
 * out. setFilter parses one string into those two fields. getResult and getResultLength pass them
 * to SystemTreeManager, getResult adding the paging values. So setFilter and setSystemTreeManager
 * must both run before any query.
 */
package com.zenrivio.scor.imagedev.datasource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.imagedev.ui.da.ImageDevServerTaskSystemDA;
import com.zenrivio.scor.systemtree.db.dao.SystemTreeSystemMapper;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ImageDevServerTaskSystemDS extends CommonDS<com.zenrivio.scor.systemtree.db.model.System> {

    private static final long serialVersionUID = 7924371695599325925L;

    private String beginsWithFilter;
    
    /**
     * Null until setFilter runs, and setFilter sets it to an empty list when the filter has no
     * exclusion part.
     */
    private List<String> tobeExcludedAgentGUIDList;
    
    private SystemTreeManager systemTreeManager;
    
    public ImageDevServerTaskSystemDS() {
    }
    public ImageDevServerTaskSystemDS(ImageDevServerTaskSystemDA displayAdapter) {
        super(SystemTreeSystemMapper.getMapper(), displayAdapter);
    }
    
    @Override
    @ConnectionScope
    public List<com.zenrivio.scor.systemtree.db.model.System> getResult() throws Exception {
        // The start index and page size come from the base class. getResultLength uses the same
        // two filter values, so the total matches the pages.
        return getSystemTreeManager().getSystems(getBeginsWithFilter(), getTobeExcludedAgentGUIDList(), getStartIndex(), getNumRowsPerPage());
    }

    @Override
    @ConnectionScope
    public int getResultLength() throws Exception {
        return getSystemTreeManager().getSystemCount(getBeginsWithFilter(), getTobeExcludedAgentGUIDList());
    }
    
    

    @Override
    public DataSourceFilter getFilter() {
        return null;
    }

    @Override
    public List<DataSourceFilter> getFilters() {
        return null;
    }

    /**
     * Filter format: beginsWith[:JSON list of agent GUIDs to exclude]
     */
    @Override
    public void setFilter(String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            setBeginsWithFilter("");
            setTobeExcludedAgentGUIDList(new ArrayList<String>());
        } else {
            // Example: "web:[\"g1\",\"g2\"]" gives begins-with "web" and exclusions g1 and g2.
            // "web" and "web:" both give an empty list, since split drops the trailing empty
            // string. The begins-with part keeps any spaces, because trim is used only for the
            // emptiness test.
            String [] args = filter.split(":");
            setBeginsWithFilter(args[0]);
            if (args.length < 2) {
                setTobeExcludedAgentGUIDList(new ArrayList<String>());
            } else {
                Gson gson  = new Gson();
                Type listType = new TypeToken<List<String>>(){}.getType();
                // Malformed JSON makes Gson throw JsonSyntaxException after begins-with has
                // already been updated, leaving the previous exclusion list in place.
                List<String> ids = (List<String>) gson.fromJson(args[1], listType);
                setTobeExcludedAgentGUIDList(ids);
            }
            
        }
    }

    public String getBeginsWithFilter() {
        return beginsWithFilter;
    }

    public void setBeginsWithFilter(String beginsWithFilter) {
        this.beginsWithFilter = beginsWithFilter;
    }
    
    public List<String> getTobeExcludedAgentGUIDList() {
        return tobeExcludedAgentGUIDList;
    }
    
    public void setTobeExcludedAgentGUIDList(List<String> tobeExcludedAgentGUIDList) {
        this.tobeExcludedAgentGUIDList = tobeExcludedAgentGUIDList;
    }
    
    public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
        this.systemTreeManager = systemTreeManager;
    }

    public SystemTreeManager getSystemTreeManager() {
        return systemTreeManager;
    }

}
