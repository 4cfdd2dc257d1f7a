/*
 * Hosts the composer-connect screen and decides which of two fragments fills its container. On
 * creation it closes itself when the feature is disabled in the app configuration; otherwise it
 * shows the connect fragment when the device is online and the no-connection fragment when it is
 * not. Between onStart and onStop it stays bound to the Bonjour service, and once connected it
 * starts discovery and hands the service to the connect fragment as a listener target. Between
 * onResume and onPause it listens for connectivity changes and re-runs updateContent on each one.
 * Fragments reach the service through getBonjourService, which returns null until the binding
 * connects and again after unbinding.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourAndroidServiceImpl;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourBinder;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourService;
import com.raltalor.purple.android.commons.ConnectionListener;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.NetworkType;
import com.raltalor.purple.android.commons.util.DeviceUtils;
import com.raltalor.purple.android.content.ContentManager;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComposerConnectActivity extends PurpleBaseActivity implements ServiceConnection, ConnectionListener {

    private static final Logger LOG = LoggerFactory.getLogger(ComposerConnectActivity.class);

    @Inject
    ConnectivityService connectivityService;

    @Inject
    AppConfigurationManager configurationManager;

    @Inject
    ContentManager contentManager;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and unbindBonjourService, so
     * null means no usable connection to the service right now.
     */
    @Nullable
    private BonjourService bonjourService;

    /**
     * Holds the return value of bindService, so unbindService is only called after a bind that
     * succeeded.
     */
    private boolean bound;

    public static Intent createIntent(Context context) {
        return new Intent(context, ComposerConnectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the feature is off the activity finishes before any layout or fragment is set up.
        if (!configurationManager.isComposerConnectEnabled()) {
            finish();
            return;
        }
        ensureAppInitialized();
        // The inherited aborted flag is tested here and again in every lifecycle method below, so
        // after an abort nothing is bound and no listener is registered or removed.
        if (aborted) {
            return;
        }
        setContentView(R.layout.activity_composer_connect);
        // Fragments are only added when isFirstStart reports a first start; otherwise the fragment
        // already in the container is kept rather than a second one being added.
        if (isFirstStart(savedInstanceState)) {
            if (connectivityService.isConnected()) {
                showConnect();
            } else {
                showNoConnection();
            }
        }
        setToolbarTitle(R.string.composer_connect_title);
        getToolbarHelper().setHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!aborted) {
            // Binding in onStart pairs with unbinding in onStop, so the service connection lives
            // only while the activity is visible.
            bindBonjourService();
        }
    }

    @Override
    protected void onStop() {
        if (!aborted) {
            unbindBonjourService();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!aborted) {
            // Registered in onResume and removed in onPause, so connectivity callbacks that swap
            // fragments only arrive while the activity is in the foreground.
            connectivityService.addListener(this);
        }
    }

    @Override
    protected void onPause() {
        if (!aborted) {
            connectivityService.removeListener(this);
        }
        super.onPause();
    }

    @Override
    protected List<Object> getModules() {
        // Appends ComposerConnectActivityModule to the inherited module list, which makes its
        // providers, such as the Kiosk serializer, available to this activity and the fragments it
        // injects.
        return DeviceUtils.concat(super.getModules(), new Object[]{new ComposerConnectActivityModule()});
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LOG.debug("onServiceConnected[name={}, service={}]", name, service);
        // Binders of any other type are ignored, leaving bonjourService null.
        if (service instanceof BonjourBinder) {
            BonjourBinder binder = (BonjourBinder) service;
            this.bonjourService = binder.getService();
            this.bonjourService.startDiscovery();
            // Only a connect fragment already in the container is registered here; when the
            // no-connection fragment is showing nothing is registered, and a connect fragment
            // shown later registers itself in its own onStart.
            registerConnectFragment();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LOG.debug("onServiceDisconnected[name={}]", name);
        // Only the reference is dropped; bound stays true, so onStop still unbinds.
        this.bonjourService = null;
    }

    @Override
    public void onConnectionChanged(NetworkType networkType) {
        updateContent();
    }

    @Override
    public void onConnectionLost() {
        updateContent();
    }

    @Nullable
    public BonjourService getBonjourService() {
        return bonjourService;
    }

    public void updateContent() {
        // Three outcomes: online with the connect fragment already showing does nothing and keeps
        // its list of found services; online otherwise shows a new connect fragment; offline
        // always shows a new no-connection fragment, even if one is already showing.
        if (connectivityService.isConnected()) {
            if (findConnectFragment() == null) {
                showConnect();
            }
        } else {
            showNoConnection();
        }
    }

    private void showNoConnection() {
        showFragment(ComposerNoConnectionFragment.newInstance());
    }

    private void showConnect() {
        showFragment(ComposerConnectFragment.newInstance());
    }

    private void bindBonjourService() {
        final Intent serviceIntent = BonjourAndroidServiceImpl.createIntent(this);
        // Binds through the application context with BIND_AUTO_CREATE, which creates the service
        // if it is not running; unbindBonjourService uses the same context, as unbinding requires.
        final boolean result =
            getApplicationContext().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        bound = result;
        // On failure a toast is shown and bonjourService stays null, so the connect fragment never
        // receives discovered services.
        if (!result) {
            Toast.makeText(this, R.string.bonjour_service_bind_error, Toast.LENGTH_LONG).show();
        }
    }

    private void unbindBonjourService() {
        if (bound) {
            getApplicationContext().unbindService(this);
            bound = false;
            // Cleared here because Android does not call onServiceDisconnected after an explicit
            // unbind.
            bonjourService = null;
        }
    }

    private void registerConnectFragment() {
        final ComposerConnectFragment fragment = findConnectFragment();
        if (fragment != null && bonjourService != null) {
            bonjourService.addListener(fragment);
        }
    }

    @Nullable
    private ComposerConnectFragment findConnectFragment() {
        // Only the fragment currently in R.id.container is checked; any other fragment yields
        // null.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment instanceof ComposerConnectFragment ? (ComposerConnectFragment) fragment : null;
    }

}
