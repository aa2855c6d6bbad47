package javatools.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE condition with its bound values in order. and() and or() return a new expression in
 * parentheses and leave both operands as they were.
 */
public class DbExpr {
    /** A value to bind, with the column that gives its SQL type. */
    static class Param {
        DbColumn column;
        Object value;

        Param(DbColumn column, Object value) {
            this.column = column;
            // Converted here, so bind uses the stored value as it is.
            this.value = column.toDb(value);
        }
    }

    String sql;
    List<Param> params = new ArrayList<Param>();

    DbExpr(String sql) {
        this.sql = sql;
    }

    DbExpr(String sql, Param param) {
        this.sql = sql;
        params.add(param);
    }

    public DbExpr and(DbExpr e) {
        return join("AND", e);
    }

    public DbExpr or(DbExpr e) {
        return join("OR", e);
    }

    DbExpr join(String op, DbExpr e) {
        // Parentheses keep each operand whole when expressions are nested.
        DbExpr rtn = new DbExpr("(" + sql + " " + op + " " + e.sql + ")");
        // Left values before right ones, matching the order of the ? marks in the SQL.
        rtn.params.addAll(params);
        rtn.params.addAll(e.params);
        return rtn;
    }

    /** Binds the values from the first parameter on; a null is bound with its column's type. */
    static void bind(PreparedStatement ps, List<Param> params) throws SQLException {
        for(int i = 0; i < params.size(); i++) {
            Param p = params.get(i);
            // JDBC parameters count from 1; a null needs the column's SQL type.
            if(p.value == null) ps.setNull(i + 1, p.column.type);
            else ps.setObject(i + 1, p.value);
        }
    }
}
