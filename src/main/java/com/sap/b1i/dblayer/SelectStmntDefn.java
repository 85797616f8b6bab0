package com.sap.b1i.dblayer;

import java.util.StringTokenizer;

/**
 *  Class representing the 'select' - SQL statement. It supports field-operator pairs
 *  for statement's 'where' clause and two versions of selection: simple and 'join'
 */
public class SelectStmntDefn extends WhereClauseStmntDefn{

	/**
	 * Join settings. The two non-join constructors leave joinOp null, and assembleStatement uses
	 * that null to choose a plain select over a join.
	 */
	private String joinOp    = null;
	private String lTable    = null;
	private String rTable    = null;
	private String lField    = null;
	private String rField    = null;
	private String joinCond  = null;
	
	private String selFieldList;
	private String orderByList;
	/**
	 * Only -1 has an effect (select distinct). Every other value gives the plain select clause.
	 */
	private int    selModifier = 0;

/**
 * The simple constructor requiring the definition for 'select' statement's name,
 * tables, fields in select, fields in 'where' clause and order by fields
 * @param tableList  - table names
 * @param selFieldList  - whitespace separated list of fields of interest to be selected
 * @param whereFieldList - whitespace separated list of key or query fields to be used
 *                         in 'where' clause
 * @param orderByList  - list of selected fields to be used in "order by" clause
 *                       if applicable. To show descending order '-' sign must be present
 *                       before field name.
 */	
	public SelectStmntDefn (String name, String tableList, String selFieldList, String whereFieldList, String orderByList) {
		super(name, tableList, whereFieldList);
		this.selFieldList = selFieldList;
		this.orderByList = orderByList;
	}
	
/**
 * The simple constructor requiring the definition for 'select' statement's name,
 * tables, fields in select, fields in 'where' clause and order by fields with
 * field-to-operator association
 * @param tableList  - table names
 * @param selFieldList  - whitespace separated list of fields of interest to be selected
 * @param whereFieldList - whitespace separated list of key or query fields to be used
 *                         in 'where' clause
 * @param operatorList    - list of operator tokens (see WhereClauseStmntDefn.getOperator) to be 
 *                       associated with fields in 'where' clause
 * @param orderByList  - list of selected fields to be used in "order by" clause
 *                       if applicable. To show descending order '-' sign must be present
 *                       before field name.
 * @param selModifier - modifies the way to select the data (-1 - select distinct)                      
 */	
	public SelectStmntDefn (String name, String tableList, 
	                        String selFieldList, String whereFieldList, 
	                        String orderByList, String operatorList, int selModifier) {
		super(name, tableList, whereFieldList, operatorList);
		this.selFieldList = selFieldList;
		this.orderByList = orderByList;
		this.selModifier = selModifier;
	}

	/**
	 *   constructor for join query
	 * @param lTable  - left table
	 * @param rTable  - right table
	 * @param joinOp  - join operator ("LJ" - left join, "RJ" - right join, otherwise inner join)
	 * @param lField  - left table field
	 * @param rField  - right table field
	 * @param joinCond - join condition
	 * @param selFieldList  - whitespace separated list of fields of interest to be selected
	 * @param whereFieldList - whitespace separated list of key or query fields to be used
	 *                         in 'where' clause
	 * @param operatorList    - list of operator tokens (see WhereClauseStmntDefn.getOperator) to be 
	 *                       associated with fields in 'where' clause
	 * @param orderByList  - list of selected fields to be used in "order by" clause
	 *                       if applicable. To show descending order '-' sign must be present
	 *                       before field name.
	 * @param selModifier - modifies the way to select the data (-1 - select distinct)                      
	 */
	
	public SelectStmntDefn (String name, String lTable, String rTable, String joinOp, String lField, String rField, String joinCond, 
	                        String selFieldList, String whereFieldList, 
	                        String orderByList, String operatorList, int selModifier) {
		// The base class gets both tables as one whitespace-separated list, e.g. "A" and "B" give
		// "A B".
		super(name, lTable + " " + rTable, whereFieldList, operatorList);
		this.joinOp = joinOp;
		this.lTable = lTable;
		this.rTable = rTable;
		this.lField = lField;
		this.rField = rField;
		this.joinCond = joinCond;
		
		this.selFieldList = selFieldList;
		this.orderByList = orderByList;
		this.selModifier = selModifier;
	}
	
	/**
	 * Appends " own.L <join> own.R <join suffix> ". The join condition from assembleJoinFields
	 * must follow directly, so callers keep these two calls in this order.
	 */
	private void assembleJoinClause(StringBuffer stmnt, String DBOwner, RDBMSSyntaxRepresentation repr){
		stmnt.append(" ");
		stmnt.append(DBOwner);
		stmnt.append(".");
		stmnt.append(lTable);
		stmnt.append(" ");
		stmnt.append(getJoin(joinOp,repr));
		stmnt.append(" ");
		stmnt.append(DBOwner);
		stmnt.append(".");
		stmnt.append(rTable);
		stmnt.append(" ");
		stmnt.append(repr.getJoinSuffix());
		stmnt.append(" ");
	}

	private void assembleJoinFields(StringBuffer stmnt, String DBOwner, RDBMSSyntaxRepresentation repr){
		stmnt.append(DBOwner);
		stmnt.append(".");
		stmnt.append(lTable);
		stmnt.append(".");
		stmnt.append(lField);
		stmnt.append(" ");
		stmnt.append(getOperator(joinCond,repr));
		stmnt.append(" ");
		stmnt.append(DBOwner);
		stmnt.append(".");
		stmnt.append(rTable);
		stmnt.append(".");
		stmnt.append(rField);
	}
	
