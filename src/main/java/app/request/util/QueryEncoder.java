/*
 * Serializes a parameter map to JSON with Gson after sorted rebuilds it recursively. Every nested
 * Map becomes a TreeMap with string keys, and every List keeps its order while its elements are
 * sorted in turn.
 */
package app.request.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 把请求参数编码成 p 字段的内容：JSON 文本，各层的键按字母排序，
 * 相同的参数总是得到相同的结果（也用作重复请求的判断依据）
 */
public class QueryEncoder {

    public static String encode(Map<String, Object> params) {
        return new Gson().toJson(sorted(params));
    }

    private static Object sorted(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into strings first, so keys of mixed types can be ordered. For
                // example, {b:1, a:{d:2, c:3}} becomes {"a":{"c":3,"d":2},"b":1}. Keys with the
                // same string form, such as 1 and "1", collapse into one entry, and the later one
                // wins.
                map.put(String.valueOf(entry.getKey()), sorted(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(sorted(item));
            }
            return list;
        }
        // Scalars and other objects pass through unchanged, so arrays and sets keep their own
        // order, including any maps inside them.
        return value;
    }
}
