/*
 * Drives DBLayer's main as an interactive prompt by feeding scripted lines to standard input and
 * collecting what it prints. The run helper swaps both streams, restores them even when main
 * throws, and returns all the output.
 */
package com.sap.b1i.dblayer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The connectivity-test command prompt, started through DBLayer's main.
 */
class DBLayerPromptTest {

	static String run(String args[], String input) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(buf, true));
		try {
			DBLayer.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	void promptConnectsChecksGrabsAndReleases() {
		String out = run(new String[] {"org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:prompt;create=true", "APP", "app", "app"},
			"connect\ncheck\nrelease\ncheck\ngrab\nexit\nconnect\n");
		// The prompt shows "(@)" while a connection is held and "( )" after release, and only the
		// first check prints the ok line.
		assertTrue(out.contains("DBLayer (@)> Connection is ok !\nDBLayer (@)> DBLayer ( )> DBLayer ( )> Megs we've got: "), out);
		// The output must end with the prompt shown before exit, so the "connect" after exit is
		// never read.
		assertTrue(out.matches("(?s).*Megs we've got: [1-9][0-9]*\nDBLayer \\( \\)> "), out);
	}

	@Test
	void promptNeedsFiveArguments() {
		// Four arguments give only the usage line, with no prompt.
		assertEquals("Usage: DBLayer <driverClass> <driverURL> <owner> <user> <pwd>\n", run(new String[] {"a", "b", "c", "d"}, ""));
	}
}
