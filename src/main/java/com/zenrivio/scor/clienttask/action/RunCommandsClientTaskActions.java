/*
 * Loads and saves a run-commands client task whose commands live in "General_1" as numbered keys
 * cmd_1, cmd_2 and so on, next to requires_response and handler. Both actions collect command keys
 * into a TreeSet ordered by CommandNameComparator, so commands are read and renumbered in numeric
 * order. Load passes an array of command strings and a "true"/"false" response flag to the
 * RunCommands page. Save, only when the task is neither inherited nor read-only, rewrites the
 * commands as cmd_1..n, sets handler to "sadmin" and stores requires_response.
 */
package com.zenrivio.scor.clienttask.action;

import com.zenrivio.epo.task.model.ClientTaskSettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.interceptor.License;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * To return load and save functionality for run commands client task
 *
 */
public class RunCommandsClientTaskActions extends BaseClientTaskActions {

    /**
     * Orders names by the integer after the first underscore, so "cmd_2" sorts before "cmd_10",
     * unlike string order. A name whose second part is not an integer, such as "cmd_@ID", throws
     * NumberFormatException, and two names with the same number compare equal, so the TreeSet
     * keeps only one.
     */
    static class CommandNameComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            Integer no1 = new Integer(o1.split("_")[1]);
            Integer no2 = new Integer(o2.split("_")[1]);
            return no1.compareTo(no2);
        }
    }

    @License(featureURI = "scor.general.common.clienttask.runcommand")
    @ScorActionResponse(responseType = Forward.class)
    public Response executeLoadRunCommandsTask(HttpServletRequest req, HttpServletResponse res) {
        
        String requires_response = "false";
        OrionUser user = (OrionUser) req.getUserPrincipal();
        ClientTaskSettings oTaskSettings = (ClientTaskSettings) user.getAttribute("epoTaskSettings");
        
        String[] settings = oTaskSettings.getSettingNames("General_1");
        //set comparator is used to keep commands in order
        Set<String> cmd_settings = new TreeSet<String>(new CommandNameComparator());
        for (String setting : settings) {
            // Any name containing "cmd_" is collected, so its suffix must parse as an integer for
            // the comparator.
            if (setting.contains("cmd_")) {
                cmd_settings.add(setting);
            }
            
            if (setting.contains("requires_response")) {
                // Only the exact "requires_response" key is read; "yes" in any letter case gives
                // "true", anything else keeps "false".
                String response = oTaskSettings.getSetting("General_1", "requires_response");
                if ("yes".equalsIgnoreCase(response)) {
                    requires_response = "true";
                }
            }
        }
        
        List<String> commands = new ArrayList<String>();
        // Values come out in numeric key order, e.g. cmd_1, cmd_2, cmd_10.
        for (String setting : cmd_settings) {
            String value = oTaskSettings.getSetting("General_1", setting);
            commands.add(value);
        }

        req.setAttribute("commands", commands.toArray(new String [ commands.size() ]));
        req.setAttribute("requiresResponse", requires_response);
        
        return new Forward("SOLIDCORE_META",  "/clienttasks/RunCommands.jsp");
    }

    @License(featureURI = "scor.general.common.clienttask.runcommand")    
    @ScorActionResponse(responseType = NoResponse.class)
    public Response executeSaveRunCommandsTask(HttpServletRequest req, HttpServletResponse res) {
        
        OrionUser orionuser = (OrionUser) req.getUserPrincipal();
        // Stays "no" unless the requiresResponse parameter was posted.
        String response = "no";
        if ("false".equals(orionuser.getAttribute("epoInheritTaskSettings")) && "false"
                .equals(orionuser.getAttribute("epoReadOnlyTask"))) {
            ClientTaskSettings tasksettings = (ClientTaskSettings) orionuser.getAttribute("epoTaskSettings");
            if (tasksettings != null) {
                
                // Runs before every write below, which then adds each key the load action reads.
                tasksettings.clearSections(); 
                
                Enumeration enumeration = req.getParameterNames();
                String requiresResponse = req.getParameter("requiresResponse");
                //set comparator is used to keep commands in order
                Set<String> cmd_settings = new TreeSet<String>(new CommandNameComparator());
                // Renumbers posted keys contiguously: form fields cmd_2, cmd_5 and cmd_9 are saved
                // as cmd_1, cmd_2 and cmd_3.
                int i = 1;
                while (enumeration.hasMoreElements()) {
                    String name = (String) enumeration.nextElement();
                    if (name.contains("cmd_") && !name.contains("cmd_@ID")) { //ignore the cmd_@ID entries
                     cmd_settings.add(name);
                    }
                }
                for (String setting : cmd_settings) {                  
                     String cmd  = req.getParameter(setting);
                     //always save as cmd_n where n is 1,2,3.....
                     String cmd_key = "cmd_" + i;
                     tasksettings.addSetting("General_1", cmd_key, cmd);
                     i++;
                }

                tasksettings.addSetting("General_1", "handler", "sadmin");
                // Presence of the parameter with any value, even empty, means a response is
                // required.
                if(requiresResponse != null){
                    response = "yes";
                }                
                tasksettings.addSetting("General_1", "requires_response", response);
            }
        }
        return ActionResponse.none();
    }

}
