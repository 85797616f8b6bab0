/*
 * Keeps one process-wide database configuration, opens JDBC connections wrapped in DBConnection,
 * and caches executable statement objects for each connection. Those objects are built from named
 * statement definitions registered in shared static maps. registerRDBMS must run first: until it
 * stores a URL, the connection factories return null. Each connection opens with auto-commit off.
 * The first connection that reaches getCurrRep reads the database metadata and chooses the SQL
 * syntax representation that every connection then shares, falling back to the "default" one that
 * the static initializer adds. Each DBConnection holds five soft-referenced statement caches that
 * mirror the five definition maps and are rebuilt on demand. main runs a small command prompt for
 * connect, release and sanity checks.
 */
package com.sap.b1i.dblayer;

import com.sap.b1i.utilities.CmdPrompt;
import com.sap.b1i.utilities.MemGrabber;
import com.sap.b1i.utilities.PackageLogger;
import com.sap.b1i.utilities.SwitchableSoftRef;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All state is static, so every caller in the class loader sees one configured database.
 * concreteRDBMS serves as the lock for the connection settings, the id counter, the dynamic jar
 * set and the chosen syntax representation.
 */
public class DBLayer {

    /**
     * Passed to every SwitchableSoftRef that getDBStmnt wraps around a cached statement.
     * getDBStmnt and the dispose methods handle a reference whose get() returns null.
     */
    private static final boolean USESOFTREFS = true;

    private static final boolean USEBATCH = true;

    /**
     * The driver class, URL, owner, user and password are written once by registerRDBMS. Each
     * DBConnection constructor reads them, and toString reads them under the concreteRDBMS lock.
     */
    private static String RDBMSDriver = null;

    private static String RDBMSUrl = null;

    private static String owner = null;

    private static String user = null;

    private static String password = null;

    /**
     * These metadata fields are written in getCurrRep under the concreteRDBMS lock but read
     * without a lock by the static getters, which is why they are volatile. They stay null until a
     * connection has read its metadata.
     */
    private static volatile String RDBMSname = null;

    private static volatile String RDBMSversion = null;

    private static volatile String driverName = null;

    private static volatile String driverVersion = null;

    /**
     * Chosen once by getCurrRep and not replaced afterwards. It supplies the SQL keywords when
     * statement text is assembled for any connection.
     */
    private static RDBMSSyntaxRepresentation currSyntaxRep = null;

    /**
     * Maps a product name, compared exactly with what DatabaseMetaData.getDatabaseProductName
     * reports, to its syntax representation. The "default" key is the fallback.
     */
    private static TreeMap concreteRDBMS = new TreeMap();

    /**
     * Jar paths whose driver has already been loaded and registered, so each distinct path string
     * is registered only once. It is only touched from the dynamic-jar constructor, which runs
     * inside getDBConnectionWithDynamicJdbc's concreteRDBMS lock.
     */
    private static TreeSet dynamicJdbcPaths = new TreeSet();

    /**
     * Statement definitions keyed by name, one map per statement kind. Each map is also its own
     * lock. Registering the same name again replaces the earlier definition.
     */
    private static TreeMap insertStmntDefns = new TreeMap();

    private static TreeMap updateStmntDefns = new TreeMap();

    private static TreeMap deleteStmntDefns = new TreeMap();

    private static TreeMap gCollectStmntDefns = new TreeMap();

    private static TreeMap selectStmntDefns = new TreeMap();

    private static Logger logger = null;

    /**
     * Incremented before each connection is built, under the concreteRDBMS lock. The first
     * connection is therefore "DBConn.#1", and ids never repeat within the process.
     */
    private static int id = 0;

    /**
     * One JDBC connection plus its own statement caches. The constructors are private, so
     * instances come only from the static getDBConnection factories, which return null while no
     * database is registered.
     */
    public static class DBConnection {

        /**
         * Each cache maps a definition name to a SwitchableSoftRef around the statement built for
         * this connection. An entry whose referent is gone is rebuilt on the next lookup.
         */
        private TreeMap insertStmnts = new TreeMap();

        private TreeMap updateStmnts = new TreeMap();

        private TreeMap deleteStmnts = new TreeMap();

        private TreeMap gCollectStmnts = new TreeMap();

        private TreeMap selectStmnts = new TreeMap();

        private Connection conn = null;

        private Logger clogger = null;

        private String cid;

        /**
         * An opaque object supplied by the caller; getPassThrough returns it unchanged and this
         * class never inspects it.
         */
        private Object passThrough;

        /**
         * Loading the driver class by name lets a conventional JDBC driver register itself with
         * DriverManager. A missing class is rethrown as SQLException, so callers deal with a
         * single checked type.
         */
        private DBConnection(int id, Object passThrough) throws SQLException {
            this.cid = "DBConn.#" + id;
            this.passThrough = passThrough;
            clogger = DBLayer.logger;
            try {
                Class.forName(RDBMSDriver);
            } catch (ClassNotFoundException ex) {
                throw new SQLException(ex.toString());
            }
            conn = DriverManager.getConnection(RDBMSUrl, user, password);
            // With auto-commit off, nothing is persisted until Commit; dispose rolls back whatever
            // was not committed.
            conn.setAutoCommit(false);
            // Every driver except the one named in this check has its isolation level lowered to
            // read-uncommitted; that one keeps its default level.
            if (!RDBMSDriver.equals("com.sap.db.jdbc.Driver"))
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            logP(Level.FINER, "006", this.toString());
            // Must run after the connection is open because it reads this connection's metadata.
            // Only the first call that gets past the cached-value check does any work.
            getCurrRep(this);
        }

