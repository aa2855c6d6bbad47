package javatools.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Process-wide registry of the databases, found by logical name in a settings file, and of each
 * thread's open connections. The settings file is named by the system property javatools.db
 * (default conf/javatools-db.properties); for a database "jt" it holds jt.url, jt.user,
 * jt.password, jt.driver and any other jt.KEY that DbDatabase.getProperty("KEY") returns, such as
 * jt.javaPackage.
 * Each thread has its own transaction: its connections are opened on first use with autoCommit
 * off, and commit, rollback, commitClose and rollbackClose act on the calling thread's only.
 */
public class DbManager {
    static DbManager single = new DbManager();

    Map<String, DbDatabase> databases = new HashMap<String, DbDatabase>();
    /**
     * Insertion order is kept, so end() commits or rolls back the connections in the order they
     * were first opened.
     */
    ThreadLocal<Map<DbDatabase, Connection>> connections = ThreadLocal.withInitial(LinkedHashMap::new);

    public static DbManager singleton() {
        return single;
    }

    /**
     * The settings file is read again for a name not yet known, so databases can be added to it
     * while the program runs.
     */
    public synchronized DbDatabase getDatabase(String dbName) throws DbException {
        DbDatabase db = databases.get(dbName);
        if(db == null) {
            String fileName = System.getProperty("javatools.db", "conf/javatools-db.properties");
            Properties settings = new Properties();
            try(InputStream in = new FileInputStream(fileName)) {
                settings.load(in);
            } catch(IOException e) {
                throw new DbException("Can't read database settings " + fileName, e);
            }
            Properties own = new Properties();
            // The prefix keeps its dot: with dbName "jt", the key "jt.url" becomes "url" in own.
            String prefix = dbName + ".";
            for(String key : settings.stringPropertyNames()) {
                if(key.startsWith(prefix)) own.setProperty(key.substring(prefix.length()), settings.getProperty(key));
            }
            // A name without a url is not cached, so a later call reads the file again.
            if(own.getProperty("url") == null) {
                throw new DbException("No " + prefix + "url in " + fileName);
            }
            db = new DbDatabase(dbName, own);
            databases.put(dbName, db);
        }
        return db;
    }

    /** The calling thread's connection to db, opened on first use. */
    Connection getConnection(DbDatabase db) throws DbException {
        // No lock is needed here: each thread has its own map.
        Map<DbDatabase, Connection> open = connections.get();
        Connection con = open.get(db);
        if(con == null) {
            con = db.connect();
            open.put(db, con);
        }
        return con;
    }

    /** Commits the calling thread's work; its connections stay open. */
    public void commit() throws DbException {
        end(true, false);
    }

    /** Rolls back the calling thread's work; its connections stay open. */
    public void rollback() throws DbException {
        end(false, false);
    }

    /** Commits the calling thread's work and closes its connections, with their open results. */
    public void commitClose() throws DbException {
        end(true, true);
    }

    /** Rolls back the calling thread's work and closes its connections, with their open results. */
    public void rollbackClose() throws DbException {
        end(false, true);
    }

    void end(boolean commit, boolean close) throws DbException {
        Map<DbDatabase, Connection> open = connections.get();
        try {
            // An SQLException ends the loop, so the connections after the failing one are not
            // reached, and with close the map is not cleared.
            for(Connection con : open.values()) {
                if(commit) con.commit();
                else con.rollback();
                if(close) con.close();
            }
        } catch(SQLException e) {
            throw new DbException(e);
        }
        // Cleared only on close, so the next getConnection opens new connections; after a plain
        // commit or rollback the same ones are reused.
        if(close) open.clear();
    }
}
