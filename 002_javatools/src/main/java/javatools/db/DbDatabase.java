package javatools.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * A database by its logical name and settings. It holds no connection: statements run on the
 * calling thread's connection from DbManager, so a DbDatabase and its DbTables outlive commitClose.
 */
public class DbDatabase {
    String name;
    Properties properties;

    DbDatabase(String name, Properties properties) {
        this.name = name;
        this.properties = properties;
    }

    /** A value from the settings, e.g. "javaPackage" for the key NAME.javaPackage. */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    Connection connect() throws DbException {
        try {
            String driver = getProperty("driver");
            // The driver setting is optional; without it DriverManager must find the driver by
            // itself.
            if(driver != null) Class.forName(driver);
            Connection con = DriverManager.getConnection(getProperty("url"), getProperty("user"), getProperty("password"));
            // Auto-commit is off, so changes last only once the connection is committed.
            con.setAutoCommit(false);
            return con;
        } catch(ClassNotFoundException e) {
            throw new DbException("No driver for database " + name, e);
        } catch(SQLException e) {
            throw new DbException("Can't connect to database " + name, e);
        }
    }

    Connection getConnection() throws DbException {
        // Each thread gets its own connection from DbManager.
        return DbManager.singleton().getConnection(this);
    }

    /**
     * The table's columns come from the database's metadata, looked up as given, then in upper and
     * in lower case (databases fold unquoted names one way or the other).
     */
    public DbTable getTable(String tableName) throws DbException {
        try {
            Connection con = getConnection();
            DatabaseMetaData md = con.getMetaData();
            // JDBC returns a space when quoting is not supported; trim turns it into no quote.
            String quote = md.getIdentifierQuoteString().trim();
            String [] names = { tableName, tableName.toUpperCase(), tableName.toLowerCase() };
            for(int i = 0; i < names.length; i++) {
                DbTable table = new DbTable(this, names[i], quote);
                // Columns are looked up only in the connection's own catalog and schema.
                try(ResultSet rs = md.getColumns(con.getCatalog(), con.getSchema(), names[i], null)) {
                    while(rs.next()) {
                        // getColumns treats the name as a pattern where "_" and "%" match other
                        // tables, so only exact names are kept.
                        if(names[i].equals(rs.getString("TABLE_NAME"))) {
                            table.addColumn(new DbColumn(table, rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE")));
                        }
                    }
                }
                // The first spelling that has columns wins.
                if(! table.columns.isEmpty()) return table;
            }
            throw new DbException("No table " + tableName + " in database " + name);
        } catch(SQLException e) {
            throw new DbException("getTable " + tableName, e);
        }
    }

    public DbSelector selector() {
        return new DbSelector(this);
    }

    /** The start of an AND chain. */
    public DbExpr trueExpr() {
        return new DbExpr("1=1");
    }

    /** The start of an OR chain. */
    public DbExpr falseExpr() {
        return new DbExpr("1=0");
    }

    public DbSequence getSequence(String sequenceName) {
        return new DbSequence(this, sequenceName);
    }

    /** Runs an INSERT, UPDATE or DELETE with its bound values and returns the row count. */
    int update(String sql, List<DbExpr.Param> params) throws DbException {
        // The statement is closed once the update ends.
        try(PreparedStatement ps = getConnection().prepareStatement(sql)) {
            DbExpr.bind(ps, params);
            return ps.executeUpdate();
        } catch(SQLException e) {
            throw new DbException(sql, e);
        }
    }

    /** Runs a SELECT with its bound values; the result is a DbTable to iterate and close. */
    DbTable query(String sql, List<DbExpr.Param> params) throws DbException {
        PreparedStatement ps = null;
        try {
            ps = getConnection().prepareStatement(sql);
            DbExpr.bind(ps, params);
            // The statement stays open: the returned DbTable holds it and its result set, and the
            // caller closes them.
            return new DbTable(this, ps, ps.executeQuery());
        } catch(SQLException e) {
            try {
                // Closed here only on failure, where no DbTable took it over.
                if(ps != null) ps.close();
            } catch(SQLException e2) {
                // the first failure is the one to report
            }
            throw new DbException(sql, e);
        }
    }
}
