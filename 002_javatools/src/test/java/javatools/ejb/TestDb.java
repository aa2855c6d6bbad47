package javatools.ejb;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The in-memory database "ejb" of the tests: its settings file, its table ITEM and sequence
 * ITEM_SEQ, and a connection of its own that sees only committed rows.
 */
public class TestDb {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections.
     */
    static final String URL = "jdbc:h2:mem:ejb;DB_CLOSE_DELAY=-1";
    static Connection check;

    /** Writes the settings on first use and empties ITEM. */
    public static Connection open() throws Exception {
        // The table, sequence and settings are created once per JVM. Later calls only empty ITEM.
        if(check == null) {
            File settings = File.createTempFile("javatools-db", ".properties");
            settings.deleteOnExit();
            Files.writeString(settings.toPath(), "ejb.url=" + URL + "\nejb.user=sa\nejb.password=\n"
                + "ejb.driver=org.h2.Driver\nejb.javaPackage=javatools.ejb\n");
            System.setProperty("javatools.db", settings.getPath());
            check = DriverManager.getConnection(URL, "sa", "");
            check.createStatement().execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(40), ACTIVE CHAR(1), QTY BIGINT);"
                + " CREATE SEQUENCE ITEM_SEQ");
        }
        // The check connection autocommits, so the delete is visible at once.
        check.createStatement().execute("DELETE FROM ITEM");
        return check;
    }

    /** The committed rows as "ID:NAME:ACTIVE:QTY", space-separated in key order. */
    public static String rows() throws SQLException {
        StringBuilder rtn = new StringBuilder();
        ResultSet rs = check.createStatement().executeQuery("SELECT * FROM ITEM ORDER BY ID");
        while(rs.next()) {
            // A NULL column prints as "null", as in "1:kept:null:null".
            rtn.append(rtn.length() == 0 ? "" : " ").append(rs.getInt(1) + ":" + rs.getString(2) + ":" + rs.getString(3) + ":" + rs.getObject(4));
        }
        return rtn.toString();
    }
}
