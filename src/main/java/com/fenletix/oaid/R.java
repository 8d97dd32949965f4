package com.fenletix.oaid;

public final class R {
    private R() {}
}
