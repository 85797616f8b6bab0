package com.sap.b1i.dblayer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Executor interface for DBStmnt objects, modelling read access
 */
public interface DBReadStmntExecutor extends DBStmntExecutor{
	/**
	 * This method will be called by SelectStmnt and must be implemented to set up
	 * the necessary criteria value for the select's where clause placeholders.
	 * @param pst The PreparedStatement for setting the parameters for
	 * @throws SQLException
	 * @see SelectStmnt
	 */
	public void setSelCriteria(PreparedStatement pst) throws SQLException;
	/**
	 * This method will be called by SelectStmnt and must be implemented to interpret
	 * the result set.
	 * You must not close the result set. 
	 * @param pst The executed PreparedStatement.
	 * @param res The result set to be evaluated.
	 * @throws SQLException
	 * @see SelectStmnt
	 */
	public void evalResultSet(PreparedStatement pst, ResultSet res) throws SQLException;
}
