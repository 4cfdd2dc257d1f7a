/*
 * Keeps typed values under string keys and turns them into MessagePack bytes and back, recursing
 * into nested states, so an engine or widget can store its state in a Parcel. The typed putters
 * are the only way values get in, and each getter answers its default when the key is absent or
 * holds another type. toBytes and fromBytes walk the map in the same order. writeToParcel and
 * CREATOR carry those bytes and turn I/O failures into IllegalStateException.
 */
package com.raltalor.purple.storytellingengine.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

/**
 * Saved state of an engine or widget: values by key, each a String, long, float or nested state. Stored
 * (toBytes) as a MessagePack map whose values keep their types; parcelled as those bytes.
 */
public class StorytellingState implements Parcelable {

    /**
     * Insertion order is kept, so the same sequence of puts always packs to the same bytes. Values
     * are only String, Long, Float, StorytellingState or null, as the putters allow.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public StorytellingState() {
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public boolean containsKey(final String key) {
        return values.containsKey(key);
    }

    public void putState(final String key, final StorytellingState state) {
        values.put(key, state);
    }

    @Nullable
    public StorytellingState getState(final String key) {
        final Object value = values.get(key);
        // A key holding a string or a number answers null here, just as a missing key does.
        return value instanceof StorytellingState ? (StorytellingState) value : null;
    }

    public void putString(final String key, final String value) {
        values.put(key, value);
    }

    public String getString(final String key, final String defaultValue) {
        final Object value = values.get(key);
        // A key stored by putString(key, null) still answers the default, even though containsKey
        // is true for it.
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putFloat(final String key, final float value) {
        values.put(key, value);
    }

    public float getFloat(final String key, final float defaultValue) {
        final Object value = values.get(key);
        // No conversion between types: after putLong("x", 3), getFloat("x", 1f) returns 1f.
        return value instanceof Float ? (Float) value : defaultValue;
    }

    public void putLong(final String key, final long value) {
        values.put(key, value);
    }

    public long getLong(final String key, final long defaultValue) {
        final Object value = values.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    /**
     * Packs the whole tree into one buffer; nested states are written inline as maps, not as
     * separate byte arrays.
     */
    public byte[] toBytes() throws IOException {
        final MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        pack(packer);
        packer.close();
        return packer.toByteArray();
    }

    public static StorytellingState fromBytes(final byte[] bytes) throws IOException {
        final MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes);
        try {
            return unpack(unpacker);
        } catch (RuntimeException e) {
            // Bad data, such as truncated bytes or a value the unpacker cannot read as a string,
            // surfaces as an unchecked library exception. It is reported as IOException so callers
            // handle a single kind of failure.
            throw new IOException("Not a storytelling state", e);
        } finally {
            unpacker.close();
        }
    }

    private void pack(final MessageBufferPacker packer) throws IOException {
        // The entry count comes first, so unpack knows how many key/value pairs to read before it
        // returns or recurses.
        packer.packMapHeader(values.size());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            packer.packString(entry.getKey());
            final Object value = entry.getValue();
            // A nested state is written as a map in place, which is how unpack recognises it:
            // every MAP value becomes a StorytellingState.
            if (value instanceof StorytellingState) {
                ((StorytellingState) value).pack(packer);
            } else if (value instanceof Long) {
                packer.packLong((Long) value);
            } else if (value instanceof Float) {
                packer.packFloat((Float) value);
            } else if (value == null) {
                packer.packNil();
            } else {
                // Only strings reach this branch, since no putter stores any other type.
                packer.packString((String) value);
            }
        }
    }

    private static StorytellingState unpack(final MessageUnpacker unpacker) throws IOException {
        final StorytellingState state = new StorytellingState();
        final int size = unpacker.unpackMapHeader();
        for (int i = 0; i < size; i++) {
            final String key = unpacker.unpackString();
            // The type is peeked without consuming the value, so the matching unpack call below
            // can read it.
            switch (unpacker.getNextFormat().getValueType()) {
                case MAP:
                    state.values.put(key, unpack(unpacker));
                    break;
                case INTEGER:
                    // Any MessagePack integer comes back as a long, the type putLong stored, so
                    // getLong finds it.
                    state.values.put(key, unpacker.unpackLong());
                    break;
                case FLOAT:
                    // Read back as a float, matching what putFloat wrote; getFloat would miss a
                    // Double.
                    state.values.put(key, unpacker.unpackFloat());
                    break;
                case NIL:
                    // The nil marker must be consumed, or the next key would be read from it.
                    unpacker.unpackNil();
                    state.values.put(key, null);
                    break;
                default:
                    // Anything else is read as a string; a boolean value makes unpackString throw,
                    // which fromBytes reports as IOException.
                    state.values.put(key, unpacker.unpackString());
                    break;
            }
        }
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        try {
            // writeByteArray stores the length before the bytes, so createFromParcel can read them
            // back whole with createByteArray.
            dest.writeByteArray(toBytes());
        } catch (IOException e) {
            // writeToParcel cannot declare IOException, so the failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<StorytellingState> CREATOR = new Creator<StorytellingState>() {
        @Override
        public StorytellingState createFromParcel(final Parcel source) {
            try {
                return fromBytes(source.createByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public StorytellingState[] newArray(final int size) {
            return new StorytellingState[size];
        }
    };
}
