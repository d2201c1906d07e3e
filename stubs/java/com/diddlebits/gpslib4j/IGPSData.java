// Stand-in for the gpslib4j library, written for GpsMgr: a GPS record whose fields are visited.
package com.diddlebits.gpslib4j;

import java.io.Serializable;

public interface IGPSData extends Serializable, Cloneable {
    /** Reports every field once, in a fixed order, defined or not. */
    void visit(IGPSDataReadVisitor visitor) throws InvalidFieldValue;

    /** Offers every field once; the returned values are checked and applied. */
    void visit(IGPSDataWriteVisitor visitor) throws InvalidFieldValue;

    Object clone() throws CloneNotSupportedException;
}
