/*
 * Implements IOAID for the case with no identifier support: supported() always returns false, and
 * doGet hands any non-null getter an OAIDException reading "Unsupported".
 */
package com.fenletix.oaid.impl;

import com.fenletix.oaid.IGetter;
import com.fenletix.oaid.IOAID;
import com.fenletix.oaid.OAIDException;

class DefaultImpl implements IOAID {

    DefaultImpl() {}

    @Override
    public boolean supported() {
        return false;
    }

    @Override
    public void doGet(IGetter getter) {
        if (getter == null) {
            return;
        }
        getter.onOAIDGetError(new OAIDException("Unsupported"));
    }


}
