/*
 * Gives each thread its own registry of EjbHome objects and ties their caches to database
 * transactions. A home is found by class name, derived from a bean name plus a database's
 * javaPackage property, and is created reflectively once, then reused from homeMap. The commit and
 * rollback methods first run a cache step (flush, write or clear) over every registered home and
 * only then call DbManager.singleton() to finish the transaction. Any DbException is rethrown as
 * RemoteException.
 */
package javatools.ejb;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javatools.db.DbDatabase;
import javatools.db.DbException;
import javatools.db.DbManager;

public class EjbHomeManager {
    static EjbHomeManager single = new EjbHomeManager();

    /**
     * Keyed by the Thread object itself; reads and writes happen only inside the
     * class-synchronized threadInstance.
     */
    static Map threadInstances = new HashMap();
    /**
     * Returns the calling thread's manager rather than one shared instance, so different threads
     * get separate home caches.
     */
    public static EjbHomeManager singleton() {
        return threadInstance();
    }
    /**
     * Locking on the class keeps concurrent first calls from racing on the shared HashMap; a
     * thread's first call creates and registers a manager, and later calls return that same one.
     */
    public static synchronized EjbHomeManager threadInstance() {
        EjbHomeManager rtn = (EjbHomeManager) threadInstances.get(Thread.currentThread());
        if (rtn==null) {
            rtn=new EjbHomeManager();
            threadInstances.put(Thread.currentThread(),rtn);
        }
        return rtn;
    }
    //-------------------- Instance methods below this point ----------------------------
    Map homeMap = new HashMap();
    public EjbHomeManager() {
    }

    /**
     * For example, javaPackage "app" and className "Order" make the next overload load
     * app.OrderHomeObj. If the property is null, the concatenation yields "null.OrderHomeObj",
     * which fails as ClassNotFoundException wrapped in RemoteException.
     */
    public  EjbHome getHome(String className,String dbName)
        throws RemoteException {

        try {
            DbDatabase db = DbManager.singleton().getDatabase(dbName);
            String javaPackage = db.getProperty("javaPackage");
            return getHome(javaPackage,className,dbName);
        } catch(DbException e) {
            throw new RemoteException("Can't open database: "+dbName,e);
        }
    }
    public EjbHome getHome(String javaPackage,String className,String dbName)throws
        RemoteException {
         try {
            DbDatabase db = DbManager.singleton().getDatabase(dbName);
            // Appends HomeObj to the bean name to form the fully qualified home class.
            return getHome(javaPackage+"."+className+"HomeObj",db);
        } catch(DbException e) {
            throw new RemoteException("Can't open database: "+dbName,e);
        }
    }
    /**
     * Here className is the full home class name and is the only key of homeMap, so every later
     * request for that class returns the first home created.
     */
    public  EjbHome getHome(String className,DbDatabase db)
        throws RemoteException {
        // The unlocked first read serves the usual cached case without locking; the repeated
        // lookup inside the lock stops two callers from both building the home.
        EjbHome rtn = (EjbHome)homeMap.get(className);
        if (rtn==null) {
            synchronized(this) {
                rtn = (EjbHome)homeMap.get(className);
                if (rtn==null) {
                    try {
                        // Requires a public no-argument constructor; each reflection failure
                        // becomes a RemoteException and nothing is stored, so a later call tries
                        // again.
                        Class homeClass = Class.forName(className);
                        rtn = (EjbHome)homeClass.newInstance();
                        rtn.setHomeManager(this);
                    } catch (ClassNotFoundException e) {
                        throw new RemoteException("getHome",e);
                    } catch (IllegalAccessException e) {
                        throw new RemoteException("getHome",e);
                    } catch (InstantiationException e) {
                        throw new RemoteException("getHome",e);
                    }
                    // Stored only after setHomeManager has run, so every cached home already has
                    // its manager.
                    homeMap.put(className,rtn);
                }
            }
        }
        return rtn;
    }
    public void commit() throws RemoteException {
        try {
            // Flushing must come first; done after the commit, those writes would fall outside it.
            flushCache();
            DbManager.singleton().commit();
        } catch (DbException e) {
            throw new RemoteException("commitAndRetain",e);
        }
    }
   /**
    * Same as commit, but runs writeCache on the homes instead of flushCache.
    */
   public void commitAndRetain() throws RemoteException {
        try {
            writeCache();
            DbManager.singleton().commit();
        } catch (DbException e) {
            throw new RemoteException("commitAndRetain",e);
        }
    }
    public void rollback() throws RemoteException  {
        try {
            // The clear happens before the database rollback; only the rollback can throw
            // DbException, reported with the same message text as the other transaction methods.
            clearCache();
            DbManager.singleton().rollback();
        } catch (DbException e) {
            throw new RemoteException("commitAndRetain",e);
        }
    }
    /**
     * Like commit, but finishes with DbManager's commitClose.
     */
    public void commitClose() throws RemoteException {
        try {
            flushCache();
            DbManager.singleton().commitClose();
        } catch (DbException e) {
            throw new RemoteException("commitAndRetain",e);
        }
    }
    /**
     * Like rollback, but finishes with DbManager's rollbackClose.
     */
    public void rollbackClose() throws RemoteException  {
        try {
            clearCache();
            DbManager.singleton().rollbackClose();
        } catch (DbException e) {
            throw new RemoteException("commitAndRetain",e);
        }
    }
    /**
     * Reaches only homes created through getHome on this manager; with none registered it does
     * nothing.
     */
    public void clearCache() {
        Iterator it = homeMap.values().iterator();
        while (it.hasNext()) {EjbHome home = (EjbHome)it.next(); home.clearCache();}
    }
    public void flushCache() {
        Iterator it = homeMap.values().iterator();
        while (it.hasNext()) {EjbHome home = (EjbHome)it.next(); home.flushCache();}
    }
    public void writeCache() {
        Iterator it = homeMap.values().iterator();
        while (it.hasNext()) {EjbHome home = (EjbHome)it.next(); home.writeCache();}
    }

}
