package com.sap.b1i.dblayer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Base class for modelling prepared statements and their DBLayer representation.
 * A statement is basically something executable on a connection containing placeholders
 * for fields to be filled in.<br>
 * The statement text is assembled from the statement definition using the
 * RDBMS specific syntax representation of the connection.<br>
 * </p>
 * 
 * @see DBLayer.DBConnection
 * @see DBStmntDefn
 */
public abstract class DBStmnt {

	
	/** internal constant for what a DBStmnt could be */
	public static final int INSERT=0;
	/** internal constant for what a DBStmnt could be */
	public static final int UPDATE=1;
	/** internal constant for what a DBStmnt could be */
	public static final int DELETE=2;
	/** internal constant for what a DBStmnt could be */
	public static final int SELECT=3;
	/** internal constant for what a DBStmnt could be */
	public static final int GCOLLECT=4;

	/**
	 * 0: no batch, 1: as the syntax representation suggests, 2: always batch.
	 */
	private int batchHint;
	private boolean useBatch=false;
	
	private DBStmntDefn defn;
	private DBLayer.DBConnection conn;
	private PreparedStatement stmnt = null;
	/**
	 * statement text as prepared
	 */
	private String stxt = null;
		
	DBStmnt(DBStmntDefn defn, DBLayer.DBConnection conn, int batchHint) {
		super();
		this.defn = defn;
		this.conn = conn;
		// Hints outside 0..2 fall back to 1, so -1 or 5 behaves like "as the syntax representation
		// suggests".
		if (batchHint >= 0 && batchHint <= 2)
			this.batchHint = batchHint;
		else
			this.batchHint = 1;
		// Only hint 2 forces batching here. With hint 1 the choice waits until the first prepare,
		// where the syntax representation is looked up.
		if (batchHint == 2)
			this.useBatch = true;
	}

	protected boolean getUseBatch() {
		return useBatch;
	}

	/**
	 * Return the name of this statement.
	 * The name identifies the statement's definition.
	 * @return statement name
	 */
	public String getName() {
		return defn.getName();
	}

	/**
	 * Return the logger object used by this connection.
	 */
	Logger getLogger_() {
		return conn.getLogger();	
	}
	
	/**
	 * Close the prepared statement and release its resources.
	 * @exception SQLException
	 */
	synchronized void dispose() throws SQLException {
		// Locks this object and then the connection, in the same order as getStatementInternal, so
		// the statement is not closed while it is prepared or reset on that connection.
		if ( stmnt != null )
			synchronized ( conn ) {
				stmnt.close();
				stmnt = null;
			}
	}
	
	/**
	 * Called by the GC; releases the prepared statement.
	 */
	protected void finalize() {
		try {
			// A finalizer cannot pass the exception on, so a failed close is dropped.
			dispose();
		}
		catch (SQLException ex){
			/* ignored */
		}
	}


	/**
	 * Prepare the statement on first use and return it.
	 * @param resetFirst true if parameters (and batch) are to be cleared before returning. 
	 * @return The prepared statement object.
	 * @exception SQLException
	 */
	protected synchronized PreparedStatement getStatementInternal(boolean resetFirst) throws SQLException {
		synchronized ( conn ) {
			if ( stmnt == null ) {
				RDBMSSyntaxRepresentation cRep = DBLayer.getCurrRep(conn);
				if ( cRep == null )
					throw new SQLException(DBLayer.getMsg("005"));
				// The representation's batch setting is read only when the statement is prepared,
				// and again only after dispose() has reset it to null.
				if ( batchHint == 1 )
					this.useBatch = cRep.getUseBatch();
				// The definition caches the text per owner, so re-preparing after dispose()
				// reassembles the text only if the owner changed.
				stxt = defn.getStatement(DBLayer.getOwner(), cRep);
				logP(Level.FINER, "023", defn.getName());
				logP(Level.FINER, "027", stxt);
				stmnt = conn.getConnection().prepareStatement(stxt);
			}
		
			// Clears parameters, and any pending batch, left from the previous execution.
			// clearBatch is only called when batching is in use.
			if ( resetFirst ) {
				if ( this.useBatch )
					stmnt.clearBatch();
				stmnt.clearParameters();
			}
			return stmnt;
		}
	}
	protected DBLayer.DBConnection  getConnection() {
		return conn;
	}
	/**
	 * Log the time elapsed since da, if da is set.
	 * @param da start time or null
	 * @param msg message key
	 */
	protected void execTime(Date da, String msg){
		if ( da != null ) { 
			Date now = new Date(); 
			// Milliseconds since da. For example, 1500 is logged as "NAME: 1500 mSec".
			long delta = now.getTime()- da.getTime();
			logP(Level.CONFIG, msg, this.getName() + ": " + delta + " mSec" );
		}

	}
	/**
	 * Return the converted sql statement.
	 * @return converted sql statement as String
	 */
	synchronized String getSTxt() { return stxt; }

	void logP(Level level, String msg, Object param) { conn.logP(level, msg, param); }

	boolean isLoggable(Level level) { return conn.isLoggable(level); }
}
