package com.sap.b1i.dblayer;

import java.util.StringTokenizer;

/**
 *  Class for 'update' - SQL statement definition to modify the field values
 *    of existing record. It supports field-operator pairs
 *  for statement's 'where' clause
 */
public class UpdateStmntDefn extends WhereClauseStmntDefn{

	private String setFieldList;

/**
 * The simple constructor requiring the definition for 'update' statement's name,
 * table, fields in 'set' clause and fields in 'where' clause
 * @param table        - table name
 * @param setFieldList - whitespace separated list of fields of interest to be 
 *                       modified
 * @param whereFieldList - whitespace separated list of key or query fields to be used
 *                         in 'where' clause
 */	
	public UpdateStmntDefn (String name, String table, String setFieldList, String whereFieldList) {
		super(name, table, whereFieldList);
		this.setFieldList = setFieldList;
	}

/**
 * The simple constructor requiring the definition for 'update' statement's name,
 * table, fields in 'set' clause, fields in 'where' clause and comparison operation 
 * between each field in 'where' clause and its value to be applied during execution
 * @param table        - table name
 * @param setFieldList - whitespace separated list of fields of interest to be 
 *                       modified
 * @param whereFieldList - whitespace separated list of key or query fields to be used
 *                         in 'where' clause
 * @param operatorList    - list of operator tokens (see WhereClauseStmntDefn.getOperator) to be 
 *                       associated with fields in 'where' clause
 */	
	public UpdateStmntDefn (String name, String table, String setFieldList, String whereFieldList, String operatorList) {
		super(name, table, whereFieldList, operatorList);
		this.setFieldList = setFieldList;
	}
	
	/**
	 * Produces the update clause, the table names, the set clause, then "field=placeholder" pairs
	 * joined by ", ", then the where clause. Set placeholders come before where placeholders, so
	 * parameters bind the set values first.
	 */
	String assembleStatement (String DBOwner, RDBMSSyntaxRepresentation repr) {
		StringBuffer stmnt = new StringBuffer("");
		
		stmnt.append(repr.getUpdateClause());
		// table's name
		assembleTableNames(stmnt,DBOwner);
		stmnt.append(repr.getSetClause());
		// fields to update
		boolean first = true;
		// Set fields are used as given, without the owner prefix. setFieldList must not be null.
		StringTokenizer st = new StringTokenizer (setFieldList);
		while (st.hasMoreTokens()) {
			if (first) {
				stmnt.append(" ");
				first = false;
			}
			else {
				stmnt.append(", ");
			}
			String currFld = st.nextToken();
			
			stmnt.append(currFld);
			stmnt.append("=");
			stmnt.append(repr.getSetPlaceHolder());
		}
					
		assembleWhereClause(stmnt, repr, DBOwner);
		
		return stmnt.toString();
	}
}
