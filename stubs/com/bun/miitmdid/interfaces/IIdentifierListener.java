/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), a device identity service, not rebuilt.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
