/*
 * Takes the next value of a named sequence with a one-row SELECT on the calling thread's
 * connection.
 */
package javatools.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** A database sequence; next() takes its next value. */
public class DbSequence {
    DbDatabase db;
    String name;

    DbSequence(DbDatabase db, String name) {
        this.db = db;
        this.name = name;
    }

    public int next() throws DbException {
        // The name goes in as given, unquoted, and the value is read as an int.
        String sql = "SELECT NEXT VALUE FOR " + name;
        try(PreparedStatement ps = db.getConnection().prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        } catch(SQLException e) {
            throw new DbException(sql, e);
        }
    }
}
