package com.sap.b1i.dblayer;

/**
 * <p>
 * Delete statement definition class.
 * </p>
 * 
 * @see DeleteStmnt
 * @see WhereClauseStmntDefn
 */
public class DeleteStmntDefn extends WhereClauseStmntDefn {
	
	
	/**
	 * Create object using all data neccessary for sql representation.
	 * @param name for example FDEL1
	 */
	public DeleteStmntDefn(String name, String table,	String whereFieldList) {
		super(name, table, whereFieldList);
		
	}

	/**
	 * Create object using all data neccessary for sql representation.
	 * @param name for example FDEL1
	 * @param operatorList for example like eq/le/gt.
	 * 
	 */
	public DeleteStmntDefn(String name, String table, String whereFieldList, String operatorList) {
		super(name, table, whereFieldList, operatorList);
	}
	
	/**
	 * Based on all necessary data, a whole statement is assembled matching the RDBMS
	 * representation.
	 * For example:
	 * <br>delete from OWNER.TEST where column1 = ? and column2 = ?
	 * <br>the placeholder chars depend on the RDBMS representation supplied. 
	 */
	String assembleStatement(String DBOwner, RDBMSSyntaxRepresentation  repr) {
		StringBuffer stmnt = new StringBuffer("");
		// The clause needs no trailing blank, because assembleTableNames starts with one.
		stmnt.append(repr.getDeleteClause());
		assembleTableNames(stmnt,DBOwner);
		// The where clause gets the owner so that qualified columns can be decorated.
		assembleWhereClause(stmnt, repr, DBOwner);
		return stmnt.toString();
	}
}
