package com.sap.b1i.utilities;

import java.util.Vector;

/**
 * Takes all memory of the heap for a short time, which makes the garbage collector
 * clear the soft references.
 */
public class MemGrabber {

    private static final int MEG = 1024 * 1024;

    /**
     * Takes the heap in blocks of one MiB until none is left, then lets them all go.
     * @param collect true to run the garbage collector after letting the blocks go
     * @return the number of MiB taken
     */
    public static int exhaust(boolean collect) {
        Vector blocks = new Vector();
        try {
            while (true)
                blocks.add(new byte[MEG]);
        } catch (OutOfMemoryError err) {
            // the heap is exhausted
        }
        int got = blocks.size();
        blocks = null;
        if (collect)
            System.gc();
        return got;
    }
}
