/*
 * Tests the javatools.db builders against the test database ejb: rows go in through the table's
 * inserter, come back through a selector with a where expression, and change through updater and
 * deleter. TestDb's own connection sees only committed rows, so its rows() shows what commit,
 * rollback and their close variants made visible; tearDown rolls back and closes each test's work.
 */
package javatools.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;

import javatools.ejb.TestDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DbTest {
    Connection check;
    DbDatabase db;
    DbTable item;

    @Before
    public void setUp() throws Exception {
        check = TestDb.open();
        db = DbManager.singleton().getDatabase("ejb");
        item = db.getTable("item");
    }

    @After
    public void tearDown() throws Exception {
        DbManager.singleton().rollbackClose();
    }

    int insert(int id, String name, Boolean active) throws DbException {
        DbInserter ins = item.inserter();
        // Column names are given in mixed case (ID, name, Active), so lookups must ignore case.
        ins.addColumn(item.getColumn("ID"), Integer.valueOf(id));
        ins.addColumn(item.getColumn("name"), name);
        ins.addColumn(item.getColumn("Active"), active);
        return ins.execute();
    }

    /** The IDs the selector finds with the condition, in the order the rows come. */
    String ids(DbExpr where) throws DbException {
        DbSelector select = db.selector();
        select.addAll(item);
        select.setWhere(where);
        DbIterator it = select.execute().iterator();
        String rtn = "";
        while(it.hasNextRow()) {
            rtn += " " + it.nextRow().getValue("id");
        }
        return rtn.trim();
    }

    DbExpr id(int id) throws DbException {
        return item.getColumn("ID").equal(Integer.valueOf(id));
    }

    @Test
    public void expressionsKeepTheirParenthesesAndBindTheirValues() throws Exception {
        insert(1, "a", Boolean.TRUE);
        insert(2, "b", Boolean.FALSE);
        insert(3, "c", Boolean.TRUE);
        // This name holds SQL text; finding only id 4 shows the value is bound rather than pasted
        // into the statement.
        insert(4, "x' OR '1'='1", Boolean.FALSE);
        insert(5, null, null);
        DbColumn active = item.getColumn("ACTIVE");
        // Grouping is kept: active AND (1 OR 2) gives only 1, while (active AND 1) OR 2 gives 1
        // and 2.
        assertEquals("1", ids(active.equal(Boolean.TRUE).and(id(1).or(id(2)))));
        assertEquals("1 2", ids(active.equal(Boolean.TRUE).and(id(1)).or(id(2))));
        DbExpr where = db.falseExpr().or(db.trueExpr().and(id(2))).or(db.trueExpr().and(id(3)));
        assertEquals("2 3", ids(where));
        assertEquals("4", ids(item.getColumn("NAME").equal("x' OR '1'='1")));
        assertEquals("5", ids(db.trueExpr().and(item.getColumn("NAME").isNull())));
        assertEquals("", ids(db.falseExpr()));

        DbUpdater upd = item.updater();
        upd.addColumn(item.getColumn("NAME"), "z");
        upd.setWhere(id(1).or(id(3)));
        assertEquals(2, upd.execute());
        upd = item.updater();
        // An updater with no columns added returns 0, even with an always-true condition.
        upd.setWhere(db.trueExpr());
        assertEquals(0, upd.execute());
        DbDeleter del = item.deleter();
        del.setWhere(active.equal(Boolean.FALSE).or(active.isNull()));
        // Ids 2 and 4 (inactive) and 5 (null ACTIVE) are deleted, leaving 1 and 3 named z.
        assertEquals(3, del.execute());
        DbManager.singleton().commit();
        // Boolean.TRUE is stored as 1, and QTY, never set, stays null.
        assertEquals("1:z:1:null 3:z:1:null", TestDb.rows());
        try {
            // A null column name must throw DbException.
            item.getColumn(null);
            fail();
        } catch(DbException e) {
        }
    }

    @Test
    public void commitShowsTheThreadsWorkAndRollbackUndoesIt() throws Exception {
        insert(1, "a", Boolean.TRUE);
        // The uncommitted insert is invisible to the checking connection.
        assertEquals("", TestDb.rows());
        DbManager.singleton().commit();
        assertEquals("1:a:1:null", TestDb.rows());
        insert(2, "b", Boolean.TRUE);
        DbManager.singleton().rollback();
        // Row 2 was rolled back; commitClose then commits row 3 alone.
        insert(3, "c", Boolean.TRUE);
        DbManager.singleton().commitClose();
        assertEquals("1:a:1:null 3:c:1:null", TestDb.rows());
        insert(4, "d", Boolean.TRUE);
        DbManager.singleton().rollbackClose();
        assertEquals("1:a:1:null 3:c:1:null", TestDb.rows());
    }
}
