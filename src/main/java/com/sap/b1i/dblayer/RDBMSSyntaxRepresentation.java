package com.sap.b1i.dblayer;

/**
 * <p>
 * Holds the RDBMS specific syntax elements used by the statement
 * definitions to assemble their statement texts.
 * </p>
 * 
 * <p>Note that data held by objects of this class shall NEVER be subject to
 * change!
 * </p>
 * 
 * @see DBLayer.DBConnection
 * @see WhereClauseStmntDefn
 */
class RDBMSSyntaxRepresentation {
	
	/**
	 * Name of the RDBMS.
	 */
	private String RDBMSName;
	
	/** 
	 * Keyword(s) <i>starting</i> the construction of an insert statement.
	 */ 
	private String insertClause;
	/**
	 * The syntax prefix of a DELETE statemet.
	 */ 
	private String deleteClause;
	/**
	 * The syntax prefix of a UPDATE statemet. 
	 */ 
	private String updateClause;
	/**
	 * The syntax prefix of a SELECT statemet. 
	 */ 
	private String selectClause;
	/**
	 * The syntax prefix of a sel. distinct  statemet. 
	 */ 
	private String selDistinctClause;
	/**
	 * The syntax extension of a SELECT statemet. 
	 */ 
	private String fromClause;
	/**
	 * Keyword(s) <i>starting</i> the value list of an insert statement.
	 */ 
	private String valuesClause;
	/**
	 * The token for a single set/value placeholder, for example "?".
	 */ 
	private String setPlaceHolder;
	/**
	 * The token for a single where clause placeholder, for example "?".
	 */ 
	private String wherePlaceHolder;
	/**
	 * The syntax representation of the <i>initial</i> set clause for
	 * update statements.
	 */ 
	private String setClause;
	/**
	 * The syntax representation of the <i>initial</i> where clause for
	 * select, update and delete statements.
	 */ 
	private String whereClause;
	/**
	 * The syntax representation of the order by clause.
	 */ 
	private String orderByClause;
	/**
	 * The syntax representation of an ascending order key.
	 */ 
	private String ascOperator;
	/**
	 * The syntax representation of a descending order key.
	 */ 
	private String descOperator;
	/**
	 * The syntax representation of the and operator.
	 */ 
	private String andOperator;
	/**
	 * The syntax representation of a less then condition.
	 */ 
	private String ltOperator;
	/**
	 * The syntax representation of a less or equal condition.
	 */ 
	private String leOperator;
	/**
	 * The syntax representation of a equal condition.
	 */ 
	private String eqOperator;
	/**
	 * The syntax representation of a great or equal then condition.
	 */ 
	private String geOperator;
	/**
	 * The syntax representation of a greater then condition.
	 */ 
	private String gtOperator;
	/**
	 * The syntax representation of a like condition.
	 */ 
	private String liOperator;
	/**
	 * The NOT EXISTS syntax, used for the GarbageCollectStmntDefn
	 */
	private String notExistsClause;
	
	/**
	 * The join keywords and the join suffix.
	 */
	private String innerJoin,leftJoin,rightJoin,joinSuffix;
	/**
	 * Optimum batch mode setting, depends on implementation of batch mode
	 * in JDBC driver.
	 */
	private boolean useBatch;
	

	
	/**
	 * Platform line separator; each line of toString() ends with it.
	 */
	private static String crlf = System.getProperty("line.separator");

