package javatools.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Either a table of a database, with its columns, or the result of a DbSelector, whose rows
 * iterator() gives; a result is closed by close() or when its rows run out.
 */
public class DbTable {
    DbDatabase db;
    String name;
    String quote;
    Map<String, DbColumn> columns = new LinkedHashMap<String, DbColumn>();  //Key = upper-case column name
    PreparedStatement statement;
    ResultSet resultSet;

    /**
     * Table form: name, quote and columns are set, and statement and resultSet stay null.
     */
    DbTable(DbDatabase db, String name, String quote) {
        this.db = db;
        this.name = name;
        this.quote = quote;
    }

    /**
     * Result form: name and quote stay null.
     */
    DbTable(DbDatabase db, PreparedStatement statement, ResultSet resultSet) {
        this.db = db;
        this.statement = statement;
        this.resultSet = resultSet;
    }

    void addColumn(DbColumn column) {
        // Keys are upper-cased so getColumn finds "id" and "ID" alike.
        columns.put(column.name.toUpperCase(), column);
    }

    /** A table or column name as SQL: quoted as the metadata gave it. */
    String sqlName(String n) {
        // The quote string goes on both sides of the name, in the same form the metadata gave it.
        return quote + n + quote;
    }

    public DbDatabase getDatabase() {
        return db;
    }

    /** Column names are matched without regard to case. */
    public DbColumn getColumn(String columnName) throws DbException {
        // A null name is refused here with the table named, rather than failing inside
        // toUpperCase.
        if(columnName == null) throw new DbException("getColumn: no column name for table " + name);
        DbColumn column = columns.get(columnName.toUpperCase());
        if(column == null) throw new DbException("No column " + columnName + " in table " + name);
        return column;
    }

    public DbDeleter deleter() {
        return new DbDeleter(this);
    }

    public DbInserter inserter() {
        return new DbInserter(this);
    }

    public DbUpdater updater() {
        return new DbUpdater(this);
    }

    public DbIterator iterator() throws DbException {
        return new DbIterator(this);
    }

    public void close() throws DbException {
        try {
            // Closing the statement also closes its ResultSet under JDBC. A table form has no
            // statement, so nothing happens for it. A second close has no effect.
            if(statement != null) statement.close();
        } catch(SQLException e) {
            throw new DbException("close", e);
        }
    }
}
