package com.sap.b1i.dblayer;

/**
 * project version-identifying constants and properties uploaded from 
 *    manifest file of the 'jar' archive
 */
public class Version {
	private static final  int    MAJOR    = 0;
	private static final  int    MINOR    = 20;
	private static final  int    FIXLEVEL = 3;	
	private static final  String archive  = "com.sap.b1i.dblayer";
	
	/**
	 * Both values are computed on first use and then reused.
	 */
	private static String timestamp = null;
	private static String version = null;

/**
 * returns the major version of category to which this release belongs
 * @return MAJOR as int
 */
	public static int getMajor() {
		return MAJOR;
	}
	
	/**
 * returns the minor version of release
  * @return MINOR as int
 */	public static int getMinor() {
		return MINOR;
	}
	
/**
 * returns the fixlevel number of release
  * @return FIXLEVEL as int
 */
	public static int getFixlevel() {
		return FIXLEVEL;
	}
	
/**
 * returns the timestamp of this build, taken from the package's implementation title
  * @return timestamp as String
 */
	public static String getTimeStamp() {
		if (timestamp == null) {
			// Package.getPackage may return null, and the title is null when the manifest has no
			// entry for it. In either case "<n/a>" is used.
			Package pkg = Package.getPackage(archive);
			if (pkg != null)
				timestamp = pkg.getImplementationTitle();
			if (timestamp == null)
				timestamp = "<n/a>";
		}
		return timestamp;
	}
	
/**
 * returns current version of package in format of <major>.<minor>.<fixlevel> (<timestamp>)
  * @return version as String
 */
 	public static String getVersion() {
		// E.g. with no implementation title this yields "0.20.3 (<n/a>)".
		if (version == null) {
			version = "" + MAJOR +
						  "." +
						MINOR +
						  "." +
						FIXLEVEL +
						" (" + getTimeStamp() + ")";
		}	
		return version;
	}

/**
 * Compares versions of nested packages with version of current package.
  * @return result of com.sap.b1i.utilities.Version.checkCompatibility()
 */	
    public static String[][] checkCompatibility() {
		return com.sap.b1i.utilities.Version.checkCompatibility();
    }
	
/**
 * Prints out current version of package
   * @param args
 */
    public static void main(String[] args) {
        System.out.println("B1iDBLayer, " + Version.getVersion());
    }

}