	/**
	 * RDBMSSyntaxRepresentation constructor, holds all data neccessary to 
	 * format sql statements to be used with DBLayer.
	 */
	public RDBMSSyntaxRepresentation(
		String RDBMSName,
		String insertClause,
		String updateClause,
		String deleteClause,
		String selectClause,
		String selDistinctClause,
		String fromClause,
		String valuesClause,
		String setPlaceHolder, 
		String wherePlaceHolder, 
	    String setClause,
	    String whereClause,
		String orderByClause,
		String ascOperator, 
		String descOperator, 
		String andOperator, 
		String ltOperator, 
		String leOperator, 
		String eqOperator, 
		String geOperator, 
		String gtOperator, 
		String liOperator,
		String notExistsClause, 
		String innerJoin, 
		String leftJoin, 
		String rightJoin, 
		String joinSuffix, 
		boolean useBatch
	) {
		super();
		// Values are stored as given, with no checks. A null element is appended to assembled SQL
		// as the text "null" by StringBuffer.append.
		this.RDBMSName = RDBMSName;
		this.insertClause = insertClause;
		this.updateClause = updateClause;
		this.deleteClause = deleteClause;
		this.selectClause = selectClause;
		this.selDistinctClause = selDistinctClause;
		this.fromClause = fromClause;
		this.valuesClause = valuesClause; 
		this.setPlaceHolder = setPlaceHolder;
		this.wherePlaceHolder = wherePlaceHolder;
		this.setClause = setClause;
		this.whereClause = whereClause;
		this.orderByClause = orderByClause;
		this.ascOperator = ascOperator; 
		this.descOperator = descOperator;
		this.andOperator = andOperator;
		this.ltOperator = ltOperator; 
		this.leOperator = leOperator;
		this.eqOperator = eqOperator;
		this.geOperator = geOperator;
		this.gtOperator = gtOperator;
		this.liOperator = liOperator;
		this.notExistsClause = notExistsClause;
		// Only consulted by DBStmnt for statements with batch hint 1, when they are first
		// prepared.
		this.useBatch = useBatch;
		this.innerJoin = innerJoin;
		this.leftJoin = leftJoin;
		this.rightJoin = rightJoin;
		this.joinSuffix = joinSuffix;
	}
	/**
	 * Return parts of object internals in a human readable way.
	 * @return
	 */
	public String toString() {
		// Lists every field except RDBMSName, one per line.
		StringBuffer ret = new StringBuffer("(RDBMSSyntaxRepresentation:");
		ret.append(crlf);
		ret.append("insertClause: ");
		ret.append(insertClause);
		ret.append(crlf);
		ret.append("updateClause: ");
		ret.append(updateClause);
		ret.append(crlf);
		ret.append("deleteClause: ");
		ret.append(deleteClause);
		ret.append(crlf);
		ret.append("selectClause: ");
		ret.append(selectClause);
		ret.append(crlf);
		ret.append("selDistinctClause: ");
		ret.append(selDistinctClause);
		ret.append(crlf);
		ret.append("fromClause: ");
		ret.append(fromClause);
		ret.append(crlf);
		ret.append("valuesClause: ");
		ret.append(valuesClause);
		ret.append(crlf);
		ret.append("setPlaceHolder: ");
		ret.append(setPlaceHolder);
		ret.append(crlf);
		ret.append("wherePlaceHolder: ");
		ret.append(wherePlaceHolder);
		ret.append(crlf);
		ret.append("setClause: ");
		ret.append(setClause);
		ret.append(crlf);
		ret.append("whereClause: ");
		ret.append(whereClause);
		ret.append(crlf);
		ret.append("orderByClause: ");
		ret.append(orderByClause);
		ret.append(crlf);
		ret.append("ascOperator: ");
		ret.append(ascOperator);
		ret.append(crlf);
		ret.append("descOperator: ");
		ret.append(descOperator);
		ret.append(crlf);
		ret.append("andOperator: ");
		ret.append(andOperator);
		ret.append(crlf);
		ret.append("ltOperator: ");
		ret.append(ltOperator);
		ret.append(crlf);
		ret.append("leOperator: ");
		ret.append(leOperator);
		ret.append(crlf);
		ret.append("eqOperator: ");
		ret.append(eqOperator);
		ret.append(crlf);
		ret.append("geOperator: ");
		ret.append(geOperator);
		ret.append(crlf);
		ret.append("gtOperator: ");
		ret.append(gtOperator);
		ret.append(crlf);
		ret.append("liOperator: ");
		ret.append(liOperator);
		ret.append(crlf);
		ret.append("notExistsClause: ");
		ret.append(notExistsClause);
		ret.append(crlf);
		ret.append("innerJoin: ");
		ret.append(innerJoin);
		ret.append(crlf);
		ret.append("leftJoin: ");
		ret.append(leftJoin);
		ret.append(crlf);
		ret.append("rightJoin: ");
		ret.append(rightJoin);
		ret.append(crlf);
		ret.append("joinSuffix: ");
		ret.append(joinSuffix);
		ret.append(crlf);
		ret.append("useBatch: ");
		ret.append(useBatch ? "true" : "false");
		ret.append(crlf);
		ret.append("RDBMSSyntaxRepresentation)");
		ret.append(crlf);
		return ret.toString();
	}

	/**
	 * Used as the start of a delete. Table names are appended with a leading blank, so no trailing
	 * blank is needed.
	 */
	public String getDeleteClause() {
		return deleteClause;
	}

	public String getInsertClause() {
		return insertClause;
	}

	/**
	 * 
	 * @return the set placeholder character
	 */
	public String getSetPlaceHolder() { return setPlaceHolder; }

	/**
	 * 
	 * @return the where placeholder character
	 */
	public String getWherePlaceHolder() { return wherePlaceHolder; }

	/**
	 * The garbage collector's dialect checks use DBLayer.getRDBMSName(), not this value.
	 */
	public String getRDBMSName() {
		return RDBMSName;
	}

	/**
	 * The garbage collector follows this clause with " * " to form its NOT EXISTS subquery.
	 */
	public String getSelectClause() {
		return selectClause;
	}

	public String getOrderByClause() {
		return orderByClause;
	}

	public String getSelDistinctClause() {
		return selDistinctClause;
	}

	/**
	 * The garbage collector appends a blank after this clause, before the referencer tables.
	 */
	public String getFromClause() {
		return fromClause;
	}

	public String getUpdateClause() {
		return updateClause;
	}

	/**
	 * Followed directly by " (" and the placeholder list in insert statements.
	 */
	public String getValuesClause() {
		return valuesClause;
	}

	public String getSetClause() {
		return setClause;
	}

	/**
	 * The garbage collector uses this twice: once for the outer delete and once inside the
	 * subquery.
	 */
	public String getWhereClause() {
		return whereClause;
	}
	
	public String getAscOperator() {
		return ascOperator;
	}

	public String getDescOperator() {
		return descOperator;
	}

	/**
	 * Joins the subquery's column comparisons and the SAP DB ROWNO condition. Callers put blanks
	 * around it.
	 */
	public String getAndOperator() {
		return andOperator;
	}

	/**
	 * Appended without surrounding blanks, so a value like "=" gives "OWN.T.F1=OWN.R.F1".
	 */
	public String getEqOperator() {
		return eqOperator;
	}

	public String getGeOperator() {
		return geOperator;
	}

	public String getGtOperator() {
		return gtOperator;
	}

	public String getLeOperator() {
		return leOperator;
	}

	public String getLiOperator() {
		return liOperator;
	}

	public String getLtOperator() {
		return ltOperator;
	}

	/**
	 * Followed by " (" and the correlated subquery.
	 */
	public String getNotExistsClause() {
		return notExistsClause;
	}


	public String getInnerJoin() { return innerJoin; }

	public String getLeftJoin() { return leftJoin; }

	public String getRightJoin() { return rightJoin; }

	public String getJoinSuffix() { return joinSuffix; }

	/**
	 * The driver-dependent batch default, applied only to statements created with batch hint 1.
	 */
	public boolean getUseBatch() { return useBatch; }



}
