/*
 * Unchecked exception carrying the server's error code and message. @JsonAdapter attaches a Gson
 * adapter to it, so Gson can turn an error body directly into this exception.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * An error of an entitlement call, read from the server's error body {"code":int,"message":String}
 * or made for a failure without one (code 1).
 */
@JsonAdapter(EntitlementException.ErrorBodyAdapter.class)
public class EntitlementException extends RuntimeException {

    /**
     * Boxed, so that a body without a code yields null instead of 0.
     */
    private final Integer code;

    private final String message;

    public EntitlementException(final Integer code, final String message, final Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Reads the two fields of the error body; Gson cannot build a Throwable by reflection.
     */
    static final class ErrorBodyAdapter extends TypeAdapter<EntitlementException> {

        @Override
        public void write(final JsonWriter out, final EntitlementException value) throws IOException {
            // Writes the same two-field shape that read parses. A null code or message is written
            // as JSON null.
            out.beginObject().name("code").value(value.code).name("message").value(value.message).endObject();
        }

        @Override
        public EntitlementException read(final JsonReader in) throws IOException {
            // Reads the whole body as one object, and a body that is not a JSON object throws. A
            // missing or JSON-null field becomes null: {"code":403} gives code 403, message null
            // and no cause.
            final JsonObject body = JsonParser.parseReader(in).getAsJsonObject();
            final JsonElement code = body.get("code");
            final JsonElement message = body.get("message");
            return new EntitlementException(code != null && !code.isJsonNull() ? code.getAsInt() : null,
                    message != null && !message.isJsonNull() ? message.getAsString() : null, null);
        }
    }
}
