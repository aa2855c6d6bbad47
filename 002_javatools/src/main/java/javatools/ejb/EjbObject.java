package javatools.ejb;

import java.rmi.RemoteException;

import javatools.db.DbException;

import javax.ejb.RemoveException;

/**
 * Base class of the beans an EjbHomeObj maps onto a table. A bean has a public constructor taking
 * its EjbHome, and its setters call setModified(); the home's flushCache then inserts, updates or
 * deletes its row.
 */
public class EjbObject {
    EjbHome home;
    /**
     * Set by EjbHomeObj.init for created beans, so the first ejbStore inserts the row.
     */
    boolean isNew;
    boolean modified;
    boolean deleted;
    
    public EjbObject(EjbHome home) {
        this.home = home;
    }
    
    public boolean isModified() {
        return modified;
    }
    
    /**
     * The setters of a bean call this so that the home's flush stores the bean.
     */
    public void setModified() {
        modified = true;
    }
    
    public void setModified(boolean modified) {
        this.modified = modified;
    }
    
    public boolean isDeleted() {
        return deleted;
    }
    
    /**
     * Marks the bean for deletion; its row is deleted when the home's cache is flushed.
     */
    public void remove() {
        deleted = true;
    }
    
    /**
     * This does not look at modified or deleted; an existing bean always goes to home.update.
     */
    public void ejbStore() throws RemoteException {
        try {
            if(isNew) {
                home.insert(this);
                // Cleared only after the insert succeeds, so a failed insert is tried again as an
                // insert.
                isNew = false;
            } else {
                home.update(this);
            }
        } catch(DbException e) {
            // DbException is wrapped because the EJB callbacks declare only RemoteException.
            throw new RemoteException("ejbStore", e);
        }
    }
    
    /**
     * Deletes the row only; the home's cache is left to the home.
     */
    public void ejbRemove() throws RemoteException, RemoveException {
        try {
            home.delete(this);
        } catch(DbException e) {
            throw new RemoteException("ejbRemove", e);
        }
    }
    
    public String toString() {
        return home.toString(this);
    }
}
