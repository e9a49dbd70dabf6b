package com.zenrivio.epo.core.util;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.data.UIDDataSource;
import com.zenrivio.orion.core.servlet.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the host's helper that resolves the rows selected in a table view. The selection
 * is a comma-separated list of row UIDs; with selection type "INVERT" it names the rows left out,
 * so the result is every UID of the view's data source except those.
 */
public final class TableDataGetter {

    /** Selection type whose UIDs are the rows left out. */
    public static final String INVERT = "INVERT";

    private TableDataGetter() {
    }

    /**
     * The selected rows, under key "UIDs" as a comma-separated list.
     *
     * @param selectionType "INVERT", or anything else for the UIDs as given
     * @param uids the comma-separated UIDs of the selection
     * @param dataSourceAttr the name under which the view's data source is kept (an attribute of
     *        the current user, the request or the session)
     * @throws IllegalArgumentException if an inverted selection names no data source that is kept
     */
    public static Map<String, Object> get(String selectionType, String uids, String dataSourceAttr,
            HttpServletRequest request) throws Exception {
        Set<String> given = new LinkedHashSet<>();
        if (uids != null) {
            for (String uid : uids.split(",")) {
                if (!uid.trim().isEmpty()) {
                    given.add(uid.trim());
                }
            }
        }
        List<String> selected = new ArrayList<>();
        if (INVERT.equalsIgnoreCase(selectionType)) {
            for (String uid : allUids(findDataSource(dataSourceAttr, request))) {
                if (!given.contains(uid)) {
                    selected.add(uid);
                }
            }
        } else {
            selected.addAll(given);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("UIDs", String.join(",", selected));
        result.put("selectionType", selectionType);
        return result;
    }

    private static Object findDataSource(String name, HttpServletRequest request) {
        Object dataSource = null;
        if (name != null) {
            OrionUser user = UserUtil.getOrionUser(request);
            dataSource = user == null ? null : user.getAttribute(name);
            if (dataSource == null) {
                dataSource = request.getAttribute(name);
            }
            HttpSession session = request.getSession(false);
            if (dataSource == null && session != null) {
                dataSource = session.getAttribute(name);
            }
        }
        if (dataSource == null) {
            throw new IllegalArgumentException("No data source is kept under " + name);
        }
        return dataSource;
    }

    @SuppressWarnings("unchecked")
    private static List<String> allUids(Object dataSource) throws Exception {
        if (dataSource instanceof UIDDataSource) {
            return ((UIDDataSource) dataSource).getAllUids();
        }
        if (dataSource instanceof ListDataSource) {
            ListDataSource<Object> list = (ListDataSource<Object>) dataSource;
            List<String> uids = new ArrayList<>();
            for (Object row : list.get()) {
                uids.add(list.getUID(row));
            }
            return uids;
        }
        throw new IllegalArgumentException("Not a list data source: " + dataSource);
    }
}
