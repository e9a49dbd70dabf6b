package com.zenrivio.orion.core.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.ListableBeanFactory;

/**
 * Stand-in for the host's description of an action offered on the rows of a table (a menu
 * entry); subclasses decide for which rows it applies. A plug-in registers one as a bean naming
 * its table and its action; the host's row-action menu of a table finds them with
 * {@link #forTable}.
 */
public class UIActionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String table;
    private String url;

    public UIActionInfo() {
    }

    /** The table whose rows the action is offered on (the name of its data source bean). */
    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /** The address of the action the menu entry opens for the selected rows. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The row actions the plug-in registers for the table, in the order of their beans. */
    public static List<UIActionInfo> forTable(ListableBeanFactory plugin, String table) {
        List<UIActionInfo> actions = new ArrayList<UIActionInfo>();
        for (UIActionInfo action : plugin.getBeansOfType(UIActionInfo.class).values()) {
            if (table.equals(action.getTable())) {
                actions.add(action);
            }
        }
        return actions;
    }
}
