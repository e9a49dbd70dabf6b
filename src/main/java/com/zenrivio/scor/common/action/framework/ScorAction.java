/*
 * Holds one action's configuration as plain mutable properties: its name, implementing class,
 * method names for execute, validate and authorize, the required permission, and whether a
 * security token is checked. ScorActionSet keys these objects by name and overwrites the class
 * name on lookup.
 */
package com.zenrivio.scor.common.action.framework;

import com.zenrivio.orion.core.util.OrionURI;

import java.net.URISyntaxException;

import org.apache.commons.lang.StringUtils;

/** Action configuration. */
public class ScorAction {
    private String name;
    private String className;
    private String executeMethod;
    private String validateMethod;
    private OrionURI permission;
    private String authMethod;
    private boolean checkSecurityToken = false;

    public ScorAction() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getExecuteMethod() {
        return this.executeMethod;
    }

    public void setExecuteMethod(String executeMethod) {
        this.executeMethod = executeMethod;
    }

    public String getValidateMethod() {
        return this.validateMethod;
    }

    public void setValidateMethod(String validateMethod) {
        this.validateMethod = validateMethod;
    }

    public OrionURI getPermission() {
        return this.permission;
    }

    /**
     * Parses the text into an OrionURI. Malformed text throws URISyntaxException before the
     * assignment, so the previous permission stays in place.
     */
    public void setPermission(String permission) throws URISyntaxException {
        this.permission = new OrionURI(permission);
    }

    public void setPermission(OrionURI permission) {
        this.permission = permission;
    }

    public String getAuthMethod() {
        return this.authMethod;
    }

    public void setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
    }

    public boolean isCheckSecurityToken() {
        return checkSecurityToken;
    }

    /**
     * Only a case-insensitive match of "true" changes anything, so "TRUE" sets the flag. "false",
     * any other text or null leave the current value as it is, so a flag that is already true
     * stays true.
     */
    public void setCheckSecurityToken(String checkSecurityToken) {
        if (StringUtils.equalsIgnoreCase(checkSecurityToken, "true")) {
            this.checkSecurityToken = true;
        }
    }

    public void setCheckSecurityToken(boolean checkSecurityToken) {
        this.checkSecurityToken = checkSecurityToken;
    }
}
