/*
 * Collects the parts of a multipart form for HttpClient2, keeping text fields and files in two
 * insertion-ordered maps that writeBody reads directly through package access. Fields are sent
 * before files, each group in the order its keys were first added.
 */
package app.request.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

/**
 * multipart 表单参数：文本字段与文件
 */
public class RequestParams {

    final LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
    final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        // A null key or value is silently dropped; a repeated key replaces the value but keeps its
        // first position.
        if (key != null && value != null) {
            fields.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            // Fails when the file is added, not later during the background upload; the message is
            // "null" for a null file.
            throw new FileNotFoundException(String.valueOf(file));
        }
        files.put(key, file);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : fields.keySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(key).append("=").append(fields.get(key));
        }
        for (String key : files.keySet()) {
            // Files appear only by name, e.g. "a=1&photo=FILE:x.jpg".
            sb.append(sb.length() > 0 ? "&" : "").append(key).append("=FILE:").append(files.get(key).getName());
        }
        return sb.toString();
    }
}