	/**
	 * Any token other than "LJ" or "RJ" gives an inner join. This is reached only when joinOp is
	 * not null.
	 */
	private String getJoin(String token, RDBMSSyntaxRepresentation repr){
		if(token.equals("LJ"))
			return repr.getLeftJoin();
		else if(token.equals("RJ"))
			return repr.getRightJoin();
		else	
			return repr.getInnerJoin();
	}
	
	private String getSelectClause(RDBMSSyntaxRepresentation repr) {
	    if (selModifier == -1) {
		return repr.getSelDistinctClause();
	    }
	    return repr.getSelectClause();
	}
		
	String assembleStatement (String DBOwner, RDBMSSyntaxRepresentation repr) {
	    if (joinOp == null) {
		return assembleRegular(DBOwner, repr);
	    } else {
		return assembleJoin(DBOwner, repr);
	    }
	}

 
	private String assembleRegular(String DBOwner, RDBMSSyntaxRepresentation repr) {
		StringBuffer stmnt = new StringBuffer("");
		
		// select fields from table [where A1=? and [or] A2=?...]
		stmnt.append(getSelectClause(repr));
		
		// fields to select
		boolean first = true;
		// selFieldList must not be null, because the tokenizer cannot take null.
		StringTokenizer st = new StringTokenizer (selFieldList);
		while (st.hasMoreTokens()) {
			if (first) {
				stmnt.append(" ");
				first = false;
			}
			else {
				stmnt.append(", ");
			}
			// A field containing the %DBOWNER% placeholder gets the owner substituted and no
			// prefix. Otherwise a qualified name gets the owner prefixed, e.g. "T.F" with owner
			// "own" becomes "own.T.F", while "F" stays as is.
			String currFld = st.nextToken();
			if(currFld.indexOf("%DBOWNER%") > 0){
				currFld = currFld.replaceAll("%DBOWNER%", DBOwner);
			}
			else if(currFld.indexOf(".") > 0){
				stmnt.append(DBOwner);
				stmnt.append(".");
			}
			stmnt.append(currFld);
		}
		
		stmnt.append(" ");
		stmnt.append(repr.getFromClause());
		// table's name
		assembleTableNames(stmnt,DBOwner);

		assembleWhereClause(stmnt, repr, DBOwner);
		
		// orderByList must not be null. An empty or blank list adds no order by.
		StringTokenizer st2 = new StringTokenizer (orderByList);
		if (st2.hasMoreTokens()) { // may be empty list - no 'order by' at all
			first = true;
			stmnt.append(" ");
			stmnt.append(repr.getOrderByClause());
			while (st2.hasMoreTokens()) {
				if (first) {
					stmnt.append(" ");
					first = false;
				}
				else {
					stmnt.append(", ");
				}
				String currFld = st2.nextToken();
				boolean asc = true;
				// A leading '-' selects descending order and is stripped before the owner check,
				// e.g. "-T.F" becomes "own.T.F" followed by the descending operator. Fields
				// without it get the ascending operator.
				if(currFld.startsWith("-")){
					asc = false;
					currFld = currFld.substring(1);
				}
				if(currFld.indexOf(".") > 0){
					stmnt.append(DBOwner);
					stmnt.append(".");
				}
				stmnt.append(currFld);
				stmnt.append(" ");
				if(asc){
					stmnt.append(repr.getAscOperator());
				}
				else{
					stmnt.append(repr.getDescOperator());
				}
			}
		}
		return stmnt.toString();
	}

	/**
	 * Same as assembleRegular, except that the from part is the join of lTable and rTable instead
	 * of the table list.
	 */
	private String assembleJoin(String DBOwner, RDBMSSyntaxRepresentation repr) {
		StringBuffer stmnt = new StringBuffer("");
		
		// select fields from table [where A1=? and [or] A2=?...]
		stmnt.append(getSelectClause(repr));
		
		// fields to select
		boolean first = true;
		StringTokenizer st = new StringTokenizer (selFieldList);
		while (st.hasMoreTokens()) {
			if (first) {
				stmnt.append(" ");
				first = false;
			}
			else {
				stmnt.append(", ");
			}
			String currFld = st.nextToken();
			if(currFld.indexOf("%DBOWNER%") > 0){
				currFld = currFld.replaceAll("%DBOWNER%", DBOwner);
			}
			else if(currFld.indexOf(".") > 0){
				stmnt.append(DBOwner);
				stmnt.append(".");
			}
			stmnt.append(currFld);
		}
		
		stmnt.append(" ");
		stmnt.append(repr.getFromClause());
		// joined tables and join condition
		assembleJoinClause(stmnt,DBOwner, repr);
		// The join condition compares two columns and binds no parameters, so placeholders come
		// only from the where clause.
		assembleJoinFields(stmnt,DBOwner, repr);
		assembleWhereClause(stmnt, repr, DBOwner);
		
		StringTokenizer st2 = new StringTokenizer (orderByList);
		if (st2.hasMoreTokens()) { // may be empty list - no 'order by' at all
			first = true;
			stmnt.append(" ");
			stmnt.append(repr.getOrderByClause());
			while (st2.hasMoreTokens()) {
				if (first) {
					stmnt.append(" ");
					first = false;
				}
				else {
					stmnt.append(", ");
				}
				String currFld = st2.nextToken();
				boolean asc = true;
				if(currFld.startsWith("-")){
					asc = false;
					currFld = currFld.substring(1);
				}
				if(currFld.indexOf(".") > 0){
					stmnt.append(DBOwner);
					stmnt.append(".");
				}
				stmnt.append(currFld);
				stmnt.append(" ");
				if(asc){
					stmnt.append(repr.getAscOperator());
				}
				else{
					stmnt.append(repr.getDescOperator());
				}
			}
		}
		return stmnt.toString();
	}

}
