/*
 * Collects SET values and an optional condition for one table and runs one UPDATE, returning the
 * row count; without a condition, every row changes.
 */
package javatools.db;

import java.util.ArrayList;
import java.util.List;

/** Builds and runs UPDATE t SET c1 = ?, ... [WHERE e]. */
public class DbUpdater {
    DbTable table;
    List<DbExpr.Param> values = new ArrayList<DbExpr.Param>();
    DbExpr where;

    DbUpdater(DbTable table) {
        this.table = table;
    }

    public void addColumn(DbColumn column, Object value) {
        values.add(new DbExpr.Param(column, value));
    }

    public void setWhere(DbExpr where) {
        this.where = where;
    }

    /** With no column to set nothing runs and the count is 0. */
    public int execute() throws DbException {
        if(values.isEmpty()) return 0;
        StringBuilder sql = new StringBuilder("UPDATE " + table.sqlName(table.name) + " SET ");
        for(int i = 0; i < values.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(values.get(i).column.sqlName()).append(" = ?");
        }
        // SET values go first and the condition's values after them, matching the order of the
        // marks; for example, SET a = ? WHERE b = ? binds a's value, then b's. The copy leaves
        // values unchanged for another execute.
        List<DbExpr.Param> params = new ArrayList<DbExpr.Param>(values);
        if(where != null) {
            sql.append(" WHERE ").append(where.sql);
            params.addAll(where.params);
        }
        return table.db.update(sql.toString(), params);
    }
}