        /**
         * Same setup as the other constructor, but the driver class is loaded from the jar at
         * jdbcPath instead of the application class path.
         */
        private DBConnection(int id, Object passThrough, String jdbcPath) throws SQLException {
            this.cid = "DBConn.#" + id;
            this.passThrough = passThrough;
            clogger = DBLayer.logger;
            try {
                // load the driver from the given jar once and register it through a wrapper
                if (!dynamicJdbcPaths.contains(jdbcPath)) {
                    // DriverManager.getConnection skips registered drivers whose class is not
                    // visible from the caller's class loader. A driver loaded through this
                    // separate URLClassLoader is therefore registered inside a wrapper whose class
                    // belongs to this package.
                    URLClassLoader ucl = new URLClassLoader(new URL[] {new File(jdbcPath).toURI().toURL()});
                    Driver driver = (Driver)Class.forName(RDBMSDriver, true, ucl).newInstance();
                    DriverManager.registerDriver(new JdbcDriverDummy(driver));
                    // The path is recorded only after registration succeeded, so a load that
                    // failed is tried again on the next call with the same path.
                    dynamicJdbcPaths.add(jdbcPath);
                }
            } catch (ClassNotFoundException ex) {
                throw new SQLException(ex.toString());
            } catch (InstantiationException ex) {
                throw new SQLException(ex.toString());
            } catch (IllegalAccessException ex) {
                throw new SQLException(ex.toString());
            } catch (MalformedURLException ex) {
                throw new SQLException(ex.toString());
            }
            conn = DriverManager.getConnection(RDBMSUrl, user, password);
            conn.setAutoCommit(false);
            if (!RDBMSDriver.equals("com.sap.db.jdbc.Driver"))
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            logP(Level.FINER, "006", this.toString());
            getCurrRep(this);
        }

        public String getConnId() {
            return cid;
        }

        /**
         * Reads the shared representation, which getCurrRep has set during construction; when
         * metadata fails, it is the "default" representation.
         */
        public String getRDBMSName() {
            return currSyntaxRep.getRDBMSName();
        }

        public Object getPassThrough() {
            return passThrough;
        }

        /**
         * Locks concreteRDBMS so the static settings are read together with any concurrent
         * registerRDBMS. The password is not included in the text.
         */
        public String toString() {
            synchronized (concreteRDBMS) {
                StringBuffer ret = new StringBuffer("(DBLayer: ");
                ret.append("Connection-ID: ");
                ret.append(cid);
                ret.append(", RDBMSDriver: ");
                ret.append(RDBMSDriver);
                ret.append(", RDBMSUrl: ");
                ret.append(RDBMSUrl);
                ret.append(", owner: ");
                ret.append(owner);
                ret.append(", user: ");
                ret.append(user);
                ret.append(" DBLayer)");
                return ret.toString();
            }
        }

        public Connection getConnection() {
            return conn;
        }

        Logger getLogger() {
            return clogger;
        }

        /**
         * Synchronized on this DBConnection, the same monitor used by getDBStmnt, the dispose
         * methods and the metadata read in getCurrRep.
         */
        public synchronized void Commit() throws SQLException {
            conn.commit();
            logP(Level.FINER, "011", null);
        }

        /**
         * At INFO level a Throwable is created only to capture the caller's stack. It is never
         * thrown; its printed trace is logged so the log shows which code path triggered the
         * rollback.
         */
        public synchronized void Rollback() throws SQLException {
            conn.rollback();
            if (logger.isLoggable(Level.INFO)) {
                Throwable th = new Throwable();
                StringWriter serror = new StringWriter();
                PrintWriter perror = new PrintWriter(serror);
                th.printStackTrace(perror);
                logP(Level.INFO, "012", serror.toString());
            }
        }

        /**
         * Rolls back first so uncommitted work is discarded, then closes every cached statement
         * before closing the JDBC connection. A second call fails at rollback because JDBC throws
         * SQLException on a closed connection.
         */
        public synchronized void dispose() throws SQLException {
            conn.rollback();
            logP(Level.FINE, "035", null);
            disposeAllStmnts();
            conn.close();
            logP(Level.FINE, "017", this.toString());
        }

        /**
         * getTransactionIsolation serves as a probe call on the connection. Any SQLException from
         * it, or a closed connection, gives false, so the method reports failure instead of
         * throwing.
         */
        public synchronized boolean checkSanity() throws SQLException {
            try {
                if (conn.isClosed())
                    return false;
                conn.getTransactionIsolation();
                return true;
            } catch (SQLException ex) {
                return false;
            }
        }

