/*
 * Holds key names read from registered-server URI parameters and connection settings.
 */
package com.zenrivio.scor.ldap;

public class LdapConstants
{
    public static final String LDAP_REG_SERVER_PARAM_ARCHETYPE = "archetype";
    public static final String LDAP_CONN_PARAM_READ_TIMEOUT = "readTimeout";

}
