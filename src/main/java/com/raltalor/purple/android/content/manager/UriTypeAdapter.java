/*
 * Converts android.net.Uri values to and from JSON strings for the Gson instance in PackageStore,
 * writing the Uri's toString form and reading it back with Uri.parse.
 */
package com.raltalor.purple.android.content.manager;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class UriTypeAdapter implements JsonSerializer<Uri>, JsonDeserializer<Uri> {

	@Override
	public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {

		return new JsonPrimitive(src.toString());
	}

	@Override
	public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

		// A JSON null becomes a null Uri rather than a Uri parsed from text.
		return json.isJsonNull() ? null : Uri.parse(json.getAsString());
	}
}
