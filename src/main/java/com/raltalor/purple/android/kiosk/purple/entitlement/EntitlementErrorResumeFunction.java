/*
 * Turns a failure of an entitlement call into an EntitlementException error stream and repairs the
 * shared login state of DefaultEntitlementManager on the way. A 403 response clears the stored
 * token, login name and roles and emits LOGGED_OUT with the reason given at construction; other
 * failures emit LOGGED_OUT only while the state is still LOGGING_IN. HTTP error bodies are
 * converted through the manager's Retrofit instance, and other throwables are wrapped directly.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.support.v4.util.Pair;

import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager.LoginState;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager.LoginStateChangeReason;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;

class EntitlementErrorResumeFunction<T> implements Func1 {
    final DefaultEntitlementManager manager;

    private final LoginStateChangeReason reason;

    @Override
    public Object call(final Object error) {
        // Raw Func1 entry point for onErrorResumeNext; an argument that isn't a Throwable fails
        // the cast.
        return toObservableError((Throwable) error);
    }

    public EntitlementErrorResumeFunction(final DefaultEntitlementManager manager, final LoginStateChangeReason reason) {
        this.manager = manager;
        this.reason = reason;
    }

    /**
     * Returns an error-only stream; T just matches the stream being resumed, since no item is
     * emitted.
     */
    public Observable<? extends T> toObservableError(final Throwable throwable) {
        Observable<? extends T> errorObservable;
        if (throwable instanceof HttpException) {
            // extract and relay error message from given
            // http exception
            final HttpException exception = (HttpException) throwable;
            // A 403 drops all local login data whatever the current state, including during
            // verifyLogin.
            if (exception.response()
                         .code() == 403) {
                // if a forbidden error occurred perform a force logout
                // by removing all login information
                DefaultEntitlementManager.logger.warn("Forbidden error during entitlement call, removing login information (force logout)");
                manager.clearAccessToken();
                manager.clearLoginName();
                manager.userManager.setRoles(null);
                manager.loginStateSubject.onNext(Pair.create(LoginState.LOGGED_OUT, reason));
            } else if (manager.loginStateSubject.getValue().first == LoginState.LOGGING_IN) {
                // any other HTTP error, such as a rejected password, ends the login attempt
                manager.loginStateSubject.onNext(Pair.create(LoginState.LOGGED_OUT, reason));
            }
            // Retrofit's converter for EntitlementException parses the error body, so the parsed
            // exception reaches the subscriber as the error.
            final Converter<ResponseBody, EntitlementException> converter =
                    manager.retrofit.responseBodyConverter(EntitlementException.class, DefaultEntitlementManager.NO_ANNOTATIONS);
            try {
                errorObservable = Observable.error(converter.convert(exception.response().errorBody()));
            } catch (IOException e) {
                // If the body can't be parsed, the IOException is wrapped with code 1 and an empty
                // message.
                errorObservable = Observable.error(new EntitlementException(Integer.valueOf(1), "", e));
            }
        } else {
            // Non-HTTP failures, such as a network error, leave stored data alone and only end a
            // pending login.
            if (manager.loginStateSubject.getValue().first == LoginState.LOGGING_IN) {
                // restore login state to logged out
                manager.loginStateSubject.onNext(Pair.create(LoginState.LOGGED_OUT, reason));
            }
            errorObservable = Observable.error(new EntitlementException(Integer.valueOf(1), "", throwable));
        }
        return errorObservable;
    }
}
