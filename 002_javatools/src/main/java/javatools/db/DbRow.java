package javatools.db;

import java.util.HashMap;
import java.util.Map;

/** One row of a query result, its values by column name. */
public class DbRow {
    Map<String, Object> values = new HashMap<String, Object>();  //Key = upper-case column label

    /** Column names are matched without regard to case. */
    public Object getValue(String column) throws DbException {
        // This must upper-case exactly as DbIterator.nextRow does when it stores labels.
        return values.get(column.toUpperCase());
    }
}