        /**
         * Runs when the garbage collector finalizes an unreachable connection. Exceptions are
         * ignored, which covers the case where dispose was already called.
         */
        protected void finalize() {
            try {
                dispose();
            } catch (SQLException ex) {}
        }

        /**
         * Returns the cached statement for this connection or builds one from the registered
         * insert definition. The result is null when no definition carries that name.
         */
        public InsertStmnt getInsertStmnt(String name, int batchHint) {
            return (InsertStmnt)getDBStmnt(name, insertStmnts, insertStmntDefns, DBStmnt.INSERT, batchHint);
        }

        public UpdateStmnt getUpdateStmnt(String name, int batchHint) {
            return (UpdateStmnt)getDBStmnt(name, updateStmnts, updateStmntDefns, DBStmnt.UPDATE, batchHint);
        }

        public DeleteStmnt getDeleteStmnt(String name, int batchHint) {
            return (DeleteStmnt)getDBStmnt(name, deleteStmnts, deleteStmntDefns, DBStmnt.DELETE, batchHint);
        }

        public GarbageCollectStmnt getGarbageCollectStmnt(String name, int batchHint) {
            return (GarbageCollectStmnt)getDBStmnt(name, gCollectStmnts, gCollectStmntDefns, DBStmnt.GCOLLECT, batchHint);
        }

        /**
         * Select statements take no batch hint, so 0 is passed and only the SelectStmnt
         * constructor without a hint is used.
         */
        public SelectStmnt getSelectStmnt(String name) {
            return (SelectStmnt)getDBStmnt(name, selectStmnts, selectStmntDefns, DBStmnt.SELECT, 0);
        }

        /**
         * Locks are taken in a fixed order: this connection, then the cache, then briefly the
         * definition map. For example, the first call for "ins1" finds no reference, looks up the
         * definition, builds an InsertStmnt and caches it. Later calls return that same object
         * while its reference holds. Once the reference is cleared, the entry is removed, logged,
         * and a new statement is built from the same definition.
         */
        private synchronized DBStmnt getDBStmnt(String name, TreeMap DBStmnts, TreeMap DBStmntDefns, int type, int batchHint)
        {
            synchronized (DBStmnts) {
                DBStmnt ret = null;
                SwitchableSoftRef ref =
                (SwitchableSoftRef)DBStmnts.get(name);
                if (ref != null) {
                    ret = (DBStmnt)ref.get();
                    if (ret != null)
                        return ret;
                    // The stale entry is removed before rebuilding so that a cleared reference is
                    // never handed out or left behind.
                    DBStmnts.remove(name);
                    logP(Level.FINE, "028", name);
                }
                DBStmntDefn defn = null;
                synchronized (DBStmntDefns) {
                    defn =
                        (DBStmntDefn)DBStmntDefns.get(name);
                }
                // An unknown name caches nothing, so a definition registered later under that name
                // is found by the next call.
                if (defn == null)
                    return null;
                // The caller passes the definition map that matches type, which makes the cast to
                // the concrete definition class valid.
                if (type == DBStmnt.INSERT) {
                    ret = new InsertStmnt((InsertStmntDefn)defn, this, batchHint);
                    logP(Level.FINER, "013", defn.getName());
                }
                if (type == DBStmnt.UPDATE) {
                    ret = new UpdateStmnt((UpdateStmntDefn)defn, this, batchHint);
                    logP(Level.FINER, "014", defn.getName());
                }
                if (type == DBStmnt.DELETE) {
                    ret = new DeleteStmnt((DeleteStmntDefn)defn, this, batchHint);
                    logP(Level.FINER, "015", defn.getName());
                }
                if (type == DBStmnt.GCOLLECT) {
                    ret = new GarbageCollectStmnt((GarbageCollectStmntDefn)defn, this, batchHint);
                    logP(Level.FINER, "031", defn.getName());
                }
                if (type == DBStmnt.SELECT) {
                    ret = new SelectStmnt((SelectStmntDefn)defn, this);
                    logP(Level.FINER, "016", defn.getName());
                }
                // Each statement is stored only as a SwitchableSoftRef, so the cache can lose
                // entries between calls and the code above must handle a null referent.
                SwitchableSoftRef newRef = new SwitchableSoftRef(ret, USESOFTREFS);
                DBStmnts.put(name, newRef);
                return ret;
            }
        }

        /**
         * Assembles the SQL text from the definition with the current owner and syntax
         * representation, without preparing anything. It returns "" for an unknown name or a null
         * assembly, so callers never receive null. The four methods below follow the same steps
         * for the other statement kinds.
         */
        public String getInsertStmntTxt(String name) {
            DBStmntDefn def = null;
            synchronized (insertStmntDefns) {
                def =
                    (DBStmntDefn)insertStmntDefns.get(name);
            }
            if (def == null)
                return "";
            String ret = def.assembleStatement(owner, currSyntaxRep);
            if (ret == null)
                return "";
            return ret;
        }

