/*
 * Checked exception that carries a non-OK app guard response, so error handlers can read its code
 * through getResponse.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.status.AppGuardResponse;

public class AppGuardException extends Exception {

    private static final long serialVersionUID = -3963230552087059565L;

    private final AppGuardResponse response;

    /**
     * Package-private, so only classes in this package, such as AppGuardResponseAction, create it.
     * No message or cause is set.
     */
    AppGuardException(AppGuardResponse response) {
        this.response = response;
    }

    public AppGuardResponse getResponse() {
        return response;
    }
}
