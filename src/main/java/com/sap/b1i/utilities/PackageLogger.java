package com.sap.b1i.utilities;

import java.util.MissingResourceException;
import java.util.logging.Logger;

/**
 * Hands out the loggers of the B1i packages together with their message bundles.
 */
public class PackageLogger {

    /**
     * Returns the logger of a package, its messages taken from the resource bundle
     * <code>pkg + "." + name</code>.
     * @param pkg package name, also the logger's name
     * @param name base name of the resource bundle within the package
     * @return the logger, or null if the resource bundle is missing
     */
    public static Logger getLogger(String pkg, String name) {
        try {
            return Logger.getLogger(pkg, pkg + "." + name);
        } catch (MissingResourceException ex) {
            return null;
        }
    }
}
