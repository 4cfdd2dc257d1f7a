/*
 * Empty base type for what KioskPurchasesManager.getPurchaseStatus returns.
 */
package com.raltalor.purple.android.kiosk;

public abstract class PurchaseStatus {}
