/*
 * Serializes a string-keyed map to JSON text through org.json's JSONObject.
 */
package sdk.ble.core.codec;

import org.json.JSONObject;

import java.util.Map;

public class MapEncoder {
    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
