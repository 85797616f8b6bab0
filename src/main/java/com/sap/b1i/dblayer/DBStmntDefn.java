package com.sap.b1i.dblayer;

import java.util.StringTokenizer;

/**
 * <p>
 * Base class for statement definitions.
 * Statement definitions are neutral to connections and RDBMSes.
 * The statement text is assembled using a syntax representation and
 * the DB owner, which is prepended to the table names.
 * </p>
 * 
 * @see DBStmnt
 */
public abstract class DBStmntDefn {

	private String name, statement, tableList, DBOwner_;
	/**
	 * Platform line separator, used only to lay out toString().
	 */
	private static String crlf = System.getProperty("line.separator");
		
	protected DBStmntDefn(String name, String tableList) {
		super();
		this.name = name;
		this.tableList = tableList;
	}

	String getName() { return name; }
	
	
	/**
	 * Return the cached statement; if there is none or the owner changed,
	 * call assembleStatement().
	 * @param DBOwner
	 * @param repr
	 * @return the statement text
	 */
	synchronized String getStatement(String DBOwner, RDBMSSyntaxRepresentation repr) {
		// A null owner never matches, so the cache is dropped and the text is reassembled on every
		// call. A different owner also forces reassembly.
		if ( DBOwner == null || !DBOwner.equals(DBOwner_) ) {
			DBOwner_ = DBOwner;
			statement = null;
		}
		if ( statement != null )
			return statement;
		statement = assembleStatement(DBOwner_, repr);
		return statement;
	}

	/**
	 * 
	 * @return the owner
	 */
	protected synchronized String getDBOwner() { return DBOwner_; }

	/**
	 * Let derived types assemble their statements using this routine
	 * and the assembleTableNames() methods.
	 * @param DBOwner
	 * @param repr
	 */
	abstract String assembleStatement(String DBOwner, RDBMSSyntaxRepresentation repr);

	/* ----------------------------------------------------------------------------

		Helpers for assembling statement text
	   ---------------------------------------------------------------------------*/

	/**
	 * Add all tables in the table list to statement placing comma separators inbetween them. 
	 * @param stmnt
	 * @param DBOwner
	 */
	protected void assembleTableNames(StringBuffer stmnt, String DBOwner) {
		assembleTableNames(stmnt, tableList, DBOwner);
	}

	/**
	 * Add all tables in the table list to statement placing comma separators inbetween them. 
	 * @param stmnt
	 * @param tList another list than the own table list
	 * @param DBOwner
	 */
	protected void assembleTableNames(StringBuffer stmnt, String tList, String DBOwner) {
		boolean first=true;
		// The table list is split on whitespace. "T1 T2" with owner OWN gives " OWN.T1, OWN.T2 ".
		// An empty list gives just " ".
		StringTokenizer st = new StringTokenizer(tList);
		while (st.hasMoreTokens()) {
			if ( first ) {
				stmnt.append(" ");
				first=false;
			}
			else
				stmnt.append(", ");
			stmnt.append(DBOwner);
			stmnt.append("." );
			stmnt.append(st.nextToken());
		}
		// The trailing blank lets the caller append the next keyword directly.
		stmnt.append(" ");
	}

	/**
	 * Optionally decorate the table columns outgoing of the where clause
	 * with the DBOwner name.
	 * @param field For example T1.F1
	 * @param DBOwner
	 * @return the field prefixed by DBOwner if its table is in the table list, else the field
	 */
	protected String decorateTableByDBOwner(String field, String DBOwner){
		String decoratetbname = field;
		// Splits on a literal dot. Only exactly two parts are decorated, so "F1" and "S.T1.F1" are
		// returned unchanged.
		String[] fieldentries = field.split("[.]");
		if(fieldentries.length==2){
			String tbname = fieldentries[0];
			StringTokenizer st = new StringTokenizer(tableList);
			while (st.hasMoreTokens()) {
				// Convert to complete names with DBOwner expression if appropriated
				String tbnameintablelist = st.nextToken();
				// Matching continues after a hit, but each hit rebuilds from field, so a table
				// listed twice still gets one prefix.
				if(tbname.equals(tbnameintablelist))
					decoratetbname = DBOwner + "." + field;
			}						        	
		}
		return decoratetbname;
	}

	/**
	 * Return parts of object internals in a human readable way.
	 * @return
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer("(DBStmntDefn:");
		ret.append(crlf);
		ret.append("stmnt-name: ");
		ret.append(name);
		ret.append(crlf);
		ret.append("tableList: ");
		ret.append(tableList);
		ret.append(crlf);
		// The owner is shown only once a statement has been assembled.
		if ( statement == null )
			ret.append("statement: <not yet used>");
		else {
			ret.append("DB-Owner: ");
			ret.append(DBOwner_);
			ret.append(crlf);
			ret.append("statement: ");
			ret.append(statement);
		}
		ret.append(crlf);
		ret.append("DBStmntDefn)");
		ret.append(crlf);
		return ret.toString();
	}
}
