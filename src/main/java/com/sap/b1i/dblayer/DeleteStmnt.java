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

	DeleteStmnt(DeleteStmntDefn name, DBLayer.DBConnection conn, int batchHint) {
		super(name, conn, batchHint);
	}
}
