package com.raltalor.purple.android.presenter.storytelling;

import android.os.Bundle;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.storytellingengine.android.StorytellingEngineArguments;

/**
 * {@link StorytellingEngineArguments} implementation that introduces some
 * Purple specific properties.
 */
public class StorytellingArguments extends StorytellingEngineArguments {

    /**
     * Bundle keys. These must stay unchanged, or bundles saved earlier read back as defaults.
     */
    private static final String ARGUMENT_CONTENT = "ARGUMENT_CONTENT";

    private static final String ARGUMENT_LOADING_INDICATOR = "ARGUMENT_LOADING_INDICATOR";

    private static final String ARGUMENT_BACKGROUND_COLOR = "ARGUMENT_BACKGROUND_COLOR";

    private Content content;

    private boolean loadingIndicator;

    private int backgroundColor;

    /**
     * Creates a new instance of this class.
     */
    public StorytellingArguments() {
        // The loading indicator defaults to on for new arguments, and only this constructor sets
        // it.
        loadingIndicator = true;
    }

    /**
     * Creates a new instance of this class with the given {@link Bundle} with arguments.
     *
     * @param bundle The bundle.
     */
    public StorytellingArguments(Bundle bundle) {
        super(bundle);
        // A bundle without this key leaves content null.
        content = bundle.getParcelable(ARGUMENT_CONTENT);
        // A bundle without this key yields false, not the true set by the no-argument constructor.
        loadingIndicator = bundle.getBoolean(ARGUMENT_LOADING_INDICATOR);
        // A bundle without this key yields 0 as the background color.
        backgroundColor = bundle.getInt(ARGUMENT_BACKGROUND_COLOR, 0);
    }

    /**
     * Returns a {@link Bundle} with all the current arguments added to it.
     *
     * @return The bundle.
     */
    @Override
    public Bundle toBundle() {
        // The superclass fills the bundle first. The fields of this class are then added to the
        // same bundle.
        final Bundle bundle = super.toBundle();
        bundle.putParcelable(ARGUMENT_CONTENT, content);
        bundle.putBoolean(ARGUMENT_LOADING_INDICATOR, loadingIndicator);
        bundle.putInt(ARGUMENT_BACKGROUND_COLOR, backgroundColor);
        return bundle;
    }

    /**
     * Equality covers only the three fields declared in this class. Because getClass is compared,
     * a subclass instance never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StorytellingArguments that = (StorytellingArguments) o;

        if (loadingIndicator != that.loadingIndicator) {
            return false;
        }
        if (backgroundColor != that.backgroundColor) {
            return false;
        }
        // Two null contents count as equal.
        return content != null ? content.equals(that.content) : that.content == null;
    }

    /**
     * Uses the same three fields as equals, so equal objects hash alike. Example: null content,
     * indicator on and color 5 give 0, then 31*0+1=1, then 31*1+5=36.
     */
    @Override
    public int hashCode() {
        int result = content != null ? content.hashCode() : 0;
        result = 31 * result + (loadingIndicator ? 1 : 0);
        result = 31 * result + backgroundColor;
        return result;
    }

    /**
     * Sets the content that should be displayed by the {@link StorytellingFragment}.
     *
     * @param content The content.
     * @return This instance.
     */
    public StorytellingArguments setContent(Content content) {
        // Returns this so that calls can be chained. setBackgroundColor does not return this.
        this.content = content;
        return this;
    }

    /**
     * Sets the color that should be used as the storytelling background color
     *
     * @param backgroundColor the color
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The content that should be displayed by the {@link StorytellingFragment}.
     *
     * @return The content.
     */
    public Content getContent() {
        return content;
    }

    /**
     * Flag whether a loading indicator should be displayed when the `StorytellingFragment` is loading content.
     *
     * @return true if a loading indicator should be shown; false otherwise.
     */
    public boolean isLoadingIndicator() {
        return loadingIndicator;
    }

    /**
     * The color that should be used as the storytelling background color.
     *
     * @return the color that should be used as the storytelling background color.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

}
