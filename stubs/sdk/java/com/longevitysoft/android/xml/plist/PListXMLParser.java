// Stand-in for the Android plist parser's PListXMLParser: dd-plist does the parsing, and its tree
// is converted to Dict / PListObject nodes for the handler.
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class PListXMLParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /**
     * Reads and closes the stream. IllegalStateException without a handler or for a malformed
     * plist; IOException when reading fails.
     */
    public void parse(InputStream in) throws IOException {
        if (handler == null) {
            throw new IllegalStateException("No PListXMLHandler set");
        }
        NSObject root;
        try (InputStream stream = in) {
            root = PropertyListParser.parse(stream);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Malformed plist", e);
        }
        handler.setPlist(new PList(convert(root)));
    }

    private static PListObject convert(NSObject node) {
        if (!(node instanceof NSDictionary)) {
            return new PListObject();
        }
        NSDictionary dict = (NSDictionary) node;
        Map<String, PListObject> map = new LinkedHashMap<>();
        for (String key : dict.allKeys()) {
            map.put(key, convert(dict.objectForKey(key)));
        }
        return new Dict(map);
    }
}
