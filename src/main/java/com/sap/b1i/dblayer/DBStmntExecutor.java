package com.sap.b1i.dblayer;

/**
 * Marker interface for executors of DBStmnt objects.
 */
public interface DBStmntExecutor {

}
