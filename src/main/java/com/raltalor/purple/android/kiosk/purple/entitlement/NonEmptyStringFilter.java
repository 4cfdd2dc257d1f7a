/*
 * Rx filter predicate that keeps a URL string only when PathUtils.isNotEmpty accepts it; input
 * that isn't a String fails the cast.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.util.PathUtils;

import rx.functions.Func1;

public class NonEmptyStringFilter implements Func1 {
    @Override
    public Object call(final Object url) {
        return isNonEmpty((String) url);
    }

    public Boolean isNonEmpty(final String url) {
        return PathUtils.isNotEmpty(url);
    }
}
