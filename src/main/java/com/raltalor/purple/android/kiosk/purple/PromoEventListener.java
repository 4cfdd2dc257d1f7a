/*
 * Otto subscriber that passes the promo page's storytelling actions on to KioskPromoFragment.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.squareup.otto.Subscribe;

/**
 * Passes the actions of the promo page (posted on the promo's storytelling bus) to its fragment.
 */
final class PromoEventListener {

    private final KioskPromoFragment fragment;

    PromoEventListener(KioskPromoFragment fragment) {
        this.fragment = fragment;
    }

    @Subscribe
    public void onStorytellingAction(StorytellingAction action) {
        fragment.handleStorytellingAction(action);
    }
}
