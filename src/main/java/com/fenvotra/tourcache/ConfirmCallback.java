/*
 * Receives the user's answer to a TourCallback space or revision prompt.
 */
package com.fenvotra.tourcache;

public interface ConfirmCallback {
    void onConfirm();
    void onCancel();
}
