package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.raltalor.purple.android.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void launcherRunsTheChainAndOpensTheKioskWithItsMenu() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");

        assertTrue(AppRun.texts(main).contains("Paid issue"));
        ListView menu = main.findViewById(R.id.list_app_menu);
        assertEquals(4, menu.getAdapter().getCount());
    }
}
