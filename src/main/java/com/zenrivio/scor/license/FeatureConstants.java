/*
 * Defines the string keys that name licensable features, used for example as the featureURI of the
 * License annotation. Each key is a dot-separated path whose first segment is scor, and the groups
 * below split it into branches: general, general.common, mon, changecontrol, awl, recon, cpe and
 * maclite. Within a branch a key usually extends its parent key by one more segment, so the names
 * and values form a tree. Every member is a static final String set from a literal, which makes it
 * a compile-time constant that annotation attributes accept.
 */
package com.zenrivio.scor.license;

public class FeatureConstants {

    /**
     * Has the same value as SCOR, the root key; the License annotation uses it as its default
     * featureURI, so a method annotated without a featureURI is checked against the root key.
     */
    public static final String ANY_LICENSE = "scor";

    /**
     * Root of the tree; every other key here except ANY_LICENSE starts with this value followed by
     * a dot.
     */
    public static final String SCOR                                       = "scor";
    /**
     * Keys under scor.general; the policy keys nest one level deeper, and the two configuration
     * keys add a configuration segment that the constant names shorten to CONF.
     */
    public static final String SCOR_GENERAL                               = "scor.general";
    public static final String SCOR_GENERAL_POLICY                        = "scor.general.policy";
    public static final String SCOR_GENERAL_POLICY_EXCEPTIONRULES         = "scor.general.policy.exceptionrules";
    public static final String SCOR_GENERAL_POLICY_CONF_EVENTCUSTOMMSG    = "scor.general.policy.configuration.eventcustommsg";
    public static final String SCOR_GENERAL_POLICY_CONF_MISC              = "scor.general.policy.configuration.misc";
    /**
     * Client task keys; each action key appends one word to scor.general.clienttask, so
     * SCOR_GENERAL_CLIENTTASK_RUNDIAG is scor.general.clienttask.rundiag.
     */
    public static final String SCOR_GENERAL_CLIENTTASK                    = "scor.general.clienttask";
    public static final String SCOR_GENERAL_CLIENTTASK_ENABLE             = "scor.general.clienttask.enable";
    public static final String SCOR_GENERAL_CLIENTTASK_DISABLE            = "scor.general.clienttask.disable";
    public static final String SCOR_GENERAL_CLIENTTASK_INVENTORYMODE      = "scor.general.clienttask.inventorymode";
    public static final String SCOR_GENERAL_CLIENTTASK_BEGINUPDATE        = "scor.general.clienttask.beginupdate";
    public static final String SCOR_GENERAL_CLIENTTASK_CLOSEUPDATE        = "scor.general.clienttask.closeupdate";
    public static final String SCOR_GENERAL_CLIENTTASK_CHANGECLISTATUS    = "scor.general.clienttask.changeclistatus";
    public static final String SCOR_GENERAL_CLIENTTASK_RUNDIAG            = "scor.general.clienttask.rundiag";
    public static final String SCOR_GENERAL_CLIENTTASK_UPDATE             = "scor.general.clienttask.update";
    /**
     * Both keys share the scor.general.rs path.
     */
    public static final String SCOR_GENERAL_RS_INTEGRATION_SERVER         = "scor.general.rs.integrationserver";
    public static final String SCOR_GENERAL_RS_SYSLOGSERVER               = "scor.general.rs.syslogserver";
    public static final String SCOR_GENERAL_ACTIVE_DIRECTORY              = "scor.general.activedirectory";
    public static final String SCOR_GENERAL_RULE_GROUP                    = "scor.general.rulegroup";
    public static final String SCOR_GENERAL_LICENSE                       = "scor.general.license";
    public static final String SCOR_GENERAL_EVENT                         = "scor.general.event";
    /**
     * Each tab key adds a tab segment to its feature key, so SCOR_GENERAL_EVENT_TAB is
     * scor.general.event.tab, next to scor.general.event.
     */
    public static final String SCOR_GENERAL_EVENT_TAB                     = "scor.general.event.tab";
    public static final String SCOR_GENERAL_ALERT                         = "scor.general.alert";
    public static final String SCOR_GENERAL_ALERT_TAB                     = "scor.general.alert.tab";
    public static final String SCOR_GENERAL_SERVERTASK_RULEGROUPSANITY    = "scor.general.servertask.rulegroupsanity";

