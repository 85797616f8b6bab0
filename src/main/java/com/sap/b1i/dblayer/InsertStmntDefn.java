package com.sap.b1i.dblayer;

/**
 * <p>
 * Insert Statement definition class.
 * </p>
 * 
 * @see InsertStmnt
 * @see WriteStmnt
 */
public class InsertStmntDefn extends DBStmntDefn {

	private int fldCount;
	
	
	/**
	 * Create object using the table and the number of fields.
	 * @param name for example INSBP1
	 * @param table for example CRD1
	 * @param fldCount number of value placeholders
	 */
	public InsertStmntDefn(String name, String table, int fldCount) {
		super(name, table);
		this.fldCount = fldCount;
	}

	/**
	 * Based on all necessary data, a whole statement is assembled matching the RDBMS
	 * representation. For example insert into OWNER.TEST values (?, ?, ?)
	 * <br>the placeholder chars depend on the RDBMS syntax representation supplied. 
	 */
	String assembleStatement(String DBOwner, RDBMSSyntaxRepresentation  repr) {
		StringBuffer stmnt = new StringBuffer("");
		stmnt.append(repr.getInsertClause());
		// Table names come with surrounding blanks, so the insert and values clauses need none.
		assembleTableNames(stmnt,DBOwner);
		stmnt.append(repr.getValuesClause());
		stmnt.append(" (");
		String sph = repr.getSetPlaceHolder();
		// One placeholder per field, separated by commas: 3 gives "(?, ?, ?)". A count of zero or
		// less gives "()".
		for ( int i=0; i<fldCount; i++) {
			if ( i == 0)
			stmnt.append(sph);
			else {
				stmnt.append(", ");
				stmnt.append(sph);
			}
		}
		stmnt.append(")");
		return stmnt.toString();
	}
}
