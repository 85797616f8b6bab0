package com.sap.b1i.dblayer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Level;

/**
 * <p>
 * Select statement modelling class.
 * The executor sets the selection criteria and evaluates the result set.
 * </p>
 */
public class SelectStmnt extends DBStmnt  {

	SelectStmnt(SelectStmntDefn defn, DBLayer.DBConnection conn) {
		// Selects use batch hint 0, so they never batch and only parameters are cleared before
		// each execution.
		super(defn, conn, 0);
	}


	/**
	 * Executes the prepared statement with the parameters set by the executor
	 * and passes the result set to the executor for evaluation.
	 * @param exc object called to deliver the parameters and evaluate the result
	 * @param maxRows fetch size and maximum number of rows
	 * @exception SQLException
	 */
	public synchronized void execute(DBReadStmntExecutor exc, int maxRows) throws SQLException {
		
		synchronized(getConnection()){
			PreparedStatement pst = this.getStatementInternal(true);
			// maxRows serves as both fetch size and row cap. Under JDBC, 0 means no limit and a
			// negative value raises SQLException.
			pst.setFetchSize(maxRows);
			pst.setMaxRows(maxRows);
			exc.setSelCriteria(pst);

			Date da = null;
			if ( isLoggable(Level.CONFIG))
				da = new Date(); 
			logP(Level.FINER, "026", this.getName());

			ResultSet res = pst.executeQuery();
			// The first timing covers only the query. The one after evaluation also measures from
			// da, so it includes the executor's work.
			this.execTime(da, "032");
			exc.evalResultSet(pst,res);			
			// Closed here because the executor is told never to close the result set.
			res.close();
			
			this.execTime(da, "033");
		}
	}
}
