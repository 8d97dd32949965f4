// Stand-in for the Adjust OAID plug-in: remembers whether Adjust may read the device's OAID.
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    private static boolean readingOaid;

    /**
     * The context is ignored and no OAID is read; only the flag is set.
     */
    public static void readOaid(Context context) {
        readingOaid = true;
    }

    public static void doNotReadOaid() {
        readingOaid = false;
    }

    /** Test hook: whether OAID reading is on. */
    public static boolean isReadingOaid() {
        return readingOaid;
    }
}
