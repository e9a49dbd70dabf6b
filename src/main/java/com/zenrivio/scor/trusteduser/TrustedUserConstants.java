/*
 * Holds shared string keys and values for trusted user and group searches, a default search limit,
 * and the enum of directory server types.
 */
package com.zenrivio.scor.trusteduser;

public class TrustedUserConstants {

	public static final String SEARCH_GROUP = "searchGroup";
	public static final String SEARCH_USER = "searchUser";
	public static final String GLOBAL_CATALOG = "globalCatalog";
	public static final String EXACT_MATCH = "exactMatch";
	public static final String SEARCH_BY = "searchBy";
	public static final String TRUSTED_USERS_SEARCH_LIMIT = "trustedUsersSearchLimit";
	public static final String TRUSTED_GROUPS_SEARCH_LIMIT = "trustedGroupsSearchLimit";

	public static final String AD_ID = "id";
	public static final String YES = "Yes";
	public static final String NO = "No";
    public static final String REQ_PARAM_OS_TYPE = "osType";

    public static final String SEARCH_USER_BY_UID = "searchUserByUid";
    public static final String SEARCH_USER_BY_USERNAME = "searchUserByUserName";

	public static final int DEFAULT_SEARCH_LIMIT = 10;

	/**
	 * Each constant carries two strings: value, the short type name such as "openLdap", and
	 * resourceKey, of the form ldapServer.type. followed by that value.
	 */
	public  enum LDAP_SERVER_TYPE{
        OPEN_LDAP("openLdap","ldapServer.type.openLdap"), ACTIVE_DIRECTORY("activeDirectory","ldapServer.type.activeDirectory");

        private String value;
        private String resourceKey;

        /**
         * Enum constructors are implicitly private, so OPEN_LDAP and ACTIVE_DIRECTORY are the only
         * instances.
         */
        private LDAP_SERVER_TYPE(String serverType, String resourceKey) {
            value = serverType;
            this.resourceKey = resourceKey;

        }
        public String getValue(){
            return value;
        }
        public String getResourceKey(){
            return resourceKey;
        }
    }
}
