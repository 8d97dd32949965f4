package com.ralrotix.core.callback;

/**
 * The game's listener for the account-deletion screens.
 */
public interface DeleteAccountCallBack {
    /**
     * The account was deleted (the user is logged out).
     */
    void onDeleteAccountSuccess(String userId);

    /**
     * The pending-deletion screen was closed.
     */
    void onCloseClick();

    /**
     * The user cancelled the pending deletion.
     */
    void onCancelDeleteClick();
}
