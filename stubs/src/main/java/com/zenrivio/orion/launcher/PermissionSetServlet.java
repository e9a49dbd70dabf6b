package com.zenrivio.orion.launcher;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionRole;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.RoleFactory;
import com.zenrivio.orion.core.auth.ToStringContext;
import com.zenrivio.orion.core.auth.UpdateContext;
import com.zenrivio.orion.core.servlet.util.UserUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Stand-in for the host's permission-set editor: {@code /console/permissionSet?groupId=N}, for
 * administrators only (403 for others; 404 when N is no permission set). GET lists the set's
 * roles under each registered role factory's display name, each role as its factory renders it.
 * POST hands the form's parameters (the first value of each) to each factory's handleUpdate and,
 * in one transaction, replaces the set's roles of each factory's prefix with those it returned;
 * then it answers as GET does.
 */
public class PermissionSetServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        Integer groupId = groupId(request, response);
        if (groupId != null) {
            list(request, response, groupId);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        Integer groupId = groupId(request, response);
        if (groupId == null) {
            return;
        }
        Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
            form.put(parameter.getKey(), parameter.getValue()[0]);
        }
        Map<String, List<OrionRole>> rolesByPrefix = new LinkedHashMap<String, List<OrionRole>>();
        try {
            for (Map.Entry<String, RoleFactory> factory : OrionCore.getUserLoader().getRoleFactories().entrySet()) {
                List<OrionRole> roles = factory.getValue().handleUpdate(form, new UpdateContext(groupId));
                for (OrionRole role : roles) {
                    role.setGroupId(groupId);
                    role.setPrefix(factory.getKey());
                }
                rolesByPrefix.put(factory.getKey(), roles);
            }
        } catch (URISyntaxException e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
            return;
        }
        OrionUser user = UserUtil.getOrionUser(request);
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            con.setAutoCommit(false);
            try {
                for (Map.Entry<String, List<OrionRole>> roles : rolesByPrefix.entrySet()) {
                    OrionRole.DB.deleteWherePrepared(user, con, "GroupId = ? AND Prefix = ?",
                            new Object[] {groupId, roles.getKey()});
                    OrionRole.DB.addBatch(user, con, roles.getValue());
                }
                con.commit();
            } catch (SQLException e) {
                con.rollback();
                throw e;
            } finally {
                con.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new ServletException(e);
        }
        list(request, response, groupId);
    }

    /** The permission set asked for; null once 403 (not an administrator) or 404 (no such set) is sent. */
    private static Integer groupId(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        OrionUser user = UserUtil.getOrionUser(request);
        if (user == null || !user.getAdmin()) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return null;
        }
        try (Connection con = OrionCore.getDatabase().getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT Id FROM OrionGroups WHERE Id = ?")) {
            ps.setInt(1, Integer.parseInt(request.getParameter("groupId")));
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
        } catch (NumberFormatException e) {
            // Not a permission set's id.
        } catch (SQLException e) {
            throw new ServletException(e);
        }
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
        return null;
    }

    private static void list(HttpServletRequest request, HttpServletResponse response, int groupId)
            throws IOException, ServletException {
        OrionUser user = UserUtil.getOrionUser(request);
        List<OrionRole> roles;
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            roles = OrionRole.DB.getByGroup(user, con, groupId);
        } catch (SQLException e) {
            throw new ServletException(e);
        }
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<html><body>");
        for (Map.Entry<String, RoleFactory> factory : OrionCore.getUserLoader().getRoleFactories().entrySet()) {
            out.println("<h2>" + StringEscapeUtils.escapeHtml(factory.getValue().getDisplayName(user.getLocale()))
                    + "</h2><ul>");
            for (OrionRole role : roles) {
                if (factory.getKey().equals(role.getPrefix())) {
                    out.println("<li>" + StringEscapeUtils.escapeHtml(factory.getValue().roleToString(
                            role.getRoleURI(), user.getLocale(), new ToStringContext())) + "</li>");
                }
            }
            out.println("</ul>");
        }
        out.println("</body></html>");
    }
}
