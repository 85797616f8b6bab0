/*
 * Boots an in-memory Derby through one connection, captures the dblayer package's log records,
 * then shuts the RDBMS down.
 */
package com.sap.b1i.dblayer;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * The shutdown of the embedded Derby.
 */
class ShutdownTest {

	@Test
	void shutdownStopsTheEmbeddedDerby() throws SQLException {
		DBLayer.registerRDBMS("org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:down;create=true", "APP", "app", "app");
		DBLayer.getDBConnection().dispose();
		final List logged = new ArrayList();
		Logger.getLogger("com.sap.b1i.dblayer").addHandler(new Handler() {
			public void publish(LogRecord rec) {
				// A record keeps its message key unformatted, so the assertion sees the key "037".
				logged.add(rec.getLevel() + " " + rec.getMessage());
			}
			public void flush() {}
			public void close() {}
		});
		DBLayer.shutdownRDBMS();
		assertEquals(List.of(Level.INFO + " 037"), logged);
		// After shutdown no connection can be obtained.
		assertThrows(SQLException.class, () -> DBLayer.getDBConnection());
	}
}
