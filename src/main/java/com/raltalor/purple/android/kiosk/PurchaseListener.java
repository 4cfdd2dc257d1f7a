/*
 * Told whether a purchase registered through registerPurchaseListener completed or failed.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.entities.PurchaseProduct;

public interface PurchaseListener {
    void onPurchaseCompleted(PurchaseProduct purchaseProduct);

    void onPurchaseFailed(PurchaseProduct purchaseProduct);
}
