package com.sap.b1i.dblayer;

/**
 * <p>
 * Insert statement modelling class.
 * The insert statement itself is only a specialized WriteStmnt.
 * </p>
 * 
 * @see InsertStmntDefn
 * @see WriteStmnt
 */
public class InsertStmnt extends WriteStmnt {

	/**
	 * The batch hint is passed through unchanged; DBStmnt treats values outside 0..2 as 1.
	 */
	InsertStmnt(InsertStmntDefn defn, DBLayer.DBConnection conn, int batchHint) {
		super(defn, conn, batchHint);
	}
}
