/*
 * Receives the OAID that a supplier found, possibly null.
 */
package com.valdanor.pap.identifier.supplier;

public interface IdentifierCallback {

    void onResult(String oaid);
}
