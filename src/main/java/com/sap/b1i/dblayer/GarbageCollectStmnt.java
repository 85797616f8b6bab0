package com.sap.b1i.dblayer;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>
 * Statement deleting the rows of a table which are not referenced
 * by another table. The GarbageCollectStmntDefn defines the
 * pairs of columns to be compared.
 * If the definition constrains the row count, the limit set by
 * setMaxRows() is passed as first parameter.
 * </p>
 */

public class GarbageCollectStmnt extends WriteStmnt implements DBWriteStmntExecutor {
	private int affectedRows=-1,maxRows=Integer.MAX_VALUE;
	private boolean doConstrain=false;
	private GarbageCollectStmntDefn defn=null;
	
	GarbageCollectStmnt(GarbageCollectStmntDefn defn, DBLayer.DBConnection conn, int batchHint){
		super(defn, conn, batchHint);
		this.defn=defn;
	}


	/**
	 * Sets the max rows parameter if the statement is constrained.
	 * @return false, there is only one parameter set
	 */
	public final boolean addAnotherParamSet(PreparedStatement stmnt) throws SQLException {
		// The definition sets its flag only while assembling the text, so it is read here and not
		// in the constructor.
		doConstrain = defn.doesConstrain();
		if (doConstrain)
			stmnt.setInt(1, this.maxRows);
		
		return false;
	}

	public final boolean  evalUpdateCounts(PreparedStatement stmnt, int[] counts) throws SQLException {
		// Only the first count is kept. An empty array leaves the previous value, which starts at
		// -1.
		if (counts.length >= 1)
			affectedRows = counts[0];
		return false;
	}

	/**
	 * Execute using this object as executor.
	 * @throws SQLException
	 */
	public void execute() throws SQLException {
		execute(this);
	}


/**
 * Get the number of rows affected by the last execution.
 */ 
	
	public int getAffectedRows() {
		return affectedRows; 
	}

	/**
	 * Set the maximum number of rows to delete; a negative value means no limit.
	 * Only used if the statement is constrained.
	 * @param maxRows
	 */
	public synchronized void setMaxRows(int maxRows) {
		// For example, setMaxRows(-1) binds 2147483647, which in effect means no limit.
		if(maxRows<0)
			maxRows = Integer.MAX_VALUE;
		this.maxRows = maxRows;
	}

	/**
	 * Stays false until addAnotherParamSet has run at least once.
	 */
	public boolean doesConstrain(){
		return this.doConstrain;
	}


}
