/*
 * Converts Date values to and from JSON strings in year-month-day form for Gson, using one
 * SimpleDateFormat instance held by the adapter for both directions.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class IsoDateAdapter implements JsonSerializer<Date>, JsonDeserializer {

    /**
     * With pattern yyyy-MM-dd, 5 March 2017 becomes "2017-03-05". The time of day is dropped on
     * output, and parsed text gives midnight in the default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        // A JSON null maps to a null Date rather than a parse failure.
        if (json.isJsonNull()) {
            return null;
        }

        try {
            return dateFormat.parse(json.getAsString());
        } catch (ParseException e) {
            // Unparseable text is rethrown as JsonParseException so Gson reports it as a JSON
            // error.
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(final Date date, final Type type, final JsonSerializationContext context) {
        return new JsonPrimitive(dateFormat.format(date));
    }

}
