/*
 * Callback through which the voucher count is handed back once it is known.
 */
package com.ralrotix.core.callback;

/**
 * Receives the current user's voucher count (0 when it cannot be read).
 */
public interface UpdateVoucherNumCallBack {
    void updateVoucherNum(int voucherNum);
}
