package com.sap.b1i.dblayer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Enumeration;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.junit.jupiter.api.Test;

/**
 * A connection through a JDBC driver loaded from its jar.
 */
class DynamicJdbcTest {

	@Test
	void connectsThroughTheDriverOfTheJar() throws Exception {
		// only the driver that DBLayer loads from the jar may serve
		for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements();)
			DriverManager.deregisterDriver((Driver)e.nextElement());
		// The jar or directory from which EmbeddedDriver was loaded for this test run.
		String jar = new File(EmbeddedDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		DBLayer.registerRDBMS("org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:dyn;create=true", "APP", "app", "app");
		// After the loop above no driver is registered, so this connection can only go through the
		// driver loaded from the jar.
		DBLayer.DBConnection c = DBLayer.getDBConnectionWithDynamicJdbc(jar);
		assertTrue(c.checkSanity());
		c.dispose();
		// a second connection through the same jar registers no second driver
		DBLayer.getDBConnectionWithDynamicJdbc(jar).dispose();
		int drivers = 0;
		for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements(); e.nextElement())
			drivers++;
		// Exactly one driver: two connections through the same jar share it. The others stay
		// deregistered for the rest of the JVM.
		assertEquals(1, drivers);
	}
}
