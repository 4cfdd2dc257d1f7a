package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.support.v4.util.Pair;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance is reused. Each Pair goes to
 * EntitlementPresenter.mapLoginState, and other values fail the cast.
 */
final class EntitlementStateFunction implements Func1 {
    private static final EntitlementStateFunction INSTANCE = new EntitlementStateFunction();

    private EntitlementStateFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object loginState) {
        return EntitlementPresenter.mapLoginState((Pair) loginState);
    }
}
