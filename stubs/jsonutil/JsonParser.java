// Stand-in for a library-internal type used only by unreached inlined library code (jose/jwt): parses JSON text and reads typed members.
package jsonutil;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import json.JsonArray;
import json.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonParser {
    public static JsonObject parse(String text) throws ParseException {
        Object value;
        try {
            value = convert(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new ParseException("Invalid JSON: " + e.getMessage(), 0);
        }
        if (!(value instanceof JsonObject)) {
            throw new ParseException("JSON entity is not an object", 0);
        }
        return (JsonObject) value;
    }

    static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            JsonObject object = new JsonObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, convert(source.get(key)));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            JsonArray array = new JsonArray();
            for (int i = 0; i < source.length(); i++) {
                array.add(convert(source.get(i)));
            }
            return array;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** A missing or null member gives null; a member of another type throws. */
    public static <T> T requireValue(JsonObject object, String key, Class<T> type) throws ParseException {
        Object value = object.get(key);
        if (value == null) {
            return null;
        }
        if (!type.isInstance(value)) {
            throw new ParseException("Unexpected type of JSON object member with key \"" + key + "\"", 0);
        }
        return type.cast(value);
    }

    public static List requireList(JsonObject object, String key) throws ParseException {
        return requireValue(object, key, List.class);
    }
}
