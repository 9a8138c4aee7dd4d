// Stand-in for the app's server (not the real one): reads form bodies, both
// multipart/form-data (the app's way) and application/x-www-form-urlencoded.
package localserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Multipart {

    static final class Part {
        String name = "", filename, contentType;
        byte[] data = new byte[0];

        boolean isFile() {
            return filename != null;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** Parts of a form body; an unknown content type gives no parts. */
    static List<Part> parse(String contentType, byte[] body) {
        String ct = contentType == null ? "" : contentType;
        String lower = ct.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            String boundary = param(ct, "boundary");
            return boundary == null ? new ArrayList<>() : multipart(body, boundary);
        }
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            return urlencoded(new String(body, StandardCharsets.ISO_8859_1));
        }
        return new ArrayList<>();
    }

    static List<Part> urlencoded(String query) {
        List<Part> parts = new ArrayList<>();
        if (query == null || query.isEmpty()) return parts;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            Part p = new Part();
            p.name = decode(eq < 0 ? pair : pair.substring(0, eq));
            p.data = decode(eq < 0 ? "" : pair.substring(eq + 1)).getBytes(StandardCharsets.UTF_8);
            parts.add(p);
        }
        return parts;
    }

    private static String decode(String s) {
        // the raw bytes were read as ISO-8859-1; percent escapes decode as UTF-8
        String utf8 = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        try {
            return URLDecoder.decode(utf8, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return utf8;
        }
    }

    private static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipLineEnd(body, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int dataStart = headerEnd + 4;
            if (headerEnd < 0) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                dataStart = headerEnd + 2;
            }
            if (headerEnd < 0) break;
            int end = indexOf(body, next, dataStart);
            if (end < 0) end = body.length;
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    String name = param(value, "name");
                    part.name = name == null ? "" : name;
                    part.filename = param(value, "filename");
                } else if (key.equals("content-type")) {
                    part.contentType = value;
                }
            }
            part.data = new byte[Math.max(0, end - dataStart)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            parts.add(part);
            pos = end < body.length ? end + 2 : -1;
        }
        return parts;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    /** A parameter of a header value, e.g. boundary=... or name="...". */
    static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
