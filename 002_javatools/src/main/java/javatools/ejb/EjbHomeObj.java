/*
 * Maps objects of one bean class to rows of one database table. It uses reflection on getters and
 * setters, guided by a field-to-column mapping built with addField, addKey, addNoUpdate and
 * addSequence. Finders read rows into new beans, convert each column value to its field's type,
 * and cache each bean under its primary key. writeCache and flushCache later remove beans flagged
 * as deleted and store modified ones. The primary key is either the value of a single key field,
 * when Reflect.isBasicType accepts pkClass, or a separate key object whose properties are copied
 * to and from the bean. The mapping must be configured before any finder runs, because fields()
 * decides which columns are read.
 */
package javatools.ejb;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javatools.db.DbColumn;
import javatools.db.DbDatabase;
import javatools.db.DbDeleter;
import javatools.db.DbException;
import javatools.db.DbExpr;
import javatools.db.DbInserter;
import javatools.db.DbIterator;
import javatools.db.DbManager;
import javatools.db.DbRow;
import javatools.db.DbSelector;
import javatools.db.DbTable;
import javatools.db.DbUpdater;
import javatools.util.Reflect;
import javatools.util.ReflectException;

import javax.ejb.EJBException;
import javax.ejb.FinderException;

public class EjbHomeObj implements javax.ejb.EJBHome, javatools.ejb.EjbHome  {

    /**
     * String values of a boolean column: squeezeInto turns only "1" into true, and any other
     * string into false.
     */
    public static final String dbtrue = "1";
    public static final String dbfalse = "0";
    EjbHomeManager homeManager;
    String tableNamePrefix = null;
    String dbName, tableName;
    DbTable table;
    Class dbClass, pkClass;
    /**
     * fieldList and columnList are filled in step by addField. fieldList drives toObject and
     * toString, and columnList drives insert and update.
     */
    List fieldList = new ArrayList();
    List columnList = new ArrayList();
    /**
     * Maps field name to column name. setDefaultFields adds identity entries here without touching
     * the lists.
     */
    Map fieldMap = new HashMap();
    Map reverseFieldMap = new HashMap();  //Key = columnName, value = fieldName
    /**
     * Field names that form the primary key. For a basic-type key, only the first element the
     * HashSet iterator yields is used, so one key field is expected.
     */
    Set keys = new HashSet();
    Map typeMap = new HashMap();
    Set secondaryKeys = new HashSet();
    /**
     * Fields left out of the SET list in update.
     */
    Set noUpdate = new HashSet();
    /**
     * Maps a field name to its sequence name. createPrimaryKey needs exactly one entry.
     */
    Map sequences = new HashMap();
    /**
     * Beans by primary key. addToCache never replaces an entry, and findByPrimaryKey consults this
     * map before the database.
     */
    Map objectCache = new HashMap();
    
    /**
     * The table is not resolved here; getTable looks it up from dbName and tableName on first use.
     */
    public EjbHomeObj(Class c, Class pk, String dbName, String tableName) {
        this.dbName = dbName;
        this.tableName = tableName;
        dbClass = c;
        pkClass = pk;
    }
    
    /**
     * dbName and tableName stay null with this constructor, so getDbName and fullTableName return
     * null unless setTableName is called.
     */
    public EjbHomeObj(Class c, Class pk, DbTable table) {
        dbClass = c;
        this.table = table;
        pkClass = pk;
    }
    
