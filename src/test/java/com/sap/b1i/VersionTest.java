/*
 * Runs the Version mains of the dblayer and translator packages against captured standard output,
 * and expects both packages' checkCompatibility to report the same two rows, dblayer first.
 */
package com.sap.b1i;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The version mains and the versions of the packages.
 */
class VersionTest {

    @Test
    void mainsPrintTheVersions() {
        // Standard output is swapped for an autoflushing buffer and restored in the finally block,
        // so a failing main cannot leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            com.sap.b1i.dblayer.Version.main(new String[0]);
            com.sap.b1i.translator.Version.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("B1iDBLayer, 0.20.3 (<n/a>)\nB1iP Translater, 1.4.0 (<n/a>)\n", buf.toString());
    }

    @Test
    void checkCompatibilityListsThePackageVersions() {
        String rows[][] = {{"com.sap.b1i.dblayer", "0.20.3 (<n/a>)"}, {"com.sap.b1i.translator", "1.4.0 (<n/a>)"}};
        assertArrayEquals(rows, com.sap.b1i.dblayer.Version.checkCompatibility());
        assertArrayEquals(rows, com.sap.b1i.translator.Version.checkCompatibility());
    }
}
