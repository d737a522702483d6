package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's listener (not the real SDK): told whether the device supports
 * OAID, with the supplier to read it from (null when unsupported).
 */
@FunctionalInterface
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
