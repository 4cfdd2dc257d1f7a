/*
 * Keeps the entitlement login: it runs login, token verification and logout through
 * EntitlementAPI, stores the access token and login name in PersistentDataService, pushes roles to
 * UserManager and publishes each login state change on a BehaviorSubject. Login and logout streams
 * are deferred, emit LOGGING_IN or LOGGING_OUT when subscribed and send failures through
 * EntitlementErrorResumeFunction, which reads and writes the same subject, stored data and roles.
 * The stored token alone decides isLoggedIn, so anything that saves or clears it changes the
 * logged-in answer at once. It also supplies metadata built from the configuration and, when
 * logged in, the login name and token.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.raltalor.purple.android.app.UserManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.metadata.MetadataProvider;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Default implementation for {@link com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager}.
 * Defines a simple backend service entitlement flow by using {@link com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI}.
 *
 * Additionally this manager class provides metadata depending on the login state.
 */
public class DefaultEntitlementManager implements MetadataProvider, EntitlementManager {

    static final Logger logger = LoggerFactory.getLogger(DefaultEntitlementManager.class);

    /**
     * Empty annotation list passed to Retrofit.responseBodyConverter when
     * EntitlementErrorResumeFunction converts an HTTP error body.
     */
    static final Annotation[] NO_ANNOTATIONS = new Annotation[0];

    /**
     * Tracking property set to the current login flag at construction, to true after a successful
     * username or password login and to false when a logout ends.
     */
    private static final String ENTITLEMENT_LOGIN = "HAS_ENTITLEMENT_LOGIN";

    private final KioskConfigurationManager configurationManager;

    private final PersistentDataService persistentDataService;

    final Retrofit retrofit;

    final EntitlementAPI entitlementApi;

    final KioskTrackingService trackingService;

    final UserManager userManager;

    /**
     * Login state stream; as a BehaviorSubject it replays the latest pair to each new subscriber,
     * and EntitlementErrorResumeFunction also reads its current value and emits into it.
     */
    final rx.subjects.BehaviorSubject<Pair<LoginState, LoginStateChangeReason>> loginStateSubject;

    public DefaultEntitlementManager(final KioskConfigurationManager configurationManager,
                                     final PersistentDataService persistentDataService,
                                     final Retrofit retrofit,
                                     final EntitlementAPI entitlementApi,
                                     final KioskTrackingService trackingService,
                                     final UserManager userManager,
                                     final @Nullable MetadataManager metadataManager) {
        this.configurationManager = configurationManager;
        this.persistentDataService = persistentDataService;
        this.retrofit = retrofit;
        this.entitlementApi = entitlementApi;
        this.trackingService = trackingService;
        this.userManager = userManager;
        // isLoggedIn reads persistentDataService, so this must stay after that field is assigned;
        // the property is seeded from whatever token is already stored.
        this.trackingService.setProperty(ENTITLEMENT_LOGIN, isLoggedIn());
        if (metadataManager != null) {
            metadataManager.registerProvider(this);
        }
        // Seeded with LOGGED_IN or LOGGED_OUT from the stored token and reason NONE, so observers
        // get a state before any login call; for example a saved token gives (LOGGED_IN, NONE).
        loginStateSubject = rx.subjects.BehaviorSubject.create();
        loginStateSubject.onNext(Pair.create(
                isLoggedIn() ? LoginState.LOGGED_IN : LoginState.LOGGED_OUT,
                LoginStateChangeReason.NONE));
    }

    @Override
    public Observable<EntitlementSession> login(final String username) {
        // defer makes the LOGGING_IN emission and the API call happen on each subscription rather
        // than when login is called; a result that is never subscribed changes nothing.
        return Observable.defer(() -> {
            loginStateSubject.onNext(Pair.create(LoginState.LOGGING_IN, LoginStateChangeReason.USER));
            return entitlementApi.login(username)
                                 .doOnNext(entitlementSession -> {
                                     if (trackingService != null) {
                                         trackingService.setProperty(ENTITLEMENT_LOGIN, true);
                                     }
                                     // The token is saved before LOGGED_IN is emitted, so an
                                     // observer reacting to LOGGED_IN already sees isLoggedIn true
                                     // and the new roles.
                                     saveAccessToken(entitlementSession.getAccessToken());
                                     updateLoginName(username);
                                     userManager.setRoles(entitlementSession.getRoles());
                                     loginStateSubject.onNext(Pair.create(LoginState.LOGGED_IN, LoginStateChangeReason.USER));
                                 })
                                 .onErrorResumeNext(new EntitlementErrorResumeFunction<>(this, LoginStateChangeReason.USER));
        });
    }

    @Override
    public Observable<EntitlementSession> login(final String username, final String password) {
        // Same flow as the single-argument login, except that the API call also carries the
        // password.
        return Observable.defer(() -> {
            loginStateSubject.onNext(Pair.create(LoginState.LOGGING_IN, LoginStateChangeReason.USER));
            return entitlementApi.login(username, password)
                                 .doOnNext(entitlementSession -> {
                                     if (trackingService != null) {
                                         trackingService.setProperty(ENTITLEMENT_LOGIN, true);
                                     }
                                     saveAccessToken(entitlementSession.getAccessToken());
                                     updateLoginName(username);
                                     userManager.setRoles(entitlementSession.getRoles());
                                     loginStateSubject.onNext(Pair.create(LoginState.LOGGED_IN, LoginStateChangeReason.USER));
                                 })
                                 .onErrorResumeNext(new EntitlementErrorResumeFunction<>(this, LoginStateChangeReason.USER));
        });
    }

