// Stand-in for a library-internal type used only by unreached inlined library code (jose/jwt): a JSON object that keeps its key order.
package json;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class JsonObject extends LinkedHashMap<String, Object> {
    public static String toJson(JsonObject object, JsonSettings settings) {
        return new JSONObject(object).toString();
    }
}
