package com.zenrivio.orion.launcher;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's log-on: a request runs as the administrator, or as the stand-in user its
 * HTTP basic auth names (with that user's password). One user object per name, so its security
 * token and session attributes stay the same across requests; its roles are read again on each
 * request, so changes to its permission sets hold from its next request.
 */
public class UserFilter implements Filter {

    private final Map<String, OrionUser> users = new ConcurrentHashMap<String, OrionUser>();

    @Override
    public void init(FilterConfig config) {
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HostCore core = (HostCore) request.getServletContext().getAttribute(HostServer.HostListener.CORE_ATTRIBUTE);
        String name = null;
        String password = null;
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
                    .split(":", 2);
            name = pair[0];
            password = pair.length > 1 ? pair[1] : "";
        }
        OrionUser user;
        try {
            user = core.authenticate(name, password);
        } catch (SQLException e) {
            throw new ServletException(e);
        }
        if (user == null) {
            HttpServletResponse response = (HttpServletResponse) resp;
            response.setHeader("WWW-Authenticate", "Basic realm=\"console\"");
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        OrionUser requestUser = users.computeIfAbsent(user.getName(), n -> user);
        // The user's rights follow its permission sets as the log-on has just read them.
        requestUser.setRoles(user.getRoles());
        request.setAttribute(UserUtil.USER_ATTRIBUTE, requestUser);
        // The host's request names its user as the request's principal.
        chain.doFilter(new javax.servlet.http.HttpServletRequestWrapper(request) {
            @Override
            public java.security.Principal getUserPrincipal() {
                return requestUser;
            }
        }, resp);
    }

    @Override
    public void destroy() {
    }
}
