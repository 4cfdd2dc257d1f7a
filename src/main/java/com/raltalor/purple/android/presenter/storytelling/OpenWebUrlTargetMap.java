/*
 * Holds a lookup array indexed by Target ordinal and filled once when the class loads, so a switch
 * can branch on case numbers 1 and 2 rather than on raw ordinals.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;

// Switch table mapping the targets of an open web URL action to case numbers
class OpenWebUrlTargetMap {
    /**
     * Sized to the count of Target constants, and any entry not set below stays 0.
     */
    static final int[] $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target = new int[STOpenWebUrlAction.Target.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant is swallowed and
        // the other entry is still set.
        try {
            $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target[STOpenWebUrlAction.Target.INTERNAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$raltalor$purple$storytellingengine$android$widget$action$STOpenWebUrlAction$Target[STOpenWebUrlAction.Target.EXTERNAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