        public String getUpdateStmntTxt(String name) {
            DBStmntDefn def = null;
            synchronized (updateStmntDefns) {
                def =
                    (DBStmntDefn)updateStmntDefns.get(name);
            }
            if (def == null)
                return "";
            String ret = def.assembleStatement(owner, currSyntaxRep);
            if (ret == null)
                return "";
            return ret;
        }

        public String getDeleteStmntTxt(String name) {
            DBStmntDefn def = null;
            synchronized (deleteStmntDefns) {
                def =
                    (DBStmntDefn)deleteStmntDefns.get(name);
            }
            if (def == null)
                return "";
            String ret = def.assembleStatement(owner, currSyntaxRep);
            if (ret == null)
                return "";
            return ret;
        }

        public String getGarbageCollectStmntTxt(String name) {
            DBStmntDefn def = null;
            synchronized (gCollectStmntDefns) {
                def =
                    (DBStmntDefn)gCollectStmntDefns.get(name);
            }
            if (def == null)
                return "";
            String ret = def.assembleStatement(owner, currSyntaxRep);
            if (ret == null)
                return "";
            return ret;
        }

        public String getSelectStmntTxt(String name) {
            DBStmntDefn def = null;
            synchronized (selectStmntDefns) {
                def =
                    (DBStmntDefn)selectStmntDefns.get(name);
            }
            if (def == null)
                return "";
            String ret = def.assembleStatement(owner, currSyntaxRep);
            if (ret == null)
                return "";
            return ret;
        }

        /**
         * The log entry is written even when nothing with that name was cached.
         */
        public void disposeInsertStmnt(String name) throws SQLException {
            disposeStmnt(name, DBStmnt.INSERT);
            logP(Level.FINE, "019", name);
        }

        public void disposeUpdateStmnt(String name) throws SQLException {
            disposeStmnt(name, DBStmnt.UPDATE);
            logP(Level.FINE, "020", name);
        }

        public void disposeDeleteStmnt(String name) throws SQLException {
            disposeStmnt(name, DBStmnt.DELETE);
            logP(Level.FINE, "021", name);
        }

        public void disposeGarbageCollectStmnt(String name) throws SQLException {
            disposeStmnt(name, DBStmnt.GCOLLECT);
            logP(Level.FINE, "030", name);
        }

        public void disposeSelectStmnt(String name) throws SQLException {
            disposeStmnt(name, DBStmnt.SELECT);
            logP(Level.FINE, "022", name);
        }

        /**
         * The entry is removed before its statement is disposed, so it is gone from the cache even
         * if dispose throws. A type that matches no kind returns without doing anything.
         */
        private synchronized void disposeStmnt(String name, int type) throws SQLException {
            TreeMap DBStmnts = null;
            if (type == DBStmnt.INSERT)
                DBStmnts = insertStmnts;
            if (type == DBStmnt.UPDATE)
                DBStmnts = updateStmnts;
            if (type == DBStmnt.DELETE)
                DBStmnts = deleteStmnts;
            if (type == DBStmnt.GCOLLECT)
                DBStmnts = gCollectStmnts;
            if (type == DBStmnt.SELECT)
                DBStmnts = selectStmnts;
            if (DBStmnts == null)
                return;
            synchronized (DBStmnts) {
                SwitchableSoftRef ref =
                (SwitchableSoftRef)DBStmnts.remove(name);
                if (ref != null) {
                    DBStmnt ret = (DBStmnt)ref.get();
                    if (ret != null) {
                        ret.dispose();
                    } else {
                        logP(Level.FINE, "028", name);
                    }
                }
            }
        }

        /**
         * Groups are disposed in a fixed order. An SQLException from any statement stops the
         * sequence and propagates, and the remaining groups keep their entries.
         */
        public void disposeAllStmnts() throws SQLException {
            disposeStmntGroup(insertStmnts);
            disposeStmntGroup(updateStmnts);
            disposeStmntGroup(deleteStmnts);
            disposeStmntGroup(gCollectStmnts);
            disposeStmntGroup(selectStmnts);
            logP(Level.FINE, "018", null);
        }

        /**
         * Every live statement is disposed and entries with a cleared referent are only logged.
         * The map is cleared only after the loop finishes, so a statement that throws leaves the
         * whole group in the map.
         */
        private synchronized void disposeStmntGroup(TreeMap DBStmnts) throws SQLException {
            synchronized (DBStmnts) {
                Collection coll = DBStmnts.values();
                Iterator it = coll.iterator();
                while (it.hasNext()) {
                    SwitchableSoftRef curr = (SwitchableSoftRef)it.next();
                    DBStmnt ret = (DBStmnt)curr.get();
                    if (ret != null) {
                        ret.dispose();
                    } else {
                        logP(Level.FINE, "028", "(n/a)");
                    }
                }
                DBStmnts.clear();
            }
        }

        /**
         * msg is a message key for the logger's resource bundle. Without a parameter, the
         * connection id is the only argument. Otherwise the arguments are [cid, param], so message
         * patterns can refer to {0} for the id and {1} for the value.
         */
        void logP(Level level, String msg, Object param) {
            if (clogger.isLoggable(level)) {
                if (param == null) {
                    clogger.log(level, msg, cid);
                } else {
                    Object params[] = new Object[2];
                    params[0] = cid;
                    params[1] = param;
                    clogger.log(level, msg, params);
                }
            }
        }

