/*
 * Serializes objects to JSON with a fixed date pattern. It also flattens a JSON object into a map
 * of string values, keyed in the order its keys are iterated.
 */
package sdk.kit.common.util;

import com.alibaba.fastjson.JSON;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String toDateJson(Object obj) {
        return JSON.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss");
    }

    public static Map<String, String> parseToMap(String jsonStr) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            // On a parse error the stack trace is printed and any entries added before it are
            // returned, so input that is not a JSON object gives an empty map.
            e.printStackTrace();
        }
        return map;
    }

}
