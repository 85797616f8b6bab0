package com.sap.b1i.dblayer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Abstract class for writing statements' SQL insert/update.
 * Statement's execution allows to insert/update one application object or set of 
 * objects at a time, optionally in batch mode.
 */

public abstract class WriteStmnt extends DBStmnt {

	WriteStmnt(DBStmntDefn defn, DBLayer.DBConnection conn, int batchHint) {
		super(defn, conn, batchHint);
	}
	
/**
 * this execute method handles the SQL statements like 'insert' or 'update', which doesn't return result sets
 * @param   executor a custom make executor object created by caller method
 */
	public synchronized void execute(DBWriteStmntExecutor executor)	throws java.sql.SQLException{
		// Locking the connection as well keeps other statements on it from running between this
		// statement's parameter binding and its execution.
		synchronized (getConnection()) {
			PreparedStatement pst = getStatementInternal (true);
			Date da = null;
	
			if (isLoggable(Level.CONFIG))	//	start time for execution time logging
				da = new Date();
	
			Vector rCnt = new Vector();
			boolean anotherSet = true;
			
			while (anotherSet) {
				// The set bound in the call that returns false is still executed. The loop
				// therefore always runs at least once, and the executor must bind a set on every
				// call.
				anotherSet = executor.addAnotherParamSet(pst);
				if (getUseBatch()) 		// will use batch
					pst.addBatch();
				else {				// collect update count of each execution
					int rows = pst.executeUpdate();	// execute statement
					rCnt.add (new Integer(rows));
				}
				if (anotherSet)
					logP (Level.FINER, "024", getName());
				else
					logP (Level.FINER, "025", getName());
			}
			int[] ret;
			// In both modes ret ends up with one update count per parameter set.
			if (getUseBatch()) {
				ret = pst.executeBatch ();
			}
			else {
				int tot = rCnt.size();
				ret = new int[tot];
				for (int i=0; i< tot; i++)
					ret[i] = ((Integer) rCnt.get (i))
						.intValue();
			}
			execTime(da,"034");
			
			// The executor may check the counts itself. When it returns false, any EXECUTE_FAILED
			// entry raises an SQLException.
			if (!executor.evalUpdateCounts (pst, ret)) { // more default update count evaluation
				for (int i=0; i<ret.length; i++)
					if (ret[i] == Statement.EXECUTE_FAILED)
						throw (new SQLException());
			}

		} // synchronized	
	}
	

}
