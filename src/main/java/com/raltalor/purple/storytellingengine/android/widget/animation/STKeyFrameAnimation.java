/*
 * Describes a keyframed animation as a StorytellingAction: a duration, a target id, an ordered
 * list of STKeyFrame objects, a fill mode and an easing. It extends the base action's equality and
 * parcel layout, so equals and hashCode combine the base uuid, stage id and enabled flag with its
 * own fields, and the parcel holds the base fields first followed by its own.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.os.Parcel;

import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;

import java.util.ArrayList;
import java.util.List;

public class STKeyFrameAnimation extends StorytellingAction {

    private double duration;
    private String targetId;
    private List<STKeyFrame> keyFrames;
    private String fillMode;
    private String easing;

    public STKeyFrameAnimation() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The base check runs first, so two animations with identical fields but different uuids
        // are never equal.
        if (!super.equals(o)) {
            return false;
        }

        STKeyFrameAnimation that = (STKeyFrameAnimation) o;

        // List equality compares frames pairwise in order with STKeyFrame.equals, so the same
        // frames in a different order are not equal.
        return Double.compare(that.duration, duration) == 0 &&
                !(targetId != null ? !targetId.equals(that.targetId) : that.targetId != null) &&
                !(keyFrames != null ? !keyFrames.equals(that.keyFrames) : that.keyFrames != null) &&
                !(fillMode != null ? !fillMode.equals(that.fillMode) : that.fillMode != null) &&
                !(easing != null ? !easing.equals(that.easing) : that.easing != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(duration);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (targetId != null ? targetId.hashCode() : 0);
        result = 31 * result + (keyFrames != null ? keyFrames.hashCode() : 0);
        result = 31 * result + (fillMode != null ? fillMode.hashCode() : 0);
        result = 31 * result + (easing != null ? easing.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isAnimated() {
        // Always false for this type, whatever its duration or keyframes.
        return false;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public List<STKeyFrame> getKeyFrames() {
        // Returns the held list itself, so changes made through it alter this action's equality
        // and hash.
        return keyFrames;
    }

    public void setKeyFrames(List<STKeyFrame> keyFrames) {
        this.keyFrames = keyFrames;
    }

    public String getFillMode() {
        return fillMode;
    }

    public void setFillMode(String fillMode) {
        this.fillMode = fillMode;
    }

    public String getEasing() {
        return easing;
    }

    public void setEasing(String easing) {
        this.easing = easing;
    }

    /*
     * Parcelable support
     */
    protected STKeyFrameAnimation(final Parcel source) {
        super(source);
        this.duration = source.readDouble();
        this.targetId = source.readString();
        // readList appends into an existing list, so a fresh ArrayList is made first; a null list
        // written by writeList reads back as an empty list, not null.
        this.keyFrames = new ArrayList<STKeyFrame>();
        source.readList(this.keyFrames, STKeyFrame.class.getClassLoader());
        this.fillMode = source.readString();
        this.easing = source.readString();
    }

    /**
     * Reached by reflection when Android rebuilds this subclass; the base fields are restored
     * through super(source) in the Parcel constructor.
     */
    public static final Creator<STKeyFrameAnimation> CREATOR = new STKeyFrameAnimationCreator();

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The base fields go first because the Parcel constructor calls super(source) before
        // reading duration.
        super.writeToParcel(dest, flags);
        dest.writeDouble(duration);
        dest.writeString(targetId);
        dest.writeList(keyFrames);
        dest.writeString(fillMode);
        dest.writeString(easing);
    }

}
