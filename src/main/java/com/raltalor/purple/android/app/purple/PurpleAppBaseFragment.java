/*
 * Abstract fragment base that adds an injected TrackingManager and EventBus to
 * StabbedBaseFragment; both stay null until PurpleAppBaseFragment$$InjectAdapter fills them.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.tracking.base.TrackingManager;
import com.raltalor.purple.android.commons.StabbedBaseFragment;

import de.psdev.asyncotto.EventBus;

import javax.inject.Inject;

public abstract class PurpleAppBaseFragment extends StabbedBaseFragment {

    @SuppressWarnings("CanBeFinal")
    @Inject
    protected TrackingManager trackingManager;

    @SuppressWarnings("CanBeFinal")
    @Inject
    protected EventBus eventBus;

}
