/*
 * A single no-argument hook; it receives no billing data of its own.
 */
package com.appsflyer.adx.iap;

/**
 * Implemented by an app's Application that reads the purchase history itself once billing is
 * ready; IapHelper then leaves the VIP flag to it.
 */
public interface OnIapInitCompleted {
    void onIapInitCompleted();
}