        boolean isLoggable(Level level) {
            return clogger.isLoggable(level);
        }
    }


    static {

        // Uses the package logger when PackageLogger supplies one, and otherwise the plain
        // java.util.logging logger for the package name.
        logger = PackageLogger.getLogger("com.sap.b1i.dblayer","DBLayer");
        if (logger == null) {
            logger = Logger.getLogger("com.sap.b1i.dblayer");
        }
        logger.log(Level.INFO, "004", DBLayer.getVersion());
        // Builds the generic representation with standard SQL keywords and "?" placeholders. It is
        // registered under the name "default", the key getCurrRep falls back to when the database
        // product is not registered.
        RDBMSSyntaxRepresentation defRepr =
                new RDBMSSyntaxRepresentation(
                    "default",
                    "INSERT INTO",
                    "UPDATE",
                    "DELETE FROM",
                    "SELECT",
                    "SELECT DISTINCT",
                    "FROM",
                    "VALUES",
                    "?",
                    "?",
                    "SET",
                    "WHERE",
                    "ORDER BY",
                    "ASC",
                    "DESC",
                    "AND",
                    "<",
                    "<=",
                    "=",
                    ">=",
                    ">",
                    " LIKE ",
                    "NOT EXISTS",
                    "INNER JOIN",
                    "LEFT JOIN",
                    "RIGHT JOIN",
                    "ON",
                    true
                );
        addRDBMSSyntaxRepresentation(defRepr);
    }


    // DBConnection-related methods

    public static String getVersion() {
        return Version.getVersion();
    }

    /**
     * Returns null instead of throwing while registerRDBMS has not stored a URL. Incrementing id
     * under the lock gives every connection a distinct id.
     */
    public static DBConnection getDBConnection(Object passThrough) throws SQLException {
        synchronized (concreteRDBMS) {
            if (RDBMSUrl == null)
                return null;
            return new DBConnection(++id, passThrough);
        }
    }

    public static DBConnection getDBConnection() throws SQLException {
        return getDBConnection(null);
    }

    public static DBConnection getDBConnectionWithDynamicJdbc(String jdbcPath) throws SQLException {
        return getDBConnectionWithDynamicJdbc(null, jdbcPath);
    }

    /**
     * Holding concreteRDBMS while constructing also serialises access to dynamicJdbcPaths in the
     * jar-loading constructor.
     */
    public static DBConnection getDBConnectionWithDynamicJdbc(Object passThrough, String jdbcPath) throws SQLException {
        synchronized (concreteRDBMS) {
            if (RDBMSUrl == null)
                return null;
            return new DBConnection(++id, passThrough, jdbcPath);
        }
    }

    public static String getOwner() {
        synchronized (concreteRDBMS) {
            return owner;
        }
    }

    // global methods requiring synchronization

    public static void addRDBMSSyntaxRepresentation(RDBMSSyntaxRepresentation repr) {
        synchronized (concreteRDBMS) {
            logger.log(Level.FINER, "002", repr);
            concreteRDBMS.put(repr.getRDBMSName(), repr);
        }
    }

    /**
     * The first call that stores a non-null URL wins, and later calls return silently even with
     * different values. A call with a null URL leaves the layer unregistered, so another call can
     * still configure it. The password is never put into the log text.
     */
    public static void registerRDBMS(String RDBMSDriver, String RDBMSUrl, String owner, String user, String password) {
        synchronized (concreteRDBMS) {
            if (DBLayer.RDBMSUrl != null) {
                return;
            }
            DBLayer.RDBMSDriver = RDBMSDriver;
            DBLayer.RDBMSUrl = RDBMSUrl;
            DBLayer.owner = owner;
            DBLayer.user = user;
            DBLayer.password = password;
            if (logger.isLoggable(Level.INFO)) {
                StringBuffer connectInfo = new StringBuffer("");
                connectInfo.append("Driver=");
                connectInfo.append(RDBMSDriver);
                connectInfo.append(", URL=");
                connectInfo.append(RDBMSUrl);
                connectInfo.append(", Owner=");
                connectInfo.append(owner);
                connectInfo.append(", User=");
                connectInfo.append(user);
                logger.log(Level.FINER, "003", connectInfo.toString());
            }
        }
    }

    /**
     * Acts only for the embedded Derby driver. Derby reports a successful system shutdown by
     * throwing SQLException with state XJ015, so that case is logged at INFO as success and any
     * other outcome is logged as SEVERE. The settings stay in place, so registerRDBMS still cannot
     * reconfigure the layer afterwards.
     */
    public static void shutdownRDBMS() {
        synchronized (concreteRDBMS) {
            if (RDBMSUrl == null)
                return;
            if (RDBMSDriver.equals("org.apache.derby.jdbc.EmbeddedDriver")) {
                Throwable thr = null;
                boolean gotSQLExc = false;
                try {
                    DriverManager.getConnection("jdbc:derby:;shutdown=true");
                } catch (SQLException ex) {
                    thr = ex;
                    if (ex.getSQLState().equals("XJ015"))
                        gotSQLExc = true;
                } catch (Throwable th) {
                    thr = th;
                }
                if (!gotSQLExc)
                    logger.log(Level.SEVERE, "036", thr.toString());
                else
                    logger.log(Level.INFO, "037", thr.toString());
            }
        }
    }

