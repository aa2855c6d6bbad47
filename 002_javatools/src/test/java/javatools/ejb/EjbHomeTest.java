/*
 * Tests EjbHome over the ItemHomeObj mapping: beans created, found and changed through the
 * EjbHomeManager reach ITEM only on commit, rollback discards them, and a bean that fails to store
 * stops the whole commit. It also checks not-found exceptions, how ACTIVE and QTY convert, and a
 * home keyed through addKey alone.
 */
package javatools.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.sql.Connection;

import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EjbHomeTest {
    Connection check;
    EjbHomeManager hm;
    EjbHome home;

    @Before
    public void setUp() throws Exception {
        check = TestDb.open();
        // tearDown's rollbackClose on this manager discards whatever a test left uncommitted.
        hm = EjbHomeManager.threadInstance();
        home = hm.getHome("Item", "ejb");
    }

    @After
    public void tearDown() throws Exception {
        hm.rollbackClose();
    }

    @Test
    public void createFindChangeRemoveAndRollBack() throws Exception {
        Item pen = (Item) home.create();
        pen.setName("pen");
        pen.setActive(true);
        Item ink = (Item) home.create();
        ink.setName("ink");
        // Nothing is written before the commit; the ids are read afterwards for the expected rows.
        assertEquals("", TestDb.rows());
        hm.commitClose();
        int p = pen.getId(), i = ink.getId();
        // ACTIVE shows 1 for true and 0 for false; QTY, never set, is 0.
        assertEquals(p + ":pen:1:0 " + i + ":ink:0:0", TestDb.rows());

        Item found = (Item) home.findByPrimaryKey(Integer.valueOf(p));
        assertEquals("pen", found.getName());
        assertEquals(2, home.findAll().size());
        found.setName("pencil");
        ((Item) home.findByPrimaryKey(Integer.valueOf(i))).remove();
        // This commit stores the rename and deletes the removed bean's row.
        hm.commitClose();
        assertEquals(p + ":pencil:1:0", TestDb.rows());

        ((Item) home.create()).setName("lost");
        ((Item) home.findByPrimaryKey(Integer.valueOf(p))).setName("changed");
        // Both the new bean and the change are discarded, and a later find reads pencil again.
        hm.rollbackClose();
        assertEquals(p + ":pencil:1:0", TestDb.rows());
        assertEquals("pencil", ((Item) home.findByPrimaryKey(Integer.valueOf(p))).getName());
    }

    /** A bean that cannot be stored stops the commit, and nothing of it is committed. */
    @Test
    public void aFailedStoreStopsTheCommit() throws Exception {
        ((Item) home.create()).setName("pen");
        ((Item) home.create()).setName("a name longer than the forty characters of NAME");
        // NAME is VARCHAR(40), so storing the long name fails, commitClose throws EJBException,
        // and not even pen is committed.
        try {
            hm.commitClose();
            fail();
        } catch(EJBException e) {
        }
        hm.rollbackClose();
        assertEquals("", TestDb.rows());
    }

    @Test
    public void missingKeyIsNotFound() throws Exception {
        try {
            home.findByPrimaryKey(Integer.valueOf(404));
            fail();
        } catch(FinderException e) {
        }
        try {
            // The bean-side finder must report the absent key as ObjectNotFoundException.
            home.ejbFindByPrimaryKey(Integer.valueOf(404));
            fail();
        } catch(ObjectNotFoundException e) {
        }
    }

    @Test
    public void booleansAndIntegersConvertInAndOut() throws Exception {
        // Rows written directly: ACTIVE '1' reads as true, 'Y' as false, and NULL cannot go into
        // the primitive field active, so that find throws RemoteException.
        check.createStatement().execute("INSERT INTO ITEM VALUES (1, 'a', '1', 7), (2, 'b', 'Y', 8), (3, 'c', NULL, 9)");
        Item a = (Item) home.findByPrimaryKey(Integer.valueOf(1));
        assertTrue(a.isActive());
        assertEquals(7, a.getQty());
        assertFalse(((Item) home.findByPrimaryKey(Integer.valueOf(2))).isActive());
        try {
            home.findByPrimaryKey(Integer.valueOf(3));
            fail();
        } catch(RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("non-reference field: active"));
        }
        a.setActive(false);
        a.setQty(70);
        hm.commitClose();
        // Only bean 1 changed, so only its row is rewritten, as 0 and 70; rows 2 and 3 keep Y and
        // NULL.
        assertEquals("1:a:0:70 2:b:Y:8 3:c:null:9", TestDb.rows());
    }

    /** The key field is only in addKey, not in addField: its column is named after the field. */
    @Test
    public void keyAddedOnlyWithAddKeyUpdatesAndDeletes() throws Exception {
        check.createStatement().execute("INSERT INTO ITEM VALUES (1, 'old', '0', 0)");
        // Built by hand with no addField for id and no sequence.
        EjbHomeObj keyOnly = new EjbHomeObj(Item.class, Integer.class, "ejb", "ITEM");
        keyOnly.addField("name", "NAME");
        keyOnly.addField("active", "ACTIVE");
        keyOnly.addKey("id");
        Item item = (Item) keyOnly.findByPrimaryKey(Integer.valueOf(1));
        assertEquals("old", item.getName());
        // Sets the id so update and delete act on key 1.
        item.setId(1);
        item.setName("new");
        // update and delete return the row count, and each hm.commit makes the change visible.
        assertEquals(1, keyOnly.update(item));
        hm.commit();
        assertEquals("1:new:0:0", TestDb.rows());
        assertEquals(1, keyOnly.delete(item));
        hm.commit();
        assertEquals("", TestDb.rows());
    }
}
