/*
 * Declares the operations that LdapServerManagerImpl picks per server by the server's archetype
 * parameter. It calls them with the resolved RegisteredServer to search users and groups, check
 * whether a group ID exists and list the users of a GID.
 */
package com.zenrivio.scor.ldap.manager;

import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.List;

public interface LdapCommunicationHandler
{

    public List<TrustedUserVO> searchUnixUsersInLdap(RegisteredServer ldapRegServer,
            String groupString, String userString, String searchBy, int limit);

    public List<TrustedGroupVO> searchUnixGroupsInLdap(RegisteredServer ldapRegServer,
            String searchString, int limit);

    public boolean checkGroupExistence(RegisteredServer ldapRegServer, String groupId);

    public List<TrustedUserVO> searchUnixUsersForGID(RegisteredServer ldapRegServer, String gid,
            boolean retrieveSubgroupUsers);
}