    /**
     * Replacing a definition does not affect statements already cached on open connections. They
     * keep their old definition until they are disposed or their reference is cleared.
     */
    public static void registerInsertStmntDefn(InsertStmntDefn defn) {
        synchronized (insertStmntDefns) {
            insertStmntDefns.put(defn.getName(), defn);
            logger.log(Level.FINER, "007", defn.getName());
        }
    }

    public static void registerUpdateStmntDefn(UpdateStmntDefn defn) {
        synchronized (updateStmntDefns) {
            updateStmntDefns.put(defn.getName(), defn);
            logger.log(Level.FINER, "008", defn.getName());
        }
    }

    public static void registerDeleteStmntDefn(DeleteStmntDefn defn) {
        synchronized (deleteStmntDefns) {
            deleteStmntDefns.put(defn.getName(), defn);
            logger.log(Level.FINER, "009", defn.getName());
        }
    }

    public static void registerGarbageCollectStmntDefn(GarbageCollectStmntDefn defn) {
        synchronized (gCollectStmntDefns) {
            gCollectStmntDefns.put(defn.getName(), defn);
            logger.log(Level.FINER, "029", defn.getName());
        }
    }

    public static void registerSelectStmntDefn(SelectStmntDefn defn) {
        synchronized (selectStmntDefns) {
            selectStmntDefns.put(defn.getName(), defn);
            logger.log(Level.FINER, "010", defn.getName());
        }
    }

    /**
     * Returns a copy of the names in TreeMap sort order, or an empty array when nothing is
     * registered. The five enum methods below differ only in the map they read.
     */
    public static String[] enumInsertStmntDefns() {
        synchronized (insertStmntDefns) {
            Set keys = insertStmntDefns.keySet();
            String ret[] = new String[0];
            ret = (String[])keys.toArray(ret);
            return ret;
        }
    }

    public static String[] enumUpdateStmntDefns() {
        synchronized (updateStmntDefns) {
            Set keys = updateStmntDefns.keySet();
            String ret[] = new String[0];
            ret = (String[])keys.toArray(ret);
            return ret;
        }
    }

    public static String[] enumDeleteStmntDefns() {
        synchronized (deleteStmntDefns) {
            Set keys = deleteStmntDefns.keySet();
            String ret[] = new String[0];
            ret = (String[])keys.toArray(ret);
            return ret;
        }
    }

    public static String[] enumGarbageCollectStmntDefns() {
        synchronized (gCollectStmntDefns) {
            Set keys = gCollectStmntDefns.keySet();
            String ret[] = new String[0];
            ret = (String[])keys.toArray(ret);
            return ret;
        }
    }

    public static String[] enumSelectStmntDefns() {
        synchronized (selectStmntDefns) {
            Set keys = selectStmntDefns.keySet();
            String ret[] = new String[0];
            ret = (String[])keys.toArray(ret);
            return ret;
        }
    }


    // global getter and meta-data getters

    static RDBMSSyntaxRepresentation getCurrRep(DBConnection dbConn) {
        synchronized (concreteRDBMS) {
            if (currSyntaxRep != null)
                return currSyntaxRep;
            if (RDBMSUrl == null)
                return null;
            try {
                synchronized (dbConn) {
                    Connection conn = dbConn.getConnection();
                    DatabaseMetaData dbmd = conn.getMetaData();
                    RDBMSname = dbmd.getDatabaseProductName();
                    RDBMSversion = dbmd.getDatabaseProductVersion();
                    driverName = dbmd.getDriverName();
                    driverVersion = dbmd.getDriverVersion();
                    // The lookup uses the exact product name. For example, a product reported as
                    // "Foo" with no entry registered under "Foo" leaves the field null, and the
                    // "default" fallback below applies.
                    currSyntaxRep =
                            (RDBMSSyntaxRepresentation)concreteRDBMS.get(RDBMSname);
                }
            } catch (SQLException ex) {
                // A metadata failure is only logged. Some metadata fields may already be set, and
                // the fallback below still chooses a representation.
                logger.log(Level.WARNING, "000", ex);
            }
            if (currSyntaxRep == null)
                currSyntaxRep = (RDBMSSyntaxRepresentation)concreteRDBMS.get("default");
            logger.log(Level.FINER, "001", currSyntaxRep);
            return currSyntaxRep;
        }
    }

    /**
     * These four getters return null until a connection has read the database metadata.
     */
    public static String getRDBMSName() {
        return RDBMSname;
    }

    public static String getRDBMSVersion() {
        return RDBMSversion;
    }

    public static String getDriverName() {
        return driverName;
    }

    public static String getDriverVersion() {
        return driverVersion;
    }

