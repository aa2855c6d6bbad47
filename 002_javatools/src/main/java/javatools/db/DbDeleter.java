/*
 * Runs a DELETE on one table over the calling thread's connection and returns the number of rows
 * removed.
 */
package javatools.db;

import java.util.ArrayList;

/** Builds and runs DELETE FROM t [WHERE e]. */
public class DbDeleter {
    DbTable table;
    DbExpr where;

    DbDeleter(DbTable table) {
        this.table = table;
    }

    public void setWhere(DbExpr where) {
        this.where = where;
    }

    public int execute() throws DbException {
        String sql = "DELETE FROM " + table.sqlName(table.name);
        // Without a condition, every row is deleted.
        if(where == null) return table.db.update(sql, new ArrayList<DbExpr.Param>());
        return table.db.update(sql + " WHERE " + where.sql, where.params);
    }
}
