/*
 * Host contract: shows fragments and gives access to the shared KioskContext.
 */
package com.raltalor.purple.android.kiosk;

import android.support.v4.app.Fragment;

import com.raltalor.purple.android.app.TitleHost;

public interface KioskActivity extends TitleHost {

    void showFragment(Fragment fragment);

    KioskContext getKioskContext();
}