    /**
     * Resolves a message key through the logger's resource bundle. It returns the key itself when
     * there is no bundle, the key is null or missing, or the entry is not a string.
     */
    static String getMsg(String key) {
        ResourceBundle res = logger.getResourceBundle();
        if (res == null)
            return key;
        try {
            return res.getString(key);
        } catch (NullPointerException ex) {
            return key;
        } catch (MissingResourceException ex) {
            return key;
        } catch (ClassCastException ex) {
            return key;
        }
    }

    // internal statement executors classes

    private static class InsertTest implements DBWriteStmntExecutor {

        private byte ballast[] = new byte[10000000];

        public InsertTest() {
        }

        public boolean addAnotherParamSet(PreparedStatement stmnt) throws SQLException {
            byte dummy[] = new byte[188];
            Date da = new Date();
            String pKey = "" + da.getTime();
            stmnt.setString(1, pKey + "_1");
            stmnt.setString(2, "ABCDE_1");
            stmnt.setInt(3, 11);
            stmnt.setBytes(4, dummy);
            stmnt.addBatch();

            stmnt.setString(1, pKey + "_2");
            stmnt.setString(2, "ABCDE_2");
            stmnt.setInt(3, 12);
            stmnt.setBytes(4, dummy);

            return false;
        }

        /**
         * Ignores the update counts it receives.
         */
        public boolean evalUpdateCounts(PreparedStatement stmnt, int[] counts) {
            return false;
        }
    }

    /**
     * Binds two fixed parameter sets for a three-parameter update; only the first is added to the
     * batch before returning.
     */
    private static class UpdateTest implements DBWriteStmntExecutor {

        private byte ballast[] = new byte[10000000];

        public UpdateTest() {
        }

        public boolean addAnotherParamSet(PreparedStatement stmnt) throws SQLException {
            stmnt.setString(1, "FURZ");
            stmnt.setInt(2, 777);
            stmnt.setInt(3, 11);
            stmnt.addBatch();

            stmnt.setString(1, "GLUCKS");
            stmnt.setInt(2, 888);
            stmnt.setInt(3, 88);

            return false;
        }

        public boolean evalUpdateCounts(PreparedStatement stmnt, int[] counts) {
            return false;
        }
    }

    /**
     * Binds 800 as the single parameter of the delete.
     */
    private static class DeleteTest implements DBWriteStmntExecutor {

        private byte ballast[] = new byte[10000000];

        public DeleteTest() {
        }

        public boolean addAnotherParamSet(PreparedStatement stmnt) throws SQLException {
            stmnt.setInt(1, 800);
            return false;
        }

        public boolean evalUpdateCounts(PreparedStatement stmnt, int[] counts) {
            return false;
        }
    }

    /**
     * The flag decides whether the two selection parameters, 100 and 800, are bound. A statement
     * without placeholders is run with the flag set to false.
     */
    private static class SelectTest implements DBReadStmntExecutor {

        private byte ballast[] = new byte[10000000];

        private boolean shouldSetSelCriteria;

        SelectTest(boolean shouldSetSelCriteria) {
            this.shouldSetSelCriteria = shouldSetSelCriteria;
        }

        public void setSelCriteria(PreparedStatement stmnt) throws SQLException {
            if (shouldSetSelCriteria) {
                stmnt.setInt(1, 100);
                stmnt.setInt(2, 800);
            }
        }

        /**
         * Reads the NUMFLD and CHARFLD columns by name, so the statement must select both columns
         * or getInt and getString throw SQLException.
         */
        public void evalResultSet(PreparedStatement stmnt, ResultSet rs) throws SQLException {
            System.out.println("select T1:");
            while (rs.next()) {
                int i = rs.getInt("NUMFLD");
                String s = rs.getString("CHARFLD");
                System.out.println(s + " " + i);
            }
        }
    }

    // for test purposes only

    private static void help() {
        System.out.println("DBLayer Connectivity-Test command prompt, available commands:");
        System.out.println("exit - exit the DBLayer");
        System.out.println("help - prints this screen");
        System.out.println("connect - connects to the RDBMS");
        System.out.println("release - disconnects from the RDBMS");
        System.out.println("check - checks the connection");
        System.out.println("grab - grabs all memory for short");
    }

    public static void main(String args[]) {
        main_(args);
    }

