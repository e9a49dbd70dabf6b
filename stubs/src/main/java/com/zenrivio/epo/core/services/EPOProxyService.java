package com.zenrivio.epo.core.services;

import com.zenrivio.epo.core.model.ProxyInfoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the host's proxy settings service: reads the server's proxy settings from the
 * EPOServerProxySettings table.
 */
public class EPOProxyService {

    /** The server's proxy settings, or null if none are stored. */
    public ProxyInfoVO get(Connection con) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("SELECT ProxyType, HttpServer, HttpServerPort, "
                + "HttpServerAddressType, HttpProxyAuth, HttpProxyAuthUser, HttpProxyAuthPassword "
                + "FROM EPOServerProxySettings ORDER BY AutoID");
                ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) {
                return null;
            }
            ProxyInfoVO vo = new ProxyInfoVO();
            vo.setProxyType(rs.getInt("ProxyType"));
            vo.setManualProxy_HttpServer(rs.getString("HttpServer"));
            vo.setManualProxy_HttpServerPort(rs.getInt("HttpServerPort"));
            vo.setManualProxy_HttpServerAddressType(rs.getInt("HttpServerAddressType"));
            vo.setHttpProxyAuth(rs.getBoolean("HttpProxyAuth"));
            vo.setHttpProxyAuthUser(rs.getString("HttpProxyAuthUser"));
            vo.setHttpProxyAuthPassword(rs.getString("HttpProxyAuthPassword"));
            return vo;
        }
    }
}
