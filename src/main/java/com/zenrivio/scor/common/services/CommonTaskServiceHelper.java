/*
 * Static helpers for client tasks: they build the settings map for a task type, join node ids into
 * a comma-separated string, and look up a task type's localized label. Task type ids are matched
 * against the TYPE_ID_ constants with case-sensitive equals.
 */
package com.zenrivio.scor.common.services;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.exception.ScorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonTaskServiceHelper {                    

    /**
     * Returns a new map on each call. The update window and inventory types get handler mapl,
     * requires_response yes and a req value; Run Commands gets handler sadmin and yes but no req
     * entry. A null id throws NullPointerException at the first equals, and any other unknown id
     * throws ScorException with UNKNOWN_TASK_TYPE.
     */
    public static Map<String, String> getClientTaskSettingsByTaskType(String taskTypeId) {
        Map<String, String> clientTaskSettings = new HashMap<String, String>();
        
        if (taskTypeId.equals(ClientTaskServiceConstants.TYPE_ID_OPEN_UPDATE_WINDOW)) {            
            clientTaskSettings.put(ClientTaskServiceConstants.HANDLER, ClientTaskServiceConstants.MAPL);            
            clientTaskSettings.put(ClientTaskServiceConstants.REQUIRES_RESPONSE, ClientTaskServiceConstants.YES);
            clientTaskSettings.put(ClientTaskServiceConstants.REQ_KEY, ClientTaskServiceConstants.BU);
        } else if (taskTypeId.equals(ClientTaskServiceConstants.TYPE_ID_CLOSE_UPDATE_WINDOW)) {            
            clientTaskSettings.put(ClientTaskServiceConstants.HANDLER, ClientTaskServiceConstants.MAPL);            
            clientTaskSettings.put(ClientTaskServiceConstants.REQUIRES_RESPONSE, ClientTaskServiceConstants.YES);
            clientTaskSettings.put(ClientTaskServiceConstants.REQ_KEY, ClientTaskServiceConstants.EU);
        } else if (taskTypeId.equals(ClientTaskServiceConstants.TYPE_ID_PULL_INV)) {            
            clientTaskSettings.put(ClientTaskServiceConstants.HANDLER, ClientTaskServiceConstants.MAPL);            
            clientTaskSettings.put(ClientTaskServiceConstants.REQ_KEY, ClientTaskServiceConstants.PULL_INV);
            clientTaskSettings.put(ClientTaskServiceConstants.REQUIRES_RESPONSE, ClientTaskServiceConstants.YES);
        } else if (taskTypeId.equals(ClientTaskServiceConstants.TYPE_ID_RUN_COMMANDS)) {            
            clientTaskSettings.put(ClientTaskServiceConstants.HANDLER, ClientTaskServiceConstants.SADMIN);            
            clientTaskSettings.put(ClientTaskServiceConstants.REQUIRES_RESPONSE, ClientTaskServiceConstants.YES);
        } else {
            throw new ScorException("TaskService: Unknown Task Type Id: " + taskTypeId, CommonReturnCodes.UNKNOWN_TASK_TYPE);
        }
        
        return clientTaskSettings;
        
    }
    
    /**
     * Joins ids with commas and no spaces: [3, 7, 12] gives "3,7,12", and an empty list gives an
     * empty string. The first-element flag stops a leading comma. A null element is written as
     * "null", and a null list throws NullPointerException.
     */
    public static String getNodeIds(List<Integer> nodeIdList) {
        String nodeIds = "";
        StringBuilder builder = new StringBuilder(nodeIds);
        Iterator<Integer> it = nodeIdList.iterator();
        boolean firstInList = true;
        while (it.hasNext()) {
            Integer i = it.next();
            if (firstInList) {
                builder.append(String.valueOf(i));
                firstInList = false;
            } else {
                builder.append(',').append(i);
            }
        }
        nodeIds = builder.toString();
        return nodeIds;
    }
    
    /**
     * Resolves the resource key first, so an unknown id throws ScorException before the resource
     * is read; "Run Commands", for example, is looked up as scor.task.runcommand in the given
     * locale.
     */
    public static String getLocalizedTaskType(String taskTypeId,Locale locale,Resource resource){
        String resKey = ClientTaskServiceConstants.CLIENT_TASK_TYPE_RESOURCE_KEY_MAPPING.getResKeyByTaskType(taskTypeId);
        return resource.getString(resKey, locale);
    }
   
}