    /**
     * Needs five arguments in the order given in the usage text, and registers the database before
     * the prompt starts. Commands that match no branch, and check without a connection, fall
     * through to the next prompt. The finally block disposes any open connection and calls
     * shutdownRDBMS even when the loop ends with an exception.
     */
    public static void main_(String args[]) {
        if (args.length < 5) {
            System.out.println("Usage: DBLayer <driverClass> <driverURL> <owner> <user> <pwd>");
            return;
        }
        Thread.currentThread().setName("Wurzel");
        registerRDBMS(args[0], args[1], args[2], args[3], args[4]);
        DBConnection dc = null;
        try {
            CmdPrompt prm = new CmdPrompt("DBLayer ( )", "exit");
            help();
            while (prm.prompt()) {
                String cmd = prm.getNextArg();
                if (cmd == null)
                    continue;
                if (cmd.equals("help")) {
                    help();
                    continue;
                }
                // Prints the count that MemGrabber.exhaust returns.
                if (cmd.equals("grab")) {
                    int got = MemGrabber.exhaust(true);
                    System.out.println("Megs we've got: " + got);
                    continue;
                }
                // An existing connection is disposed before a new one is opened. A failure leaves
                // dc null and the prompt unchanged. If no database URL is registered,
                // getDBConnection returns null and dc stays null.
                if (cmd.equals("connect")) {
                    try {
                        if (dc != null)
                            dc.dispose();
                        dc = getDBConnection();
                        prm.setPrompt("DBLayer (@)");
                    } catch (SQLException ex) {
                        dc = null;
                        System.out.println(ex.toString());
                    }
                    continue;
                }
                // The connection is cleared and the prompt reset even when dispose throws.
                if (cmd.equals("release")) {
                    try {
                        if (dc != null)
                            dc.dispose();
                    } catch (SQLException ex) {
                        System.out.println(ex.toString());
                    }
                    dc = null;
                    prm.setPrompt("DBLayer ( )");
                    continue;
                }
                if (cmd.equals("check") && dc != null) {
                    try {
                        boolean sane = dc.checkSanity();
                        if (sane)
                            System.out.println("Connection is ok !");
                        else
                            System.out.println("Connection is bad !!!");
                    } catch (SQLException ex) {
                        System.out.println(ex.toString());
                    }
                    continue;
                }
            }
        } finally {
            if (dc != null)
                try {
                    dc.dispose();
                } catch (SQLException ex) {}
            shutdownRDBMS();
        }
    }

    /**
     * Registers two insert definitions, which replaces any existing ones with the same names. It
     * then runs both statements with one shared executor and commits once for both.
     */
    private static void doInserts(DBConnection dc) throws SQLException {
        InsertStmntDefn idef1 =
            new InsertStmntDefn("ins1", "DBLAYER1", 4);
        InsertStmntDefn idef2 =
            new InsertStmntDefn("ins2", "DBLAYER2", 4);
        registerInsertStmntDefn(idef1);
        registerInsertStmntDefn(idef2);

        InsertTest ist = new InsertTest();
        InsertStmnt i1 = dc.getInsertStmnt("ins1", 1);
        i1.execute(ist);
        InsertStmnt i2 = dc.getInsertStmnt("ins2", 1);
        i2.execute(ist);
        dc.Commit();
    }

    /**
     * Registers two update definitions but executes only "upd1" before committing.
     */
    private static void doUpdates(DBConnection dc) throws SQLException {
        UpdateStmntDefn udef1 =
                new UpdateStmntDefn(
                    "upd1",
                    "DBLAYER1",
                    "CHARFLD NUMFLD",
                    "NUMFLD",
                    "");
        UpdateStmntDefn udef2 =
                new UpdateStmntDefn(
                    "upd2",
                    "DBLAYER2",
                    "CHARFLD NUMFLD",
                    "",
                    "");
        registerUpdateStmntDefn(udef1);
        registerUpdateStmntDefn(udef2);

        UpdateTest udt = new UpdateTest();
        UpdateStmnt u1 = dc.getUpdateStmnt("upd1", 1);
        u1.execute(udt);
        dc.Commit();
    }

    /**
     * Registers a delete definition for table DBLAYER1, executes it with the fixed parameter 800,
     * and commits.
     */
    private static void doDeletes(DBConnection dc) throws SQLException {
        DeleteStmntDefn ddef1 =
            new DeleteStmntDefn(
                "del1",
                "DBLAYER1",
                "NUMFLD",
                "GT");
        registerDeleteStmntDefn(ddef1);

        DeleteTest dlt = new DeleteTest();
        DeleteStmnt d1 = dc.getDeleteStmnt("del1", 1);
        d1.execute(dlt);
        dc.Commit();
    }

    /**
     * Reads only and never commits. "sel1" gets its two selection parameters bound, while "sel2"
     * runs with the flag false, so no parameters are set.
     */
    private static void doSelects(DBConnection dc) throws SQLException {
        SelectStmntDefn sdef1 =
                new SelectStmntDefn(
                    "sel1",
                    "DBLAYER1",
                    "CHARFLD NUMFLD",
                    "NUMFLD NUMFLD",
                    "",
                    "GT LT",
                    0);
        SelectStmntDefn sdef2 =
                new SelectStmntDefn(
                    "sel2",
                    "DBLAYER1 DBLAYER2",
                    "DBLAYER2.CHARFLD DBLAYER1.NUMFLD",
                    "DBLAYER1.NUMFLD DBLAYER2.NUMFLD",
                    "",
                    "JO",
                    0);
        registerSelectStmntDefn(sdef1);
        registerSelectStmntDefn(sdef2);

        SelectStmnt s1 = dc.getSelectStmnt("sel1");
        s1.execute(new SelectTest(true), 0);
        SelectStmnt s2 = dc.getSelectStmnt("sel2");
        s2.execute(new SelectTest(false), 0);
    }
}
