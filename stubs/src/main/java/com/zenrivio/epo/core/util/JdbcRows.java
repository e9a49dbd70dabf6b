package com.zenrivio.epo.core.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the host stand-in: the small JDBC steps its services share (statements with bound
 * arguments, updates, integer columns, generated keys), on the caller's connection.
 */
public final class JdbcRows {

    private JdbcRows() {
    }

    /** The statement with its arguments bound in order; with returnKeys, it returns generated keys. */
    public static PreparedStatement prepare(Connection con, String sql, boolean returnKeys, Object... args)
            throws SQLException {
        PreparedStatement ps = returnKeys ? con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
                : con.prepareStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
        return ps;
    }

    public static int update(Connection con, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(con, sql, false, args)) {
            return ps.executeUpdate();
        }
    }

    /** The first column of every row, as integers. */
    public static List<Integer> ints(Connection con, String sql, Object... args) throws SQLException {
        List<Integer> result = new ArrayList<>();
        try (PreparedStatement ps = prepare(con, sql, false, args); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                result.add(rs.getInt(1));
            }
        }
        return result;
    }

    public static int generatedKey(PreparedStatement ps) throws SQLException {
        try (ResultSet keys = ps.getGeneratedKeys()) {
            if (!keys.next()) {
                throw new SQLException("No key was generated");
            }
            return keys.getInt(1);
        }
    }
}