    /**
     * Sub-branch nested in the general branch; its keys begin with scor.general.common.
     */
    public static final String SCOR_GENERAL_COMMON                      = "scor.general.common";
    public static final String SCOR_GENERAL_COMMON_COMMAND_TAB          = "scor.general.common.command.tab";
    public static final String SCOR_GENERAL_COMMON_SERVERSETTINGS       = "scor.general.common.serversetting";
    public static final String SCOR_GENERAL_COMMON_PERMISSION_GENERAL   = "scor.general.common.permission.general";
    public static final String SCOR_GENERAL_COMMON_PERMISSION_POLICY    = "scor.general.common.permission.policy";
    public static final String SCOR_GENERAL_SERVERTASK_CPEPROCESSAPPLICATIONS = "scor.general.servertask.rulegroupsanity";

    /**
     * Common policy keys; the CLI key adds a configuration segment, which gives
     * scor.general.common.policy.configuration.cli.
     */
    public static final String SCOR_GENERAL_COMMON_POLICY                    = "scor.general.common.policy";
    public static final String SCOR_GENERAL_COMMON_POLICY_CONF_CLI           = "scor.general.common.policy.configuration.cli";

    /**
     * Server task keys in the common branch: scor.general.common.servertask followed by migration
     * or purge.
     */
    public static final String SOCR_GENERAL_COMMON_SERVERTASK_MIGRATION      = "scor.general.common.servertask.migration";
    public static final String SOCR_GENERAL_COMMON_SERVERTASK_PURGE          = "scor.general.common.servertask.purge";
    /**
     * A different key from SOCR_GENERAL_COMMON_SERVERTASK_PURGE, because scor.general.common.purge
     * has no servertask segment, so the two strings differ.
     */
    public static final String SCOR_GENERAL_COMMON_PURGE = "scor.general.common.purge";

    /**
     * Client task keys under scor.general.common.clienttask, kept apart from the
     * scor.general.clienttask keys above.
     */
    public static final String SCOR_GENERAL_COMMON_CLIENTTASK_RUNCOMMAND        = "scor.general.common.clienttask.runcommand";
    public static final String SCOR_GENERAl_COMMON_CLIENTTASK_COLLECTDIAGINFO   = "scor.general.common.clienttask.collectdiaginfo";
    
    /**
     * Branch scor.mon with its policy, dashboard and file diff keys.
     */
    public static final String SCOR_MON                                   = "scor.mon";
    public static final String SCOR_MON_POLICY                            = "scor.mon.policy";
    public static final String SCOR_MON_DASHBOARD                         = "scor.mon.dashboard";
    /**
     * Declared among the mon keys, but its value lies on the scor.general.servertask path.
     */
    public static final String SCOR_GENERAL_SERVERTASK_CPE_PROCESS                 = "scor.general.servertask.cpeprocess";
    /**
     * File diff keys: the feature itself, then its tab key and its alert key, each one segment
     * below scor.mon.filediff.
     */
    public static final String SCOR_MON_FILE_DIFF                         = "scor.mon.filediff";
    public static final String SCOR_MON_FILE_DIFF_TAB                     = "scor.mon.filediff.tab";
    public static final String SCOR_MON_FILE_DIFF_ALERT                   = "scor.mon.filediff.alert";

    /**
     * Branch scor.changecontrol with one policy key and one dashboard key.
     */
    public static final String SCOR_CHANGECONTROL                        = "scor.changecontrol";
    public static final String SCOR_CHANGECONTROL_POLICY                 = "scor.changecontrol.policy";
    public static final String SCOR_CHANGECONTROL_DASHBOARD              = "scor.changecontrol.dashboard";

