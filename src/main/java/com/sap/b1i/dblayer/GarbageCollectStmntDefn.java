package com.sap.b1i.dblayer;

import java.sql.Connection;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class is specialized to format the needed collector statement
 * to delete all rows in one table which do not match at least one row
 * in another table.
 */
public class GarbageCollectStmntDefn extends DBStmntDefn {
	private String table,refFieldList,referencer;
	private boolean distinctNames;
	private boolean wantConstrain=false, doConstrain=false;
	
/**
 * 
 * @param name
 * @param table List of tables for the from clause.
 * @param refFieldList
 * @param referencer
 */
public GarbageCollectStmntDefn(String name, String table, String refFieldList, String referencer) {
	this(name, table, refFieldList, referencer, false);
}
	
public GarbageCollectStmntDefn(String name, String table, String refFieldList, String referencer, boolean distinctNames) {
	this(name, table, refFieldList, referencer, distinctNames, false);
}
	
public GarbageCollectStmntDefn(String name, String table, String refFieldList, String referencer, boolean distinctNames, boolean constrain) {
	super(name, table);
	this.table = table;
	this.refFieldList = refFieldList;
	this.referencer = referencer;
	this.distinctNames = distinctNames;
	this.wantConstrain = constrain;
	}

	/**
	 * Formats SQL as follows:<br>
	 * DELETE [TOP(n)] FROM table<br>
	 * WHERE NOT EXISTS <br>
	 * ( SELECT * FROM referencer WHERE table.field = referencer.field_or_another AND
	 * ...)<br>
	 * <br>AND ROWNO <= n (SAP DB)
	 * <br>LIMIT n (MySQL)
	 * <br>TOP (n) (MS SQL Server 9 and above)
	 */
	String assembleStatement(String DBOwner, RDBMSSyntaxRepresentation  repr) {
		String rdbmsName = DBLayer.getRDBMSName();
		
		StringBuffer stmnt = new StringBuffer("");
		// The dialect name comes from DBLayer, not from repr. The English locale keeps the
		// upper-casing independent of the default locale.
		if(this.wantConstrain && rdbmsName.toUpperCase(Locale.ENGLISH).startsWith("MICROSOFT SQL SERVER")){
			try {
				DBLayer.DBConnection conn = DBLayer.getDBConnection();
				Connection dbConn = conn.getConnection();
				// The version is read from DBLayer's connection. Only version 9 and above gets the
				// TOP placeholder.
				int vers = dbConn.getMetaData().getDatabaseMajorVersion();
				if(vers >= 9){
					stmnt.append("DELETE TOP (");
					stmnt.append(repr.getSetPlaceHolder());
					stmnt.append(") FROM ");
					this.doConstrain = true; 
				} else {
					// Before version 9 a plain delete is built and doConstrain stays false, so no
					// limit is bound.
					stmnt.append(repr.getDeleteClause()); 
				}
			} catch (Throwable t) {
				/* ignored */
			}
			
		} else 
			stmnt.append(repr.getDeleteClause());
		
		assembleTableNames(stmnt, DBOwner);
		boolean first=true;
		stmnt.append(" ");
		stmnt.append(repr.getWhereClause());
		stmnt.append(" ");
		stmnt.append(repr.getNotExistsClause());		
		stmnt.append(" (");
		stmnt.append(repr.getSelectClause());
		stmnt.append(" * ");
		stmnt.append(repr.getFromClause());
		stmnt.append(" ");
		// The referencer list ends with a blank, so the subquery's where clause follows it
		// directly.
		assembleTableNames(stmnt, this.referencer, DBOwner);
		stmnt.append(repr.getWhereClause());
			
		
		// Without distinctNames each token names the same column on both sides: "F1" gives
		// OWN.T.F1=OWN.R.F1. With distinctNames tokens pair up, so "A X B Y" gives T.A=R.X and
		// T.B=R.Y. A trailing odd token is used for both sides.
		StringTokenizer ref = new StringTokenizer(refFieldList);
		while (ref.hasMoreTokens()) {
			if ( first ) {
				stmnt.append(" ");
				first=false;
			}
			else {
				stmnt.append(" ");
				stmnt.append(repr.getAndOperator());
				stmnt.append(" ");
			}
			String currFld = ref.nextToken();
			stmnt.append(DBOwner+"."+this.table);
			stmnt.append(".");
			stmnt.append(currFld);
			
			// No blanks are added around this operator, so it must delimit itself from the column
			// names.
			stmnt.append(repr.getEqOperator());

			// with distinct names, the referencer's field follows the table's field
			if (distinctNames && ref.hasMoreTokens())
				currFld = ref.nextToken();
			stmnt.append(DBOwner+"."+this.referencer);
			stmnt.append(".");
			stmnt.append(currFld);
		}
		stmnt.append(")");

		// ROWNO and LIMIT follow the closing parenthesis, so they limit the outer delete and not
		// the subquery. Once doConstrain is set, nothing here resets it to false.
		if(this.wantConstrain && rdbmsName.toUpperCase(Locale.ENGLISH).startsWith("SAP DB")){
			stmnt.append(" ");
			stmnt.append(repr.getAndOperator());
			stmnt.append(" ROWNO <= ");
			stmnt.append(repr.getWherePlaceHolder());
			this.doConstrain = true; 
		} else if (this.wantConstrain && rdbmsName.toUpperCase(Locale.ENGLISH).startsWith("MYSQL")) {
			stmnt.append(" LIMIT ");
			stmnt.append(repr.getWherePlaceHolder());
			this.doConstrain = true; 
		}
		return stmnt.toString();
	}

	/**
	 * False until the statement text has been assembled with a limit for SAP DB, MySQL or SQL
	 * Server 9 and above.
	 */
	boolean doesConstrain(){
		return this.doConstrain;
	}

}
