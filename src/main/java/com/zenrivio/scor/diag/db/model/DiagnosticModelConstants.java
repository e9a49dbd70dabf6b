/*
 * Holds the SCOR_DIAG table name, its column names and the matching bean property names, and
 * builds a read-only map from column name to property name once, at class load. The map lets code
 * turn a result-set column into the property it fills. Several pairs do not share a stem, such as
 * DIAG_TYPE to type and CREATED_DT to dateTime.
 */
package com.zenrivio.scor.diag.db.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DiagnosticModelConstants
{
    //================  DB table name constants =======================

    public static final String TABLE_NAME = "SCOR_DIAG";

    //================  DB column name constants =======================

    public static final String COL_DEP_BYPASS 	   	 = "DEP_BYPASS";
    public static final String COL_CASP_BYPASS 	   	 = "CASP_BYPASS";
    public static final String COL_MANGLING_BYPASS 	 = "MANGLING_BYPASS";
    public static final String COL_EXISTING_RULE 	 = "EXISTING_RULE";
    public static final String COL_RESTRICTED 		 = "RESTRICTED";
    public static final String COL_TAG 				 = "TAG";
    public static final String COL_PARENT 			 = "PARENT";
    public static final String COL_BINARY_NAME 		 = "BINARY_NAME";
    public static final String COL_DIAG_TYPE 		 = "DIAG_TYPE";
    public static final String COL_AGENTGUID		 = "AGENTGUID";
    public static final String COL_SYSTEM_NAME       = "SYSTEM_NAME";

    public static final String COL_CREATED_DT 		 = "CREATED_DT";
    public static final String COL_ID 				 = "ID";


    //================  DB column to property map =======================

    public static final Map<String, String> colsToPropMap;

    //================  pojo property name constants  ===================

    public static final String PROP_DEP_BYPASS 	   	 = "depBypass";
    public static final String PROP_CASP_BYPASS 	   	 = "caspBypass";
    public static final String PROP_MANGLING_BYPASS 	 = "manglingBypass";
    public static final String PROP_EXISTING_RULE 	 	 = "existingRule";
    public static final String PROP_RESTRICTED			 = "restricted";
    public static final String PROP_TAG 				 = "tag";
    public static final String PROP_PARENT 			 	 = "parent";
    public static final String PROP_BINARY_NAME 		 = "binaryName";
    public static final String PROP_TYPE 		 		 = "type";
    public static final String PROP_AGENT_GUID 		     = "agentGUID";
    public static final String PROP_SYSTEM_NAME          = "systemName";
    /**
     * Property paired with CREATED_DT, the creation time column.
     */
    public static final String PROP_DATE_TIME            = "dateTime";

    public static final String PROP_ID                   = "id";


    static
    {
        // The pairs go into a local map that is wrapped only afterwards, so the static final field
        // is assigned exactly once.
        Map<String,String> tempColsToPropMap = new HashMap<String,String>();

        tempColsToPropMap.put(COL_CREATED_DT, PROP_DATE_TIME);
        tempColsToPropMap.put(COL_SYSTEM_NAME, PROP_SYSTEM_NAME);
        tempColsToPropMap.put(COL_DIAG_TYPE, PROP_TYPE);
        tempColsToPropMap.put(COL_BINARY_NAME, PROP_BINARY_NAME);
        tempColsToPropMap.put(COL_PARENT, PROP_PARENT);
        tempColsToPropMap.put(COL_TAG, PROP_TAG);
        tempColsToPropMap.put(COL_RESTRICTED, PROP_RESTRICTED);
        tempColsToPropMap.put(COL_EXISTING_RULE, PROP_EXISTING_RULE);
        tempColsToPropMap.put(COL_MANGLING_BYPASS, PROP_MANGLING_BYPASS);
        tempColsToPropMap.put(COL_CASP_BYPASS, PROP_CASP_BYPASS);
        tempColsToPropMap.put(COL_DEP_BYPASS, PROP_DEP_BYPASS);

        // The wrapper rejects put and remove with UnsupportedOperationException. The HashMap
        // behind it is local, so nothing else can change it.
        colsToPropMap = Collections.unmodifiableMap(tempColsToPropMap);
    }

}
