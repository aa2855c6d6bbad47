/*
 * Collects column values for one table and runs them as one INSERT, returning the row count.
 */
package javatools.db;

import java.util.ArrayList;
import java.util.List;

/** Builds and runs INSERT INTO t (c1, ..., cn) VALUES (?, ..., ?). */
public class DbInserter {
    DbTable table;
    List<DbExpr.Param> values = new ArrayList<DbExpr.Param>();

    DbInserter(DbTable table) {
        this.table = table;
    }

    public void addColumn(DbColumn column, Object value) {
        // The column converts the value now, so a Boolean for a CHAR column becomes "1" or "0".
        values.add(new DbExpr.Param(column, value));
    }

    public int execute() throws DbException {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        // Names and marks grow in step, so the i-th mark binds the i-th value.
        for(int i = 0; i < values.size(); i++) {
            names.append(i == 0 ? "" : ", ").append(values.get(i).column.sqlName());
            marks.append(i == 0 ? "?" : ", ?");
        }
        return table.db.update("INSERT INTO " + table.sqlName(table.name) + " (" + names + ") VALUES (" + marks + ")", values);
    }
}
