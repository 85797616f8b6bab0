package com.sap.b1i.dblayer;

/**
 * Class defining the 'update' SQL statement to modify existing records.
 */
public class UpdateStmnt extends WriteStmnt {
		
	/**
	 * Execution is inherited from WriteStmnt. This constructor only restricts the definition to
	 * UpdateStmntDefn.
	 */
	UpdateStmnt(UpdateStmntDefn defn, DBLayer.DBConnection conn, int batchHint){
		super(defn, conn, batchHint);
	}	

}
