/*
 * Declares the operations a per-table home object offers: field-to-column mapping, key and
 * sequence setup, create, find, load, insert, update and delete of bean objects against a
 * DbDatabase, and a cache of loaded beans. EjbHomeManager builds each implementation reflectively
 * through a public no-argument constructor and hands itself in with setHomeManager before caching
 * the home. It then drives clearCache, flushCache and writeCache across all of its homes when a
 * transaction is rolled back or committed.
 */
package javatools.ejb;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javatools.db.DbDatabase;
import javatools.db.DbException;
import javatools.db.DbRow;
import javatools.db.DbTable;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

public interface EjbHome {
	public abstract void setDefaultFields();
    public abstract void setTable(DbTable dbTable);
    /**
     * EjbHomeManager.getHome calls this right after newInstance and before storing the home, so
     * the manager is not yet set while the implementation's constructor runs.
     */
    public abstract void setHomeManager(EjbHomeManager hm);
    public abstract EjbHomeManager getHomeManager();
    public abstract void setTableName(String tableName);
    public abstract void setKey(Object ejbObject,Serializable key)throws DbException;
    public abstract String getDbName();
    public abstract DbTable getTable()throws DbException;
    public abstract DbDatabase getDatabase()throws DbException;
    public abstract  int getSize(String fieldName) throws RemoteException;
    public abstract  int getNextSequence(DbDatabase db,String fieldName)throws DbException;
    public abstract Object getFieldFromKey(Serializable key,String fieldName)throws DbException;
    public abstract  Set getKeys();
    public abstract  Serializable getKey(Object ejbObject) throws RemoteException;
    public abstract  EJBMetaData getEJBMetaData() throws RemoteException;
    public abstract  HomeHandle getHomeHandle() throws RemoteException;
    public abstract  String getColumnName(String fieldName);
    public abstract  void addField(String fieldName,String columnName) ;
    public abstract  void addKey(String fieldName);
    public abstract  void addNoUpdate(String fieldName);
	public abstract  void addSequence(String fieldName,String sequenceName);
    public abstract  void addSecondaryKey(String fieldName);
    public abstract  Object createTransient()throws RemoteException;
    public abstract void addToCache(Serializable key,Object ejbObject);
    /**
     * Returns a Serializable key, while create on the next line returns the bean Object itself.
     */
    public abstract Serializable ejbCreate()throws CreateException,RemoteException;
    public abstract Object create()throws CreateException,RemoteException;
    public abstract Serializable createPrimaryKey()throws RemoteException;
    public abstract void ejbRemove(Object ejb)throws RemoteException;
    public abstract  int delete(Object ejb)throws DbException;
    public abstract  List fields();
    public abstract  List ejbFindAll() throws RemoteException,FinderException;
    public abstract  List findAll() throws RemoteException,FinderException;
    public abstract  String fullTableName()throws DbException;
    public abstract  int insert(Object ejb)throws DbException;
    /**
     * Overloaded with the DbTable form below; the DbRow variants take one row, the DbTable
     * variants a whole table.
     */
    public abstract  Object toObject(DbRow dbRow) throws RemoteException;
    public abstract  Object toKeyObject(DbRow dbRow) throws RemoteException;
    public abstract  Object toObject(DbTable table) throws RemoteException;
    /**
     * Unlike the DbRow form above, which returns Object, this overload's result is typed
     * Serializable.
     */
    public abstract  Serializable toKeyObject(DbTable table) throws RemoteException;
    public abstract  List toKeyList(DbTable table)throws RemoteException;
    public abstract  int update(Object ejb)throws DbException;
    public abstract  Object findByPrimaryKey(Serializable key) throws FinderException, RemoteException;
    public abstract  List findByPrimaryKeys(Collection keys)throws RemoteException, FinderException;
    /**
     * Declares only ObjectNotFoundException, whereas findByPrimaryKey also declares
     * FinderException and RemoteException.
     */
    public abstract  Serializable ejbFindByPrimaryKey(Serializable key) throws ObjectNotFoundException;
    public abstract void ejbLoad(Serializable key,Object ejbObject)throws RemoteException,FinderException;
    public abstract  DbTable load(Serializable key) throws DbException;
    public abstract  boolean primaryKeyExists(Serializable key)throws DbException;
    public abstract  void remove(Object key)throws RemoveException,RemoteException;
    /**
     * Overloads remove(Object); which one runs depends on the static type of the argument, so a
     * Handle held as Object goes to the Object form.
     */
    public abstract  void remove(Handle handle)throws RemoveException,RemoteException;
	/**
	 * EjbHomeManager.clearCache calls this on every home it holds; rollback and rollbackClose
	 * reach it before the database rollback.
	 */
	public abstract void  clearCache();
    /**
     * EjbHomeManager.flushCache calls this on every home; commit and commitClose run it before the
     * database commit, so whatever it writes is part of that commit.
     */
    public abstract void  flushCache();
    /**
     * Reached through EjbHomeManager.writeCache, which commitAndRetain runs in place of flushCache
     * before committing.
     */
    public abstract void  writeCache();
    public abstract String  toString(EjbObject ejb);
}