    @Override
    public void loginWithAccessToken(final String accessToken, final @Nullable String username) {
        // Only stores the given token and name: no API call is made, and roles and the tracking
        // property are left as they are. An empty or null username clears any stored name, so
        // getMetadata may then report a null login.
        saveAccessToken(accessToken);
        if (!TextUtils.isEmpty(username)) {
            updateLoginName(username);
        } else {
            clearLoginName();
        }
        loginStateSubject.onNext(Pair.create(LoginState.LOGGED_IN, LoginStateChangeReason.USER));
    }

    @Override
    public Observable<EntitlementSession> verifyLogin() {
        return Observable.defer(() -> {
            // Without a stored token no request is made; the session has a null token and, through
            // its constructor, an empty role list.
            if (!isLoggedIn()) {
                // When the App is not logged in just return an empty EntitlementSession
                return Observable.just(new EntitlementSession(null, null));
            }
            // Success replaces the stored token and roles but emits no state change; errors are
            // tagged AUTOMATIC rather than USER.
            return entitlementApi.verifyLogin(getAccessToken())
                                 .doOnNext(entitlementSession -> {
                                     saveAccessToken(entitlementSession.getAccessToken());
                                     userManager.setRoles(entitlementSession.getRoles());
                                 })
                                 .onErrorResumeNext(new EntitlementErrorResumeFunction<>(this, LoginStateChangeReason.AUTOMATIC));
        });
    }

    @Override
    public Observable<ResponseBody> logout() {
        return Observable.defer(() -> {
            // When logged out, completes with one empty text/plain body and emits no state.
            if (!isLoggedIn()) {
                // When the App is not logged in just return an empty ResponseBody
                final MediaType mediaType = MediaType.parse("text/plain");
                return Observable.just(ResponseBody.create(mediaType, ""));
            }
            loginStateSubject.onNext(Pair.create(LoginState.LOGGING_OUT, LoginStateChangeReason.USER));
            // doOnTerminate runs on completion and on error, so the local token, name and roles
            // are cleared and LOGGED_OUT emitted even if the server call fails; this happens
            // before the error reaches EntitlementErrorResumeFunction, which then finds the state
            // no longer LOGGING_IN.
            return entitlementApi.logout(getAccessToken())
                                 .doOnTerminate(() -> {
                                     if (trackingService != null) {
                                         trackingService.setProperty(ENTITLEMENT_LOGIN, false);
                                     }
                                     clearAccessToken();
                                     clearLoginName();
                                     userManager.setRoles(null);
                                     loginStateSubject.onNext(Pair.create(LoginState.LOGGED_OUT, LoginStateChangeReason.USER));
                                 })
                                 .onErrorResumeNext(new EntitlementErrorResumeFunction<>(this, LoginStateChangeReason.USER));
        });
    }

    @Override
    public Observable<Pair<LoginState, LoginStateChangeReason>> observeLoginState() {
        // Returns the subject itself, so subscribers get the latest state first and every later
        // one after it.
        return loginStateSubject;
    }

    @Override
    @Nullable
    public String getAccessToken() {
        // null when no token was ever stored or it was removed by clearAccessToken.
        return persistentDataService.getString("PREF_ENTITLEMENT_ACCESS_TOKEN", null);
    }

    @Override
    @Nullable
    public String getLoginName() {
        return persistentDataService.getString("PREF_ENTITLEMENT_USERNAME", null);
    }

    @Override
    public void updateAccessToken(@Nullable final String accessToken) {
        logger.debug("updateAccessToken[accessToken=***]");
        saveAccessToken(accessToken);
    }

    @Override
    public void updateLoginName(final String username) {
        logger.debug("updateLoginName[loginName={}]", username);
        persistentDataService.putString("PREF_ENTITLEMENT_USERNAME", username);
    }

    @Override
    public boolean isLoggedIn() {
        // A missing token and an empty string both count as logged out; for example a stored ""
        // makes this false.
        return !TextUtils.isEmpty(getAccessToken());
    }

    @Override
    public String getMetadataValue(final String key) {
        return getMetadata().get(key);
    }

    @Override
    public Map<String, String> getMetadata() {
        // A new map on every call: the forced-login flag is always present as "true" or "false",
        // while the login and token keys appear only when logged in; getMetadataValue returns null
        // for any other key.
        final Map<String, String> rules = new HashMap<>(2);
        rules.put("entitlement_forced_login_enabled", String.valueOf(configurationManager.isEntitlementForcedLoginEnabled()));
        if (isLoggedIn()) {
            rules.put("entitlement_login", getLoginName());
            rules.put("entitlement_token", getAccessToken());
        }
        return rules;
    }

    /**
     * Shared by both logins, verifyLogin, loginWithAccessToken and updateAccessToken; the token
     * itself is never written to the log.
     */
    final void saveAccessToken(final String accessToken) {
        logger.debug("saveAccessToken[accessToken=***]");
        persistentDataService.putString("PREF_ENTITLEMENT_ACCESS_TOKEN", accessToken);
    }

    /**
     * Called on logout and by EntitlementErrorResumeFunction on a 403; removing the token makes
     * isLoggedIn false.
     */
    void clearAccessToken() {
        persistentDataService.remove("PREF_ENTITLEMENT_ACCESS_TOKEN");
    }

    void clearLoginName() {
        persistentDataService.remove("PREF_ENTITLEMENT_USERNAME");
    }
}
