package com.sap.b1i.dblayer;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * <p>
 * Wrapper of a JDBC driver loaded from a jar outside the class path.
 * DriverManager uses only drivers of the caller's class loader; registered
 * through this wrapper, such a driver serves DriverManager.getConnection().
 * </p>
 * 
 * @see DBLayer#getDBConnectionWithDynamicJdbc(String)
 */
class JdbcDriverDummy implements Driver {

	private Driver driver;

	/**
	 * @param driver the driver every call is handed to
	 */
	JdbcDriverDummy(Driver driver) {
		this.driver = driver;
	}

	public Connection connect(String url, Properties info) throws SQLException {
		return driver.connect(url, info);
	}

	public boolean acceptsURL(String url) throws SQLException {
		return driver.acceptsURL(url);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return driver.getPropertyInfo(url, info);
	}

	public int getMajorVersion() {
		return driver.getMajorVersion();
	}

	public int getMinorVersion() {
		return driver.getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return driver.jdbcCompliant();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return driver.getParentLogger();
	}
}
