package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's identifier supplier (not the real SDK).
 */
public interface IdSupplier {
    String getOAID();
}
