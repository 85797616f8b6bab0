package com.sap.b1i.dblayer;

import java.util.StringTokenizer;

/**
 *  Abstract class cannot be instantiated by application programmer. 
 *  This object isn't an actual SQL 'statement'. This is logical abstraction 
 *  of WHERE clause shared between some of the SQL statements
 */
public abstract class WhereClauseStmntDefn extends DBStmntDefn {
	private String whereFieldList;
	/**
	 * Empty by default, so every where field is compared with "EQ".
	 */
	private String operatorList = "";
	
/**
 * Prepares DB statement objects for specific table for common where clause
 * @param tableList - list of table names for distribution
 * @param whereFieldList - whitespace separated list of key or query fields to be used
 *                         in 'where' clause
 */
	public WhereClauseStmntDefn(String name, String tableList, String whereFieldList) {
		super(name, tableList);
		this.whereFieldList = whereFieldList;
	}

/**
 * Prepares DB statement objects for specific table for common where clause
 * @param tableList      - list of table names for distribution
 * @param whereFieldList - whitespace separated list of key or query fields to be used
 *                         in 'where' clause
 * @param operatorList   - list of operator tokens (see getOperator; "JO" joins the field
 *                         with the next one) to be associated with fields in 'where' clause
 */
	public WhereClauseStmntDefn(String name, String tableList, String whereFieldList, String operatorList) {
		super(name, tableList);
		this.whereFieldList = whereFieldList;
		this.operatorList = operatorList;
	}

	/**
	 * Operator tokens pair with field tokens by position. Missing ones default to "EQ" and surplus
	 * ones are ignored. With no where fields nothing is appended, not even the where keyword.
	 * Conditions are joined only with the AND operator.
	 */
	protected void assembleWhereClause(StringBuffer stmnt, RDBMSSyntaxRepresentation repr, String DBOwner) {
		StringTokenizer st = new StringTokenizer (whereFieldList);
		StringTokenizer op = new StringTokenizer (operatorList);
		
		if (!st.hasMoreTokens())
			return;
		boolean first = true;
		
		stmnt.append(" ");
		stmnt.append(repr.getWhereClause());
		
		while (st.hasMoreTokens()) {
				if (first) {
						stmnt.append(" ");
					first = false;
				}
				else {
					stmnt.append(" ");
					stmnt.append(repr.getAndOperator());
					stmnt.append(" ");
				}
				String currFld = decorateTableByDBOwner(st.nextToken(), DBOwner);
	    		String opTok = "EQ";
		    	if (op.hasMoreTokens())
			    opTok = op.nextToken();
			stmnt.append(currFld);
					// "JO" consumes the next field as the right-hand side of an equality and
					// appends no placeholder. For example, fields "A.X B.Y" with "JO" give a
					// column-to-column comparison. The next operator token then pairs with the
					// field after B.Y.
					if (opTok.equals ("JO")) {
			stmnt.append(getOperator ("EQ", repr));
			if (st.hasMoreTokens()) {
							currFld = decorateTableByDBOwner(st.nextToken(), DBOwner);
			 	}
			stmnt.append(currFld);
		}
		else {
			stmnt.append(getOperator (opTok, repr));
			stmnt.append(repr.getWherePlaceHolder());
		}
	}
}

	/**
	 * Null and unrecognized tokens both fall back to equality.
	 */
	protected String getOperator(String operator, RDBMSSyntaxRepresentation repr) {
		if (operator == null) return repr.getEqOperator();
		else if (operator.equals("LT")) return repr.getLtOperator();
		else if (operator.equals("LE")) return repr.getLeOperator();
		else if (operator.equals("EQ")) return repr.getEqOperator();
		else if (operator.equals("GE")) return repr.getGeOperator();
		else if (operator.equals("GT")) return repr.getGtOperator();
		else if (operator.equals("LI"))	return repr.getLiOperator();
		else return repr.getEqOperator();
	}

}
