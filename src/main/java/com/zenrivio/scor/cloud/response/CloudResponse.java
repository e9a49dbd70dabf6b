/*
 * Base for parsed cloud replies. It holds the properties map and column list, while each subclass
 * overrides getData with its own typed rows.
 */
package com.zenrivio.scor.cloud.response;

import java.util.List;
import java.util.Map;

/**
 * The top level response from the Cloud contains properties, columns, and the
 * data rows
 *
 */
public class CloudResponse
{
    private Map<String, String> properties;
    private List<String>  columns;
    
    public Map<String, String> getProperties()
    {
        return properties;
    }

    public List<String> getColumns()
    {
        return columns;
    }
        
    public void setProperties(Map<String, String> properties)
    {
        this.properties = properties;
    }
    
    public void setColumns(List<String> columns)
    {
        this.columns = columns;
    }
    
    @Override
    public String toString()
    {
        return "properties: " + properties + "\n columns: " + columns + "\n data: " + getData();
    }
    
    /**
     * Subclasses override this method. Because toString calls it, a plain CloudResponse prints an
     * empty data part.
     */
    public Object getData()
    {
        return "";
    }
}
