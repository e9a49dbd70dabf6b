package com.zenrivio.scor.gti;

import com.zenrivio.orion.core.cert.Obfuscator;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.orion.rs.shared.ServerRegistry;
import com.zenrivio.scor.cloud.util.CloudUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.ScorConnectionFactory;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Reads the cloud reputation server's settings from the registered server of type
 * "scor.cloudServerType" (the gtiRestServer* parameters of its URI, as the cloud configuration
 * stores them; the password obfuscated).
 */
public class GTIRegisteredServerInfoHelper {

    private static final Logger logger = SCLogger.getLogger();

    private ServerRegistry serverRegistry;
    private ScorConnectionFactory scorConnectionFactory;
    private Obfuscator obfuscator;

    /**
     * Returns null when no cloud server is registered or it names no GTI REST address.
     */
    public GTIServerInfo getGTIServerInfo() throws Exception {
        Collection<RegisteredServer> servers = getServerRegistry()
                .getServersOfType(getScorConnectionFactory().getCurrentConnection(), "scor.cloudServerType");
        if (CommonUtilities.isNullOrEmpty(servers)) {
            logger.debug("No cloud server is registered.");
            return null;
        }
        // Only the first server the registry's collection yields is read, so when several are
        // registered that collection's order decides which one is used.
        RegisteredServer server = servers.iterator().next();
        String url = server.getURI().getParam("gtiRestServerURL");
        // A server registered without gtiRestServerURL counts as no server: its other parameters
        // are never read.
        if (CommonUtilities.isNullOrEmpty(url)) {
            return null;
        }
        GTIServerInfo info = new GTIServerInfo();
        info.setTargetURL(url);
        info.setHostName(server.getURI().getParam("gtiRestServerHostName"));
        info.setUserName(server.getURI().getParam("gtiRestServerUserName"));
        String password = server.getURI().getParam("gtiRestServerPasswd");
        info.setPassword(CommonUtilities.isNullOrEmpty(password) ? password : getObfuscator().unobfuscate(password));
        String certs = server.getURI().getParam("gtiRestServerCertificate");
        // Without this parameter the certificates stay null, which GTITrustManager turns into an
        // empty list that trusts no server, so https calls to the server then fail.
        if (!CommonUtilities.isNullOrEmpty(certs)) {
            info.setX509Certificates(CloudUtil.parseCertsFromBase64EncodedString(certs));
        }
        return info;
    }

    public ServerRegistry getServerRegistry() {
        return serverRegistry;
    }

    public void setServerRegistry(ServerRegistry serverRegistry) {
        this.serverRegistry = serverRegistry;
    }

    public ScorConnectionFactory getScorConnectionFactory() {
        return scorConnectionFactory;
    }

    public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory) {
        this.scorConnectionFactory = scorConnectionFactory;
    }

    public Obfuscator getObfuscator() {
        return obfuscator;
    }

    public void setObfuscator(Obfuscator obfuscator) {
        this.obfuscator = obfuscator;
    }
}