    /**
     * Only fields declared directly on obj's class are found. An inherited field raises
     * NoSuchFieldException, which is wrapped in a DbException.
     */
    public static Class fieldType(Object obj, String fieldName) throws DbException {
        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            return field.getType();
        } catch(NoSuchFieldException e) {
            throw new DbException("fieldType: Class: " + obj.getClass().getName() + " Field: " + fieldName, e);
        }        
    }
    
    public void setHomeManager(EjbHomeManager homeManager) {
        this.homeManager = homeManager;
    }
    
    /**
     * Puts an identity mapping for each non-static declared field into fieldMap only. fieldList
     * and columnList are unchanged, so this affects getColumnName but not which columns insert,
     * update or toObject use.
     */
    public void setDefaultFields() {
        Field[] fields = dbClass.getDeclaredFields();
        for(int i = 0; i < fields.length; i++) {
            int mod = fields[i].getModifiers();
            if(! Modifier.isStatic(mod)) {
                String name = fields[i].getName();
                fieldMap.put(name, name);
            }
        }
    }
    
    public void setTable(DbTable table) {
        this.table = table;
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    /**
     * For a basic-type key, the key value is written into the single key field through its setter.
     * Otherwise the properties of the key object are copied onto the bean. With no key added,
     * keys.iterator().next() throws NoSuchElementException.
     */
    public void setKey(Object obj, Serializable key) throws DbException {
        try {
            if(Reflect.isBasicType(pkClass)) {
                String fieldName = (String) keys.iterator().next();                
                Reflect.setValueUsingSetter(obj, fieldName, key);
            } else {
                Reflect.copyUsingGettersAndSetters(key, obj);
            }
        } catch(ReflectException e) {
            throw new DbException(e);
        }
    }
    
    public EjbHomeManager getHomeManager() {
        return homeManager;
    }
    
    public String getDbName() {
        return dbName;
    }
    
    /** Getter for property table.
     * @return Value of property table.
     *
     */
    public DbTable getTable() throws DbException {
        // Resolved once and then kept, so a later setTableName has no effect after the first call.
        if(table == null) {
            table = DbManager.singleton().getDatabase(dbName).getTable(tableName);
        }
        return table;
    }
        
    public DbDatabase getDatabase() throws DbException {
        return getTable().getDatabase();
    }
    
    /**
     * Maps the field to its column and returns that column's declared size. A DbException is
     * rethrown as a RemoteException.
     */
    public int getSize(String fieldName) throws java.rmi.RemoteException {
        try {
            String column = getColumnName(fieldName);
            
            return getTable().getColumn(column).getSize();
        } catch(DbException e) {
            throw new RemoteException("getSize", e);
        }
    }
    
    /**
     * Looks up the sequence name by field and advances that sequence on this home's own database.
     * A field with no sequence passes a null name to getSequence.
     */
    public int getNextSequence(DbDatabase db, String fieldName) throws DbException {
        String seqName = (String) sequences.get(fieldName);
        return getDatabase().getSequence(seqName).next();
    }
    
    /**
     * A Number, String or Character key is itself the value for any key field: Integer 42 with
     * field "id" gives 42. Any other key is read through the field's getter.
     */
    public Object getFieldFromKey(Serializable k, String fieldName) throws DbException {
        if((k instanceof Number) || (k instanceof String) || (k instanceof Character)) {
            return k;
        }
        try {
            return Reflect.getValueUsingGetter(k, fieldName);
        } catch(ReflectException e) {
            throw new DbException(e);
        }
    }
    
    public Set getKeys() {
        return keys;
    }
    
    /**
     * Inverse of setKey. A basic-type key is the bean's single key field value. Otherwise a new
     * pkClass instance, made with its no-arg constructor, receives the bean's matching properties.
     */
    public Serializable getKey(Object obj) throws RemoteException {
        try {
            if(Reflect.isBasicType(pkClass)) {
                String fieldName = (String) keys.iterator().next();
                return (Serializable) Reflect.getValueUsingGetter(obj, fieldName);
            } else {
                Serializable rtn = (Serializable) pkClass.newInstance();
                Reflect.copyUsingGettersAndSetters(obj, rtn);
                return rtn;
            }
        } catch(ReflectException e) {
            throw new RemoteException("getKey", e);
        } catch(IllegalAccessException e) {
            throw new RemoteException("getKey", e);
        } catch(InstantiationException e) {
            throw new RemoteException("getKey", e);
        }
    }
    
    public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("Method getEJBMetaData() not yet implemented.");
    }
    public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException {
        throw new UnsupportedOperationException("Method getHomeHandle() not yet implemented.");
    }
    
    /**
     * Unmapped fields fall back to their own name, so an unmapped field "name" reads column
     * "name".
     */
    public String getColumnName(String fieldName) {
        String column = (String) fieldMap.get(fieldName);
        if(column == null) return fieldName;
        else return column;
    }
    
    /**
     * Calling this twice for one field appends it twice to both lists, while both maps keep only
     * the latest pairing.
     */
    public void addField(String field, String column) {
        fieldList.add(field);
        columnList.add(column);
        fieldMap.put(field,column);
        reverseFieldMap.put(column, field);
    }
    
    public void addKey(String fieldName) {
        keys.add(fieldName);
    }
    
    public void addNoUpdate(String fieldName) {
        noUpdate.add(fieldName);
    }
    
    public void addSequence(String fieldName, String seqName) {
        sequences.put(fieldName, seqName);
    }
    
    public void addSecondaryKey(String fieldName) {
        secondaryKeys.add(fieldName);
    }
    
    /**
     * dbClass needs a public constructor taking an EjbHome, and it receives this home. The new
     * bean is neither loaded nor cached.
     */
    public Object createTransient() throws java.rmi.RemoteException {
        try {
            Class [] typeArgs = { EjbHome.class };
            Constructor con = dbClass.getConstructor(typeArgs);
            Object [] args = { this };
            return con.newInstance(args);
        } catch(InvocationTargetException e) {
            throw new RemoteException("createTransient: ", e);
        } catch(NoSuchMethodException e) {
            throw new RemoteException("createTransient: ", e);
        } catch(InstantiationException e) {
            throw new RemoteException("createTransient: ", e);
        } catch(IllegalAccessException e) {
            throw new RemoteException("createTransient: ", e);
        }
    }
    
    /**
     * The first object stored under a key wins. Later objects with an equal key are ignored, so
     * finders keep returning the first instance until clearCache.
     */
    public void addToCache(Serializable key, Object o) {
        if(! objectCache.containsKey(key)) objectCache.put(key, o);
    }
    
    /**
     * Nothing is written to the table here. init only caches a new bean that is flagged new and
     * modified.
     */
    public Serializable ejbCreate() throws javax.ejb.CreateException, java.rmi.RemoteException {
        Serializable rtn = createPrimaryKey();
        init(rtn);
        return rtn;
    }
    
    /**
     * The bean just cached by init is found in objectCache, so findByPrimaryKey returns it without
     * reading the database.
     */
    public Object create() throws javax.ejb.CreateException, java.rmi.RemoteException {
        
        Serializable key = ejbCreate();
        try {
            return findByPrimaryKey(key);
        } catch(FinderException e) {
            throw new RemoteException("create", e);
        }
    }
    
    /**
     * A basic-type key takes the next value of the only sequence and is wrapped in an Integer
     * whatever pkClass is. Zero or several sequences raise a RemoteException. A compound key is a
     * blank instance made with pkClass's public no-arg constructor.
     */
    public Serializable createPrimaryKey() throws java.rmi.RemoteException {
        try {
            if(Reflect.isBasicType(pkClass)) {
                if(sequences.size() == 1) {
                    String name = (String) sequences.keySet().iterator().next();
                    int seq = getNextSequence(getDatabase(), name);
                    return new Integer(seq);
                } else {
                    throw new RemoteException("Don't know how to populate new PK");
                }
            } else {
                Class [] typeArgs = new Class[0];
                Constructor con = pkClass.getConstructor(typeArgs);
                Object [] args = {};
                return (Serializable) con.newInstance(args);
            }
        } catch(DbException e) {
            throw new RemoteException("createTransient: ", e);
        } catch(InvocationTargetException e) {
            throw new RemoteException("createTransient: ", e);
        } catch(NoSuchMethodException e) {
            throw new RemoteException("createTransient: ", e);
        } catch(InstantiationException e) {
            throw new RemoteException("createTransient: ", e);
        } catch(IllegalAccessException e) {
            throw new RemoteException("createTransient: ", e);
        }
    }
    
    public void ejbRemove(Object obj) throws java.rmi.RemoteException {
        try {
            delete(obj);
        } catch(DbException e) {
            throw new RemoteException("ejbRemove", e);
        }
    }
    
    /**
     * The WHERE clause starts from the true expression and ANDs one equality per key field, for
     * example true AND id = 7. With no keys added, the clause stays the true expression. Returns
     * the count reported by the deleter.
     */
    public int delete(Object obj) throws DbException {
        DbDeleter deleter = getTable().deleter();
        Iterator itk = keys.iterator();
        DbExpr where = getTable().getDatabase().trueExpr();
        while(itk.hasNext()) {
            String fieldName = (String) itk.next();
            String column = getColumnName(fieldName);
            try {
                where = where.and(getTable().getColumn(column).equal(Reflect.getValueUsingGetter(obj, fieldName)));
            } catch(ReflectException e) {
                throw new DbException(e);
            }
        }
        deleter.setWhere(where);
        return deleter.execute();
    }
    
    public java.util.List fields() {
        return fieldList;
    }
    
    /**
     * Selects every column of the table. Each row is built into a cached bean before its key is
     * collected. A DbException becomes an EJBException carrying only its message text.
     */
    public java.util.List ejbFindAll() throws java.rmi.RemoteException, javax.ejb.FinderException {
        try {
            DbDatabase db = getDatabase();
            DbSelector select = db.selector();
            select.addAll(getTable());
            DbTable res = select.execute();
            return toKeyList(res);
        } catch(DbException e) {
            throw new EJBException(e.toString());
        }
    }
    
    /**
     * Each key returned by ejbFindAll has its bean cached by then, so the lookups here are served
     * from objectCache.
     */
    public List findAll() throws java.rmi.RemoteException, javax.ejb.FinderException {
        return findByPrimaryKeys(ejbFindAll());
    }
    
    /**
     * With tableNamePrefix "app" and tableName "users", this gives "app.users".
     */
    public String fullTableName() throws DbException {
        if(tableNamePrefix == null) {
            return tableName;
        } else {
            return (tableNamePrefix + "." + tableName);
        }
    }
    
    /**
     * Adds one value per mapped column, key columns included, read from the bean through the
     * getter of the field mapped to that column. Returns the inserter's count.
     */
    public int insert(Object obj) throws DbException {
        DbInserter inserter = getTable().inserter();
        Iterator it = columnList.iterator();
        while(it.hasNext()) {
            String column = (String) it.next();
            String fieldName = getFieldName(column);
            Object v = null;
            try {
                v = (Reflect.getValueUsingGetter(obj, fieldName));
            } catch(ReflectException e) {
                throw new DbException(e);
            }
            inserter.addColumn(getTable().getColumn(column), v);
        }
        return inserter.execute();
    }
    
    /**
     * Fills a fresh transient bean, which toObject(DbRow, Object) then caches under its key.
     */
    public Object toObject(DbRow row) throws RemoteException {
        return toObject(row, createTransient());
    }
    
    public Object toKeyObject(DbRow row) throws RemoteException {
        Object o = toObject(row);
        return getKey(o);
    }
    
    /**
     * Only the first row is used and any further rows are ignored. Returns null for an empty
     * result. The table is closed on the normal path.
     */
    public Object toObject(DbTable tab) throws RemoteException {
        try {
            DbIterator it = tab.iterator();
            Object rtn = null;
            if(it.hasNextRow()) {
                rtn = toObject(it.nextRow());
            }
            tab.close();
            return rtn;
        } catch(DbException e) {
            throw new RemoteException("toObject", e);
        }
    }
    
    /**
     * Same single-row handling as toObject(DbTable), but returns the key of the built bean.
     */
    public Serializable toKeyObject(DbTable tab) throws RemoteException {
        try {
            DbIterator it = tab.iterator();
            Serializable rtn = null;
            if(it.hasNextRow()) {
                Object o = toObject(it.nextRow());
                rtn = getKey(o);
            }
            tab.close();
            return rtn;
        } catch(DbException e) {
            throw new RemoteException("toKeyObject", e);
        }
    }
    
    /**
     * Each row is fully built into a bean, and so cached, before its key is taken. The result
     * table is closed before returning, also when a row fails.
     */
    public List toKeyList(DbTable tab) throws RemoteException {
        try {
            List rtn = new ArrayList();
            DbIterator i = tab.iterator();
            try {
                while(i.hasNextRow()) {
                    DbRow row = i.nextRow();
                    Object o = toObject(row);
                    rtn.add(getKey(o));
                }
            } finally {
                tab.close();
            }
            return rtn;
        } catch(DbException e) {
            throw new RemoteException("toKeyList", e);
        }
    }
    
    /**
     * Converts a JDBC value to a field's type. A String becomes Boolean by comparison with dbtrue.
     * A Number becomes Integer through intValue, so a BigDecimal 12.9 gives 12. A Timestamp
     * becomes java.sql.Date with the same milliseconds. Any value becomes String, through the
     * default charset for byte[]. A String becomes byte[] through the default charset, and a Blob
     * is read in full from position 1. null and any other combination are returned unchanged.
     */
    public Object squeezeInto(Class classObj, Object arg) throws java.sql.SQLException {
        if(arg != null) {
            if(((classObj == Boolean.class) || (classObj == boolean.class)) && (arg instanceof String)) {
                String s = (String) arg;
                if(s.equals(dbtrue)) {
                    arg = new Boolean(true);
                } else {
                    arg = new Boolean(false);
                }
            } else if(((classObj == Integer.class) || (classObj == Integer.TYPE)) && (arg instanceof Number)) {
                arg = new Integer(((Number) arg).intValue());
            } else if((classObj == java.sql.Date.class) && (arg instanceof java.sql.Timestamp)) {
                arg = new java.sql.Date(((java.sql.Timestamp) arg).getTime());
            } else if(classObj == String.class) {
                if(arg instanceof byte[]) {
                    arg = new String((byte []) arg);
                } else {
                    arg = arg.toString();
                }
            } else if((classObj == byte[].class) && (arg instanceof String)) {
                arg = ((String) arg).getBytes();
            } else if((classObj == byte[].class) && (arg instanceof java.sql.Blob)) {
                java.sql.Blob blob = (java.sql.Blob) arg;
                arg = blob.getBytes(1, (int) blob.length());
            }
        }
        return arg;
    }
    
    /**
     * SET covers every mapped column except key and noUpdate fields, and WHERE matches the key
     * fields as delete does. With columns id, name and created, key id and noUpdate created, this
     * gives SET name WHERE true AND id = value.
     */
    public int update(Object obj) throws DbException {
        try {
            DbUpdater updater = getTable().updater();
            Iterator it = columnList.iterator();
            while(it.hasNext()) {
                String column = (String) it.next();
                String fieldName = getFieldName(column);
                if(! keys.contains(fieldName) && !noUpdate.contains(fieldName)) {
                    updater.addColumn(getTable().getColumn(column), Reflect.getValueUsingGetter(obj, fieldName));
                }
            }
            Iterator itk = keys.iterator();
            DbExpr where = getTable().getDatabase().trueExpr();
            while(itk.hasNext()) {
                String fieldName = (String) itk.next();
                String column = getColumnName(fieldName);
                where = where.and(getTable().getColumn(column).equal(Reflect.getValueUsingGetter(obj, fieldName)));
            }
            
            updater.setWhere(where);
            return updater.execute();
        } catch(ReflectException e) {
            throw new DbException(e);
        }
    }
    
    /**
     * A cache hit returns the same instance. On a miss, a new bean is filled by ejbLoad, which
     * also caches it. A null key or a missing row raises a FinderException.
     */
    public Object findByPrimaryKey(Serializable key) throws javax.ejb.FinderException, java.rmi.RemoteException {
        if(key == null) throw new FinderException("findByPrimaryKey");
        Object rtn = objectCache.get(key);
        if(rtn == null) {
            rtn = createTransient();
            ejbLoad(key, rtn);
        }
        return rtn;
    }
    
    /**
     * Results keep the order of the given keys. The parameter shadows the keys field inside this
     * method.
     */
    public List findByPrimaryKeys(Collection keys) throws java.rmi.RemoteException, javax.ejb.FinderException  {
        List rtn = new ArrayList();
        Iterator it = keys.iterator();
        while(it.hasNext()) {
            rtn.add(findByPrimaryKey((Serializable) it.next()));
        }
        return rtn;
    }
    
    /**
     * Only keys not yet cached are queried. They are joined as false OR (true AND key equalities),
     * one group per key, and null key parts are skipped. The result lists cached keys first in
     * input order, then keys of the rows found. Keys with no row are simply absent. getTable() is
     * called before select.addAll(table), so the table field is set by then.
     */
    public java.util.List ejbFindByPrimaryKeys(Collection searchKeys) throws java.rmi.RemoteException, javax.ejb.FinderException  {
        try {
            List cachedKeys = new ArrayList();
            List nonCachedKeys = new ArrayList();
            Iterator kit =  searchKeys.iterator();
            while(kit.hasNext()) {
                Serializable key = (Serializable) kit.next();
                if(objectCache.containsKey(key)) {
                    cachedKeys.add(key);
                } else {
                    nonCachedKeys.add(key);
                }
            }
            DbSelector select = getTable().getDatabase().selector();
            select.addAll(table);
            DbExpr where = getTable().getDatabase().falseExpr();
            kit = nonCachedKeys.iterator();
            while(kit.hasNext()) {
                Serializable key = (Serializable) kit.next();
                Iterator it = keys.iterator();
                DbExpr thisWhere = (getTable().getDatabase().trueExpr());
                while(it.hasNext()) {
                    String fieldName = (String) it.next();
                    Object value = getFieldFromKey(key, fieldName);
                    DbColumn col = getTable().getColumn(getColumnName(fieldName));
                    if(value != null) {
                        DbExpr expr = col.equal(value);
                        thisWhere =  thisWhere.and(expr);
                    }
                }
                where = where.or(thisWhere);
            }
            select.setWhere(where);
            cachedKeys.addAll(toKeyList(select.execute()));
            return cachedKeys;
        } catch(DbException e) {
            throw new RemoteException("findByPrimaryKey", e);
        }
    }
    
    /**
     * Returns the given key unchanged when a row exists. A DbException is also reported as
     * ObjectNotFoundException, with its message text.
     */
    public Serializable ejbFindByPrimaryKey(Serializable key) throws javax.ejb.ObjectNotFoundException {
        try {
            if(primaryKeyExists(key)) {
                return key;
            } else {
                throw new javax.ejb.ObjectNotFoundException("key: " + key + " not found");
            }
        } catch(DbException e) {
            throw new javax.ejb.ObjectNotFoundException(e.toString());
        }
    }
    
    /**
     * Fills obj from the first matching row. toObject then clears the modified flag and caches obj
     * under its key.
     */
    public void ejbLoad(Serializable key, Object obj) throws java.rmi.RemoteException, javax.ejb.FinderException {
        try {
            DbTable tab = load(key);
            DbIterator dbit = tab.iterator();
            if(! dbit.hasNextRow()) {
                throw new FinderException("Key Not Found: " + key);
            }
            try {
                toObject(dbit.nextRow(), obj);
            } finally {
                tab.close();
            }
            
        } catch(DbException e) {
            throw new RemoteException("ejbLoad", e);
        }
    }
    
    /**
     * Like one group of ejbFindByPrimaryKeys, except that a null key part becomes IS NULL instead
     * of being skipped. The getTable() call on the first line sets the table field before
     * addAll(table) reads it.
     */
    public DbTable load(Serializable key) throws DbException {
        DbSelector select = getTable().getDatabase().selector();
        select.addAll(table);
        DbExpr where = getTable().getDatabase().trueExpr();
        Iterator it = keys.iterator();
        
        while(it.hasNext()) {
            String fieldName = (String) it.next();
            Object value = getFieldFromKey(key, fieldName);
            DbColumn col = getTable().getColumn(getColumnName(fieldName));
            if(value == null) {
                where = where.and(col.isNull());
            } else {
                where = where.and(col.equal(value));
            }
        }
        select.setWhere(where);
        return select.execute();
    }
    
    
    /**
     * The result table is closed before returning.
     */
    public boolean primaryKeyExists(Serializable key) throws DbException {
        DbTable tab = load(key);
        DbIterator it = tab.iterator();
        try {
            return it.hasNext();
        } finally {
            tab.close();
        }
    }
    
    public void remove(Object obj) throws javax.ejb.RemoveException, java.rmi.RemoteException {
        throw new UnsupportedOperationException("Method remove() not yet implemented.");
    }
    public void remove(javax.ejb.Handle handle) throws javax.ejb.RemoveException, java.rmi.RemoteException {
        throw new UnsupportedOperationException("Method remove() not yet implemented.");
    }
    
    /**
     * Replaces the map rather than emptying it. Beans held elsewhere survive but are no longer
     * found by finders or written by writeCache.
     */
    public void clearCache() {
        objectCache = new HashMap();
    }
    
    /**
     * Writing comes first, and if writeCache throws, the cache is not cleared.
     */
    public void flushCache() {
        writeCache();
        clearCache();
    }
    
    /**
     * Deleted objects are removed and modified ones stored. The first failure is logged and thrown
     * as an EJBException, so the caller's commit stops before the cache is cleared.
     */
    public void writeCache() {
        try {
            Iterator it = objectCache.values().iterator();
            while(it.hasNext()) {
                EjbObject o = (EjbObject) it.next();
                if(o.isDeleted()) {
                    o.ejbRemove();
                } else if(o.isModified()) {
                    o.ejbStore();
                    // The flag is cleared only after ejbStore returns, so a bean whose store
                    // failed stays modified.
                    o.setModified(false);
                }
            }
        } catch(java.rmi.RemoteException e) {
            javatools.util.FileLog.singleton().error("flushCache", e.toString());
            throw new EJBException(e);
        } catch(javax.ejb.RemoveException e) {
            javatools.util.FileLog.singleton().error("flushCache", e.toString());
            throw new EJBException(e);
        }
    }
    
    /**
     * Lists each field of fieldList in order, such as "x.Item id = 1 name = box". A getter failure
     * is appended as text instead of being thrown.
     */
    public String toString(EjbObject o) {
        String rtn = o.getClass().getName();
        Iterator it = fields().iterator();
        while(it.hasNext()) {
            String name = (String) it.next();
            try {
                rtn = rtn + " " + name + " = " + Reflect.getValueUsingGetter(o, name);
            } catch(ReflectException e) {
                rtn += " " + e.toString();
            }
        }
        return rtn;
    }
    
    /**
     * Reverse of getColumnName: an unmapped column is taken as the field name itself.
     */
    protected String getFieldName(String column) {
        String fieldName = (String) reverseFieldMap.get(column);
        if(fieldName == null) return column;
        else return fieldName;
    }
    
    /**
     * If the key is already cached, addToCache keeps the existing bean and this new one is
     * dropped.
     */
    protected void init(Serializable key) throws java.rmi.RemoteException {
        try {
            EjbObject o = (EjbObject) createTransient();
            setKey(o, key);
            o.setModified();
            o.isNew = true;
            addToCache(key, o);
        } catch(DbException e) {
            throw new java.rmi.RemoteException(e.toString());
        }
    }
    
    void setClass(Class c) {
        dbClass = c;
    }
    
    /**
     * Reads each field of fieldList from its mapped column, converts the value with squeezeInto
     * and sets it through the setter. A ReflectException caused by a NullPointerException means
     * null was set into a primitive field. Afterwards obj must be an EjbObject. Its key is derived
     * from the fields just set, so the key fields must be among the mapped fields.
     */
    Object toObject(DbRow row, Object obj) throws java.rmi.RemoteException {
        String fieldName = null;
        try {
            Iterator it = fields().iterator();
            int i = 1;
            while(it.hasNext()) {
                fieldName = (String) it.next();
                Class classObj = Reflect.classObjOf(obj.getClass(), fieldName);
                Object arg = null;
                arg = row.getValue(getColumnName(fieldName));
                i++;
                try {
                    arg = squeezeInto(classObj, arg);
                } catch(java.sql.SQLException e) {
                    throw new RemoteException("toObject", e);
                }
                try {
                    Reflect.setValueUsingSetter(obj, fieldName, arg);
                } catch(ReflectException e) {
                    if(e.getNextException() instanceof NullPointerException) {
                        throw new RemoteException("Tried to set non-reference field: " + fieldName + " to null", e);
                    } else {
                        throw e;
                    }
                }
            }
        } catch(ReflectException e) {
            throw new RemoteException(fieldName, e);
        } catch(DbException e) {
            throw new RemoteException(fieldName, e);
        }
        
        EjbObject dbo = (EjbObject) obj;
        dbo.setModified(false);
        Serializable key = getKey(obj);
        addToCache(key, obj);
        return obj;
    }
}
