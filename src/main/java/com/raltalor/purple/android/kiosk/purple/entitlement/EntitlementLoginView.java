/*
 * Interface for a login screen that shows a login URL, loading and progress indicators and error
 * messages, and holds an optional login listener.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import javax.annotation.Nullable;

public interface EntitlementLoginView {
    void setLoginListener(@Nullable EntitlementLoginListener listener);

    void showLoginUrl(final String loginUrl);

    void setLoading(final boolean isLoading);

    void showError(String errorMessage);

    void showProgress();

    void hideProgress();
}
