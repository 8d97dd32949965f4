/*
 * Contract for one vendor's reader: supported() says whether it applies on this device, and doGet
 * delivers the result to the given IGetter.
 */
package com.fenletix.oaid;

/**
 * A vendor's way of reading the OAID (open anonymous device id).
 */
public interface IOAID {
    boolean supported();

    void doGet(IGetter getter);
}
