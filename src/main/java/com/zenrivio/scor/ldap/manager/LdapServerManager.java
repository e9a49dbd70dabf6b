/*
 * Exposes LDAP lookups keyed by a registered server's ID string rather than a server object:
 * listing LDAP servers, searching UNIX users and groups, checking whether a GID exists and listing
 * the users of a GID.
 */
package com.zenrivio.scor.ldap.manager;

import com.zenrivio.scor.ldap.ui.vo.LdapServerVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.List;

public interface LdapServerManager
{
    public List<LdapServerVO> getLdapServerList();

    public List<TrustedUserVO> searchUnixUsersInLdap(String ldapServerId, String groupString,
            String userString, String searchBy, int searchLimit);

    public List<TrustedGroupVO> searchUnixGroupsInLdap(String ldapServerId, String searchString,
            int searchLimit);

    public boolean checkGroupExistence(String ldapServerId, String ldapServerType, String gidNumber);

    public List<TrustedUserVO> getUnixUsersForGID(String ldapServerId, String gidNumber,
            boolean includeSubgroups);

}
