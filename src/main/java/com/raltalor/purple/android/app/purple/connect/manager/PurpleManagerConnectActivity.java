/*
 * Hosts the Purple Manager screens in one container. On a fresh start it shows the login or, when
 * a session is stored, the publications. Detail screens go on the back stack, and logout clears
 * the session and the whole stack and returns to the login. The logout menu item exists only while
 * a session is stored, and a chosen version opens in the reader activity.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.util.DeviceUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Purple Manager connect: log in, then browse publications, issues and their versions or
 * workspace, and read a version. The login is the first screen while there is no session.
 */
public class PurpleManagerConnectActivity extends PurpleBaseActivity {

    @Inject
    PersistentDataService preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppInitialized();
        // When aborted is set, the layout and screens are never built; onCreateOptionsMenu checks
        // the same flag.
        if (aborted) {
            return;
        }
        setContentView(R.layout.activity_purple_manager_connect);
        // Only a first start picks the screen; after a restore, the fragments shown before come
        // back with the saved state.
        if (isFirstStart(savedInstanceState)) {
            final String sessionId = preferences.getString("manager_session_id", null);
            showFragment(sessionId == null ? PurpleManagerLoginFragment.newInstance() : PurpleManagerPublicationsFragment.newInstance(sessionId));
        }
        setToolbarTitle(R.string.manager_connect_title);
        getToolbarHelper().setHomeAsUpEnabled(true);
    }

    @Override
    protected List<Object> getModules() {
        // Appends PurpleManagerConnectActivityModule to the base modules that make up this
        // activity's graph.
        return DeviceUtils.concat(super.getModules(), new Object[]{new PurpleManagerConnectActivityModule()});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt after supportInvalidateOptionsMenu, so logout removes the item.
        if (!aborted && preferences.getString("manager_session_id", null) != null) {
            menu.add(Menu.NONE, R.id.menu_manager_logout, Menu.NONE, R.string.manager_logout);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_manager_logout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops the stored session and shows the login.
     */
    void logout() {
        preferences.remove("manager_session_id");
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so Back cannot return to
        // screens that used the dropped session.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(PurpleManagerLoginFragment.newInstance());
        supportInvalidateOptionsMenu();
    }

    /**
     * Shows the fragment over the current one; Back returns to it.
     */
    void showDetailFragment(Fragment fragment) {
        // The commit runs asynchronously and must happen before the activity saves its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    /**
     * Opens a downloaded version in the reader; it is not in the kiosk.
     */
    void openContent(String contentId, int version, String name) {
        final Intent intent = PurplePresenterActivity.createIntent(this, contentId, version, name);
        intent.putExtra("EXTRA_PREVIEW_CONTENT", true);
        startActivity(intent);
    }
}
