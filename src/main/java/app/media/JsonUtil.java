/*
 * Converts JSON text to objects and objects back to JSON with Gson. Both fromJson overloads return
 * null for empty text, a null target or any exception thrown while parsing, which is printed. They
 * read through a lenient JsonReader, so input that is not strict JSON can still parse. The Class
 * overload suits plain beans; the Type overload carries generic types such as lists.
 */
package app.media;

import app.request.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

/**
 * 使用第三方能源库Gson对Json进行实体转换，并解决某些兼容问题
 */
public class JsonUtil {

    /**
     * 把 Json 转成实体
     * @param json      你的字符串
     * @param class_Bean 实体类 如:Person.class
     */
    public static Object fromJson(String json, Class class_Bean) {
        if (StringUtil.isEmpty(json) || class_Bean == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(json));
            // Lenient mode accepts forms strict JSON rejects, such as unquoted names or
            // single-quoted strings.
            reader.setLenient(true);
            return gson.fromJson(reader, class_Bean);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把json转成实体
     * @param listType  如 Type listType = new TypeToken<ArrayList<Person>>(){}.getType();
     */
    public static Object fromJson(String json, Type listType) {
        if (StringUtil.isEmpty(json) || listType == null) {
            return null;
        }
        Gson gson = null;
        try {
            gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            return gson.fromJson(reader, listType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把 实体 转Json
     * @param object 实体类
     */
    public static String toJson2(Object object) {
        if (object == null) {
            return null;
        }
        // A null object gives null, not the text "null".
        return new Gson().toJson(object);
    }
}
