package com.sap.b1i.utilities;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Version information across the B1i packages.
 */
public class Version {

    // the nested packages that may hold a Version class with a getVersion() method

    private static final String packages[] = {"com.sap.b1i.dblayer", "com.sap.b1i.translator"};

    /**
     * Reads the versions of the B1i packages present at run time.
     * @return a row {package, version} for each package with a Version class
     */
    public static String[][] checkCompatibility() {
        Vector rows = new Vector();
        for (int i = 0; i < packages.length; i++) {
            try {
                Method getVersion = Class.forName(packages[i] + ".Version").getMethod("getVersion", new Class[0]);
                rows.add(new String[] {packages[i], (String)getVersion.invoke(null, new Object[0])});
            } catch (Exception ex) {
                // the package is not part of this build
            }
        }
        return (String[][])rows.toArray(new String[0][]);
    }
}