    /**
     * Branch scor.awl, the largest group, with policy, client task, cloud, server task,
     * observation, self approval, image dev, inventory, publisher, application and dashboard keys.
     */
    public static final String SCOR_AWL                                   = "scor.awl";
    public static final String SCOR_AWL_POLICY                            = "scor.awl.policy";
    public static final String SCOR_AWL_CLIENTTASK                        = "scor.awl.clienttask";
    public static final String SCOR_AWL_CLIENTTASK_INITIALSCAN            = "scor.awl.clienttask.initialscan";
    public static final String SCOR_AWL_CLIENTTASK_PULLINVENTORY          = "scor.awl.clienttask.pullinventory";
    public static final String SCOR_AWL_CLIENTTASK_OBSERVATION            = "scor.awl.clienttask.observation";
    /**
     * Cloud keys sit under scor.awl.cloud, and servertask or rs segments follow it, as in
     * scor.awl.cloud.rs.gtiserver.
     */
    public static final String SCOR_AWL_CLOUD                             = "scor.awl.cloud";
    public static final String SCOR_AWL_CLOUD_SERVERTASK_CLOUDFEEDBACK    = "scor.awl.cloud.servertask.cloudfeedback";
    public static final String SCOR_AWL_CLOUD_RS_GTISERVER                = "scor.awl.cloud.rs.gtiserver";
    /**
     * Its value scor.awl.servertask.runimagedev has no cloud segment, so it shares the
     * scor.awl.servertask path with SCOR_AWL_SERVERTASK_REPOSCAN.
     */
    public static final String SCOR_AWL_CLOUD_SERVERTASK_RUNIMAGEDEV      = "scor.awl.servertask.runimagedev";
    public static final String SCOR_AWL_SERVERTASK_REPOSCAN               = "scor.awl.servertask.reposcan";
    public static final String SCOR_AWL_OBSERVATION                       = "scor.awl.observation";
    public static final String SCOR_AWL_OBSERVATION_TAB                   = "scor.awl.observation.tab";
    public static final String SCOR_AWL_SELF_APPROVAL                     = "scor.awl.selfapproval";
    public static final String SCOR_AWL_SELF_APPROVAL_TAB                 = "scor.awl.selfapproval.tab";
    public static final String SCOR_AWL_SELF_APPROVAL_ACTIONS             = "scor.awl.selfapproval.actions";
    public static final String SCOR_AWL_IMAGEDEV                          = "scor.awl.imagedev";
    public static final String SCOR_AWL_IMAGEDEV_TAB                      = "scor.awl.imagedev.tab";
    public static final String SCOR_AWL_INVENTORY                         = "scor.awl.inventory";
    public static final String SCOR_AWL_INVENTORY_TAB                     = "scor.awl.inventory.tab";
    /**
     * Inventory action keys nest two levels deep: scor.awl.inventory.action, then
     * scor.awl.inventory.action.allowban.
     */
    public static final String SCOR_AWL_INVENTORY_ACTION                  = "scor.awl.inventory.action";
    public static final String SCOR_AWL_INVENTORY_ACTION_ALLOWBAN         = "scor.awl.inventory.action.allowban";
    public static final String SCOR_AWL_INVENTORY_DASHBOARD               = "scor.awl.inventory.dashboard";
    public static final String SCOR_AWL_PUBLISHER                         = "scor.awl.publisher";
    public static final String SCOR_AWL_PUBLISHER_TAB                     = "scor.awl.publisher.tab";
    public static final String SCOR_AWL_APP                               = "scor.awl.application";
    public static final String SCOR_AWL_APP_TAB                           = "scor.awl.application.tab";
    /**
     * Dashboard keys put a dashboard segment after scor.awl; the two top-10 values end in
     * top10user and top10observation.
     */
    public static final String SCOR_AWL_DASHBOARD_VIOLATIONDETECTION        = "scor.awl.dashboard.violationdetection";
    public static final String SCOR_AWL_DASHBOARD_AGENTSTATUS               = "scor.awl.dashboard.agentstatus";
    public static final String SCOR_AWL_DASHBOARD_NONCOMPLIANT              = "scor.awl.dashboard.noncompliant";
    public static final String SCOR_AWL_DASHBOARD_SYSWITHVIOLATION          = "scor.awl.dashboard.syswithviolation";
    public static final String SCOR_AWL_DASHBOARD_TOP10USERS                = "scor.awl.dashboard.top10user";
    public static final String SCOR_AWL_DASHBOARD_TOP10OBSERVATIONS         = "scor.awl.dashboard.top10observation";

    /**
     * Branch scor.recon; its server task key is scor.recon.servertask.runrecon.
     */
    public static final String SCOR_RECON                                 = "scor.recon";
    public static final String SCOR_RECON_SERVER_TASK                     = "scor.recon.servertask.runrecon";
    public static final String SCOR_RECON_TAB                             = "scor.recon.tab";
    /**
     * Its value scor.cpe.tab starts its own cpe branch and does not sit under scor.recon.
     */
    public static final String SCOR_IM_CPE_TAB                            = "scor.cpe.tab";

    /**
     * Branch scor.maclite with one client task key and two dashboard keys.
     */
    public static final String SCOR_MACLITE                               = "scor.maclite";
    public static final String SCOR_MACLITE_CLIENTTASK_ENABLE             = "scor.maclite.clienttask.enable";
    public static final String SCOR_MACLITE_DASHBOARD_STATUS              = "scor.maclite.dashboard.status";
    public static final String SCOR_MACLITE_DASHBOARD_MTIS                = "scor.maclite.dashboard.mtis";

}
