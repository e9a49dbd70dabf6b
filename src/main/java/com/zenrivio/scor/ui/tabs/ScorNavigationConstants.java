/*
 * Section and tab identifiers that the navigation handlers store as request attribute values. Each
 * one is declared as Object but holds a String literal; setAttribute takes an Object, so no cast
 * is needed.
 */
package com.zenrivio.scor.ui.tabs;

public class ScorNavigationConstants {
    public static final Object SECTION_ORION_REPORT = "orion.report";
    public static final Object SECTION_ORION_AUTOMATION = "orion.automation";
    public static final Object SECTION_COMPLIANCE = "Compliance";
    public static final Object SECTION_APP_CONTROL = "scor.section.appcontrol";
    public static final Object SECTION_ORION_CONFIGURATION = "orion.configuration";

    /**
     * Tab ids are stored under the tab-id attribute, alongside one of the section ids above.
     */
    public static final Object SCOR_TAB_EVENTS = "scor.tab.events";
    public static final Object SCOR_TAB_ALERTS = "scor.tab.alerts";
    public static final Object SCOR_TAB_CLIENT_TASK_LOG = "scor.tab.clienttasklog";
    public static final Object SCOR_TAB_FILE_DIFF = "scor.tab.filediff";
    public static final Object SCOR_TAB_CPE = "scor.tab.cpe";
    public static final Object SCOR_TAB_RECONCILIATION = "scor.tab.reconciliation";
    public static final Object SCOR_TAB_INVENTORY = "scor.tab.inventory";
    public static final Object SCOR_TAB_IMAGE_DEV = "scor.tab.imagedev";
    public static final Object SCOR_TAB_OBSERVATIONS = "scor.tab.observations";
    public static final Object SCOR_TAB_CONFIGURATION = "scor.tab.configuration";
    public static final Object SCOR_TAB_SELF_APPROVAL = "scor.tab.selfapproval";
}
