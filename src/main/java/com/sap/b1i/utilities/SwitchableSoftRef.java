package com.sap.b1i.utilities;

import java.lang.ref.SoftReference;

/**
 * A reference to an object that is either soft, so that the garbage collector
 * may clear it when memory runs short, or plain.
 */
public class SwitchableSoftRef {

    private SoftReference softRef = null;

    private Object ref = null;

    /**
     * @param referent the object referred to
     * @param soft true for a soft reference, false for a plain one
     */
    public SwitchableSoftRef(Object referent, boolean soft) {
        if (soft)
            softRef = new SoftReference(referent);
        else
            ref = referent;
    }

    /**
     * @return the object referred to, or null once the garbage collector cleared it
     */
    public Object get() {
        if (softRef != null)
            return softRef.get();
        return ref;
    }
}
