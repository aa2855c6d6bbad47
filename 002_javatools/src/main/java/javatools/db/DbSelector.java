/*
 * Gathers columns, tables and a condition, then runs one SELECT on the database and returns its
 * open result as a DbTable to iterate or close.
 */
package javatools.db;

import java.util.ArrayList;
import java.util.List;

/** Builds and runs SELECT t.c1, ..., t.cn FROM t [WHERE e]. */
public class DbSelector {
    DbDatabase db;
    List<DbColumn> columns = new ArrayList<DbColumn>();
    List<DbTable> tables = new ArrayList<DbTable>();
    DbExpr where;

    DbSelector(DbDatabase db) {
        this.db = db;
    }

    /** Selects every column of t and adds t to the FROM list. */
    public void addAll(DbTable t) {
        columns.addAll(t.columns.values());
        // Each table appears once in FROM, however often it is added.
        if(! tables.contains(t)) tables.add(t);
    }

    public void setWhere(DbExpr where) {
        this.where = where;
    }

    public DbTable execute() throws DbException {
        StringBuilder sql = new StringBuilder("SELECT ");
        for(int i = 0; i < columns.size(); i++) {
            // Columns are written as quoted table.column, so same-named columns of different
            // tables stay apart.
            sql.append(i == 0 ? "" : ", ").append(columns.get(i).qualifiedName());
        }
        sql.append(" FROM ");
        for(int i = 0; i < tables.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(tables.get(i).sqlName(tables.get(i).name));
        }
        if(where == null) return db.query(sql.toString(), new ArrayList<DbExpr.Param>());
        return db.query(sql + " WHERE " + where.sql, where.params);
    }
}
