package javatools.db;

import java.sql.Types;

/** A column of a DbTable, with its SQL type and size from the database's metadata. */
public class DbColumn {
    DbTable table;
    String name;
    int type;
    int size;

    DbColumn(DbTable table, String name, int type, int size) {
        this.table = table;
        this.name = name;
        this.type = type;
        this.size = size;
    }

    String sqlName() {
        return table.sqlName(name);
    }

    String qualifiedName() {
        // Both names go through sqlName with the table's quote string.
        return table.sqlName(table.name) + "." + sqlName();
    }

    /** table.column = ?, with v bound. */
    public DbExpr equal(Object v) {
        // toDb converts the value once, when the Param is built.
        return new DbExpr(qualifiedName() + " = ?", new DbExpr.Param(this, v));
    }

    public DbExpr isNull() {
        return new DbExpr(qualifiedName() + " IS NULL");
    }

    public int getSize() {
        return size;
    }

    /** A Boolean bound to a character column is stored as "1" or "0"; other values pass as they are. */
    Object toDb(Object v) {
        // Only character column types turn a Boolean into "1" or "0".
        if((v instanceof Boolean) && (type == Types.CHAR || type == Types.VARCHAR || type == Types.NCHAR || type == Types.NVARCHAR)) {
            return ((Boolean) v).booleanValue() ? "1" : "0";
        }
        return v;
    }
}
