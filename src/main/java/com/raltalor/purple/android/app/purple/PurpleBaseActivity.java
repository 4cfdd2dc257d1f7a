/*
 * Gives each activity its own child object graph, built from the application's graph plus
 * per-activity modules. The activity is injected from that graph in onCreate, and later injections
 * are served through the Injector methods. setContentView wires an optional toolbar, which
 * showTitle and ToolbarHelper then use. Subclasses call ensureAppInitialized to send a restarted
 * process back to the launcher, and check aborted before continuing.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.raltalor.purple.android.app.ActionUrlManager;

import dagger.ObjectGraph;

import de.psdev.stabbedandroid.Injector;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities. Its object graph is the application's graph plus
 * {@link #getModules()}; the activity is injected from it before super.onCreate, so restored
 * fragments find it. A layout with a view {@code toolbar} gets it as support action bar.
 */
public abstract class PurpleBaseActivity extends AppCompatActivity implements Injector {

    /**
     * Filled by objectGraph.inject in onCreate; null before that.
     */
    @SuppressWarnings("CanBeFinal")
    @Inject
    protected ActionUrlManager actionUrlManager;

    /**
     * Null when the layout has no toolbar view, or before setContentView has run.
     */
    protected Toolbar toolbar;

    /**
     * Set by ensureAppInitialized when the activity was left for the launcher.
     */
    protected boolean aborted;

    /**
     * Null until onCreate, so injectObject and getObjectGraph fail if called earlier.
     */
    private ObjectGraph objectGraph;

    @Override
    protected void attachBaseContext(Context newBase) {
        // applies the Calligraphy fonts (FontInitTask) to the inflated views
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application must implement Injector, as PurpleApplication does; plus leaves the
        // application graph unchanged and puts this activity's modules in a child graph.
        objectGraph = ((Injector) getApplication()).getObjectGraph().plus(getModules().toArray());
        objectGraph.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        final Toolbar layoutToolbar = findViewById(R.id.toolbar);
        if (layoutToolbar != null) {
            this.toolbar = layoutToolbar;
            setSupportActionBar(layoutToolbar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves this activity for the launcher when the app has not run its initialization (e.g. the
     * process was restarted on this screen); {@link #aborted} is then true.
     */
    protected void ensureAppInitialized() {
        // finish only schedules the activity's end, so code after this call still runs; callers
        // check aborted to stop.
        if (!((PurpleApplication) getApplication()).isInitialized()) {
            aborted = true;
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }

    /**
     * A null bundle means the activity starts fresh; after recreation the bundle is non-null.
     */
    protected boolean isFirstStart(Bundle savedInstanceState) {
        return savedInstanceState == null;
    }

    protected void setToolbarTitle(int titleRes) {
        showTitle(getString(titleRes));
    }

    /**
     * Shows the title in the toolbar's title view, or as the action bar title when there is none.
     */
    public void showTitle(String title) {
        // Before setContentView, or with a toolbar lacking that view, the title goes to setTitle
        // instead.
        final TextView titleView = toolbar != null ? toolbar.findViewById(R.id.txt_actionbar_title) : null;
        if (titleView != null) {
            titleView.setText(title);
        } else {
            setTitle(title);
        }
    }

    /**
     * ToolbarHelper holds no state, so a new one per call behaves the same as a shared one.
     */
    protected ToolbarHelper getToolbarHelper() {
        return new ToolbarHelper();
    }

    /**
     * Subclasses that override this without calling super lose ActivityModule from their graph.
     */
    protected List<Object> getModules() {
        final List<Object> modules = new ArrayList<>();
        modules.add(new ActivityModule());
        return modules;
    }

    /**
     * Replaces the content of the view {@code container}.
     */
    public void showFragment(Fragment fragment) {
        // commit runs the replacement asynchronously, and it throws IllegalStateException once the
        // activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void injectObject(Object object) {
        objectGraph.inject(object);
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public class ToolbarHelper {

        public void setHomeAsUpEnabled(boolean enabled) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        }
    }
}
