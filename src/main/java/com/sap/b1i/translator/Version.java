/*
 * Reports the translator's version: fixed major, minor and fix-level numbers, plus a timestamp
 * taken from the implementation title in the package's manifest data. Both strings are built on
 * first request and cached in static fields. The compatibility check is handed to the utilities
 * Version class, and main prints the combined string.
 */
package com.sap.b1i.translator;

/**
 * B1iP Translator version information.
 */
public class Version {

    private final static int MAJOR = 1;
    private final static int MINOR = 4;
    private final static int FIXLEVEL = 0;

    // the archive name is used to find the right manifest data

    private final static String archive = "com.sap.b1i.translator";

    // the time stamp is determined lazily

    private static String timestamp = null;

    // the version is compounded lazily

    private static String version = null;

    public static int getMajor() {
        return MAJOR;
    }

    public static int getMinor() {
        return MINOR;
    }

    public static int getFixlevel() {
        return FIXLEVEL;
    }

    public static String getTimeStamp() {
        if(timestamp == null) {
            // The placeholder is set first because the package may be unknown to the class loader,
            // in which case getPackage returns null.
            timestamp = "<n/a>";

            Package pkg = Package.getPackage(archive);
            if(pkg != null) {
                timestamp = pkg.getImplementationTitle();
            }
            // A package without an implementation title yields null, so the placeholder is
            // restored here.
            if(timestamp == null) {
                timestamp = "<n/a>";
            }
        }
        return timestamp;
    }

    public static String getVersion() {
        if(version == null) {
            // With no manifest title this gives "1.4.0 (<n/a>)".
            version = MAJOR + "." + MINOR + "." + FIXLEVEL
                      + " (" + getTimeStamp() + ")";
        }
        return version;
    }

    public static String[][] checkCompatibility() {
        return com.sap.b1i.utilities.Version.checkCompatibility();
    }

    public static void main(String args[]) {
        System.out.println("B1iP Translater, " + getVersion());
    }
}
