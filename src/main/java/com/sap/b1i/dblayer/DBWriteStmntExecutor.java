package com.sap.b1i.dblayer;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Executor interface for DBStmnt objects to be used by executors that examine 
 * the result of an update.
 */
public interface DBWriteStmntExecutor extends DBStmntExecutor{
	/**
	 * This method will be called and expects to set up the required
	 * parameter set(s) for the prepared statement.
	 * This method may be called multiple times in case the statement
	 * is being executed in batch-mode.
	 * @param pst The PreparedStatement for setting the parameters for.
	 * @throws SQLException
	 * @return a bool value indicating whether or not there shall be another parameter set.
	 * @see WriteStmnt
	 */
	public boolean addAnotherParamSet(PreparedStatement pst) throws SQLException;

	/**
	 * This method will be called just after the execution of a prepared
	 * write statement.
	 * @param pst The executed PreparedStatement.
	 * @param counts The array of amount of rows effected by every call to
	 * to addAnotherParamSet. The amount
	 * of rows may be a >0 number or a Statement.SUCCESS_NO_INFO value.
	 * @return a bool value indicating whether or not there shall be
	 * another batch to be executed.
	 * @throws SQLException
	 * @see WriteStmnt
	 */
	public boolean evalUpdateCounts(PreparedStatement pst, int[] counts) 
			throws SQLException;
}
