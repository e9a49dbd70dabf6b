package com.zenrivio.orion.core.ui;

import java.io.Serializable;

/**
 * Stand-in for the host's description of an action offered on the rows of a table (a menu
 * entry); subclasses decide for which rows it applies.
 */
public class UIActionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public UIActionInfo() {
    }
}
