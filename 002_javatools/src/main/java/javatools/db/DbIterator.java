/*
 * Turns a query's ResultSet into DbRows: ahead marks a row that has been fetched but not yet
 * returned, and done marks a result that has ended and been closed.
 */
package javatools.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The rows of a query result, with one row of look-ahead; the result is closed when its rows run
 * out.
 */
public class DbIterator {
    DbTable result;
    boolean ahead, done;

    DbIterator(DbTable result) {
        this.result = result;
    }

    public boolean hasNextRow() throws DbException {
        // The cursor moves only when no row is waiting, so repeated calls skip nothing.
        if(! ahead && ! done) {
            try {
                ahead = result.resultSet.next();
            } catch(SQLException e) {
                throw new DbException("hasNextRow", e);
            }
            if(! ahead) {
                done = true;
                result.close();
            }
        }
        return ahead;
    }

    public boolean hasNext() throws DbException {
        return hasNextRow();
    }

    public DbRow nextRow() throws DbException {
        // Fetches the row itself, so nextRow works without a prior hasNextRow; clearing ahead
        // marks the row as taken.
        hasNextRow();
        ahead = false;
        try {
            DbRow row = new DbRow();
            ResultSetMetaData md = result.resultSet.getMetaData();
            for(int i = 1; i <= md.getColumnCount(); i++) {
                // Labels are upper-cased to match DbRow's case-free lookup.
                row.values.put(md.getColumnLabel(i).toUpperCase(), result.resultSet.getObject(i));
            }
            return row;
        } catch(SQLException e) {
            throw new DbException("nextRow", e);
        }
    }
}
