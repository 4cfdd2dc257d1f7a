package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for actions that are passed to StageController listeners. The parcel holds uuid,
 * stage id and enabled in that order, and subclasses append their own fields after these.
 */
public abstract class StorytellingAction implements Parcelable {

    protected String stageId;

    /**
     * The unique id of this action.
     */
    private UUID uuid;

    protected boolean enabled = true;

    protected Set<StageController> listeners = new HashSet<StageController>();

    private static final Logger logger = LoggerFactory.getLogger(StorytellingAction.class);

    protected StorytellingAction() {
        super();
        // Each instance gets a random id, so two separately built actions are never equal, even
        // with the same stage id and enabled flag.
        this.uuid = UUID.randomUUID();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StorytellingAction that = (StorytellingAction) o;

        // Only uuid, stage id and enabled count toward equality and the hash; listeners are ignored.
        // A parcel copy keeps the uuid, so it equals its source.
        return enabled == that.enabled &&
                !(uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) &&
                !(stageId != null ? !stageId.equals(that.stageId) : that.stageId != null);

    }

    @Override
    public int hashCode() {
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (stageId != null ? stageId.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    /**
     * Returns the id of the stage this action is addressed to.
     *
     * @return the stage id
     */
    public String getStageId() {
        return stageId;
    }

    /**
     * Sets the id of the stage this action is addressed to.
     *
     * @param stageId the stage id to set
     */
    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    /**
     * Returns the flag if this action is animated.
     *
     * @return true if animated, false otherwise
     */
    public abstract boolean isAnimated();

    /**
     * Returns if the action is enabled
     *
     * @return true if enabled, false otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Adds a listener that is notified by {@link #notifyListeners()}.
     */
    public void addListener(final StageController stageController) {
        listeners.add(stageController);
    }

    /**
     * Removes a listener which was added to this action.
     */
    public void removeListener(final StageController stageController) {
        listeners.remove(stageController);
    }

    /**
     * Notifies all registered listeners about this action.
     */
    public void notifyListeners() {
        // Iterates over a copy, so handleAction may add or remove listeners without changing the
        // loop it runs in.
        for (StageController stageController : Collections.synchronizedSet(new HashSet<StageController>(listeners))) {
            stageController.handleAction(this);
        }
    }

    /*
     * Parcelable interface support
     */
    protected StorytellingAction(final Parcel in) {
        // Must read in the same order as writeToParcel writes. Any nonzero byte reads back as
        // enabled.
        this.uuid = (UUID) in.readSerializable();
        this.stageId = in.readString();
        this.enabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(uuid);
        dest.writeString(stageId);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
