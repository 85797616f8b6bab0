package com.sap.b1i.dblayer;

/**
 * <p>
 * Delete statement modelling class.
 * The delete statement itself is only a specialized WriteStmnt.
 * </p>
 * 
 * @see DeleteStmntDefn
 * @see WriteStmnt
 */
public class DeleteStmnt extends WriteStmnt {

	/**
	 * The batch hint is passed through unchanged; DBStmnt treats values outside 0..2 as 1.
	 */
	DeleteStmnt(DeleteStmntDefn defn, DBLayer.DBConnection conn, int batchHint) {
		super(defn, conn, batchHint);
	}
}
